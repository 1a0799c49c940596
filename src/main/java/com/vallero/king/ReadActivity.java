/*
 * Shows a book's chapters as one block of text, fetched one chapter at a time and stacked above or
 * below as the reader pulls down or scrolls past the end. The contents list and start index arrive
 * as intent extras. getsource stores in requesttype where the result goes, and sampleObservable
 * downloads and parses the chapter at pos on an io thread into bpo. On completion
 * getcontentsuccess places its body and records pos in poslist. poslist stays in top-to-bottom
 * order, so its first and last entries are the bounds onRefresh and onLoadMore step outward from,
 * stopping at chapter 0 and the last chapter.
 */
package com.vallero.king;

import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.vallero.king.po.BookContentPO;
import com.vallero.king.po.BookMixATocItem;
import com.vallero.king.util.HttpUtils;
import com.vallero.king.util.StringUtils;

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

public class ReadActivity extends AppCompatActivity implements OnRefreshListener, OnLoadMoreListener {
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Index into list of the chapter to fetch next; onCreate reads it from the "pos" extra.
     */
    private int pos;
    private NestedScrollView scrollView;
    private TextView bookcontent;
    private List<BookMixATocItem> list=new ArrayList<BookMixATocItem>();
    /**
     * Written on the io thread by sampleObservable and read on the main thread in
     * getcontentsuccess after onComplete.
     */
    private BookContentPO bpo;
    //if(requesttype==1),add content to top;if(requesttype==2),add content to bottom
    private int requesttype=0;
    /**
     * Indices of the chapters on screen, top to bottom; only getcontentsuccess adds to it.
     */
    private List<Integer> poslist=new ArrayList<Integer>();
    private SwipeToLoadLayout swipeToLoadLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pos=extras.getInt("pos");
            list=(List<BookMixATocItem>)extras.getSerializable("list");
        }else{
            finish();
        }
        bookcontent=(TextView)findViewById(R.id.bookcontent);
        swipeToLoadLayout=(SwipeToLoadLayout)findViewById(R.id.swipeToLoadLayout) ;
        scrollView=(NestedScrollView)findViewById(R.id.swipe_target) ;
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);
        getsource(0);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }
    ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

        @Override
        public void onScrollChanged() {
            // Start loading the next chapter once scrolled past the bottom
            if (scrollView.getChildAt(0).getHeight() < scrollView.getScrollY() + scrollView.getHeight()
                    && !ViewCompat.canScrollVertically(scrollView, 1)) {
                swipeToLoadLayout.setLoadingMore(true);
            }
        }
    };

    /**
     * The type is kept in a field and read only when the fetch completes, and it decides where
     * that chapter's text goes.
     */
    private void getsource(int type){
        requesttype=type;
        disposables.add(sampleObservable()
                // Run on a background thread
                .subscribeOn(Schedulers.io())
                // Be notified on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BookContentPO>() {
                    @Override
                    public void onComplete() {
                        // The chapter is taken from bpo rather than from onNext, so text is placed
                        // only once the stream has completed.
                        getcontentsuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getcontentfail();
                    }

                    @Override
                    public void onNext(BookContentPO value) {
                    }
                }));
    }
    Observable<BookContentPO> sampleObservable() {
        return Observable.defer(new Callable<ObservableSource<? extends BookContentPO>>() {
            @Override
            public ObservableSource<? extends BookContentPO> call() throws Exception {
                try {
                    bpo=gettype();
                    // A missing chapter or empty body leads to Observable.just(null), which RxJava
                    // 2 rejects with a NullPointerException; defer passes that to onError, so
                    // getcontentfail runs instead of getcontentsuccess.
                    if (bpo==null||StringUtils.isEmpty(bpo.getChapter().getBody()))
                        return Observable.just(null);
                    return Observable.just(bpo);
                } catch (Exception e) {
                    e.printStackTrace();
                    return Observable.just(null);
                }
            }
        });
    }
    /**
     * Requests the chapter whose link is at list[pos], URL-encoded as UTF-8 so it fits in one path
     * segment, and parses the UTF-8 JSON reply with Gson. Returns null when no bytes come back or
     * the reply's ok flag is false.
     */
    private BookContentPO gettype() throws UnsupportedEncodingException {
        boolean isok=false;
        Gson gson = new Gson();
        byte[] jsonby=null;
        jsonby=HttpUtils.getjson("http://chapter2.zhuishushenqi.com/chapter/"+ URLEncoder.encode(list.get(pos).getLink(), "UTF-8"));
        if (jsonby!=null){
            try {
                BookContentPO movies=gson.fromJson(new String(jsonby, "utf-8"), BookContentPO.class);
                isok=movies.isOk();
                if (isok){
                    return movies;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    private void getcontentsuccess(){
        if (swipeToLoadLayout!=null){
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        // 0 replaces the text, 1 prepends the chapter and puts its index at the front of poslist,
        // 2 appends both at the end; for example, poslist [3,4,5] becomes [2,3,4,5] after a
        // refresh and [3,4,5,6] after a load more.
        if (requesttype==0){
            poslist.add(pos);
            bookcontent.setText(bpo.getChapter().getBody());
        }else if (requesttype==1){
            poslist.add(0,pos);
            bookcontent.setText(bpo.getChapter().getBody()+bookcontent.getText());
        }else if (requesttype==2){
            poslist.add(pos);
            bookcontent.setText(bookcontent.getText()+bpo.getChapter().getBody());
        }
    }
    /**
     * Only clears the indicators; the text and poslist stay as they were, and the next pull
     * recomputes pos from poslist.
     */
    private void getcontentfail(){
        if (swipeToLoadLayout!=null){
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
    @Override
    public void onLoadMore() {
        // With the last chapter at the bottom nothing is fetched, and the indicator is simply
        // cleared after 1000 ms.
        if (!poslist.isEmpty()&&poslist.get(poslist.size()-1)==(list.size()-1)){
            swipeToLoadLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }, 1000);
        }else{
            // Steps from the bottom chapter shown. For example, poslist [3,4,5] gives pos 6. With
            // no chapter shown yet (the first load failed), the chapter at pos is fetched.
            if (!poslist.isEmpty()) pos=poslist.get(poslist.size()-1)+1;
            getsource(2);
        }
    }

    @Override
    public void onRefresh() {
        // With chapter 0 already at the top there is nothing earlier to fetch, so only the
        // indicator is cleared after 1000 ms.
        if (!poslist.isEmpty()&&poslist.get(0)==0){
            swipeToLoadLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeToLoadLayout.setRefreshing(false);
                }
            }, 1000);
        }else{
            // Steps from the top chapter shown. For example, poslist [3,4,5] gives pos 2. With no
            // chapter shown yet, the chapter at pos is fetched.
            if (!poslist.isEmpty()) pos=poslist.get(0)-1;
            getsource(1);
        }
    }
}
