/*
 * Shows the details of one magnet entry (size, file count, time, hash, magnet link and file list)
 * and runs the offline-play flow for it. The entry comes either from a saved favorite, whose
 * stored JSON is parsed at once, or from a uri that getdetail resolves on an RxJava io thread,
 * after which getdetailsuccess fills the views. The play button and the load-failure path both
 * open a choice dialog whose two options come back through onClick. One option checks a HashList
 * cache, then an InvalidHash list, then the parsing server via getzzplaylist; the other hands a
 * magnet link to ShenduDownloadActivity. Both options need a logged-in AVUser that passes
 * checkuserinfo and checkzzdevice, and most steps read the shared fields m, hash, dialog and
 * play_115result_list, so the order in which those are set matters.
 */
package com.vallero.king;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVSaveOption;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetCallback;
import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallero.king.adapter.DetailFileRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.db.FavoriteDao;
import com.vallero.king.po.FavoritePO;
import com.vallero.king.po.HashRequestPO;
import com.vallero.king.po.LXResponsePO;
import com.vallero.king.po.Magnet115Item;
import com.vallero.king.po.MagnetItem;
import com.vallero.king.po.MagneticDetail;
import com.vallero.king.util.AES;
import com.vallero.king.util.AndroidUtils;
import com.vallero.king.util.CommUtil;
import com.vallero.king.util.DES;
import com.vallero.king.util.FileUtil;
import com.vallero.king.util.HttpUtils;
import com.vallero.king.util.MediaFile;
import com.vallero.king.util.SearchResultDetail;
import com.vallero.king.util.StringUtils;
import com.vallero.king.widget.MyToast;
import com.ta.utdid2.device.UTDevice;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Acts as the click listener for its own buttons, for the dialog views it inflates and for the
 * file list, and dispatches them in onClick and onItemClick.
 */
public class DetailActivity extends AppCompatActivity implements View.OnClickListener, onItemClickLinstener {
    private static final String TAG = "万磁王";
    /**
     * Created in getdetailsuccess once m is available.
     */
    DetailFileRecycleViewAdapter adapter;
    /**
     * Bare info-hash taken from the uri's last segment or from the favorite record. It is set only
     * by checkcache and checkunusehash when m is null, and is read by openlixianlist and
     * savelixian2cloud in that same case.
     */
    String hash;
    /**
     * Holds whichever wait or route dialog was created last, so each dismiss call acts on that
     * one.
     */
    private AlertDialog dialog;
    private RecyclerView filerecycle;

    /**
     * Stays empty in favorites mode, so uri.contains("/") is false there and the hash is taken
     * from favoritepo instead.
     */
    private String uri = "";
    private String strTitle;
    private TextView title;
    private TextView size;
    private TextView num;
    private TextView time;
    private TextView hashcode;
    private TextView magnetcode;
    private TextView jubao;
    private Button play;
    private ProgressBar pd;
    private FloatingActionButton favorite;
    /**
     * Parsed detail. It is null until loading succeeds and stays null if loading fails, which is
     * why the later steps fall back to uri or favoritepo.
     */
    MagneticDetail m;
    /**
     * Written by getzzplaylist on an io thread and read by the no-argument openlixianlist after
     * onComplete on the main thread.
     */
    private String responseuid = "";
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Mirrors the star icon and decides whether a click adds or deletes the favorite record.
     */
    private boolean isfavorite = false;
    /**
     * Non-null only when the activity was opened with a "favorite" extra.
     */
    FavoritePO favoritepo;
    /**
     * Only the value 50 leads to a detail lookup in getdetail.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // A favorite extra takes precedence; when it is present, uri and type keep their
            // defaults.
            favoritepo = (FavoritePO) bundle.getSerializable("favorite");
            if(favoritepo!=null){
                strTitle = favoritepo.getTitle();
            }else{
                uri = bundle.getString("detailuri");
                strTitle = bundle.getString("title");
                type = bundle.getInt("type");
            }
        } else {
            // finish() only schedules the close, so the rest of onCreate still runs with an empty
            // uri and a null title.
            finish();
        }

        // Refreshes the user's fields from the server in the background, so later membership
        // checks read newer values.
        if (AVUser.getCurrentUser() != null) {
            AVUser.getCurrentUser().fetchInBackground(null);
        }

        favorite = (FloatingActionButton) findViewById(R.id.favorite);
        title = (TextView) findViewById(R.id.title);
        // These four views sit inside the stublayout container and are looked up through it.
        size = (TextView) findViewById(R.id.stublayout).findViewById(R.id.size);
        num = (TextView) findViewById(R.id.stublayout).findViewById(R.id.num);
        time = (TextView) findViewById(R.id.stublayout).findViewById(R.id.time);
        hashcode = (TextView) findViewById(R.id.stublayout).findViewById(R.id.hashcode);
        magnetcode = (TextView) findViewById(R.id.stublayout2).findViewById(R.id.magnetcode);
        if (!StringUtils.isEmpty(strTitle))
            title.setText(strTitle);
        jubao = (TextView) findViewById(R.id.stublayout2).findViewById(R.id.jubao);
        play = (Button) findViewById(R.id.stublayout2).findViewById(R.id.play);
        favorite.setOnClickListener(this);
        play.setOnClickListener(this);
        jubao.setOnClickListener(this);
        filerecycle = (RecyclerView) findViewById(R.id.filelist);
        // Turns off the list's own nested scrolling, so it moves with its enclosing scroll
        // container.
        filerecycle.setNestedScrollingEnabled(false);
        pd = (ProgressBar) findViewById(R.id.progress);

        // Favorites mode needs no network: the stored JSON becomes m directly. If parsing yields
        // null, the views stay blank.
        if (favoritepo != null) {
            Gson gson = new Gson();
            m = gson.fromJson(favoritepo.getFavoritecontent(), MagneticDetail.class);
            pd.setVisibility(View.GONE);
            if (m != null)
                getdetailsuccess();
        } else {
            // The spinner is styled only for the network path, because the favorites path hides it
            // at once.
            DoubleBounce doubleBounce = new DoubleBounce();
            doubleBounce.setColor(Color.parseColor("#4285F4"));
            pd.setIndeterminateDrawable(doubleBounce);
            onRunSchedulerExampleButtonClicked();
        }
        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's navigation icon closes the screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailActivity.this.finish();
            }
        });
    }

    /**
     * Loads the detail for uri off the main thread. On success it shows the detail and uploads a
     * parse record; on failure it shows the route dialog.
     */
    void onRunSchedulerExampleButtonClicked() {
        disposables.add(sampleObservable()
                // Run on a background thread
                .subscribeOn(Schedulers.io())
                // Be notified on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MagneticDetail>() {
                    // Runs only after the single item has been emitted, so m is non-null here.
                    @Override
                    public void onComplete() {
                        pd.setVisibility(View.GONE);
                        /**
                         * 上传解析记录
                         */
                        Gson gson = new Gson();
                        // This local variable shadows the field, so the field stays null and later
                        // steps still follow the uri branch.
                        FavoritePO favoritepo = new FavoritePO();
                        favoritepo.setSize(m.getFilesize());
                        favoritepo.setTime(m.getConverttime());
                        favoritepo.setHashcode(m.getTorrenthash());
                        favoritepo.setTitle(strTitle);
                        favoritepo.setFavoritecontent(gson.toJson(m));
                        AVObject object = new AVObject("JieXiRecord");
                        // The hash is stored lowercased, the same casing savelixian2cloud uses for
                        // its hash field.
                        object.put("magnetcode", m.getTorrenthash().toLowerCase());
                        try {
                            // The record is stored as Base64 of its JSON. If encoding fails, this
                            // field is left out but the object is still saved.
                            object.put("jsonstr", Base64.encodeToString(gson.toJson(favoritepo).getBytes("UTF-8"), Base64.DEFAULT));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        object.saveInBackground();
                        getdetailsuccess();
                    }

                    // Left empty because the deferred call has already stored the result in m.
                    @Override
                    public void onNext(MagneticDetail response) {

                    }

                    // Also receives the NullPointerException that RxJava 2 raises for
                    // Observable.just(null) when getdetail returns null.
                    @Override
                    public void onError(Throwable e) {
                        pd.setVisibility(View.GONE);
                        getdetailfail();
                    }
                }));
    }

    /**
     * An Observable that will emit a sample response
     *
     * @return an RxJava Observable that emit a sample response.
     */
    Observable<MagneticDetail> sampleObservable() {
        // defer makes getdetail run at subscription time on the io thread, not when this method is
        // called. For example, a type other than 50 makes getdetail return null, just(null)
        // throws, and the flow ends in onError and then the route dialog.
        return Observable.defer(new Callable<ObservableSource<? extends MagneticDetail>>() {
            @Override
            public ObservableSource<? extends MagneticDetail> call() throws Exception {
                // Do some long running operation
                m = getdetail(uri);
                return Observable.just(m);
            }
        });
    }

    /**
     * Fills every view from m, so it must only be called with m non-null. A non-empty big title
     * replaces strTitle, which is later used for favorites and the CloudPan folder name.
     */
    private void getdetailsuccess() {
        size.setText(m.getFilesize());
        num.setText(m.getFilenum());
        time.setText(m.getConverttime());
        hashcode.setText(m.getTorrenthash());
        magnetcode.setText(m.getMagnet());
        filerecycle.setLayoutManager(new LinearLayoutManager(this));
        filerecycle.setItemAnimator(new DefaultItemAnimator());
        filerecycle.setHasFixedSize(true);
        adapter = new DetailFileRecycleViewAdapter(m.getItemlist());
        adapter.setOnItemClickListener(this);
        filerecycle.setAdapter(adapter);
        // The star's initial state comes from the stored favorites, so reopening an entry keeps
        // its saved state.
        if (FavoriteDao.isAttention(this, m)) {
            isfavorite = true;
            favorite.setImageResource(R.drawable.ic_star_white_24dp);
        } else {
            favorite.setImageResource(R.drawable.ic_star_border_white_24dp);
        }

        if (!StringUtils.isEmpty(m.getBigtitle())) {
            strTitle = m.getBigtitle();
            title.setText(strTitle);
        }
    }

    /**
     * A failed load still lets the user try the offline routes.
     */
    private void getdetailfail() {
        showdetailfaildialog();
    }

    /**
     * Runs on the io thread. Only type 50 is resolved: the request address is the AES.decode
     * result of a fixed string followed by the uri's last path segment. For example, "a/b/XYZ"
     * contributes "XYZ". Any other type returns null.
     */
    public MagneticDetail getdetail(String uri) {
        if(type==50){
            return SearchResultDetail.getbtsowdetail(AES.decode("D21C456E44A58AF7284B9446E0D54C6C15F3F2965A7DA4940A1A679BC01246C4835008B07FD8829C94D6B5A0BAE1ABD6")+uri.substring(uri.lastIndexOf("/")+1));
        }
        return null;
    }

    /**
     * Set by addtask's onNext and read by getzzplaylistsuccess.
     */
    List<Magnet115Item> play_115result_list = null;

    /**
     * A non-empty server list opens the player. A null or empty list shows the try-later dialog
     * instead.
     */
    private void getzzplaylistsuccess() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (play_115result_list != null && play_115result_list.size() > 0)
            openlixianlist();
        else
            showrandomlixian();
    }

    /**
     * Uses the uid from the latest server response. Unlike the two-argument overload, it puts no
     * uid extra on the intent.
     */
    private void openlixianlist() {
        savelixian2cloud(responseuid, play_115result_list);
        Intent intent = new Intent(this, ZZPlayListActivity.class);
        // When m is null, it falls back to the hash that checkcache or checkunusehash stored.
        if (m == null) {
            intent.putExtra("hashcode", hash.toLowerCase());
        } else {
            intent.putExtra("hashcode", m.getTorrenthash());
        }
        intent.putExtra("list", (Serializable) play_115result_list);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Used for cache hits. It dismisses the wait dialog itself, re-saves the list and passes the
     * cached uid to the player.
     */
    private void openlixianlist(String uid, List<Magnet115Item> list) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        savelixian2cloud(uid, list);
        Intent intent = new Intent(this, ZZPlayListActivity.class);
        if (m == null) {
            intent.putExtra("hashcode", hash.toLowerCase());
        } else {
            intent.putExtra("hashcode", m.getTorrenthash());
        }
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("uid", uid);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Saves a non-empty list to CloudPan as Base64 JSON, together with a folder name, the
     * lowercased hash, the username and the uid. getUsername needs a logged-in user, which every
     * caller has already checked.
     */
    private void savelixian2cloud(String uid, List<Magnet115Item> list) {
        if (list != null && list.size() != 0) {
            Gson gson = new Gson();
            AVObject object = new AVObject("CloudPan");

            try {
                object.put("splist", Base64.encodeToString(gson.toJson(list).getBytes("UTF-8"), Base64.DEFAULT));
                if (StringUtils.isEmpty(strTitle)) {
                    // Without a title, the first file's name is used. For example, a list whose
                    // first item is "a.mp4" gets the folder name Base64("a.mp4").
                    object.put("foldername", Base64.encodeToString(list.get(0).getFilename().getBytes("UTF-8"), Base64.DEFAULT));
                } else {
                    object.put("foldername", Base64.encodeToString(strTitle.getBytes("UTF-8"), Base64.DEFAULT));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (m == null) {
                object.put("hash", hash.toLowerCase());
            } else {
                object.put("hash", m.getTorrenthash().toLowerCase());
            }
            object.put("username", AVUser.getCurrentUser().getUsername());
            object.put("uid", uid);
            object.saveInBackground();
        }
    }

    /**
     * Reached when the server request throws or returns null bytes.
     */
    private void getzzplaylistfail() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        MyToast.showError(this, "这个磁力文件离线失败");
    }

    /**
     * The position p is ignored; the whole item list is handed to PlayListActivity.
     */
    @Override
    public void onItemClick(int p) {
        Intent intent = new Intent(this, PlayListActivity.class);
        intent.putExtra("hashcode", m.getTorrenthash());
        intent.putExtra("list", (Serializable) m.getItemlist());
        startActivity(intent);
    }

    /**
     * Posted through runOnUiThread so it can be called from any thread. It is not cancelable, so
     * only code can close it.
     */
    private void showwaitdialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(DetailActivity.this);
                View view = LayoutInflater.from(DetailActivity.this).inflate(R.layout.lixianwaitdialog, null);
                builder.setView(view);
                dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * The route dialog's two option views use the activity as their listener, and onClick routes
     * them by R.id.lixian and R.id.newfangan.
     */
    private void showlixianroad() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(DetailActivity.this);
                View view = LayoutInflater.from(DetailActivity.this).inflate(R.layout.lixian_road_dialog, null);
                builder.setView(view);
                TextView lixian = (TextView) view.findViewById(R.id.lixian);
                TextView newfangan = (TextView) view.findViewById(R.id.newfangan);
                lixian.setOnClickListener(DetailActivity.this);
                newfangan.setOnClickListener(DetailActivity.this);
                dialog = builder.create();
                dialog.setCancelable(true);
                dialog.show();
            }
        });
    }

    /**
     * Shown when the server returns an empty list for the hash.
     */
    private void showrandomlixian(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("离线中");
        builder.setMessage("由于该磁力离线需要时间较长,请稍后再试,建议先尝试其他磁力.");
        builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * nextInt(720) gives 0 to 719. Values 0 to 619 map to 101 to 720, and values 620 to 719 wrap
     * to 0 to 99 and map to 101 to 200. The result is therefore 101 to 720, with 101 to 200 twice
     * as likely.
     */
    private int suiji() {
        Random random = new Random();
        int n = random.nextInt(720);
        return n % 620 + 101;
    }

    @Override
    public void onClick(View v) {
        // Dialog option views are not fields, so they are matched against R.id constants instead
        // of view ids.
        if (v.getId() == (favorite.getId())) {
            // Favoriting is ignored until a detail has been loaded.
            if (m == null) return;
            if (isfavorite) {
                isfavorite = false;
                favorite.setImageResource(R.drawable.ic_star_border_white_24dp);
                FavoriteDao.deleteAttentionRecord(this, m);
                MyToast.showWaring(this, "已取消收藏");
            } else {
                isfavorite = true;
                favorite.setImageResource(R.drawable.ic_star_white_24dp);
                FavoriteDao.addAttentionRecord(this, strTitle, m.getConverttime(), m.getFilesize(), m);
                MyToast.showSuccess(this, "已成功添加收藏");
            }
        } else if (v.getId() == (play.getId())) {
            openzhizunyunbo();
        } else if (v.getId() == (jubao.getId())) {
            MyToast.showInfo(this, "感谢您参与共建绿色上网环境行动");
        } else if (v.getId() == R.id.lixian) {
            if (dialog != null) {
                dialog.dismiss();
            }
            showwaitdialog();
            checkcache();
        } else if (v.getId() == R.id.newfangan) {
            if (dialog != null) {
                dialog.dismiss();
            }
            openlocallixian();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng analytics needs onPause and onResume called in pairs to time each session.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    private void showlogintip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("游客");
        builder.setMessage("需要登录后才可以使用这个功能");
        builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Agreeing opens the phone login screen.
                logintip();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    private void logintip() {
        Intent intent = new Intent(this, PhoneLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showdeviceunmatch() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设备不匹配");
        builder.setMessage("检测到您的设备不匹配,您的账号可能存在风险,请联系客服QQ100000000");
        builder.setPositiveButton("明白", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Acknowledging a device mismatch closes the detail screen.
                DetailActivity.this.finish();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Checks nothing and returns true when the user has an extraphone value. Otherwise the user
     * passes membership only with vip 2 or wmonthvip between 1 and 6, or sees the purchase dialog.
     * The account is then bound to this device's UTDevice id on first use; a later mismatch shows
     * a dialog and returns false.
     */
    private boolean checkzzdevice() {
        if (StringUtils.isEmpty(AVUser.getCurrentUser().getString("extraphone"))) {
            if (AVUser.getCurrentUser().getInt("vip") != 2 &&
                    AVUser.getCurrentUser().getInt("wmonthvip") != 4 &&
                    AVUser.getCurrentUser().getInt("wmonthvip") != 3 &&
                    AVUser.getCurrentUser().getInt("wmonthvip") != 2 &&
                    AVUser.getCurrentUser().getInt("wmonthvip") != 1 &&
                    AVUser.getCurrentUser().getInt("wmonthvip") != 5 &&
                    AVUser.getCurrentUser().getInt("wmonthvip") != 6) {
                showzzleveldialog();
                return false;
            }
            if (!AndroidUtils.isNullOrEmpty(AVUser.getCurrentUser().getString("vipphone"))) {
                if (!AVUser.getCurrentUser().getString("vipphone").equals(UTDevice.getUtdid(this))) {
                    showdeviceunmatch();
                    return false;
                }
            } else {
                // First use binds the current device id to the account in the background.
                AVUser currentUser = AVUser.getCurrentUser();
                currentUser.put("vipphone", UTDevice.getUtdid(this));
                currentUser.saveInBackground();
            }
        }
        return true;
    }

    private void showzzleveldialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("离线功能");
        builder.setMessage("该功能目前处于测试阶段,仅开放给会员用户测试使用");
        builder.setPositiveButton("我要使用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Leads to RechargeCenterActivity.
                openShop();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    private void showdetailfaildialog() {
        showlixianroad();
    }

    /**
     * Applies the same gates as the play button but sends a magnet link straight to
     * ShenduDownloadActivity. The link is built from the uri's last segment, or from the
     * favorite's hash when uri has no "/".
     */
    private void openlocallixian() {
        if (!CommUtil.LIXIANPLAY) {
            MyToast.showError(this, "离线服务器维护中");
            return;
        }
        if (AVUser.getCurrentUser() == null) {
            showlogintip();
            return;
        }
        // checkuserinfo runs first, so an expired tier has wmonthvip set to 0 on the local user
        // object before checkzzdevice reads it.
        checkuserinfo();
        if (!checkzzdevice()) {
            return;
        }
        Intent intent = new Intent(this, ShenduDownloadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (uri.contains("/")) {
            intent.putExtra("hash", "magnet:?xt=urn:btih:" + uri.substring(uri.lastIndexOf("/") + 1));
        } else {
            intent.putExtra("hash", "magnet:?xt=urn:btih:" + favoritepo.getHashcode());
        }
        startActivity(intent);
    }

    private void openShop() {
        Intent intent = new Intent(this, RechargeCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private boolean checkvideo() {
        // Without a detail the files cannot be checked, so the offline attempt is allowed.
        if (m == null) return true;
        boolean isfind = false;
        List<MagnetItem> abc = m.getItemlist();
        for (MagnetItem item : abc) {
            // Each name is upper-cased, its type looked up and mapped to a MIME type, then tested
            // as video. The first video file ends the loop.
            if (MediaFile.isVideoFileType(MediaFile.getFileTypeForMimeType(FileUtil.getFileType(item.getFilename().toUpperCase())))) {
                isfind = true;
                break;
            }
        }
        return isfind;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes pending Rx subscriptions so their callbacks do not touch a destroyed activity.
        // AVQuery callbacks are not part of this set.
        disposables.clear();
    }

    /**
     * Gate order: server switch, login, tier expiry, membership and device, then video content.
     * Only after all of them does the route dialog open.
     */
    private void openzhizunyunbo() {
        if (!CommUtil.LIXIANPLAY) {
            MyToast.showError(this, "离线服务器维护中");
            return;
        }
        if (AVUser.getCurrentUser() == null) {
            showlogintip();
            return;
        }
        checkuserinfo();
        if (!checkzzdevice()) {
            return;
        }
        if (checkvideo()) {
            showlixianroad();
        } else {
            MyToast.showError(this, "这个磁力链接并不包含视频文件,已取消离线");
        }
    }

    /**
     * Drops the user to tier 0. fetchWhenSave asks the server to return the saved fields, so the
     * local user reflects the saved state.
     */
    private void resetuser() {
        AVUser.getCurrentUser().put("wmonthvip", 0);
        AVSaveOption option = new AVSaveOption();
        option.setFetchWhenSave(true);
        AVUser.getCurrentUser().saveInBackground(option);
    }

    /**
     * 检测用户状态信息,是否需要重置
     */
    private void checkuserinfo() {
        // Each wmonthvip tier from 1 to 6 has its own CommUtil expiry test on vipstart; for
        // example, tier 4 uses isyearover. Tier 0 and other values are not tested.
        if (AVUser.getCurrentUser() != null) {
            if (AVUser.getCurrentUser().getInt("wmonthvip") == 1) {
                if (CommUtil.ismonth1over(AVUser.getCurrentUser().getString("vipstart"))) {
                    resetuser();
                }
            } else if (AVUser.getCurrentUser().getInt("wmonthvip") == 2) {
                if (CommUtil.ismonth2over(AVUser.getCurrentUser().getString("vipstart"))) {
                    resetuser();
                }
            } else if (AVUser.getCurrentUser().getInt("wmonthvip") == 3) {
                if (CommUtil.ismonth3over(AVUser.getCurrentUser().getString("vipstart"))) {
                    resetuser();
                }
            } else if (AVUser.getCurrentUser().getInt("wmonthvip") == 4) {
                if (CommUtil.isyearover(AVUser.getCurrentUser().getString("vipstart"))) {
                    resetuser();
                }
            } else if (AVUser.getCurrentUser().getInt("wmonthvip") == 5) {
                if (CommUtil.isdayover(AVUser.getCurrentUser().getString("vipstart"))) {
                    resetuser();
                }
            } else if (AVUser.getCurrentUser().getInt("wmonthvip") == 6) {
                if (CommUtil.istenover(AVUser.getCurrentUser().getString("vipstart"))) {
                    resetuser();
                }
            }
            // Refreshes the user whether or not a reset happened.
            AVUser.getCurrentUser().fetchInBackground(null);
        }
    }


    /**
     * First of three lookup stages, called while the wait dialog is showing. It exits early for a
     * missing login or a failed device or membership check, dismissing the dialog first.
     */
    private void checkcache() {
        if (AVUser.getCurrentUser() == null) {
            dialog.dismiss();
            showlogintip();
            return;
        }
        checkuserinfo();
        if (!checkzzdevice()) {
            dialog.dismiss();
            return;
        }
        /**
         * 获取缓存
         */
        Gson gson = new Gson();
        AVQuery query = new AVQuery("HashList");
        // Without m, the hash comes from uri or favoritepo and is kept in the field for
        // openlixianlist and savelixian2cloud.
        if (m == null) {
            if (uri.contains("/")) {
                hash = uri.substring(uri.lastIndexOf("/") + 1);
                // whereContains matches a substring of the stored hash field, not only an exact
                // value.
                query.whereContains("hash", hash.toLowerCase());
            } else {
                hash = favoritepo.getHashcode();
                query.whereContains("hash", hash.toLowerCase());
            }
        } else {
            query.whereContains("hash", m.getTorrenthash().toLowerCase());
        }
        try {
            query.getFirstInBackground(new GetCallback<AVObject>() {
                @Override
                public void done(AVObject avObject, AVException e) {
                    // A cache hit decodes the stored Base64 JSON list and opens the player with
                    // the stored uid, skipping the server.
                    if (e == null && avObject != null) {
                        try {
                            String uid = avObject.getString("uid");
                            String json = new String(Base64.decode(avObject.getString("splist"), Base64.DEFAULT), "UTF-8");
                            Type type = new TypeToken<List<Magnet115Item>>() {
                            }.getType();
                            List<Magnet115Item> list = gson.fromJson(json, type);
                            openlixianlist(uid, list);
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        // A miss or query error moves on to the invalid-hash check.
                        checkunusehash();
                    }
                }
            });
        } catch (Exception ex) {
            // If the query cannot even be started, the invalid check is skipped and the server is
            // asked directly.
            ex.printStackTrace();
            addtask();
        }
    }

    /**
     * Second stage: a match in InvalidHash ends the flow with an error toast; a miss or error goes
     * on to addtask.
     */
    private void checkunusehash() {
        AVQuery query = new AVQuery("InvalidHash");
        if (m == null) {
            if (uri.contains("/")) {
                hash = uri.substring(uri.lastIndexOf("/") + 1);
                query.whereContains("hash", hash.toLowerCase());
            } else {
                hash = favoritepo.getHashcode();
                query.whereContains("hash", hash.toLowerCase());
            }
        } else {
            query.whereContains("hash", m.getTorrenthash().toLowerCase());
        }
        try {
            query.getFirstInBackground(new GetCallback<AVObject>() {
                @Override
                public void done(AVObject avObject, AVException e) {
                    if (e == null && avObject != null) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        MyToast.showError(DetailActivity.this, "经过我们后台检查,这条磁力已无法使用,请尝试其它磁力");
                    } else {
                        addtask();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            addtask();
        }
    }

    /**
     * Third stage: onNext stores the list, and onComplete then decides between the player and the
     * try-later dialog. A null result from getzzplaylist reaches onError through just(null).
     */
    private void addtask() {
        disposables.add(getzzvideolist()
                // Run on a background thread
                .subscribeOn(Schedulers.io())
                // Be notified on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<Magnet115Item>>() {
                    @Override
                    public void onComplete() {
                        getzzplaylistsuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getzzplaylistfail();
                    }

                    @Override
                    public void onNext(List<Magnet115Item> response) {
                        play_115result_list = response;
                    }
                }));
    }


    /**
     * An Observable that will emit a sample response
     *
     * @return an RxJava Observable that emit a sample response.
     */
    Observable<List<Magnet115Item>> getzzvideolist() {
        // defer makes the network call run at subscription on the io thread.
        return Observable.defer(new Callable<ObservableSource<? extends List<Magnet115Item>>>() {
            @Override
            public ObservableSource<? extends List<Magnet115Item>> call() throws Exception {
                // Do some long running operation
                return Observable.just(getzzplaylist());
            }
        });
    }

    /**
     * 获取指尊高速播放链接
     */
    public List<Magnet115Item> getzzplaylist() throws Exception {
        // Builds the request for the server. A loaded detail supplies its own magnet link;
        // otherwise the link is built from the bare hash.
        Gson gson = new Gson();
        HashRequestPO hashRequestPO = new HashRequestPO();
        if (m == null) {
            if (uri.contains("/")) {
                hashRequestPO.setHash("magnet:?xt=urn:btih:" + uri.substring(uri.lastIndexOf("/") + 1));
            } else {
                hashRequestPO.setHash("magnet:?xt=urn:btih:" + favoritepo.getHashcode());
            }
        } else {
            hashRequestPO.setHash(m.getMagnet());
        }
        // These three request fields are fixed for every call: index 0, pname "com.hash" and type
        // 0.
        hashRequestPO.setIndex(0);
        hashRequestPO.setPname("com.hash");
        hashRequestPO.setType(0);
        hashRequestPO.setUserid(AVUser.getCurrentUser().getObjectId());
        // vip 2 is sent as level "5". Otherwise the level is wmonthvip as text, so tier 3 sends
        // "3" and tier 0 sends "0".
        if (AVUser.getCurrentUser().getInt("vip") == 2) {
            hashRequestPO.setUserlevel("5");
        } else {
            hashRequestPO.setUserlevel(AVUser.getCurrentUser().getInt("wmonthvip") + "");
        }
        // The request JSON is DES-encrypted with FileUtil.KEY, URL-encoded and passed as the hash
        // parameter to the server path built from CommUtil's base and version.
        String url = CommUtil.JIEXISERVERURI + CommUtil.JIEKOUVERSION + "/ZZJiexi.do?hash=" + URLEncoder.encode(DES.encrypt(gson.toJson(hashRequestPO), FileUtil.KEY), "UTF-8");
        byte[] abc = HttpUtils.getjson(url);
        if (abc != null) {
            try {
                String response = new String(abc, "utf-8");
                // An empty body returns an empty list, which leads to the try-later dialog.
                if (StringUtils.isEmpty(response)) {
                    return new ArrayList<Magnet115Item>();
                }
                // The body is AES-decoded and parsed as LXResponsePO. Its uid is kept for
                // openlixianlist and its file list is returned.
                response = AES.decode(response);
                if (!StringUtils.isEmpty(response)) {
                    LXResponsePO lxResponsePO = gson.fromJson(response, LXResponsePO.class);
                    responseuid = lxResponsePO.getUid();
                    return lxResponsePO.getSplist();
                }
                return new ArrayList<Magnet115Item>();
            } catch (Exception e) {
                // Any decode or parse failure also yields an empty list, so the user sees the
                // try-later dialog rather than the failure toast.
                e.printStackTrace();
                return new ArrayList<Magnet115Item>();
            }
        } else {
            // Null bytes from HttpUtils produce null, which ends in onError and the failure toast.
            return null;
        }
    }
}
