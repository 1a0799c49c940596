/*
 * Searches for books by the "keyword" extra and lists the results; tapping a row opens
 * BookDetailActivity with that book's id. onCreate sets up the RecyclerView over the shared list
 * and then starts one fetch. The deferred observable runs the HTTP request and JSON parse on an io
 * thread and fills the list there. On the main thread, completion runs searchsuccess, which shows
 * either the results or an empty tip, while an error runs searchfail. The subscription sits in a
 * CompositeDisposable that onDestroy clears.
 */
package com.vallero.king;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.adapter.BookSearchResultRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.BookSearchItemPO;
import com.vallero.king.po.BookSearchPO;
import com.vallero.king.util.HttpUtils;
import com.vallero.king.widget.ItemOffsetDecoration;
import com.vallero.king.widget.MyToast;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class BookSearchActivity extends AppCompatActivity implements onItemClickLinstener {

    /**
     * Holds the search subscription so onDestroy can cancel it, and its callbacks then stop
     * touching this activity's views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private RecyclerView resultRecyclerView;
    private TextView nonetip;
    private String keyword;
    private BookSearchPO bp;
    /**
     * One list instance is shared by the adapters, the background fill and the click lookup by
     * position.
     */
    private List<BookSearchItemPO> list = new ArrayList<BookSearchItemPO>();
    private BookSearchResultRecycleViewAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_search);
        //Android沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#26A69A"), 60);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            keyword = bundle.getString("keyword");
        } else {
            finish();
        }

        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookSearchActivity.this.finish();
            }
        });
        nonetip = (TextView) findViewById(R.id.tip);
        // The empty-result tip stays hidden until a completed search finds nothing.
        nonetip.setVisibility(View.GONE);
        resultRecyclerView = (RecyclerView) findViewById(R.id.resultlist);
        resultRecyclerView.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.card_top_margin));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        resultRecyclerView.setLayoutManager(layoutManager);
        resultRecyclerView.setItemAnimator(new DefaultItemAnimator());
        resultRecyclerView.setHasFixedSize(true);
        myAdapter = new BookSearchResultRecycleViewAdapter(BookSearchActivity.this, Glide.with(BookSearchActivity.this), list);
        myAdapter.setOnItemClickListener(this);
        resultRecyclerView.setAdapter(myAdapter);
        // Glide requests are paused while the list is dragged or flinging and resumed once it is
        // idle, so covers load only for rows that come to rest on screen.
        resultRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(BookSearchActivity.this).resumeRequests();
                } else {
                    Glide.with(BookSearchActivity.this).pauseRequests();
                }
            }
        });
        // Starts the search once, after the views and the adapter exist.
        onRunSchedulergetHash();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear() disposes the pending search without making the container unusable.
        disposables.clear();
    }


    /**
     * 数据获取
     */
    void onRunSchedulergetHash() {
        // Emptying the list first keeps results from an earlier call from piling up with the new
        // ones.
        list.clear();
        disposables.add(sampleObservable()
                // Run on a background thread
                .subscribeOn(Schedulers.io())
                // Be notified on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BookSearchPO>() {
                    @Override
                    public void onNext(BookSearchPO value) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        searchfail();
                    }

                    @Override
                    public void onComplete() {
                        searchsuccess();
                    }
                }));
    }

    Observable<BookSearchPO> sampleObservable() {
        // defer postpones gettype's network call until subscription, so with subscribeOn(io) it
        // runs on a background thread instead of the caller's.
        return Observable.defer(new Callable<ObservableSource<? extends BookSearchPO>>() {
            @Override
            public ObservableSource<? extends BookSearchPO> call() throws Exception {
                try {
                    bp = gettype();
                    // The books are added on the io thread; the RecyclerView sees them only when
                    // searchsuccess installs a new adapter on the main thread.
                    list.addAll(bp.getBooks());

                    return Observable.just(bp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return Observable.just(null);
            }
        });
    }

    /**
     * 获取书籍列表
     */
    private BookSearchPO gettype() throws UnsupportedEncodingException {
        // 需要返回的对象
        BookSearchPO book = null;
        // 使用Gson封装
        Gson gson = new Gson();
        // The keyword is percent-encoded as UTF-8, so spaces and Chinese characters survive in the
        // query string.
        String UrlPath = "http://api.zhuishushenqi.com/book/fuzzy-search?query=" + URLEncoder.encode(keyword, "UTF-8");
        //向服务器请求，获取JSON数据
        byte[] json = HttpUtils.getjson(UrlPath);
        //当JSON数据不为空时
        if (json != null) {
            try {
                // 类型封装
                BookSearchPO bp = gson.fromJson(new String(json, "utf-8"), BookSearchPO.class);
                // The parsed result is returned only when its ok flag is true; a false flag, or no
                // bytes from HttpUtils, yields null.
                if (bp.isOk() == true) {
                    book = bp;
                    return book;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }
        return null;
    }


    /**
     * 请求成功后
     */
    private void searchsuccess() {
        // An empty list swaps the RecyclerView for the tip; a non-empty one does the reverse.
        if (list != null) {
            if (list.size() == 0)//无内容
            {
                nonetip.setVisibility(View.VISIBLE);
                resultRecyclerView.setVisibility(View.GONE);
            } else {
                nonetip.setVisibility(View.GONE);
                resultRecyclerView.setVisibility(View.VISIBLE);
                // A fresh adapter over the filled list makes the RecyclerView redraw. The click
                // listener belongs to the adapter, so it has to be attached again to the new one.
                myAdapter = new BookSearchResultRecycleViewAdapter(BookSearchActivity.this, Glide.with(BookSearchActivity.this), list);
                myAdapter.setOnItemClickListener(this);
                resultRecyclerView.setAdapter(myAdapter);
            }
        }

    }

    /**
     * 请求失败
     */
    private void searchfail() {
        MyToast.showError(BookSearchActivity.this, "搜索失败");
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, BookDetailActivity.class);
        // The position indexes the same list the adapter shows, so the id passed on belongs to the
        // tapped row.
        intent.putExtra("id", list.get(position).get_id());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
