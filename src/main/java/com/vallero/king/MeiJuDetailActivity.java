/*
 * Reads one series row by its id with a background cloud query and passes the result to the main
 * thread through a Handler. The success path fills in the poster, title, year and scores, then
 * logs the visit in the local play history. The star button toggles a local favourite record and
 * keeps the isfavorite flag in step with it. The two text buttons open the episode list and the
 * download sources screens. detail stays null until the query succeeds, and the star and sources
 * buttons do nothing until then.
 */
package com.vallero.king;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.db.FavoriteDao;
import com.vallero.king.db.PlayRecordDao;
import com.vallero.king.po.FavoriteMJPO;
import com.vallero.king.po.PlayRecordPO;
import com.vallero.king.widget.MyToast;

import java.util.Date;

/**
 * Series detail for the String movieid extra: reads that series' MeiJuDetail row, shows it, records
 * the visit in the play history (series ids carry "#") and offers the star, the season/episode list
 * and the download sources.
 */
public class MeiJuDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * movieid comes from the extras; name and doubanurl are copied out of the loaded row.
     */
    private String movieid, name, doubanurl;
    /**
     * The loaded row, or null while the query is pending or after it failed.
     */
    private AVObject detail;
    private ImageView poster;
    private TextView title, year, doubanscore, imdbscore, episodes, sources;
    private FloatingActionButton favorite;
    /**
     * Mirrors whether a favourite record exists for movieid; it is set from the store in onCreate
     * and flipped on each star click.
     */
    private boolean isfavorite = false;

    /**
     * 200: the row arrived and is shown; 99: no row or an error.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler was created on the main thread during construction, so this runs there
            // and getsourcesuccess updates views on the thread that owns them.
            if (msg.what == 200) {
                getsourcesuccess();
            } else if (msg.what == 99) {
                MyToast.showError(MeiJuDetailActivity.this, "获取美剧信息失败");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meiju_detail);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#26a69a"), 60);
        }
        Bundle b = getIntent().getExtras();
        if (b != null) {
            movieid = b.getString("movieid");
        } else {
            finish();
            return;
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        poster = (ImageView) findViewById(R.id.poster);
        title = (TextView) findViewById(R.id.name);
        year = (TextView) findViewById(R.id.pbtime);
        doubanscore = (TextView) findViewById(R.id.scoredouban);
        imdbscore = (TextView) findViewById(R.id.scoretomato);
        episodes = (TextView) findViewById(R.id.episodes);
        sources = (TextView) findViewById(R.id.sources);
        favorite = (FloatingActionButton) findViewById(R.id.favorite);
        episodes.setOnClickListener(this);
        sources.setOnClickListener(this);
        favorite.setOnClickListener(this);
        // The star icon shows the stored favourite state before the row has loaded.
        if (FavoriteDao.isMJAttention(this, movieid)) {
            isfavorite = true;
            favorite.setImageResource(R.drawable.ic_star_white_24dp);
        } else {
            favorite.setImageResource(R.drawable.ic_star_border_white_24dp);
        }
        // Started last, after every view is bound, because the success path writes to those views.
        getsource();
    }

    private void getsource() {
        AVQuery<AVObject> query = AVQuery.getQuery("MeiJuDetail");
        // getFirstInBackground reads only the first match, so if several rows share the id, only
        // the first is shown.
        query.whereEqualTo("movieid", movieid);
        query.getFirstInBackground(new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                // A missing row, meaning no error but a null object, is handled the same as a
                // failure.
                if (e == null && avObject != null) {
                    detail = avObject;
                    handler.sendEmptyMessage(200);
                } else {
                    handler.sendEmptyMessage(99);
                }
            }
        });
    }

    /**
     * Reached only through message 200, so detail is non-null here.
     */
    private void getsourcesuccess() {
        name = detail.getString("moviename");
        doubanurl = detail.getString("doubanurl");
        title.setText(name);
        // The int year is turned into text by concatenation, because setText(int) would look up a
        // string resource instead.
        year.setText(detail.getInt("publishtime") + "");
        doubanscore.setText("豆瓣 " + detail.getDouble("doubanscore"));
        imdbscore.setText("IMDb " + detail.getDouble("imdbscore"));
        Glide.with(this).load(detail.getString("picurl")).placeholder(R.drawable.defaultdetailsmall).into(poster);
        // Logged only after a successful load, so name is already set for the record title.
        addplayrecord();
    }

    /**
     * The history keeps one row per id: the first visit inserts it, later visits refresh it.
     */
    private void addplayrecord() {
        // The "#" suffix keeps series ids apart from movie ids in the same history: series "10001"
        // is stored as "10001#", while a movie with id 10001 is stored as "10001".
        String recordid = movieid + "#";
        PlayRecordPO pp = new PlayRecordPO();
        pp.setTitle(name);
        pp.setMovieid(recordid);
        pp.setCtime(new Date());
        // The lookup uses the suffixed id, so a second visit finds the existing row and updates
        // its time instead of adding another.
        if (PlayRecordDao.getPlayRecord(this, recordid) == null) {
            PlayRecordDao.addAttentionRecord(this, recordid, pp);
        } else {
            PlayRecordDao.updatePlayRecord(this, recordid, pp);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == favorite.getId()) {
            // Adding a favourite needs fields from detail, so the star is ignored until the row
            // has loaded.
            if (detail == null) return;
            // The flag, the icon and the store are changed together so they stay consistent.
            if (isfavorite) {
                isfavorite = false;
                favorite.setImageResource(R.drawable.ic_star_border_white_24dp);
                FavoriteDao.deleteMJAttentionRecord(this, movieid);
                MyToast.showWaring(this, "已取消收藏");
            } else {
                isfavorite = true;
                favorite.setImageResource(R.drawable.ic_star_white_24dp);
                FavoriteMJPO po = new FavoriteMJPO();
                po.setName(name);
                po.setMeijufid(movieid);
                // The year and both scores are copied from detail at the moment of starring.
                po.setPublishtime(detail.getInt("publishtime"));
                po.setDoubanscore(detail.getDouble("doubanscore"));
                po.setImdbscore(detail.getDouble("imdbscore"));
                FavoriteDao.addMJRecord(this, movieid, po);
                MyToast.showSuccess(this, "已成功添加收藏");
            }
        } else if (v.getId() == episodes.getId()) {
            // The episode list receives the string id and the series name.
            Intent intent = new Intent(this, MJDownloadActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("movieid", movieid);
            intent.putExtra("name", name);
            startActivity(intent);
        } else if (v.getId() == sources.getId()) {
            if (detail == null) return;
            Intent intent = new Intent(this, MJDownloadDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // MJDownloadDetailActivity reads movieid as an int; series ids are digits ("10001").
            intent.putExtra("movieid", Integer.parseInt(movieid));
            intent.putExtra("moviename", name);
            intent.putExtra("doubanurl", doubanurl);
            startActivity(intent);
        }
    }
}
