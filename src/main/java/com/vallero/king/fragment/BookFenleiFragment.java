/*
 * Shows book categories in three three-column grids, one each for the male, female and press
 * groups, loaded from a JSON web endpoint. onActivityCreated configures the grids and starts an
 * RxJava chain that runs gettype on an io thread, parses the response with Gson into the bp field
 * and reports on the main thread. On completion gettypesuccess reads bp, replaces the three lists
 * with its groups, builds a new adapter for each and shows the section labels. A tap starts
 * BookTypeV2Activity with the group tag and the tapped category's name, read from whichever list
 * is currently bound. onDestroyView clears the pending subscription so it cannot reach the views
 * afterwards.
 */
package com.vallero.king.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.vallero.king.BookTypeV2Activity;
import com.vallero.king.R;
import com.vallero.king.adapter.BookTypeRecycleViewAdapter;
import com.vallero.king.custominterface.onBTypeItemClickLinstener;
import com.vallero.king.po.BookTypeItemPO;
import com.vallero.king.po.BookTypePO;
import com.vallero.king.util.HttpUtils;
import com.vallero.king.widget.ItemOffsetDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class BookFenleiFragment extends Fragment implements onBTypeItemClickLinstener {
    private TextView male;
    private TextView female;
    private TextView publish;
    private RecyclerView malelistRecyclerView;
    private RecyclerView femalelistRecyclerView;
    private RecyclerView publiclistRecyclerView;
    private BookTypeRecycleViewAdapter malelistAdapter;
    private BookTypeRecycleViewAdapter femalelistAdapter;
    private BookTypeRecycleViewAdapter publiclistAdapter;
    /**
     * Holds the load subscription; clear rather than dispose is used, so the same container can
     * accept a new subscription if the view is created again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private List<BookTypeItemPO> malelist = new ArrayList<BookTypeItemPO>();
    private List<BookTypeItemPO> femalelist = new ArrayList<BookTypeItemPO>();
    private List<BookTypeItemPO> publiclist = new ArrayList<BookTypeItemPO>();
    /**
     * Written on the io thread by sampleObservable and read on the main thread in gettypesuccess,
     * which runs only after the chain completes.
     */
    private BookTypePO bp;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Read from the arguments in onCreate.
     */
    private String mParam1;
    private String mParam2;

    public BookFenleiFragment() {
    }

    public static BookFenleiFragment newInstance(String param1, String param2) {
        BookFenleiFragment fragment = new BookFenleiFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_fenlei, container, false);
        male = (TextView) view.findViewById(R.id.male);
        female = (TextView) view.findViewById(R.id.female);
        publish = (TextView) view.findViewById(R.id.publish);
        // The three section labels stay hidden until a parsed result is bound in gettypesuccess.
        male.setVisibility(View.GONE);
        female.setVisibility(View.GONE);
        publish.setVisibility(View.GONE);
        malelistRecyclerView = (RecyclerView) view.findViewById(R.id.malelist);
        femalelistRecyclerView = (RecyclerView) view.findViewById(R.id.femalelist);
        publiclistRecyclerView = (RecyclerView) view.findViewById(R.id.publiclist);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        malelistRecyclerView.addItemDecoration(new ItemOffsetDecoration(getActivity(), R.dimen.live_item_offset));
        femalelistRecyclerView.addItemDecoration(new ItemOffsetDecoration(getActivity(), R.dimen.live_item_offset));
        publiclistRecyclerView.addItemDecoration(new ItemOffsetDecoration(getActivity(), R.dimen.live_item_offset));
        // Each grid needs its own manager, because RecyclerView rejects a LayoutManager that is
        // already attached to another RecyclerView; each one lays items out in 3 columns.
        final GridLayoutManager my1 = new GridLayoutManager(getActivity(), 3);
        final GridLayoutManager my2 = new GridLayoutManager(getActivity(), 3);
        final GridLayoutManager my3 = new GridLayoutManager(getActivity(), 3);
        malelistRecyclerView.setLayoutManager(my1);
        femalelistRecyclerView.setLayoutManager(my2);
        publiclistRecyclerView.setLayoutManager(my3);
        ((SimpleItemAnimator) malelistRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) femalelistRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) publiclistRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        malelistRecyclerView.setHasFixedSize(true);
        // Nested scrolling is disabled on each grid, so none of them scrolls in step with a
        // scrolling parent.
        malelistRecyclerView.setNestedScrollingEnabled(false);
        femalelistRecyclerView.setHasFixedSize(true);
        femalelistRecyclerView.setNestedScrollingEnabled(false);
        publiclistRecyclerView.setHasFixedSize(true);
        publiclistRecyclerView.setNestedScrollingEnabled(false);
        // These adapters are replaced in gettypesuccess; the grids get an adapter only when data
        // has arrived.
        malelistAdapter = new BookTypeRecycleViewAdapter("male", malelist);
        femalelistAdapter = new BookTypeRecycleViewAdapter("female", femalelist);
        publiclistAdapter = new BookTypeRecycleViewAdapter("press", publiclist);
        onRunSchedulergetHash();
    }

    void onRunSchedulergetHash() {
        // subscribeOn moves the network call off the main thread, and observeOn brings onComplete
        // and onError back to it, where the views can be touched.
        disposables.add(sampleObservable()
                // Run on a background thread
                .subscribeOn(Schedulers.io())
                // Be notified on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BookTypePO>() {
                    @Override
                    public void onComplete() {
                        // onNext ignores its value; the result is read from bp, which is already
                        // set when onComplete runs.
                        gettypesuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        gettypefail();
                    }

                    @Override
                    public void onNext(BookTypePO value) {
                    }
                }));
    }

    Observable<BookTypePO> sampleObservable() {
        // defer postpones the network call until subscription, so it runs on the io thread chosen
        // by subscribeOn rather than on the thread that builds the chain.
        return Observable.defer(new Callable<ObservableSource<? extends BookTypePO>>() {
            @Override
            public ObservableSource<? extends BookTypePO> call() throws Exception {
                try {
                    bp = gettype();
                    return Observable.just(bp);
                } catch (Exception e) {
                    e.printStackTrace();
                    return Observable.just(null);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Clearing here disposes the pending request, so a late result does not call
        // gettypesuccess against views that are gone.
        disposables.clear();
        super.onDestroyView();
    }

    private void gettypesuccess() {
        // A null bp means the request, decoding or isOk check failed; the labels then stay hidden
        // and the grids stay without adapters.
        if (bp != null) {
            male.setVisibility(View.VISIBLE);
            female.setVisibility(View.VISIBLE);
            publish.setVisibility(View.VISIBLE);
            // The list fields are replaced by bp's lists, so onItemClick indexes the same lists
            // the new adapters show.
            malelist = bp.getMale();
            malelistAdapter = new BookTypeRecycleViewAdapter("male", malelist);
            // setHasStableIds is called before setAdapter because an adapter that already has
            // observers rejects the change.
            malelistAdapter.setHasStableIds(true);
            malelistAdapter.setOnItemClickListener(BookFenleiFragment.this);
            malelistRecyclerView.setAdapter(malelistAdapter);
            femalelist = bp.getFemale();
            femalelistAdapter = new BookTypeRecycleViewAdapter("female", femalelist);
            femalelistAdapter.setHasStableIds(true);
            femalelistAdapter.setOnItemClickListener(BookFenleiFragment.this);
            femalelistRecyclerView.setAdapter(femalelistAdapter);
            publiclist = bp.getPress();
            publiclistAdapter = new BookTypeRecycleViewAdapter("press", publiclist);
            publiclistAdapter.setHasStableIds(true);
            publiclistAdapter.setOnItemClickListener(BookFenleiFragment.this);
            publiclistRecyclerView.setAdapter(publiclistAdapter);
        }
    }

    private void gettypefail() {

    }

    /**
     * Returns the parsed result only when the bytes arrive, decode as UTF-8 and the object reports
     * isOk; any of those failing gives null.
     */
    private BookTypePO gettype() {
        Gson gson = new Gson();
        byte[] bookbyte = HttpUtils.getjson("http://api.zhuishushenqi.com/cats/lv2/statistics");
        if (bookbyte != null) {
            BookTypePO po = null;
            try {
                String getjsonstr = new String(bookbyte, "utf-8");
                po = gson.fromJson(getjsonstr, BookTypePO.class);
                if (po.isOk()) {
                    return po;
                } else {
                    return null;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void onItemClick(String str, int position) {
        Intent intent = new Intent(getActivity(), BookTypeV2Activity.class);
        intent.putExtra("gender", str);
        if (str.equals("male")) {
            intent.putExtra("major", malelist.get(position).getName());
        } else if (str.equals("female")) {
            intent.putExtra("major", femalelist.get(position).getName());
        } else if (str.equals("press")) {
            intent.putExtra("major", publiclist.get(position).getName());
        }
        // FLAG_ACTIVITY_NEW_TASK makes the activity start in a new task, or in an existing task
        // whose affinity matches, rather than on top of the current task's stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
