/*
 * Pages through short comments for one item. A base URI is built from the "href" extra with a
 * limit of 20 and an open start parameter. Each page is fetched on the io scheduler by
 * DbMovieUtil.getallcomment, appended on the main thread to the list the adapter shares, and shown
 * when the request completes. Load-more moves startcount forward by one and requests offset
 * startcount*pagesize, while a failed request moves it back so the same offset is asked for again.
 * Every request is kept in disposables, which onDestroy clears.
 */
package com.vallero.king;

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
import com.vallero.king.adapter.MovieShortCommentRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.DBShortComment;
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

public class ShowAllMovieSpActivity extends AppCompatActivity implements onItemClickLinstener, OnLoadMoreListener {
    private MovieShortCommentRecycleViewAdapter shortadapter;
    private RecyclerView shortcommentlist;   //short comment list
    /**
     * The adapter holds this same list object, so adding to it and then calling
     * notifyDataSetChanged is how new rows appear; the list must not be replaced.
     */
    private List<DBShortComment> list=new ArrayList<>();
    SwipeToLoadLayout swipeToLoadLayout;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Index of the last requested page, zero-based; the request offset is startcount * pagesize.
     */
    int startcount=0;
    /**
     * Used both as the limit in the query and as the offset step, so the two stay equal.
     */
    int pagesize=20;
    String uricomments="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // The result ends in "start=", and each request appends a numeric offset to it, for
            // example href + "comments?limit=20&...&start=" + 40 for the third page.
            uricomments=bundle.getString("href")+"comments?limit="+pagesize+"&sort=new_score&status=P&percent_type=&start=";
        }else {
            // finish() does not stop onCreate, so the layout is still set up and a first request
            // is still made.
            finish();
        }
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            StatusBarUtil.setColor(this, Color.parseColor("#26A69A"),60);
        }
        setContentView(R.layout.activity_show_all_movie_sp);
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

        shortadapter = new MovieShortCommentRecycleViewAdapter(Glide.with(this), list,2);
        shortadapter.setOnItemClickListener(this);
        shortcommentlist.setAdapter(shortadapter);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Glide stops image loads while the list is scrolling and restarts them when it goes idle,
        // which keeps scrolling smooth.
        shortcommentlist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(ShowAllMovieSpActivity.this).resumeRequests();
                } else {
                    Glide.with(ShowAllMovieSpActivity.this).pauseRequests();
                }
            }
        });
        // The first page always uses offset 0 and leaves startcount at 0.
        getdbcomment(uricomments+"0");
    }

    private void getdbcomment(String uri){
        // Adding the subscription to disposables lets onDestroy cancel a request that has not
        // finished yet.
        disposables.add(commentObservable(uri)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<DBShortComment>>() {
                    @Override
                    public void onComplete() {
                        // Observable.just emits one page and then completes, so this runs right
                        // after onNext has appended the page.
                        getshortSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error arrives without onNext, so the list keeps its earlier pages and
                        // only the counter and the spinners are reset.
                        getshortFail();

                    }

                    // The page is appended to list here, on the main thread, so the adapter's list
                    // never changes under a layout; onComplete refreshes the view.
                    @Override
                    public void onNext(List<DBShortComment> dbShortComment) {
                        list.addAll(dbShortComment);
                    }
                }));
    }
    Observable<List<DBShortComment>> commentObservable(final String uri) {
        // defer delays the network fetch until subscription, so it runs on the io thread instead
        // of the caller's. The page is only emitted; onNext appends it, never replacing earlier
        // ones.
        return Observable.defer(new Callable<ObservableSource<? extends List<DBShortComment>>>() {
            @Override
            public ObservableSource<? extends List<DBShortComment>> call() throws Exception {
                // Runs on the io thread once subscribed; an exception thrown here reaches the
                // observer as onError.
                List<DBShortComment> dbShortComments= DbMovieUtil.getallcomment(uri);
                return Observable.just(dbShortComments);

            }
        });
    }
    /**
     * Stops the load-more spinner and then redraws the whole list, because the number of rows the
     * page added is not tracked.
     */
    private void getshortSuccess(){
        if (swipeToLoadLayout!=null){
            swipeToLoadLayout.setLoadingMore(false);
        }
        shortadapter.notifyDataSetChanged();
    }
    private void getshortFail(){
        // Undoes the step taken in onLoadMore. For example, if startcount is 2 (offset 40) and the
        // request fails, startcount goes back to 1, so the next load-more asks for 40 again. If
        // the first load fails it goes to -1, so the next load-more requests offset 0.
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
        // Only the load-more spinner is stopped here; the request itself keeps running and still
        // updates the list when it returns.
        if (null != swipeToLoadLayout && swipeToLoadLayout.isLoadingMore())
            swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear() disposes of any pending request, so its callbacks no longer touch the adapter or
        // views of a destroyed activity.
        disposables.clear();
    }

    @Override
    public void onItemClick(int index) {

    }

    @Override
    public void onLoadMore() {
        // The counter goes up before the URI is built, so the first load-more requests offset 20,
        // the next 40, and so on.
        startcount++;
        getdbcomment(uricomments+startcount*pagesize);
    }

}
