/*
 * Lists the files of one magnet item and, when a file is tapped, lets the user pick one of four
 * roads (roadtype 1 to 4) to fetch a playable address for it. Roads 2 to 4 need a logged-in user
 * and, unless CommUtil.JUZI is set, must pass checkdevice's membership and device check. The fetch
 * runs on an RxJava io thread: it DES-encrypts a request, calls the GetHash endpoint, AES-decodes
 * the reply and parses a HashDetail. Back on the main thread it either opens
 * ThirdPartPlayerActivity or shows a failure snackbar and, if ads are enabled, an ad overlay. The
 * dialog field is shared by the road picker and the wait dialog.
 */
package com.vallero.king;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.avos.avoscloud.AVUser;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.adapter.PlayListRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.HashDetail;
import com.vallero.king.po.HashRequestPO;
import com.vallero.king.po.MagnetItem;
import com.vallero.king.util.AES;
import com.vallero.king.util.AndroidUtils;
import com.vallero.king.util.CommUtil;
import com.vallero.king.util.DES;
import com.vallero.king.util.FileUtil;
import com.vallero.king.util.HttpUtils;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PlayListActivity extends AppCompatActivity implements onItemClickLinstener, View.OnClickListener {
    private static final String TAG = "万磁王";
    /**
     * Holds the fetch subscriptions so onDestroy can drop them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    RecyclerView mRecycle;
    /**
     * Replaced in onCreate by the list from the intent extras; the positions from onItemClick
     * index into it.
     */
    List<MagnetItem> list = new ArrayList<>();
    /**
     * Reused for both the road picker and the wait dialog, so it refers to whichever was created
     * last.
     */
    AlertDialog dialog;
    private String magnetcode;
    /**
     * Written on the io thread during the fetch and read by getHashSuccess on the main thread
     * after onComplete.
     */
    private HashDetail hashDetail;
    private ImageView zhezhao, adimg, adclose;
    private LinearLayout adroot;
    /**
     * Set by onItemClick and read later when a road button is tapped.
     */
    private int playpos;
    /**
     * Set by onClick before each fetch and read by the fetch to choose the checks, the delay and
     * the request type.
     */
    private int roadtype;

    /**
     * Message 100 shows the ad overlay; getHashFail posts it and onDestroy removes it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                showad();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#26a69a"), 60);
        }

        mRecycle = (RecyclerView) findViewById(R.id.playlist);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is nothing to list, so the activity finishes. The rest of onCreate
        // still runs and binds the views.
        if (bundle != null) {
            magnetcode = bundle.getString("hashcode");
            list = (List<MagnetItem>) bundle.getSerializable("list");

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            mRecycle.setLayoutManager(linearLayoutManager);
            mRecycle.setItemAnimator(new DefaultItemAnimator());
            mRecycle.setHasFixedSize(true);
            // 创建Adapter，并且设置监听
            PlayListRecycleViewAdapter mAdapter = new PlayListRecycleViewAdapter("", list);
            mAdapter.setOnItemClickListener(this);
            mRecycle.setAdapter(mAdapter);
        } else {
            finish();
        }

        zhezhao = (ImageView) findViewById(R.id.zhezhao);
        adimg = (ImageView) findViewById(R.id.adimg);
        adclose = (ImageView) findViewById(R.id.adclose);
        adroot = (LinearLayout) findViewById(R.id.adroot);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adimg.setOnClickListener(this);
        adclose.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the ad overlay when it is showing.
        if (zhezhao != null && zhezhao.getVisibility() == View.VISIBLE) {
            closead();
        } else {
            super.onBackPressed();
        }
    }

    private void showleveldialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("会员线路");
        alert.setMessage("该功能需用户为vip");

        alert.setPositiveButton("开通", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openShop();
            }
        });
        alert.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.setCancelable(true);
        alert.show();
    }

    private void openShop() {
        Intent intent = new Intent(this, RechargeCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Returns true when the user may use a member road. Users with a non-empty extraphone always
     * pass. Otherwise the user needs vip 2 or wmonthvip 1 to 5; if neither holds, the upgrade
     * dialog opens and false is returned. A qualifying user with an empty vipphone gets this
     * device's id saved and passes. If vipphone is set, it must equal this device's id, otherwise
     * the mismatch dialog opens. Example: wmonthvip 3 with no vipphone saves the id and returns
     * true.
     */
    private boolean checkdevice() {
        if (StringUtils.isEmpty(AVUser.getCurrentUser().getString("extraphone"))) {
            if (!(AVUser.getCurrentUser().getInt("vip") == 2 || AVUser.getCurrentUser().getInt("wmonthvip") == 1 || AVUser.getCurrentUser().getInt("wmonthvip") == 2 || AVUser.getCurrentUser().getInt("wmonthvip") == 3 || AVUser.getCurrentUser().getInt("wmonthvip") == 4 || AVUser.getCurrentUser().getInt("wmonthvip") == 5)) {
                showleveldialog();
                return false;
            } else {
                if (!AndroidUtils.isNullOrEmpty(AVUser.getCurrentUser().getString("vipphone"))) {
                    // the VIP account is bound to the device it was first used on
                    if (AVUser.getCurrentUser().getString("vipphone").equals(UTDevice.getUtdid(PlayListActivity.this))) {
                        return true;
                    } else {
                        showdeviceunmatch();
                        return false;
                    }
                } else {
                    AVUser currentUser = AVUser.getCurrentUser();
                    // The save runs in the background without waiting, so true is returned before
                    // it completes.
                    currentUser.put("vipphone", UTDevice.getUtdid(PlayListActivity.this));
                    currentUser.saveInBackground();
                    return true;
                }
            }
        }
        return true;
    }

    private void showdeviceunmatch() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("设备不匹配");
        alert.setMessage("检测到您的设备不匹配,您的账号可能存在风险,请联系客服QQ123456789");
        alert.setPositiveButton("明白", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming the dialog also closes this screen.
                finish();
            }
        });
        alert.setCancelable(true);
        alert.show();
    }

    private void logintip() {
        Intent intent = new Intent(this, PhoneLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    void onRunSchedulergetHash(final int pos) {
        // Road 1 skips the login and device checks. Roads 2 to 4 send a logged-out user to the
        // login screen and stop, and run checkdevice unless CommUtil.JUZI is true.
        if (roadtype == 2 || roadtype == 3 || roadtype == 4) {
            if (AVUser.getCurrentUser() == null) {
                logintip();
                return;
            } else {
                if (!CommUtil.JUZI) {
                    if (!checkdevice()) {
                        return;
                    }
                }
            }
        }
        // In RxJava 2, Observable.just(null) throws NullPointerException, which defer turns into
        // onError. Every null result of the fetch therefore ends in getHashFail, and only a
        // non-null HashDetail reaches onComplete.
        disposables.add(sampleObservable(pos)
                // Run on a background thread
                .subscribeOn(Schedulers.io())
                // Be notified on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<HashDetail>() {
                    // Left empty because getHashSuccess reads the result from the hashDetail field
                    // instead.
                    @Override
                    public void onNext(HashDetail hashDetail) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        getHashFail();
                    }

                    @Override
                    public void onComplete() {
                        // The wait dialog is closed on both paths before the next screen or
                        // message appears.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        getHashSuccess(pos);
                    }
                }));

    }

    Observable<HashDetail> sampleObservable(final int pos) {
        return Observable.defer(new Callable<ObservableSource<? extends HashDetail>>() {
            @Override
            public ObservableSource<? extends HashDetail> call() throws Exception {
                // Called on the io thread; showwaitdialog posts its work to the UI thread, so the
                // wait dialog appears asynchronously.
                showwaitdialog();
                if (roadtype == 1) {
                    try {
                        // Road 1 first sleeps CommUtil.WAITTIME seconds on the io thread, e.g. 5
                        // gives a 5000 ms wait.
                        Thread.sleep(CommUtil.WAITTIME * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // With CommUtil.FREEUSE false, road 1 never contacts the server and always ends in
                // failure.
                if (roadtype == 1 && !CommUtil.FREEUSE) {
                    return Observable.just(null);
                }

                try {
                    // Any exception during the request or parsing is printed and treated as
                    // failure.
                    hashDetail = getCustomHashDetail(roadtype, pos);
                    return Observable.just(hashDetail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return Observable.just(null);
            }
        });
    }

    /**
     * Builds a HashRequestPO from the magnet hash, the chosen file's index and the road type. It
     * serialises the request with Gson, DES-encrypts it with FileUtil.KEY and URL-encodes it as
     * the hash query parameter. A null body or a reply without a url yields null, so a returned
     * HashDetail always has a url.
     */
    private HashDetail getCustomHashDetail(int roadytpe, int pos) throws Exception {
        String resp;
        Gson gson = new Gson();
        HashRequestPO po = new HashRequestPO();
        po.setHash(magnetcode);
        // pos must be a valid index into list; otherwise get throws and the caller reports
        // failure.
        po.setIndex(list.get(pos).getIndex());
        po.setPname("com.hash");
        po.setType(roadytpe);
        String json = gson.toJson(po);
        String md = DES.encrypt(json, FileUtil.KEY);
        byte[] bytes = HttpUtils.getjson(CommUtil.JIEXISERVERURI + CommUtil.JIEKOUVERSION + "/GetHash.do?hash=" + URLEncoder.encode(md, "UTF-8"));
        if (bytes == null) {
            return null;
        }

        HashDetail hashDetail;
        try {
            resp = new String(bytes, "utf-8");
            // The body is read as UTF-8 text and passed through AES.decode before Gson parses it
            // into a HashDetail.
            resp = AES.decode(resp);
            hashDetail = gson.fromJson(resp, HashDetail.class);
            if (hashDetail.getUrl() == null) {
                return null;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        return hashDetail;
    }


    private void getHashSuccess(int pos) {
        // Passes the file name, the fetched HashDetail and the magnet hash on to the player
        // activity.
        Intent intent = new Intent(PlayListActivity.this, ThirdPartPlayerActivity.class);
        intent.putExtra("name", list.get(pos).getFilename());
        intent.putExtra("hashdetail", hashDetail);
        intent.putExtra("hashcode", magnetcode);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void getHashFail() {
        Snackbar.make(findViewById(android.R.id.content), "嗅探失败,开通会员或者迅雷下载后观看", Snackbar.LENGTH_SHORT)
                .setAction("明白", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
        // When ads are enabled, the overlay appears 800 ms after the failure snackbar through
        // handler message 100.
        if (CommUtil.ADOPEN) {
            handler.sendEmptyMessageDelayed(100, 800);
        }
    }

    private void showwaitdialog() {
        // The dialog is built on the UI thread because the caller runs on an io thread. It cannot
        // be cancelled and is closed in onError or onComplete.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(PlayListActivity.this);
                builder.setView(LayoutInflater.from(PlayListActivity.this).inflate(R.layout.waitdialog, null));
                dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    private void showroad() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.play_road_dialog, null);
        TextView road1 = (TextView) view.findViewById(R.id.road1);
        TextView road2 = (TextView) view.findViewById(R.id.road2);
        TextView road3 = (TextView) view.findViewById(R.id.road3);
        TextView road4 = (TextView) view.findViewById(R.id.road4);
        // Each span runs from character 5 to the end, so the five-character road label keeps its
        // colour and only the bracketed suffix turns red.
        if (CommUtil.JUZI) {
            SpannableString text = new SpannableString("会员线路1(限时免费)");
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 5, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            road2.setText(text);
            SpannableString text2 = new SpannableString("会员线路2(限时免费)");
            text2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 5, text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            road3.setText(text2);
            SpannableString text3 = new SpannableString("会员线路3(限时免费)");
            text3.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 5, text3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            road4.setText(text3);
        }

        road1.setOnClickListener(this);
        road2.setOnClickListener(this);
        road3.setOnClickListener(this);
        road4.setOnClickListener(this);

        builder.setView(view);
        // Stored in dialog so onClick can dismiss it once a road is picked.
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onItemClick(int pos) {
        // When CommUtil.YUNBOPLAY is off, tapping a file only shows an error toast.
        if (CommUtil.YUNBOPLAY) {
            playpos = pos;
            showroad();
        } else {
            MyToast.showError(PlayListActivity.this, "响应上级精神，云播暂时关闭");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing pending fetches and removing the ad message keeps their callbacks from
        // touching this activity after it is destroyed.
        disposables.clear();
        handler.removeMessages(100);
    }

    private void showad() {
        zhezhao.setVisibility(View.VISIBLE);
        adroot.startAnimation(AnimationUtils.loadAnimation(PlayListActivity.this, android.R.anim.fade_in));
        adroot.setVisibility(View.VISIBLE);
        // Glide loads the image from CommUtil.ADIMG into the overlay.
        Glide.with(PlayListActivity.this).load(CommUtil.ADIMG).into(adimg);
    }

    private void closead() {
        zhezhao.setVisibility(View.GONE);
        adroot.startAnimation(AnimationUtils.loadAnimation(PlayListActivity.this, android.R.anim.fade_out));
        adroot.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.road1) {
            // Each road button records its type, closes the picker and starts the fetch for the
            // file chosen in onItemClick.
            roadtype = 1;
            if (dialog != null) {
                dialog.dismiss();
            }
            onRunSchedulergetHash(playpos);
        } else if (v.getId() == R.id.road2) {
            roadtype = 2;
            if (dialog != null) {
                dialog.dismiss();
            }
            onRunSchedulergetHash(playpos);
        } else if (v.getId() == R.id.road3) {
            roadtype = 3;
            if (dialog != null) {
                dialog.dismiss();
            }
            onRunSchedulergetHash(playpos);
        } else if (v.getId() == R.id.road4) {
            roadtype = 4;
            if (dialog != null) {
                dialog.dismiss();
            }
            onRunSchedulergetHash(playpos);
        } else if (v.getId() == adclose.getId()) {
            closead();
        } else if (v.getId() == adimg.getId()) {
            // Tapping the ad closes the overlay and opens CommUtil.ADURI with ACTION_VIEW.
            closead();
            Uri uri = Uri.parse(CommUtil.ADURI);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        }
    }
}
