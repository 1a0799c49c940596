/*
 * Fetches one page of up to 50 books on an io thread and parses it. On the main thread, the result
 * replaces the contents of the list the adapter was built with. geturl and parse are
 * package-private hooks; BookRankFragment overrides both to load a ranking through the same view,
 * request and click flow. The request is held in a CompositeDisposable that is cleared in
 * onDestroyView, so an answer that arrives after the view is gone is dropped. The tip shows when
 * the load fails or finishes with no books.
 */
package com.vallero.king.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.vallero.king.BookDetailActivity;
import com.vallero.king.R;
import com.vallero.king.adapter.BookSearchResultRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.BookSearchItemPO;
import com.vallero.king.po.BookSearchPO;
import com.vallero.king.util.HttpUtils;
import com.vallero.king.widget.ItemOffsetDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The books of one category (gender and major) in one sort order: hot, new, reputation, over or
 * monthly. A row opens BookDetailActivity.
 */
public class BookTypeV2Fragment extends Fragment implements onItemClickLinstener {
    private static final String ARG_GENDER = "gender";
    private static final String ARG_MAJOR = "major";
    private static final String ARG_SORT = "sort";
    private String gender;
    private String major;
    private String sort;
    /**
     * Holds the running load; clear() disposes it so its callbacks stop touching views that no
     * longer exist.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private RecyclerView resultRecyclerView;
    private TextView nonetip;
    private List<BookSearchItemPO> list = new ArrayList<BookSearchItemPO>();

    public BookTypeV2Fragment() {
    }

    public static BookTypeV2Fragment newInstance(String gender, String major, String sort) {
        BookTypeV2Fragment fragment = new BookTypeV2Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_GENDER, gender);
        args.putString(ARG_MAJOR, major);
        args.putString(ARG_SORT, sort);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gender = getArguments().getString(ARG_GENDER);
            major = getArguments().getString(ARG_MAJOR);
            sort = getArguments().getString(ARG_SORT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_list, container, false);
        nonetip = (TextView) view.findViewById(R.id.tip);
        // Hidden while loading; onError and onComplete decide whether it shows.
        nonetip.setVisibility(View.GONE);
        resultRecyclerView = (RecyclerView) view.findViewById(R.id.resultlist);
        resultRecyclerView.addItemDecoration(new ItemOffsetDecoration(getActivity(), R.dimen.card_top_margin));
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        BookSearchResultRecycleViewAdapter adapter = new BookSearchResultRecycleViewAdapter(getActivity(), Glide.with(this), list);
        adapter.setOnItemClickListener(this);
        resultRecyclerView.setAdapter(adapter);
        // The fetch starts whenever the view is created, so coming back from the back stack loads
        // the list again.
        getbooks();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so that no callback runs against views being torn down.
        disposables.clear();
        super.onDestroyView();
    }

    private void getbooks() {
        // defer postpones the network call until subscription, so it runs on the io scheduler
        // chosen below and not on the calling main thread.
        disposables.add(Observable.defer(new Callable<ObservableSource<List<BookSearchItemPO>>>() {
            @Override
            public ObservableSource<List<BookSearchItemPO>> call() throws Exception {
                // A missing or not-ok answer becomes a null item, which reaches onError.
                byte[] json = HttpUtils.getjson(geturl());
                // The body is decoded as UTF-8, and an exception thrown while fetching or parsing
                // also ends in onError.
                return Observable.just(json == null ? null : parse(new String(json, "utf-8")));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<BookSearchItemPO>>() {
                    @Override
                    public void onNext(List<BookSearchItemPO> value) {
                        // Runs on the main thread, and refills the list in place because the
                        // adapter holds this same reference.
                        list.clear();
                        list.addAll(value);
                        resultRecyclerView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure (network, parse or a not-ok answer) shows the tip and leaves
                        // the previous rows untouched.
                        nonetip.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext on success, so the tip shows only when the answer held
                        // zero books.
                        nonetip.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                }));
    }

    /**
     * Only major is URL-encoded, so gender and sort must already be URL-safe. For example, gender
     * "male", sort "hot" and major "玄幻" give a query of
     * gender=male&type=hot&major=%E7%8E%84%E5%B9%BB&minor=&start=0&limit=50.
     */
    String geturl() throws Exception {
        return "http://api.zhuishushenqi.com/book/by-categories?gender=" + gender + "&type=" + sort
                + "&major=" + URLEncoder.encode(major, "UTF-8") + "&minor=&start=0&limit=50";
    }

    /** The books of an answer, null when it is not ok. */
    List<BookSearchItemPO> parse(String json) {
        // Gson maps the answer onto BookSearchPO, and a copy of its books list is returned so the
        // caller gets its own list.
        BookSearchPO po = new Gson().fromJson(json, BookSearchPO.class);
        return po.isOk() ? new ArrayList<BookSearchItemPO>(po.getBooks()) : null;
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), BookDetailActivity.class);
        // position indexes the same list the adapter draws, so the id belongs to the tapped row.
        intent.putExtra("id", list.get(position).get_id());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
