/*
 * Lists the favorites stored in the local database through FavoriteDao.getMJAttentionList and
 * opens a detail screen for a tapped item. onActivityCreated sets up the RecyclerView with an
 * empty adapter and then starts onRunSchedulergetHash. That reads the database on an io thread,
 * replaces the list field, and rebuilds the adapter on the main thread when the stream completes.
 * Glide image requests are paused while the list scrolls and resumed when it stops.
 */
package com.vallero.king.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vallero.king.MeiJuDetailActivity;
import com.vallero.king.R;
import com.vallero.king.adapter.FavoriteMJRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.db.FavoriteDao;
import com.vallero.king.po.FavoriteMJPO;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FavoriteMJFragment extends Fragment implements onItemClickLinstener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private RecyclerView mRecyclerview;
    /**
     * Reassigned by the background load, not filled in place. Any adapter built before the load
     * still points at the old, empty list.
     */
    private List<FavoriteMJPO> list = new ArrayList<FavoriteMJPO>();
    /**
     * Collects the load subscription, so the CompositeDisposable can dispose it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static FavoriteMJFragment newInstance(String param1, String param2) {
        FavoriteMJFragment fragment = new FavoriteMJFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public FavoriteMJFragment() {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite_mj, container, false);
        mRecyclerview = (RecyclerView) rootView.findViewById(R.id.favoritelist);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerview.setItemAnimator(new DefaultItemAnimator());
        mRecyclerview.setHasFixedSize(true);
        // Shows nothing at first, because list is still empty. getSuccess later swaps in a new
        // adapter.
        FavoriteMJRecycleViewAdapter adapter = new FavoriteMJRecycleViewAdapter(getActivity(),Glide.with(this),list);
        adapter.setOnItemClickListener(this);
        mRecyclerview.setAdapter(adapter);
        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only load images while the list is idle
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(FavoriteMJFragment.this).resumeRequests();
                } else {
                    Glide.with(FavoriteMJFragment.this).pauseRequests();
                }
            }
        });
        // Starts the database load once the RecyclerView has its layout manager and adapter.
        onRunSchedulergetHash();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The query runs on Schedulers.io() and the callbacks run on the Android main thread. So
     * getSuccess and getFail touch views only on the main thread.
     */
    void onRunSchedulergetHash(){
        disposables.add(sampleObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<FavoriteMJPO>>(){

                    // The emitted list is ignored because the same list has already been stored in
                    // the list field. onComplete uses that field.
                    @Override
                    public void onNext(List<FavoriteMJPO> value) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        getFail();
                    }

                    @Override
                    public void onComplete() {
                        getSuccess();
                    }
                })
        );
    }

    Observable<List<FavoriteMJPO>> sampleObservable() {
        // defer puts off the database read until subscription, so it runs on the io thread that
        // subscribeOn selects and not on the calling thread.
        return Observable.defer(new Callable<ObservableSource<? extends List<FavoriteMJPO>>>() {
            @Override
            public ObservableSource<? extends List<FavoriteMJPO>> call() throws Exception {
                // This reassignment happens on the io thread. onItemClick then reads the new list
                // once getSuccess has shown it.
                list = FavoriteDao.getMJAttentionList(getActivity());
                return Observable.just(list);
            }
        });
    }
    /**
     * A new adapter is needed rather than a notify call, because the old adapter still holds the
     * list object that was replaced.
     */
    private void getSuccess() {
        FavoriteMJRecycleViewAdapter adapter = new FavoriteMJRecycleViewAdapter(getActivity(),Glide.with(this),list);
        adapter.setOnItemClickListener(this);
        mRecyclerview.setAdapter(adapter);
    }
    private void getFail() {
    }
    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), MeiJuDetailActivity.class);
        // Only the meijufid of the tapped entry is passed, under the extra key "movieid".
        intent.putExtra("movieid", list.get(position).getMeijufid());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
