/*
 * Lists saved play records and opens the detail screen of the one tapped. onCreate sets up the
 * RecyclerView with an adapter over the empty starting list. Every onResume reloads the records
 * through PlayRecordDao on an io thread, then on the main thread replaces the list field and
 * installs a new adapter over it. onItemClick indexes the same field, so a position refers to the
 * list the current adapter was built from. Glide image loads pause while the list scrolls, and
 * load subscriptions share one CompositeDisposable cleared in onDestroy.
 */
package com.vallero.king;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.adapter.PlayHistoryRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.db.PlayRecordDao;
import com.vallero.king.po.PlayRecordPO;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PlayRecordActivity extends AppCompatActivity implements onItemClickLinstener {

    private RecyclerView mRecyclerview;
    /**
     * Starts empty so the first adapter has something to bind before any load finishes; later
     * loads replace it whole.
     */
    private List<PlayRecordPO> list=new ArrayList<PlayRecordPO>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_record);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(PlayRecordActivity.this, Color.parseColor("#26A69A"), 60);
        }
        mRecyclerview = (RecyclerView) findViewById(R.id.playrecordlist);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerview.setItemAnimator(new DefaultItemAnimator());
        mRecyclerview.setHasFixedSize(true);

        // An adapter is attached right away so the RecyclerView can lay out before any records
        // arrive; getSuccess swaps it later.
        PlayHistoryRecycleViewAdapter playHistoryRecycleViewAdapter = new PlayHistoryRecycleViewAdapter(this,Glide.with(this),list);
        playHistoryRecycleViewAdapter.setOnItemClickListener(this);
        mRecyclerview.setAdapter(playHistoryRecycleViewAdapter);


        // Glide requests are paused during drags and flings, so no image loads start for rows that
        // only scroll past; they resume once the list is idle.
        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(PlayRecordActivity.this).resumeRequests();
                } else {
                    Glide.with(PlayRecordActivity.this).pauseRequests();
                }
            }

        });
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload sits here rather than in onCreate, so the records are read again each time
        // the screen comes to the front, including its first showing.
        onRunSchedulergetHash();
    }
    void onRunSchedulergetHash() {
        disposables.add(sampleObservable()
                // Run on a background thread
                .subscribeOn(Schedulers.io())
                // Be notified on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<PlayRecordPO>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure nothing changes: the list field and adapter keep the records
                        // from the last successful load, or stay empty.
                        getFail();
                    }

                    @Override
                    public void onNext(List<PlayRecordPO> value) {
                        // The fresh records replace the field here on the main thread. A new adapter
                        // is built at once because the old one still refers to the previous list.
                        list = value;
                        getSuccess();
                    }
                }));
    }
    /**
     * defer postpones the DAO read until subscription, so it runs on the io scheduler chosen in
     * onRunSchedulergetHash instead of the calling main thread.
     */
    Observable<List<PlayRecordPO>> sampleObservable() {
        return Observable.defer(new Callable<ObservableSource<? extends List<PlayRecordPO>>>() {
            @Override
            public ObservableSource<? extends List<PlayRecordPO>> call() throws Exception {
                // Runs on an io thread and leaves the field alone; onNext replaces it.
                List<PlayRecordPO> list=PlayRecordDao.getAttentionList(PlayRecordActivity.this);
                return Observable.just(list);
            }
        });
    }

    /**
     * Must run after list is replaced, so the rows shown and the positions onItemClick reads come
     * from the same list.
     */
    private void getSuccess() {
        PlayHistoryRecycleViewAdapter playHistoryRecycleViewAdapter = new PlayHistoryRecycleViewAdapter(this,Glide.with(this),list);
        playHistoryRecycleViewAdapter.setOnItemClickListener(this);
        mRecyclerview.setAdapter(playHistoryRecycleViewAdapter);
    }

    private void getFail() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes any pending load so its onNext cannot reach the views of a destroyed activity.
        disposables.clear();
    }

    @Override
    public void onItemClick(int position) {
        // Ids containing "#" open MeiJuDetailActivity with their first five characters as a
        // String, e.g. "12345#2" gives "12345"; other ids are parsed to an int for
        // MovieDetailActivity, e.g. "678" gives 678.
        if (list.get(position).getMovieid().contains("#")){
            Intent intent = new Intent(this, MeiJuDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("movieid",list.get(position).getMovieid().substring(0,5));
            startActivity(intent);
        }else{
            Intent intent = new Intent(this, MovieDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("movieid",Integer.parseInt(list.get(position).getMovieid()));
            startActivity(intent);
        }
    }
}
