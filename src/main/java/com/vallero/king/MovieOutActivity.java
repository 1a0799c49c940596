/*
 * Shows the download entries for one title and hands a chosen entry's link to other apps. onCreate
 * reads a title and a detail URL from the intent extras, sets up the list, and starts a background
 * fetch whose result fills the adapter. Tapping an entry starts a second background fetch for that
 * entry's link, kept in magnetcode; on success, a four-option dialog opens, and its rows and the
 * toolbar help button all go through onClick. Both fetches share the progress spinner and the
 * disposables container, which onDestroy clears. The fourth option runs account and device checks
 * before opening the in-app downloader.
 */
package com.vallero.king;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.avos.avoscloud.AVUser;
import com.github.ybq.android.spinkit.SpinKitView;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.adapter.BtAppleMovieHdRecycleViewAdapter;
import com.vallero.king.custominterface.onMovieOutItemDownClickLinstener;
import com.vallero.king.po.BtAppleDownPO;
import com.vallero.king.util.AndroidUtils;
import com.vallero.king.util.SearchResultUtil;
import com.vallero.king.util.StringUtils;
import com.vallero.king.widget.ItemOffsetDecoration;
import com.vallero.king.widget.MyToast;
import com.ta.utdid2.device.UTDevice;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

public class MovieOutActivity extends AppCompatActivity implements onMovieOutItemDownClickLinstener,View.OnClickListener {

    /**
     * Spinner shown while either background fetch runs and hidden on completion or error.
     */
    SpinKitView progress;
    String name;
    /**
     * Page the entry list is fetched from, taken from the "url" extra.
     */
    String detailuri;
    private RecyclerView downlistRecyclerView;
    BtAppleMovieHdRecycleViewAdapter adapter;
    /**
     * Written on the io thread inside sampleObservable and read on the main thread by
     * searchsuccess and onMovieOutItemDownClick; it stays null until the first fetch has run.
     */
    private List<BtAppleDownPO> list;
    /**
     * Most recently built options dialog; onClick dismisses it before acting on any choice.
     */
    AlertDialog dialog;
    /**
     * Link from the latest getMagnetObservable run; the clipboard and launch options all read it.
     */
    String magnetcode;
    /**
     * Holds both fetch subscriptions so onDestroy can dispose of them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_out);
        Bundle extras = getIntent().getExtras();
        if(extras!=null)
        {
            name = extras.getString("name");
            detailuri = extras.getString("url");
        }
        else
        {
            finish();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#118195"), 60);
        }
        progress = (SpinKitView) findViewById(R.id.progress);
        downlistRecyclerView= (RecyclerView) findViewById(R.id.downlist);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(name);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The help icon shares the activity-wide onClick, which routes it by view id.
        toolbar.findViewById(R.id.help).setOnClickListener(this);
        //recyclerview一般处理 Item 间隔距离
        downlistRecyclerView.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.card_top_margin));
        downlistRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //recyclerview一般不需要使用这个 默认刷新会导致image->text闪动一次，原因是默认支持动画效果的
        ((SimpleItemAnimator) downlistRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        downlistRecyclerView.setHasFixedSize(true);
        // The list field is still null here, so the adapter starts empty; entries arrive later
        // through setData in searchsuccess.
        adapter=new BtAppleMovieHdRecycleViewAdapter(MovieOutActivity.this,list);
        // Taps on an entry come back to onMovieOutItemDownClick with the adapter position.
        adapter.setOnItemClickListener(this);
        downlistRecyclerView.setAdapter(adapter);
        // Starts the list fetch right away; the screen has no other trigger for it.
        onRunSchedulergetHash(detailuri);

    }



    /**
     * Shows the spinner, runs sampleObservable on the io scheduler and delivers callbacks on the
     * main thread, so the UI calls in onComplete and onError run on the UI thread.
     */
    void onRunSchedulergetHash(String uri) {
        if (null != progress) {
            progress.setVisibility(View.VISIBLE);
        }
        disposables.add(sampleObservable(uri)
                // Run on a background thread
                .subscribeOn(Schedulers.io())
                // Be notified on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<BtAppleDownPO>>() {


                    // Observable.just emits once and then completes, so by this point the list
                    // field already holds the fetched entries.
                    @Override
                    public void onComplete() {
                        if (null != progress) {
                            progress.setVisibility(View.GONE);
                        }
                        searchsuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != progress) {
                            progress.setVisibility(View.GONE);
                        }
                        searchfail();
                    }

                    // The emitted list is ignored here because sampleObservable has already stored
                    // the same list in the field.
                    @Override
                    public void onNext(List<BtAppleDownPO> t) {

                    }
                }));
    }

    /**
     * Same pattern as the list fetch, but for one entry's link; success opens the options dialog
     * and failure shows a toast.
     */
    void onRunSchedulergetMagnet(String uri) {
        if (null != progress) {
            progress.setVisibility(View.VISIBLE);
        }
        disposables.add(getMagnetObservable(uri)
                // Run on a background thread
                .subscribeOn(Schedulers.io())
                // Be notified on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {


                    @Override
                    public void onComplete() {
                        if (null != progress) {
                            progress.setVisibility(View.GONE);
                        }
                        getmagsuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != progress) {
                            progress.setVisibility(View.GONE);
                        }
                        getmagfail();
                    }

                    @Override
                    public void onNext(String t) {

                    }
                }));
    }
    /**
     * defer postpones the getpydownlist call until subscription, so it runs on the io thread
     * chosen by subscribeOn. Anything it throws is passed to onError. In RxJava 2, a null result
     * also makes Observable.just throw, and that ends in onError too.
     */
    Observable<List<BtAppleDownPO>> sampleObservable(final String uri) {
        return Observable.defer(new Callable<ObservableSource<? extends List<BtAppleDownPO>>>() {
            @Override
            public ObservableSource<? extends List<BtAppleDownPO>> call() throws Exception {
                // Do some long running operation
                list = SearchResultUtil.getpydownlist(uri);
                return Observable.just(list);
            }
        });
    }

    /**
     * Like sampleObservable, but the result is stored in magnetcode as a side effect before it is
     * emitted.
     */
    Observable<String> getMagnetObservable(final String uri) {
        return Observable.defer(new Callable<ObservableSource<? extends String>>() {
            @Override
            public ObservableSource<? extends String> call() throws Exception {
                // Do some long running operation
                magnetcode = SearchResultUtil.getpyMagnet(uri);
                return Observable.just(magnetcode);
            }
        });
    }

    /**
     * A null or empty result leaves the adapter as it was, so earlier entries or the empty list
     * stay on screen.
     */
    private void searchsuccess() {
        if (list != null && list.size() > 0 && adapter != null) {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new dialog on every successful link fetch and replaces the dialog field. All four
     * rows send their clicks to the activity's onClick.
     */
    private void showoperationdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.btapple_magnet_dialog, null);
        TextView road1 = (TextView) view.findViewById(R.id.road1);
        TextView road2 = (TextView) view.findViewById(R.id.road2);
        TextView road3 = (TextView) view.findViewById(R.id.road3);
        TextView road4 = (TextView) view.findViewById(R.id.road4);
        road1.setOnClickListener(MovieOutActivity.this);
        road2.setOnClickListener(MovieOutActivity.this);
        road3.setOnClickListener(MovieOutActivity.this);
        road4.setOnClickListener(MovieOutActivity.this);
        builder.setView(view);
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();


    }

    private void searchfail() {
        MyToast.showError(this, "获取资源列表失败");
    }
    /**
     * magnetcode is already set when this runs, so every dialog option can use it.
     */
    private void getmagsuccess() {
        showoperationdialog();
    }

    private void getmagfail() {
        MyToast.showError(this, "获取资源信息失败");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes pending fetches so their callbacks never touch a destroyed activity;
        // unlike dispose, it leaves the container usable.
        disposables.clear();
    }

    @Override
    public void onMovieOutItemDownClick(int position) {
        onRunSchedulergetMagnet(list.get(position).getDetailurl());
    }


    @Override
    public void onClick(View v) {
        // The dialog may be null when the help icon is tapped before any dialog was shown;
        // otherwise every choice closes it first.
        if(dialog!=null)
        {
            dialog.dismiss();
        }
        if(v.getId()==R.id.road1)
        {
            copyFromText(true);
        }
        else if(v.getId()==R.id.road2)
        {
            openxunlei(magnetcode);
        }
        else if(v.getId()==R.id.road3)
        {
            openallplayer();
        }
        else if(v.getId()==R.id.road4)
        {
            openvipplay();
        }
        else if(v.getId()==R.id.help)
        {
            openhelp();
        }
    }

    /**
     * Sends the link as a VIEW intent to one fixed external app component. If that app is missing,
     * startActivity throws, and the catch turns this into an error toast instead of a crash.
     */
    private void openxunlei(String magnet) {

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(magnet));
        intent.setComponent(new ComponentName("com.xunlei.downloadprovider", "com.xunlei.downloadprovider.launch.dispatch.mocklink.LinkBHOActivity"));
        try {
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            MyToast.showError(MovieOutActivity.this, "未检测到迅雷App,请确保手机已安装最新版迅雷");
        }

    }

    /**
     * Copies the link without a toast, so it is on the clipboard when the external app opens, and
     * then launches that app's main screen.
     */
    private void openallplayer() {
        copyFromText(false);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.baidu.netdisk", "com.baidu.netdisk.ui.Navigate"));
        intent.setAction(Intent.ACTION_MAIN);
        // NEW_TASK starts the external app in its own task rather than on this activity's stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.showError(MovieOutActivity.this, "未检测百度网盘,请确保手机已安装");

        }
    }
    /**
     * Puts magnetcode on the clipboard under the label "hash"; tip decides whether a success toast
     * follows (true for road1, false when called from openallplayer).
     */
    private void copyFromText(boolean tip) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        //将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("hash", magnetcode));
        if (tip)
            MyToast.showSuccess(MovieOutActivity.this, "已复制到剪切板");
    }

    /**
     * No "flag" extra is added, so MovieOutDownHelpActivity falls back to its default help page.
     */
    private void openhelp() {
        Intent intent = new Intent(MovieOutActivity.this, MovieOutDownHelpActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void logintip() {
        Intent intent = new Intent(MovieOutActivity.this, PhoneLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * With no logged-in user, shows the login prompt and fails; otherwise the result comes from
     * checkdevice.
     */
    private boolean checkuseranddevice() {
        if (AVUser.getCurrentUser() == null) {
            showlogintip();
            return false;
        } else {
            if (checkdevice()) {
                return true;

            } else {
                return false;
            }
        }
    }
    private void showdeviceunmatch() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设备不匹配");
        builder.setMessage("检测到您的设备不匹配,您的账号可能存在风险,请联系客服QQ123456789");
        builder.setPositiveButton("明白", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }
    /**
     * Users with a non-empty "extraphone" pass without further checks. Everyone else needs vip ==
     * 2 or wmonthvip between 1 and 5; otherwise the VIP dialog shows and the check fails. A
     * qualifying user's stored "vipphone" must equal this device's UTDevice id; if none is stored
     * yet, the current id is bound. Example: wmonthvip = 3 and empty vipphone binds this device
     * and returns true, and a later call from another device shows the mismatch dialog and returns
     * false.
     */
    private boolean checkdevice() {
        AVUser currentUser = AVUser.getCurrentUser();
        if (StringUtils.isEmpty(currentUser.getString("extraphone"))) {
            if (currentUser.getInt("vip") == 2 || currentUser.getInt("wmonthvip") == 1||currentUser.getInt("wmonthvip") == 2||currentUser.getInt("wmonthvip") == 3||currentUser.getInt("wmonthvip") == 4||currentUser.getInt("wmonthvip") == 5) {
                if (!AndroidUtils.isNullOrEmpty(AVUser.getCurrentUser().getString("vipphone"))) {
                    //设备存在
                    if (!AVUser.getCurrentUser().getString("vipphone").equals(UTDevice.getUtdid(this))) {
                        showdeviceunmatch();
                        return false;

                    } else {
                        return true;
                    }
                } else {
                    //设备不存在
                    AVUser user = AVUser.getCurrentUser();
                    // saveInBackground does not wait for the save, so true is returned before the
                    // binding reaches the server.
                    user.put("vipphone", UTDevice.getUtdid(this));
                    user.saveInBackground();
                    return true;
                }
            } else {
                showleveldialog();
                return false;
            }

        }
        return true;
    }
    /**
     * The positive button opens the recharge screen; the negative button only lets the dialog
     * close.
     */
    private void showleveldialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("VIP专享");
        builder.setMessage("该功能为VIP级别才能使用的黑科技");
        builder.setPositiveButton("开通", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openShop();
            }
        });
        builder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setCancelable(true);
        builder.show();
    }
    /**
     * The positive button leads to the phone login screen through logintip.
     */
    private void showlogintip() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("游客无法使用");
        builder.setMessage("该功能需要VIP用户才能使用,现在就去申请一个");
        builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logintip();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }
    private void openShop() {
        Intent intent = new Intent(MovieOutActivity.this, RechargeCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    private void openvipplay() {
        if(!checkuseranddevice())
        {
            return;
        }

        if(magnetcode.startsWith("magnet:"))
        {
            Intent intent = new Intent(MovieOutActivity.this, ShenduDownloadActivity.class);
            intent.putExtra("hash", magnetcode);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        else if(magnetcode.startsWith("ed2k:"))
        {
            MyToast.showError(MovieOutActivity.this, "该资源为电驴协议,我们将在下一个版本支持该协议");
        }
        else
        {
            MyToast.showError(MovieOutActivity.this, "该资源协议将在下个版本支持");
        }
    }
}
