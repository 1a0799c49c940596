/*
 * Shows one film review's full text above its list of replies. onCreate reads the title and page
 * address from the intent extras and builds a list whose adapter starts with an empty review text
 * and no rows. It then calls getdetail, which runs the fetch on the io scheduler.
 * DbMovieUtil.getyingpindetail returns the review text and fills the shared replies list. The
 * observer hands both to the adapter on the main thread only once the stream completes. Pending
 * work is held in disposables and cleared in onDestroy.
 */
package com.vallero.king;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.adapter.MovieYpDetailRecycleViewAdapter;
import com.vallero.king.po.DBShortComment;
import com.vallero.king.util.DbMovieUtil;
import com.vallero.king.widget.MyToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 一篇影评的全文和它的回应. extras: bigtitle 标题, detailhref 影评页地址.
 */
public class YingPinDetailActivity extends AppCompatActivity {
    private RecyclerView mRecyclerview;
    private MovieYpDetailRecycleViewAdapter adapter;
    /**
     * The list handed to the adapter's constructor. It is only appended to, on the main thread, in
     * onComplete.
     */
    private List<DBShortComment> list = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private String bigtitle, detailhref;
    /**
     * Starts empty so the adapter can be built before the fetch returns. onNext replaces it with
     * the fetched text.
     */
    private String yingpin = "";
    /**
     * Filled by the background call inside detailObservable. onComplete reads it on the main
     * thread after that call has returned.
     */
    private final List<DBShortComment> replies = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();
        // Without extras there is no page to load, so the screen closes before inflating any
        // layout. The return stops the rest of onCreate from running.
        if (bundle == null) {
            finish();
            return;
        }
        bigtitle = bundle.getString("bigtitle");
        detailhref = bundle.getString("detailhref");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#26A69A"), 60);
        }
        setContentView(R.layout.activity_ying_pin_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("影评");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerview = (RecyclerView) findViewById(R.id.list);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given yingpin while it is still the initial empty value; setyingpin
        // supplies the fetched text later.
        adapter = new MovieYpDetailRecycleViewAdapter(Glide.with(this), yingpin, bigtitle, list);
        mRecyclerview.setAdapter(adapter);
        getdetail();
    }

    private void getdetail() {
        disposables.add(detailObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String value) {
                        // The source is Observable.just, so exactly one value arrives here on
                        // success. It is kept until onComplete applies it.
                        yingpin = value;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After an error onComplete is not called, so this subscription adds no
                        // rows and never passes a review text to the adapter.
                        MyToast.showError(YingPinDetailActivity.this, "获取影评失败");
                    }

                    @Override
                    public void onComplete() {
                        // Appends to the same list object passed to the adapter's constructor,
                        // then sets the review text and notifies the adapter so every row rebinds.
                        list.addAll(replies);
                        adapter.setyingpin(yingpin, bigtitle);
                        adapter.notifyDataSetChanged();
                    }
                }));
    }

    //回应先收进 replies,回到主线程再交给适配器的列表
    Observable<String> detailObservable() {
        // defer postpones the scraping call until subscription, so it runs on the io scheduler
        // chosen in getdetail. Observable.just on its own would evaluate its argument immediately,
        // on whichever thread builds the chain.
        return Observable.defer(new Callable<ObservableSource<? extends String>>() {
            @Override
            public ObservableSource<? extends String> call() throws Exception {
                return Observable.just(DbMovieUtil.getyingpindetail(detailhref, replies));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the pending fetch so its callbacks do not run against the destroyed activity.
        disposables.clear();
    }
}
