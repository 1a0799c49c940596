/*
 * Runs a keyword search for films against the external source chosen by type and lists the hits.
 * onActivityCreated builds the list and starts an RxJava chain: the search runs on the io
 * scheduler and results are handled on the main thread. The deferred call stores its result in the
 * shared movieoutlist field, and onComplete reads that field to fill the adapter. A tap opens the
 * detail activity that matches the same type, passing the hit's name and detail URL. Pending work
 * is disposed when the view is destroyed.
 */
package com.vallero.king.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.vallero.king.MovieOut6VActivity;
import com.vallero.king.MovieOutActivity;
import com.vallero.king.R;
import com.vallero.king.adapter.SearchMovieoutRecycleViewAdapter;
import com.vallero.king.custominterface.onSearchMovieOutItemClickLinstener;
import com.vallero.king.po.SearchMovieOutPO;
import com.vallero.king.util.SearchResultUtil;
import com.vallero.king.widget.ItemOffsetDecoration;
import com.vallero.king.widget.MyToast;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

public class MovieOutFragment extends Fragment implements onSearchMovieOutItemClickLinstener  {
    private static final String ARG_TYPE = "movieouttype";
    private static final String ARG_KEYWORD = "movieoutkeyword";
    private int type;
    private String movieoutkeyword;
    SpinKitView progress;
    RecyclerView movieoutRecyclerView;
    SearchMovieoutRecycleViewAdapter movieoutRecycleViewAdapter;
    List<SearchMovieOutPO> movieoutlist;

    /**
     * Holds the running search so onDestroyView can dispose it before its callbacks touch a
     * destroyed view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public MovieOutFragment() {
    }
    public static MovieOutFragment newInstance(int type, String movieoutkeyword) {
        MovieOutFragment fragment = new MovieOutFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_KEYWORD, movieoutkeyword);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
            movieoutkeyword = getArguments().getString(ARG_KEYWORD);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movieout, container, false);
        progress = view.findViewById(R.id.progress);
        movieoutRecyclerView = view.findViewById(R.id.searchoutlist);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        movieoutRecyclerView.addItemDecoration(new ItemOffsetDecoration(getActivity(), R.dimen.card_top_margin));
        movieoutRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((SimpleItemAnimator) movieoutRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        movieoutRecyclerView.setHasFixedSize(true);

        // The adapter is built before any search result exists, with the still-unset field;
        // searchmovieoutsuccess later supplies the data through setData.
        movieoutRecycleViewAdapter = new SearchMovieoutRecycleViewAdapter(getActivity(), Glide.with(this), movieoutlist);
        movieoutRecycleViewAdapter.setOnItemClickListener(this);
        movieoutRecyclerView.setAdapter(movieoutRecycleViewAdapter);
        movieoutRecyclerView.setHasFixedSize(true);
        movieoutRecyclerView.setNestedScrollingEnabled(false);

        // Starts the search once, with the type and keyword read from the arguments.
        onRunSchedulergetmovieout(type,movieoutkeyword);
    }
    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 用关键词搜索电影源
    ///////////////////////////////////////////////////////////////////////////
    Observable<List<SearchMovieOutPO>> searchMovieOutObservable(final int type,final String movieoutkeyword) {
        // defer delays the search until subscription, so it runs on the io scheduler chosen in
        // onRunSchedulergetmovieout rather than on the calling thread.
        return Observable.defer(new Callable<ObservableSource<? extends List<SearchMovieOutPO>>>() {
            @Override
            public ObservableSource<? extends List<SearchMovieOutPO>> call() throws Exception {
                // The result is kept in the field because the observer ignores onNext; onComplete
                // and the click handler read this field instead.
                movieoutlist = searchmovieout(type,movieoutkeyword);
                return Observable.just(movieoutlist);
            }
        });
    }
    void onRunSchedulergetmovieout(int type, String movieoutkeyword) {
        // Success and failure both hide the progress spinner. onError shows a warning toast and
        // onComplete fills the list.
        disposables.add(searchMovieOutObservable(type,movieoutkeyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<SearchMovieOutPO>>() {
                    @Override
                    public void onNext(List<SearchMovieOutPO> searchPOList) {
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                        }
                        searchmovieoutfail();
                    }
                    @Override
                    public void onComplete() {
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                        }
                        searchmovieoutsuccess();
                    }
                }));
    }
    /**
     * Type 1 queries the 6v source and type 2 the pianyuan source through SearchResultUtil. Any
     * exception travels through the Observable to onError.
     */
    private List<SearchMovieOutPO> searchmovieout(int type, String movieoutkeyword) throws Exception{
        if (type == 1)
        {
            return SearchResultUtil.get6vlist(movieoutkeyword);
        }else if (type == 2)
        {
            return SearchResultUtil.getpianyuanlist(movieoutkeyword);
        }
        else
        {
            // For any other type, the null reaches Observable.just, which rejects null in RxJava
            // 2. The chain then ends in onError and the "no resources found" warning.
            return null;
        }
    }
    /**
     * An empty or null result leaves the adapter unchanged, so the list stays blank without a
     * toast.
     */
    private void searchmovieoutsuccess(){
        if (movieoutlist != null && movieoutlist.size() > 0) {
            if (movieoutRecycleViewAdapter != null) {
                movieoutRecycleViewAdapter.setData(movieoutlist);
                movieoutRecycleViewAdapter.notifyDataSetChanged();
            }
        }
    }
    private void searchmovieoutfail(){
        MyToast.showWaring(getActivity(),"未发现相关影视资源");
    }
    @Override
    public void onSearchMovieOutItemClick(int position) {
        // type must match the source that filled movieoutlist, because the 6v and other results
        // open different detail activities with the same name and url extras.
        if (type == 1) {
            Intent j = new Intent(getActivity(), MovieOut6VActivity.class);
            j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            j.putExtra("name",movieoutlist.get(position).getMoviename());
            j.putExtra("url",movieoutlist.get(position).getDetailurl());
            startActivity(j);
        }else if (type == 2) {
            Intent j = new Intent(getActivity(), MovieOutActivity.class);
            j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            j.putExtra("name",movieoutlist.get(position).getMoviename());
            j.putExtra("url",movieoutlist.get(position).getDetailurl());
            startActivity(j);
        }
    }
}
