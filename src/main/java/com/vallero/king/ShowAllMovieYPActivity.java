/*
 * Pages through long reviews for one item and opens a detail screen when a review is tapped. A
 * base URI is built from the "href" extra ending in "reviews?start=". Each page is fetched on the
 * io scheduler by DbMovieUtil.getallyingpin and appended on the main thread to the list the
 * adapter shares. Load-more moves startcount forward and requests offset startcount*pagesize,
 * while a failure moves it back so the same offset is retried. Pending requests are held in
 * disposables and cleared in onDestroy.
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

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.adapter.MovieyingpinRecycleViewAdapter;
import com.vallero.king.custominterface.onYpItemClickLinstener;
import com.vallero.king.po.DBYingPin;
import com.vallero.king.util.DbMovieUtil;
import com.vallero.king.widget.ItemOffsetDecoration;
import com.vallero.king.widget.MyToast;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ShowAllMovieYPActivity extends AppCompatActivity implements onYpItemClickLinstener, OnLoadMoreListener {
    private MovieyingpinRecycleViewAdapter shortadapter;
    private RecyclerView shortcommentlist;   //short comment list
    /**
     * The same list object is given to the adapter and read by onYPItemClick, so rows and click
     * positions line up; entries are only ever appended to it.
     */
    private List<DBYingPin> list=new ArrayList<>();
    SwipeToLoadLayout swipeToLoadLayout;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Zero-based index of the last requested page; the offset is this times pagesize.
     */
    int startcount=0;
    /**
     * The query sends no page size, so 20 is only the offset step; the server decides how many
     * reviews each page holds.
     */
    int pagesize=20;
    String urireviews="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Offsets are appended straight after "start=", for example href + "reviews?start=" +
            // 20 for the second page.
            urireviews=bundle.getString("href")+"reviews?start=";
        }else {
            // finish() does not end onCreate, so the views are still set up and a first request is
            // still made.
            finish();
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            StatusBarUtil.setColor(this, Color.parseColor("#26A69A"),60);
        }
        setContentView(R.layout.activity_show_all_movie_yp);
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeToLoadLayout=(SwipeToLoadLayout)findViewById(R.id.swipeToLoadLayout);

        shortcommentlist=(RecyclerView)findViewById(R.id.swipe_target);
        shortcommentlist.setItemAnimator(new DefaultItemAnimator());
        shortcommentlist.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.movie_item_offset));
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        shortcommentlist.setLayoutManager(recyclerViewLayoutManager);

        shortadapter = new MovieyingpinRecycleViewAdapter(Glide.with(this), list,2);
        shortadapter.setOnItemClickListener(this);
        shortcommentlist.setAdapter(shortadapter);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Glide image requests pause while the list is moving and resume once scrolling stops.
        shortcommentlist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(ShowAllMovieYPActivity.this).resumeRequests();
                } else {
                    Glide.with(ShowAllMovieYPActivity.this).pauseRequests();
                }
            }
        });
        // The first page always uses offset 0, with startcount still 0.
        getdbcomment(urireviews+"0");
    }

    private void getdbcomment(String uri){
        // Keeping the subscription in disposables lets onDestroy dispose of it if it is still
        // running.
        disposables.add(commentObservable(uri)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<DBYingPin>>() {
                    @Override
                    public void onComplete() {
                        // onComplete follows the single onNext from Observable.just, so the page
                        // is already in the list when this runs.
                        getshortSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error no page was appended, so only the counter and the spinners
                        // change.
                        getshortFail();

                    }

                    // The page is appended to list here, on the main thread, so the adapter's list
                    // never changes under a layout; onComplete refreshes the view.
                    @Override
                    public void onNext(List<DBYingPin> dbShortComment) {
                        list.addAll(dbShortComment);
                    }
                }));
    }
    Observable<List<DBYingPin>> commentObservable(final String uri) {
        // defer delays the network fetch until subscription, so it runs on the io thread. The
        // page is only emitted; onNext appends it to list, never replacing earlier ones.
        return Observable.defer(new Callable<ObservableSource<? extends List<DBYingPin>>>() {
            @Override
            public ObservableSource<? extends List<DBYingPin>> call() throws Exception {
                // Runs on the io thread after subscription; any exception thrown here is delivered
                // to onError.
                List<DBYingPin> dbShortComments= DbMovieUtil.getallyingpin(uri);
                return Observable.just(dbShortComments);

            }
        });
    }
    /**
     * Both the refresh and the load-more spinners are cleared, then the whole list is redrawn,
     * because the number of new rows is not tracked.
     */
    private void getshortSuccess(){
        if (swipeToLoadLayout!=null){
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        shortadapter.notifyDataSetChanged();
    }
    private void getshortFail(){
        // Rolls back onLoadMore's step. For example, if startcount is 3 (offset 60) and the
        // request fails, startcount becomes 2, and the next load-more asks for 60 again. If the
        // first load fails it drops to -1, so the next attempt requests offset 0.
        startcount--;
        if (swipeToLoadLayout!=null){
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        MyToast.showInfo(this,"未能获取更多短评");
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops only the load-more spinner; a request still in flight still completes and updates
        // the list.
        if (null != swipeToLoadLayout && swipeToLoadLayout.isLoadingMore())
            swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes of pending requests so no callback reaches this destroyed activity's adapter or
        // views.
        disposables.clear();
    }

    @Override
    public void onLoadMore() {
        // The counter goes up before the offset is computed, so successive load-mores request 20,
        // 40, 60 and so on.
        startcount++;
        getdbcomment(urireviews+startcount*pagesize);
    }

    @Override
    public void onYPItemClick(int index) {
        // index is looked up in the list shared with the adapter, so it must be a current row
        // position; the review's title and detail link go to YingPinDetailActivity as the
        // "bigtitle" and "detailhref" extras.
        Intent intent=new Intent(this,YingPinDetailActivity.class);
        intent.putExtra("bigtitle",list.get(index).getBigtitle());
        intent.putExtra("detailhref",list.get(index).getDetailhref());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
