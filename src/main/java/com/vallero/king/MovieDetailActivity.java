/*
 * Shows one movie's details. onCreate binds views, sets up two comment lists and a three-page
 * download pager, then starts a background cloud query for the movie's row. The callback fills a
 * MovieDetailInfoBean and posts 100 or 99 to a main-thread Handler. On success the views are
 * filled, the visit is logged and, if the row has a review address, the first comments and reviews
 * are fetched on an IO thread with RxJava. bean stays null until then, and clicks are ignored
 * while it is null. isdestoryed and disposables keep late results away from a destroyed screen.
 */
package com.vallero.king;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.tabs.TabLayout;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.vallero.king.adapter.MovieShortCommentRecycleViewAdapter;
import com.vallero.king.adapter.MovieyingpinRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.custominterface.onYpItemClickLinstener;
import com.vallero.king.db.FavoriteDao;
import com.vallero.king.db.PlayRecordDao;
import com.vallero.king.fragment.BaiduPanDownFragment;
import com.vallero.king.fragment.BaiduPanSrtFragment;
import com.vallero.king.fragment.XunleiDownFragment;
import com.vallero.king.po.DBShortComment;
import com.vallero.king.po.DBYingPin;
import com.vallero.king.po.FavoriteMoviePO;
import com.vallero.king.po.MovieDetailInfoBean;
import com.vallero.king.po.PlayRecordPO;
import com.vallero.king.util.DbMovieUtil;
import com.vallero.king.util.StringUtils;
import com.vallero.king.widget.MyToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 电影详情: 读取 MovieDetailInfo 中该 movieid 的一行,显示影片信息,迅雷/网盘/字幕下载,
 * 豆瓣短评和影评的前几条,收藏,并记入播放记录. extras: movieid (int).
 */
public class MovieDetailActivity extends AppCompatActivity implements View.OnClickListener, onItemClickLinstener, onYpItemClickLinstener {
    //详情页只显示的短评和影评条数
    private static final int SHOWCOUNT = 5;
    /**
     * Read with getInt, so a missing extra gives 0.
     */
    private int movieid;
    /**
     * Set only by a successful query; null means the row has not loaded or the query failed.
     */
    private MovieDetailInfoBean bean;
    private Toolbar toolbar;
    private SpinKitView progress;
    private ImageView poster;
    private TextView moviename, movietype, moviearea, director, actors, movielength, score, classicword, movieinfo;
    private TextView shortempty, yingpinempty;
    /**
     * Null until onCreateOptionsMenu has run, which is why showstar checks it.
     */
    private MenuItem staritem;
    /**
     * Lists shown by the two adapters; they are filled in place with addAll and the adapters are
     * then notified.
     */
    private List<DBShortComment> shortlist = new ArrayList<>();
    private List<DBYingPin> yingpinlist = new ArrayList<>();
    private MovieShortCommentRecycleViewAdapter shortadapter;
    private MovieyingpinRecycleViewAdapter yingpinadapter;
    /**
     * Holds both comment fetches so onDestroy can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set in onDestroy; the Handler's success and failure paths check it because the query can
     * finish after the screen is gone.
     */
    private boolean isdestoryed = false;

    /**
     * Created on the main thread during construction, so handleMessage runs there: 100 means a row
     * was loaded, 99 means no row or an error.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                getsourcesuccess();
            } else if (msg.what == 99) {
                getsourcefail();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras the screen closes before the layout is set.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        movieid = bundle.getInt("movieid");
        setContentView(R.layout.activity_movie_detail);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#26A69A"), 60);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progress = (SpinKitView) findViewById(R.id.progress);
        poster = (ImageView) findViewById(R.id.poster);
        moviename = (TextView) findViewById(R.id.moviename);
        movietype = (TextView) findViewById(R.id.movietype);
        moviearea = (TextView) findViewById(R.id.moviearea);
        director = (TextView) findViewById(R.id.director);
        actors = (TextView) findViewById(R.id.actors);
        movielength = (TextView) findViewById(R.id.movielength);
        score = (TextView) findViewById(R.id.score);
        classicword = (TextView) findViewById(R.id.classicword);
        movieinfo = (TextView) findViewById(R.id.movieinfo);
        shortempty = (TextView) findViewById(R.id.shortempty);
        yingpinempty = (TextView) findViewById(R.id.yingpinempty);
        findViewById(R.id.download).setOnClickListener(this);
        findViewById(R.id.moreshort).setOnClickListener(this);
        findViewById(R.id.moreyingpin).setOnClickListener(this);

        RecyclerView shortrecycle = (RecyclerView) findViewById(R.id.shortlist);
        shortrecycle.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off so the list passes scrolling to its parent instead of
        // scrolling on its own; the same is done for the review list.
        shortrecycle.setNestedScrollingEnabled(false);
        shortadapter = new MovieShortCommentRecycleViewAdapter(Glide.with(this), shortlist, 1);
        shortadapter.setOnItemClickListener(this);
        shortrecycle.setAdapter(shortadapter);

        RecyclerView yingpinrecycle = (RecyclerView) findViewById(R.id.yingpinlist);
        yingpinrecycle.setLayoutManager(new LinearLayoutManager(this));
        yingpinrecycle.setNestedScrollingEnabled(false);
        yingpinadapter = new MovieyingpinRecycleViewAdapter(Glide.with(this), yingpinlist, 1);
        yingpinadapter.setOnItemClickListener(this);
        yingpinrecycle.setAdapter(yingpinadapter);

        ViewPager downviewpager = (ViewPager) findViewById(R.id.downviewpager);
        // The pager is set up before the query because each page needs only movieid, which is
        // already known from the extras.
        downviewpager.setAdapter(new DownPagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.downtab)).setupWithViewPager(downviewpager);

        // Started after all views are bound, because the callbacks write to them.
        getsource();
    }

    //读取影片信息
    private void getsource() {
        // The spinner stays visible until the success or failure path hides it.
        progress.setVisibility(View.VISIBLE);
        AVQuery<AVObject> query = AVQuery.getQuery("MovieDetailInfo");
        // Matches on the int id; only the first matching row is read.
        query.whereEqualTo("movieid", movieid);
        query.getFirstInBackground(new GetCallback<AVObject>() {
            @Override
            public void done(AVObject mo, AVException e) {
                // No row and no error counts as a failure, just like an exception.
                if (e == null && mo != null) {
                    // Every field is copied out of the row in the callback, so the main-thread
                    // path reads only the bean.
                    bean = new MovieDetailInfoBean();
                    bean.setMovieid(mo.getInt("movieid"));
                    bean.setMoviename(mo.getString("moviename"));
                    bean.setPicurl(mo.getString("picurl"));
                    bean.setPublishtime(mo.getInt("publishtime"));
                    bean.setMovietype(mo.getString("movietype"));
                    bean.setMoviearea(mo.getString("moviearea"));
                    bean.setLanguage(mo.getString("language"));
                    bean.setDirector(mo.getString("director"));
                    bean.setActors(mo.getString("actors"));
                    bean.setMovielength(mo.getString("movielength"));
                    bean.setDoubanscore(mo.getDouble("doubanscore"));
                    bean.setImdbscore(mo.getDouble("imdbscore"));
                    bean.setClassicword(mo.getString("classicword"));
                    bean.setMovieinfo(mo.getString("movieinfo"));
                    bean.setDoubanuri(mo.getString("doubanuri"));
                    handler.sendEmptyMessage(100);
                } else {
                    handler.sendEmptyMessage(99);
                }
            }
        });
    }

    private void getsourcesuccess() {
        // Skips all view work if the screen was destroyed while the query was in flight.
        if (isdestoryed) {
            return;
        }
        progress.setVisibility(View.GONE);
        toolbar.setTitle(bean.getMoviename());
        moviename.setText(bean.getMoviename());
        // For example, year 2010 and type "Drama" show as "2010 / Drama".
        movietype.setText(bean.getPublishtime() + " / " + bean.getMovietype());
        moviearea.setText("地区: " + bean.getMoviearea() + "  语言: " + bean.getLanguage());
        director.setText("导演: " + bean.getDirector());
        actors.setText("主演: " + bean.getActors());
        movielength.setText("片长: " + bean.getMovielength());
        // The scores are doubles, so they print with a decimal place: 8.5 shows as 8.5 and 8 as
        // 8.0.
        score.setText("豆瓣 " + bean.getDoubanscore() + "  IMDB " + bean.getImdbscore());
        classicword.setText(bean.getClassicword());
        movieinfo.setText(bean.getMovieinfo());
        Glide.with(this).load(bean.getPicurl()).placeholder(R.drawable.defaultdetailsmall).transition(DrawableTransitionOptions.withCrossFade()).into(poster);
        // The visit is logged only after a successful load, so the movie name is known.
        addplayrecord();
        // Comments are fetched only when the row has a review address, because both request URLs
        // are built from it.
        if (!StringUtils.isEmpty(bean.getDoubanuri())) {
            getdbcomment();
        }
    }

    private void getsourcefail() {
        if (isdestoryed) {
            return;
        }
        progress.setVisibility(View.GONE);
        MyToast.showError(this, "获取影片信息失败");
    }

    //浏览过的影片记入播放记录,已有记录时只更新
    private void addplayrecord() {
        PlayRecordPO pp = new PlayRecordPO();
        pp.setTitle(bean.getMoviename());
        // The plain decimal id is the history key, so 10001 becomes "10001"; series use the same
        // number with a "#" suffix, so the two never clash.
        pp.setMovieid(movieid + "");
        pp.setCtime(new Date());
        // An existing row is updated rather than duplicated, so each movie has one history entry
        // and its time moves to now.
        if (PlayRecordDao.getPlayRecord(this, movieid + "") == null) {
            PlayRecordDao.addAttentionRecord(this, movieid + "", pp);
        } else {
            PlayRecordDao.updatePlayRecord(this, movieid + "", pp);
        }
    }

    //豆瓣短评和影评的第一页,各显示前几条
    private void getdbcomment() {
        // Each request URL is this address plus a relative part; with SHOWCOUNT at 5, the first is
        // href followed by comments?limit=5&sort=new_score&status=P&percent_type=&start=0.
        final String href = bean.getDoubanuri();
        // defer postpones the blocking fetch until subscription, so it runs on the IO scheduler
        // and not on the main thread when the chain is built.
        disposables.add(Observable.defer(new Callable<ObservableSource<? extends List<DBShortComment>>>() {
            @Override
            public ObservableSource<? extends List<DBShortComment>> call() throws Exception {
                return Observable.just(DbMovieUtil.getallcomment(href + "comments?limit=" + SHOWCOUNT + "&sort=new_score&status=P&percent_type=&start=0"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<DBShortComment>>() {
                    @Override
                    public void onNext(List<DBShortComment> value) {
                        // Keeps at most SHOWCOUNT items however many the page returns: 20 results
                        // keep the first 5, and 3 results keep all 3.
                        shortlist.addAll(value.subList(0, Math.min(SHOWCOUNT, value.size())));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed fetch shows the empty label; onComplete does not run after an
                        // error, so the list and adapter stay as they were.
                        shortempty.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        // Runs on the main thread after onNext, so the label and the adapter
                        // reflect the trimmed list.
                        shortempty.setVisibility(shortlist.size() > 0 ? View.GONE : View.VISIBLE);
                        shortadapter.notifyDataSetChanged();
                    }
                }));
        disposables.add(Observable.defer(new Callable<ObservableSource<? extends List<DBYingPin>>>() {
            @Override
            public ObservableSource<? extends List<DBYingPin>> call() throws Exception {
                // The review request carries no limit, so the trim in onNext is what caps the list
                // at SHOWCOUNT.
                return Observable.just(DbMovieUtil.getallyingpin(href + "reviews?start=0"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<DBYingPin>>() {
                    @Override
                    public void onNext(List<DBYingPin> value) {
                        yingpinlist.addAll(value.subList(0, Math.min(SHOWCOUNT, value.size())));
                    }

                    @Override
                    public void onError(Throwable e) {
                        yingpinempty.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        yingpinempty.setVisibility(yingpinlist.size() > 0 ? View.GONE : View.VISIBLE);
                        yingpinadapter.notifyDataSetChanged();
                    }
                }));
    }

    //收藏状态切换
    private void changestar() {
        // The stored state is read on every toggle instead of a cached flag, so the choice always
        // follows the store.
        if (FavoriteDao.isMovieAttention(this, movieid)) {
            FavoriteDao.deleteMovieAttentionRecord(this, movieid);
            MyToast.showInfo(this, "已取消收藏");
        } else {
            FavoriteMoviePO po = new FavoriteMoviePO();
            po.setMovieid(movieid);
            // Only the id and the name are saved with the favourite.
            po.setName(bean.getMoviename());
            FavoriteDao.addMovieRecord(this, movieid, po);
            MyToast.showSuccess(this, "已收藏");
        }
        // Re-reads the store after the change so the icon shows what was actually saved.
        showstar();
    }

    private void showstar() {
        if (staritem != null) {
            // A filled star means a favourite record exists; an outlined star means it does not.
            staritem.setIcon(FavoriteDao.isMovieAttention(this, movieid) ? R.drawable.ic_star_white_24dp : R.drawable.ic_star_border_white_24dp);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.moviedetail, menu);
        // Kept so later toggles can change the icon; the menu may be built before or after the row
        // loads.
        staritem = menu.findItem(R.id.action_star);
        showstar();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_star) {
            // The click is consumed even before the row loads; it just does nothing then.
            if (bean != null) {
                changestar();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // All three buttons need fields from bean, so clicks are ignored until the row has loaded.
        if (bean == null) {
            return;
        }
        if (v.getId() == R.id.download) {
            Intent intent = new Intent(this, MovieDownloadDetailActivity.class);
            intent.putExtra("movieid", movieid);
            intent.putExtra("moviename", bean.getMoviename());
            intent.putExtra("doubanurl", bean.getDoubanuri());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (v.getId() == R.id.moreshort) {
            Intent intent = new Intent(this, ShowAllMovieSpActivity.class);
            intent.putExtra("href", bean.getDoubanuri());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (v.getId() == R.id.moreyingpin) {
            Intent intent = new Intent(this, ShowAllMovieYPActivity.class);
            intent.putExtra("href", bean.getDoubanuri());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onYPItemClick(int position) {
        Intent intent = new Intent(this, YingPinDetailActivity.class);
        // position indexes yingpinlist, the same list the review adapter shows.
        intent.putExtra("bigtitle", yingpinlist.get(position).getBigtitle());
        intent.putExtra("detailhref", yingpinlist.get(position).getDetailhref());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen to the analytics SDK while it is visible; paired with the call in
        // onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isdestoryed = true;
        // Disposes both pending fetches so their observers never run against destroyed views;
        // unlike dispose, clear leaves the container usable.
        disposables.clear();
    }

    //迅雷,百度网盘,字幕三个下载页
    class DownPagerAdapter extends FragmentPagerAdapter {
        /**
         * The page count and the titles both come from this array, so a new page needs a new title
         * here and a branch in getItem.
         */
        private final String[] titles = {"迅雷下载", "百度网盘", "字幕"};

        public DownPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets movieid as its only argument; position 2, or anything past it, gives
            // the subtitle page.
            if (position == 0) {
                return XunleiDownFragment.newInstance(movieid);
            } else if (position == 1) {
                return BaiduPanDownFragment.newInstance(movieid);
            }
            return BaiduPanSrtFragment.newInstance(movieid);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
