/*
 * Shows one book's details and its chapter list, looked up by the id extra of the launching
 * intent. onCreate starts a background fetch of the book record into the bp field. When it
 * completes, the views are filled, the book is passed to BookHomeFragment.addbook, and a second
 * background fetch loads all chapters into list. The first 100 of those are copied into templist,
 * which backs the RecyclerView, and the load-more button appends blocks of 100. Both fetches sit
 * in one CompositeDisposable that onDestroy clears.
 */
package com.vallero.king;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.adapter.BookChapterRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.fragment.BookHomeFragment;
import com.vallero.king.po.BookDetailPO;
import com.vallero.king.po.BookMixAToc;
import com.vallero.king.po.BookMixATocItem;
import com.vallero.king.po.BookSource;
import com.vallero.king.util.FormatUtils;
import com.vallero.king.util.HttpUtils;
import com.vallero.king.widget.DrawableCenterButton;
import com.vallero.king.widget.ItemOffsetDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.gujun.android.taggroup.TagGroup;

public class BookDetailActivity extends AppCompatActivity implements View.OnClickListener,onItemClickLinstener {

    /**
     * Holds both network subscriptions so that onDestroy can drop them and no callback fills the
     * views of a destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private ImageView icon;

    TagGroup taglist;

    private RecyclerView zhangjieRecyclerView;

    private TextView tvBookListTitle;
    private TextView tvBookListAuthor;
    private TextView tvCatgory;
    private TextView tvWordCount;
    private TextView tvLatelyUpdate;
    private TextView tvLatelyFollower;
    private TextView tvRetentionRatio;
    private TextView tvSerializeWordCount;
    private TextView tvlongIntro;
    private DrawableCenterButton read;

    private String id;

    /**
     * Written on the io thread by the deferred calls and read on the main thread in the success
     * callbacks, which run only after emission completes.
     */
    private BookDetailPO bp ;
    private BookMixAToc bpo;

    private Button lordmore;

    private BookChapterRecycleViewAdapter chapterRecycleViewAdapter;

    /**
     * list holds every fetched chapter; templist is the prefix of it currently shown, and the
     * adapter and ReadActivity both use templist.
     */
    private List<BookMixATocItem> list = new ArrayList<>();
    private List<BookMixATocItem> templist = new ArrayList<>();
    private List<BookSource> sourcelist = new ArrayList<>();

    /**
     * Chapter index sent by the read button; nothing in this class changes it, so that button
     * starts at the first shown chapter.
     */
    private int pos = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#26A69A"),60);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
        }else{
            finish();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        icon= (ImageView) findViewById(R.id.ivBookCover);
        taglist= (TagGroup) findViewById(R.id.tag_group);

        zhangjieRecyclerView= (RecyclerView) findViewById(R.id.zhangjielist);

        tvBookListTitle= (TextView) findViewById(R.id.tvBookListTitle);
        tvBookListAuthor= (TextView) findViewById(R.id.tvBookListAuthor);
        tvCatgory= (TextView) findViewById(R.id.tvCatgory);
        tvWordCount= (TextView) findViewById(R.id.tvWordCount);
        tvLatelyUpdate= (TextView) findViewById(R.id.tvLatelyUpdate);
        tvLatelyFollower= (TextView) findViewById(R.id.tvLatelyFollower);
        tvRetentionRatio= (TextView) findViewById(R.id.tvRetentionRatio);
        tvSerializeWordCount= (TextView) findViewById(R.id.tvSerializeWordCount);
        tvlongIntro= (TextView) findViewById(R.id.tvlongIntro);
        read= (DrawableCenterButton) findViewById(R.id.btnRead);
        lordmore= (Button) findViewById(R.id.lordmorechapter);
        read.setOnClickListener(this);
        lordmore.setOnClickListener(this);
        // The chapter fetch is not started here; it is chained from the detail success handler, so
        // it runs only after the book record has loaded.
        onRunSchedulergetHash(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }

    private void getbookdeatilsuccess() {
        // The cover field holds a path, so it is joined to the image host before Glide loads it.
        Glide.with(BookDetailActivity.this)
                .load("http://statics.zhuishushenqi.com"+bp.getCover())
                .into(icon);
        tvBookListTitle.setText(bp.getTitle());
        tvBookListAuthor.setText(bp.getAuthor()+" | ");
        tvCatgory.setText(bp.getMajorCate()+" | ");
        tvWordCount.setText(FormatUtils.formatWordCount(bp.getWordCount()));
        tvLatelyUpdate.setText(FormatUtils.getDescriptionTimeFromDateString(bp.getUpdated()));
        tvLatelyFollower.setText(""+bp.getLatelyFollower());
        tvRetentionRatio.setText(bp.getRetentionRatio());
        tvSerializeWordCount.setText(""+bp.getSerializeWordCount());
        tvlongIntro.setText(bp.getLongIntro());
        // TagGroup takes an array, so the tag list is copied into one of the same size.
        taglist.setTags(bp.getTags().toArray(new String[bp.getTags().size()]));
        taglist.setOnTagClickListener(mTagClickListener);
        BookHomeFragment.addbook(this, id, bp);
        getsource();
    }

    private TagGroup.OnTagClickListener mTagClickListener = new TagGroup.OnTagClickListener() {
        @Override
        public void onTagClick(String tag) {

        }
    };

    private void getzhangjiesuccess() {
        int i = 0 ;
        for(BookMixATocItem bookMixATocItem : list){
            // Copies at most the first 100 chapters into templist; with 250 fetched chapters, for
            // example, indices 0 to 99 are shown and the rest wait for load more.
            if(i>=100){
                break;
            }
            i++;
            templist.add(bookMixATocItem);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        zhangjieRecyclerView.setLayoutManager(layoutManager);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.card_top_margin);
        zhangjieRecyclerView.addItemDecoration(itemDecoration);
        zhangjieRecyclerView.setItemAnimator(new DefaultItemAnimator());
        zhangjieRecyclerView.setHasFixedSize(true);
        zhangjieRecyclerView.setNestedScrollingEnabled(false);
        // The adapter gets templist itself, not a copy, so later additions appear after
        // notifyDataSetChanged.
        chapterRecycleViewAdapter = new BookChapterRecycleViewAdapter(Glide.with(this),templist);
        chapterRecycleViewAdapter.setOnItemClickListener(this);
        zhangjieRecyclerView.setAdapter(chapterRecycleViewAdapter);
    }


    void onRunSchedulergetHash(final String id) {
        disposables.add(sampleObservable(id)
                // Run on a background thread
                .subscribeOn(Schedulers.io())
                // Be notified on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BookDetailPO>() {
                    // The emitted value in onNext is ignored; completion is the signal, and the
                    // handler reads bp directly.
                    @Override
                    public void onComplete() {
                        getbookdeatilsuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getbookdetailfail();
                    }

                    @Override
                    public void onNext(BookDetailPO s) {
                    }
                }));

    }

    Observable<BookDetailPO> sampleObservable(final String id) {
        // defer runs the blocking HTTP call only at subscription time, on the io scheduler chosen
        // by the caller.
        return Observable.defer(new Callable<ObservableSource<? extends BookDetailPO>>() {
            @Override
            public ObservableSource<? extends BookDetailPO> call() throws Exception {
                try {
                    bp = gettype(id);
                    return Observable.just(bp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return Observable.just(null);
            }
        });
    }

    private BookDetailPO gettype(String id) {
        Gson gson = new Gson();
        // A null byte array from the request makes the lookup return null.
        byte[] b = HttpUtils.getjson("http://api.zhuishushenqi.com/book/"+id);
        if(b==null){
            return null;
        }
        String str;
        BookDetailPO bookDetailPO=null;
        try {
            str = new String(b, "utf-8");
            // Gson maps the UTF-8 JSON text onto the fields of BookDetailPO.
            bookDetailPO = gson.fromJson(str, BookDetailPO.class);
            if(bookDetailPO==null) {
                return null;
            }
            else{
                return bookDetailPO;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void getbookdetailfail() {

    }

    private void getzhangjiefail() {

    }

    private void getsource() {
        // Uses the same io-to-main threading as the detail fetch; on success the chapter list is
        // built from the list field filled during the call.
        disposables.add(sampleObservable()
                // Run on a background thread
                .subscribeOn(Schedulers.io())
                // Be notified on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BookMixAToc>() {
                    @Override
                    public void onComplete() {
                        getzhangjiesuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getzhangjiefail();
                    }
                    @Override
                    public void onNext(BookMixAToc s) {

                    }
                }));
    }

    Observable<BookMixAToc> sampleObservable() {
        return Observable.defer(new Callable<ObservableSource<? extends BookMixAToc>>() {
            @Override
            public ObservableSource<? extends BookMixAToc> call() throws Exception {
                try {
                    bpo = gettype();
                    if(bpo!=null){
                        // Chapters are appended to list on the io thread before emission, so
                        // getzhangjiesuccess sees them once onComplete runs on the main thread.
                        if(bpo.getMixToc().getChapters()!=null){
                            list.addAll(bpo.getMixToc().getChapters());
                        }
                    }
                    return Observable.just(bpo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return Observable.just(null);
            }
    });
    }

    private BookMixAToc gettype() throws UnsupportedEncodingException {
        Gson gson = new Gson();
        // Requests the chapters view of the mixed table of contents for this book's id.
        String json = HttpUtils.sendGet("http://api.zhuishushenqi.com/mix-atoc/"+id+"?view=chapters","");
        byte[] b = json.getBytes();
        if(b==null){
            return null;
        }
        String str;
        BookMixAToc bookMixATOCPO=null;
        try {
            str = new String(b, "utf-8");
            bookMixATOCPO = gson.fromJson(str, BookMixAToc.class);
            // A response without a chapter array yields null, so the caller adds nothing to list.
            List<BookMixATocItem> bmatl = bookMixATOCPO.getMixToc().getChapters();
            if(bmatl==null){
                return null;
            }else{
                return bookMixATOCPO;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void openreadpage() {
        Intent intent = new Intent(this, ReadActivity.class);
        intent.putExtra("pos", pos);
        // The chapters travel as a Serializable extra, so every BookMixATocItem must be
        // serializable, and the whole shown list is written into the intent.
        intent.putExtra("list", (Serializable) templist);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btnRead){
            openreadpage();
        }else if(v.getId()==R.id.lordmorechapter){
            // Nothing happens when no chapters are shown or when all of them already are.
            if(templist.size()==0||templist.size()==list.size()){

            }else{
                // Appends the next block. If fewer than 100 chapters remain, all are added and the
                // button is hidden; otherwise exactly 100 more are added. With 250 chapters and
                // 100 shown, one click shows 0 to 199, and the next adds 200 to 249 and hides the
                // button.
                int size = list.size()-templist.size();
                if(size<100){
                    int before = templist.size();
                    int now = list.size();
                    for(int i = before;i<now;i++){
                        templist.add(list.get(i));
                    }
                    lordmore.setVisibility(View.GONE);
                    // The whole list is redrawn because templist grew in place.
                    chapterRecycleViewAdapter.notifyDataSetChanged();
                }else{
                    int before = templist.size();
                    int now = before+100;
                    for(int i = before;i<now;i++){
                        templist.add(list.get(i));
                    }
                    chapterRecycleViewAdapter.notifyDataSetChanged();
                }


            }

        }
    }

    @Override
    public void onItemClick(int position) {
        // Opens ReadActivity at the tapped chapter, sending at most 51 chapters along with an
        // index into that list.
        Intent intent = new Intent(this, ReadActivity.class);
        // Up to 50 shown chapters are passed whole, with the clicked index unchanged.
        if(templist.size()<51){
            intent.putExtra("pos", position);
            intent.putExtra("list", (Serializable) templist);
        }else{
            // Pass a window of 51 chapters around the clicked one
            if(position<25){
                // Near the start the window is indices 0 to 50, so the clicked index stays valid
                // as it is.
                List<BookMixATocItem> tempp1 = new ArrayList<>();
                for(int i=0;i<=50;i++){
                    tempp1.add(templist.get(i));
                }
                intent.putExtra("pos", position);
                intent.putExtra("list", (Serializable) tempp1);
            }else if(templist.size()-position<=25){
                List<BookMixATocItem> tempp2 = new ArrayList<>();
                // Near the end the window is the last 51 chapters, from size-51 to size-1. The
                // clicked chapter's index in it is 51 minus its distance from the end: size 100
                // and position 90 give dis 10, window 49 to 99, index 41.
                int dis = templist.size()-position;
                int max = templist.size()-1;
                int min = max-50;
                for(int i=min;i<=max;i++){
                    tempp2.add(templist.get(i));
                }
                intent.putExtra("pos", 51-dis);
                intent.putExtra("list", (Serializable) tempp2);
            }else{
                List<BookMixATocItem> tempp3 = new ArrayList<>();
                // Otherwise the window runs from 25 before to 25 after the clicked chapter, which
                // puts it at index 25; position 60, for example, gives indices 35 to 85.
                int max = position+25;
                int min = position-25;
                for(int i=min;i<=max;i++){
                    tempp3.add(templist.get(i));
                }
                intent.putExtra("pos", 25);
                intent.putExtra("list", (Serializable) tempp3);
            }
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
