/*
 * Shows a list of files passed in through the intent extras and, when one is tapped, resolves a
 * playable URL for it off the main thread before handing that URL to a player. onItemClick records
 * the position and starts onRunSchedulergetHash, which runs sampleObservable on an IO thread. That
 * step shows a blocking wait dialog and calls getShaPlayDetail, keeping the result in the
 * hashDetail field. On completion, getHashSuccess saves the file name and URL to a cloud object.
 * It then opens the in-app player directly if a cookie came back, or otherwise shows a route
 * dialog whose buttons land in onClick.
 */
package com.vallero.king;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.adapter.ZZPlayListRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.HashDetail;
import com.vallero.king.po.Magnet115Item;
import com.vallero.king.po.ShaPlayPO;
import com.vallero.king.po.ShaRequestPO;
import com.vallero.king.po.YY5CacheRequestPO;
import com.vallero.king.po.ZhilianRequestPO;
import com.vallero.king.util.AES;
import com.vallero.king.util.CommUtil;
import com.vallero.king.util.DES;
import com.vallero.king.util.FileUtil;
import com.vallero.king.util.HttpUtils;
import com.vallero.king.util.StringUtils;
import com.vallero.king.widget.MyToast;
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

public class ZZPlayListActivity extends AppCompatActivity implements onItemClickLinstener, View.OnClickListener  {

    RecyclerView mRecycle;
    /**
     * Last resolved detail; written on the IO thread by sampleObservable and read afterwards by
     * getHashSuccess and every open method, so those only make sense after a successful lookup.
     */
    private HashDetail hashDetail;
    private static final String TAG = "万磁王";
    /**
     * Holds whichever dialog was shown last, the wait dialog or the route dialog; every dismissal
     * in this class goes through this one reference.
     */
    AlertDialog dialog;
    /**
     * Collects the lookup subscriptions so onDestroy can dispose them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Replaced in onCreate by the list taken from the extras; positions from the adapter index
     * into it.
     */
    List<Magnet115Item> list = new ArrayList<>();
    /**
     * Read from the extras; getCustomHashDetail picks the direct-link request when this is empty
     * and the cache request carrying this uid otherwise.
     */
    private String uid = "";
    /**
     * Forwarded unchanged as the "hashcode" extra when the in-app player is opened.
     */
    private String magnetcode;
    /**
     * Position of the last tapped item; openplay reads the file name from here rather than from
     * the pos passed along the lookup chain.
     */
    private int playpos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zzplay_list);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#26a69a"), 60);
        }

        mRecycle = (RecyclerView) findViewById(R.id.playlist);

        // Without extras there is nothing to list, so the activity finishes; the toolbar setup
        // below still runs in that case.
        Bundle bundle = getIntent ().getExtras ();
        if(bundle!=null) {
            magnetcode = bundle.getString("hashcode");
            list = (List<Magnet115Item> ) bundle.getSerializable("list");
            uid=bundle.getString("uid");
            mRecycle.setLayoutManager(new LinearLayoutManager(this));
            mRecycle.setItemAnimator(new DefaultItemAnimator());
            mRecycle.setHasFixedSize(true);

            ZZPlayListRecycleViewAdapter recycleViewAdapter = new ZZPlayListRecycleViewAdapter("", list);//添加数据源
            recycleViewAdapter.setOnItemClickListener(this);
            mRecycle.setAdapter(recycleViewAdapter);
        }else{
            finish();
        }


        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Each tap adds a new subscription; the value arrives through the hashDetail field, so only
     * the terminal events matter here and onNext has nothing to do.
     */
    void onRunSchedulergetHash(final int pos) {
        disposables.add(sampleObservable(pos)
                // 指定 subscribe() 发生在 IO 线程
                .subscribeOn(Schedulers.io())
                // 指定 Subscriber 的回调发生在主线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<HashDetail>() {
                    @Override
                    public void onNext(HashDetail hashDetail) {


                    }

                    @Override
                    public void onError(Throwable e) {
                        // Guarded because the dialog field is only set once a dialog has actually
                        // been shown.
                        if(dialog!=null){
                            dialog.dismiss();
                        }
                        getHashFail();

                    }

                    @Override
                    public void onComplete() {
                        if(dialog!=null){
                            dialog.dismiss();
                        }
                        // The tapped position is carried through to getHashSuccess so the saved
                        // record names the same file.
                        getHashSuccess(pos);
                    }
                }));
    }


    /**
     * defer postpones the work until subscription, so with subscribeOn(io) the network call runs
     * on an IO thread.
     */
    Observable<HashDetail> sampleObservable(final int pos) {
        return Observable.defer(new Callable<ObservableSource<? extends HashDetail>>() {
            @Override
            public ObservableSource<? extends HashDetail> call() throws Exception {
                // Called from the IO thread; showwaitdialog posts to the UI thread itself, so no
                // view is touched here directly.
                showwaitdialog();
                // A null result makes Observable.just throw, the catch then calls just(null),
                // which throws again outside the try; defer turns that into onError. A failed or
                // empty lookup therefore ends in getHashFail rather than onComplete.
                try {
                    hashDetail = getShaPlayDetail(pos);
                    return Observable.just(hashDetail);
                }catch(Exception e ){
                    e.printStackTrace();
                    return Observable.just(null);
                }
            }
        });
    }

    /**
     * Builds one of two encrypted requests depending on uid, fetches it, and treats the decrypted
     * response body itself as the play URL.
     */
    private HashDetail getCustomHashDetail(int pos) throws Exception {

        Gson gson = new Gson();
        String url="";
        String jiexiJson ="";
        ZhilianRequestPO zhilianRequestPO = new ZhilianRequestPO();

        zhilianRequestPO.setPname("com.hash");
        zhilianRequestPO.setSp(list.get(pos).getSp());
        zhilianRequestPO.setUserid(AVUser.getCurrentUser().getObjectId());
        // A vip value of 2 maps to user level "5"; otherwise the wmonthvip number is sent as text,
        // so a wmonthvip of 3 becomes "3".
        if (AVUser.getCurrentUser().getInt("vip") == 2) {
            zhilianRequestPO.setUserlevel("5");
        } else {
            zhilianRequestPO.setUserlevel("" + AVUser.getCurrentUser().getInt("wmonthvip"));
        }
      if(StringUtils.isEmpty(uid)) {

          jiexiJson = gson.toJson(zhilianRequestPO);

          // The JSON is DES-encrypted with FileUtil.KEY and then URL-encoded, so the ciphertext
          // travels as a single query value.
          url = CommUtil.JIEXISERVERURI + CommUtil.JIEKOUVERSION + "/GetZhiLian.do?url=" + URLEncoder.encode(DES.encrypt(jiexiJson, FileUtil.KEY), "UTF-8");
      }else{
          YY5CacheRequestPO yy5CacheRequestPO = new YY5CacheRequestPO();
          yy5CacheRequestPO.setUid(uid);
          yy5CacheRequestPO.setSp(list.get(pos).getSp());
          yy5CacheRequestPO.setUserid(AVUser.getCurrentUser().getObjectId());
          if (AVUser.getCurrentUser().getInt("vip") == 2) {
              yy5CacheRequestPO.setUserlevel("5");
          } else {
              yy5CacheRequestPO.setUserlevel("" + AVUser.getCurrentUser().getInt("wmonthvip"));
          }
          jiexiJson = gson.toJson(yy5CacheRequestPO);
          url = CommUtil.JIEXISERVERURI + CommUtil.JIEKOUVERSION + "/ZZJiexiByCache.do?hash=" + URLEncoder.encode(DES.encrypt(jiexiJson, FileUtil.KEY), "UTF-8");
      }


        //zhilian
        byte[] data = HttpUtils.getjson(url);
        // A null body, a null or empty decrypted URL, or an encoding error all return null, which
        // the observable turns into the failure path.
        if (data != null) {
            String json = null;
            try {
                json = new String(data,"utf-8");
                json = AES.decode(json);

                HashDetail hashDetail = new HashDetail();
                hashDetail.setUrl(json);

                if (hashDetail.getUrl() == null) {
                    return null;
                }else if(StringUtils.isEmpty(hashDetail.getUrl())){
                    return null;
                }else{
                    // sha1 is filled from the item's sp value, not from its sha field.
                    hashDetail.setSha1(list.get(pos).getSp());
                    return hashDetail;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }


    /**
     * Sends the item's sp, file size and sha together with the user id and level to the play
     * endpoint, then parses the decrypted reply for a URL and an optional cookie.
     */
    private HashDetail getShaPlayDetail(int pos) throws Exception {
        ShaPlayPO shaPlayPO;
        Gson gson = new Gson();
        String hashJson="";
        ShaRequestPO shaRequestPO = new ShaRequestPO();
        shaRequestPO.setSp(list.get(pos).getSp());
        shaRequestPO.setUserid(AVUser.getCurrentUser().getObjectId());
        shaRequestPO.setSize(list.get(pos).getFilesize());
        shaRequestPO.setSha(list.get(pos).getSha());
        if (AVUser.getCurrentUser().getInt("vip") == 2) {
            shaRequestPO.setUserlevel("5");
        } else {
            shaRequestPO.setUserlevel("" + AVUser.getCurrentUser().getInt("wmonthvip"));
        }

        hashJson = gson.toJson(shaRequestPO);
        String url = CommUtil.JIEXISERVERURI + CommUtil.JIEKOUVERSION + "/GetShaPlay.do?url=" + URLEncoder.encode(DES.encrypt(hashJson, FileUtil.KEY), "UTF-8");
        byte[] data = HttpUtils.getjson(url);
        if (data != null) {
            String json = null;
            try {
                json = new String(data,"utf-8");

                // An empty body is rejected before decryption, so AES.decode only ever sees
                // non-empty text.
                if(StringUtils.isEmpty(json)){
                    return null;
                }
                json = AES.decode(json);
                // The decrypted text is JSON for ShaPlayPO; its url decides success and its cookie
                // decides the route taken later.
                shaPlayPO = gson.fromJson(json, ShaPlayPO.class);

                HashDetail hashDetail = new HashDetail();
                hashDetail.setUrl(shaPlayPO.getUrl());

                if (hashDetail.getUrl() == null) {
                    return null;
                }else if(StringUtils.isEmpty(hashDetail.getUrl())){
                    return null;
                }else{
                    // The cookie is copied only when non-empty, which leaves hashDetail's cookie
                    // unset otherwise; getHashSuccess relies on that emptiness to choose the route
                    // dialog.
                    if(!StringUtils.isEmpty(shaPlayPO.getCookie())){
                        hashDetail.setCookie(shaPlayPO.getCookie());
                    }
                    hashDetail.setSha1(list.get(pos).getSp());
                    return hashDetail;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }


    /**
     * Records the play and then routes the user; runs on the main thread from onComplete, after
     * hashDetail has been set.
     */
    private void getHashSuccess(int pos) {
        AVObject avObject = new AVObject("Leida");
        try {
            // The file name is stored as Base64 of its UTF-8 bytes; if encoding fails, the name is
            // skipped but the object is still saved.
            avObject.put("name", Base64.encodeToString(list.get(pos).getFilename().getBytes("UTF-8"), Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        avObject.put("playurl", hashDetail.getUrl());
        // Saved in the background without waiting, so routing below happens whether or not the
        // save succeeds.
        avObject.saveInBackground();
        if(StringUtils.isEmpty(hashDetail.getCookie())) {
            //无cookie跳出路由选择
            showroad();
        }else{
            openplay();
        }
    }


    /**
     * Offers five ways to use the resolved URL; every option is wired to this activity's onClick,
     * which dismisses the dialog before launching.
     */
    private void showroad() {
        //显示下载线路选择
        AlertDialog.Builder alterDiaglog = new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.zzplay_road_dialog, null);
        TextView selfplay = (TextView) dialogView.findViewById(R.id.selfplay);
        TextView allplay= (TextView) dialogView.findViewById(R.id.allplay);
        TextView mxnormalplay=(TextView) dialogView.findViewById(R.id.mxnormalplay);
        TextView mxplay=(TextView) dialogView.findViewById(R.id.mxplay);
        TextView admdown= (TextView) dialogView.findViewById(R.id.admdown);
        // The label for this option is set here in code, not taken from the layout.
        admdown.setText("ADM下载");
        selfplay.setOnClickListener(this);
        mxplay.setOnClickListener(this);
        admdown.setOnClickListener(this);
        mxnormalplay.setOnClickListener(this);
        allplay.setOnClickListener(this);
        alterDiaglog.setView(dialogView);
        // Overwrites the dialog field so the onClick handlers dismiss this route dialog rather
        // than the earlier wait dialog.
        dialog = alterDiaglog.create();
        dialog.setCancelable(true);
        dialog.show();
    }



    /**
     * Shown from onError; the action's click handler is empty, so pressing it only closes the
     * snackbar.
     */
    private void getHashFail() {


        Snackbar.make(findViewById(android.R.id.content), "该资源暂时无法获取,请稍后再试", Snackbar.LENGTH_SHORT)
                .setAction("明白", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();

    }


    /**
     * Not cancelable, so the user waits until onError or onComplete dismisses it through the
     * dialog field.
     */
    private void showwaitdialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder alterDiaglog = new AlertDialog.Builder(ZZPlayListActivity.this);
                final View dialogView = LayoutInflater.from(ZZPlayListActivity.this).inflate(R.layout.zzwaitdialog, null);

                alterDiaglog.setView(dialogView);
                dialog = alterDiaglog.create();
                dialog.setCancelable(false);
                dialog.show();



            }
        });
    }

    /**
     * Stores the position first, because openplay reads playpos after the asynchronous lookup has
     * finished.
     */
    @Override
    public void onItemClick(int pos) {
        this.playpos=pos;
        onRunSchedulergetHash(pos);

    }
    /**
     * Paired with onResume to report session time to the analytics SDK.
     */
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
    /**
     * Clearing disposes any running lookups, so their callbacks never touch a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }
    /**
     * Hands the file name, the resolved detail and the hash code to the in-app player screen; it
     * is used directly when a cookie exists and from the selfplay option otherwise.
     */
    private void openplay(){

        Intent intent = new Intent(ZZPlayListActivity.this, ThirdPartPlayerActivity.class);
        intent.putExtra("name",list.get(playpos).getFilename());
        intent.putExtra("hashdetail",hashDetail);
        intent.putExtra("hashcode",magnetcode);
        // NEW_TASK starts the player in its own task instead of stacking it on this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ZZPlayListActivity.this.startActivity(intent);

    }

    /**
     * Targets an external player by explicit component with the URL as data; if it isn't
     * installed, startActivity throws and an error toast is shown instead.
     */
    private void openmxplayer(){
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.mxtech.videoplayer.pro","com.mxtech.videoplayer.pro.ActivityScreen"));
        intent.setData(Uri.parse(hashDetail.getUrl()));
        try {
            ZZPlayListActivity.this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.showError(ZZPlayListActivity.this,"未检测到专业版MXplayer播放器,进群免费下载");
        }
    }



    /**
     * Same as openmxplayer but with a different package and activity name, and its own error
     * message.
     */
    private void openmxplayernormal(){
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.mxtech.videoplayer.ad","com.mxtech.videoplayer.ad.ActivityScreen"));
        intent.setData(Uri.parse(hashDetail.getUrl()));
        try {
            ZZPlayListActivity.this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.showError(ZZPlayListActivity.this,"未检测到MXplayer播放器,进群免费下载");
        }
    }

    private void openallplayer(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String type = "video/*";
        Uri uri = Uri.parse(hashDetail.getUrl());
        intent.setDataAndType(uri, type);
        ComponentName uc = new ComponentName("video.player.videoplayer", "com.inshot.xplayer.activities.PlayerActivity");
        intent.setComponent(uc);
        try {
            ZZPlayListActivity.this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.showError(ZZPlayListActivity.this,"未检测到万能播放器,进群免费下载");
        }
    }


    /**
     * Sends the URL as data to a download manager's editor screen; launch failure shows an error
     * toast.
     */
    private void openadm(){
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.dv.adm.pay","com.dv.adm.pay.AEditor"));
        intent.setData(Uri.parse(hashDetail.getUrl()));
        try {
            ZZPlayListActivity.this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.showError(ZZPlayListActivity.this,"未检测到专业版ADM下载器");
        }
    }

    /**
     * Uses a custom action plus an explicit component and passes the URL as the "pid" extra rather
     * than as data; on failure it only shows a short toast.
     */
    private void openbaidu(){
        final Intent intent = new Intent("com.singlegame.girlguess.GET_PRO2");
        intent.setComponent(new
                ComponentName("com.baidu.cloud.videoplayer.demo",
                "com.baidu.cloud.videoplayer.demo.AdvancedPlayActivity"));
        intent.putExtra("pid",hashDetail.getUrl());
        try{
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);  //淡入淡出效果
        }catch(Exception e){

            Toast.makeText(ZZPlayListActivity.this,"精彩马上开始...",Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Handles the route dialog's buttons; each case dismisses the dialog before launching, and ids
     * not listed fall through to default and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selfplay:
                if(dialog!=null){
                    dialog.dismiss();
                }
                openplay();
                    break;
            case R.id.mxnormalplay:
                if(dialog!=null){
                    dialog.dismiss();
                }
                openmxplayernormal();
                    break;
            case R.id.mxplay:
                if(dialog!=null){
                    dialog.dismiss();
                }
                openmxplayer();
                break;
            case R.id.admdown:
                if(dialog!=null){
                    dialog.dismiss();
                }
                openadm();
                break;
            case R.id.allplay:
                if(dialog!=null){
                    dialog.dismiss();
                }
                openallplayer();
                break;

            default:

                break;
        }



    }
}
