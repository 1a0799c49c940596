/*
 * Shows the download links found for one title's detail page and lets the user act on a chosen
 * link. onCreate reads the title and page URL from the intent extras, sets up the toolbar and
 * RecyclerView, then onRunSchedulergetHash fetches the list on an IO thread through
 * SearchResultUtil and hands it to the adapter on the main thread. Tapping a row stores that row's
 * link in magnetcode and opens a four-option dialog, and the activity's single onClick routes each
 * option and the toolbar help view. The fourth option first runs a login, membership and
 * device-binding check against the current AVUser.
 */
package com.vallero.king;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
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

/*
* 6v电影下载列表
* */
public class MovieOut6VActivity extends AppCompatActivity implements onMovieOutItemDownClickLinstener, View.OnClickListener {


    /**
     * Holds the list-loading subscription so that onDestroy can clear it, and a result arriving
     * after the activity is gone does not reach its views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    String name;//标题
    String detailuri;//详情页地址


    SpinKitView progress;
    private RecyclerView downlistRecyclerView;
    BtAppleMovieHdRecycleViewAdapter adapter;

    /**
     * Stays null until the background load assigns it; it is written on the IO thread in
     * sampleObservable and read on the main thread in searchsuccess and onMovieOutItemDownClick.
     */
    private List<BtAppleDownPO> list;// 下载链接列表


    // 下载地址
    String magnetcode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_out);






        //获取传递过来的intent//修改标题

        Bundle bundle = getIntent().getExtras();
        // finish() only schedules the close, so without extras the rest of onCreate still runs
        // with name and detailuri left null.
        if (bundle != null) {

            name = bundle.getString("name");
            detailuri = bundle.getString("url");


        } else {

            finish();

        }


        //版本计算
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {


            // The third argument is the library's status bar alpha, applied over the given colour.
            StatusBarUtil.setColor(MovieOut6VActivity.this, Color.parseColor("#118195"), 60);//设置沉浸式菜单栏


        }

        progress = (SpinKitView) findViewById(R.id.progress);

        //下载链接列表
        downlistRecyclerView = (RecyclerView) findViewById(R.id.downlist);




        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(name);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                finish();//结束当前的activity

            }
        });






        //帮助菜单
        // The help view is looked up inside the toolbar and shares this activity's onClick.
        View help=toolbar.findViewById(R.id.help);
        help.setOnClickListener(this);





        //绑定数据
        final ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.card_top_margin);
        downlistRecyclerView.addItemDecoration(itemDecoration);

        downlistRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        SimpleItemAnimator anim = (SimpleItemAnimator) downlistRecyclerView.getItemAnimator();
        // Turning off change animations stops rows from cross-fading each time
        // notifyDataSetChanged rebinds them.
        anim.setSupportsChangeAnimations(false);

        downlistRecyclerView.setHasFixedSize(true);
        // list is still null here; the adapter gets real rows only later, through setData in
        // searchsuccess.
        adapter = new BtAppleMovieHdRecycleViewAdapter(this, list);

        adapter.setOnItemClickListener(this);

        downlistRecyclerView.setAdapter(adapter);




        // Starts the load as the last step, after the adapter is attached, so a result always has
        // an adapter to fill.
        onRunSchedulergetHash(detailuri);


    }

    /**
     * 获取下载列表
     */
    void onRunSchedulergetHash(String url) {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }

        // The fetch runs on the IO scheduler and the callbacks run on the main thread; onNext is
        // empty because the result is read from the list field in onComplete, which
        // Observable.just emits right after its single item.
        disposables.add(sampleObservable(url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<List<BtAppleDownPO>>() {
            @Override
            public void onNext(List<BtAppleDownPO> data) {

            }

            @Override
            public void onError(Throwable e) {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                // Exceptions thrown by get6vdownlist inside defer arrive here, so a failed fetch
                // hides the spinner and shows the error toast.
                searchfail();
            }

            @Override
            public void onComplete() {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                searchsuccess();

            }
        }));

    }

    //获取下载地址列表
    Observable<List<BtAppleDownPO>> sampleObservable(final String url) {
        // defer postpones the fetch until subscription, so the network call runs on the IO
        // scheduler instead of the main thread. If get6vdownlist returns null, RxJava 2's
        // Observable.just(null) throws, and the error goes to onError and searchfail.
        return Observable.defer(new Callable<ObservableSource<? extends List<BtAppleDownPO>>>() {
            @Override
            public ObservableSource<? extends List<BtAppleDownPO>> call() throws Exception {
                list = SearchResultUtil.get6vdownlist(url);


                return Observable.just(list);
            }
        });
    }


    private void searchsuccess() {
        // An empty or null list leaves the adapter untouched and shows no message; the spinner is
        // simply hidden.
        if (list != null && list.size() > 0) {
            if (adapter != null) {
                adapter.setData(list);
                adapter.notifyDataSetChanged();
            }

        }

    }

    //显示操作面板
    AlertDialog dialog;

    /**
     * Each row tap builds a new dialog and replaces the dialog field, and all four option views
     * route to this activity's onClick.
     */
    private void showoperationdialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(MovieOut6VActivity.this);
        LayoutInflater inflater = LayoutInflater.from(MovieOut6VActivity.this);
        View v = inflater.inflate(R.layout.btapple_magnet_dialog, null);
        TextView road1 = v.findViewById(R.id.road1);
        TextView road2 = v.findViewById(R.id.road2);
        TextView road3 = v.findViewById(R.id.road3);
        TextView road4 = v.findViewById(R.id.road4);
        road1.setOnClickListener(MovieOut6VActivity.this);
        road2.setOnClickListener(MovieOut6VActivity.this);
        road3.setOnClickListener(MovieOut6VActivity.this);
        road4.setOnClickListener(MovieOut6VActivity.this);


        builder.setView(v);

        dialog = builder.create();

        dialog.setCancelable(true);
        dialog.show();

    }

    /*
     *
     * 搜索失败提示
     *
     * */
    private void searchfail() {


        MyToast.showError(MovieOut6VActivity.this, "获取资源列表失败");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }

    @Override
    public void onMovieOutItemDownClick(int position) {


        // The tapped row's detail URL becomes the value that every dialog option acts on, until
        // the next row tap replaces it.
        magnetcode = list.get(position).getDetailurl();

        showoperationdialog();

    }

    @Override
    public void onClick(View v) {
        // Dismissing first means any option, and the help view too, closes the open option dialog
        // before acting.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (v.getId() == R.id.road1) {
            copyFromText(true);
        } else if (v.getId() == R.id.road2) {

            openxunlei(magnetcode);

        } else if (v.getId() == R.id.road3) {
            openallplayer();
        } else if (v.getId() == R.id.road4) {


            openvipplay();


        } else if (v.getId() == R.id.help) {
            openhelp();

        }


    }

    /*
    *
    * 唤起迅雷
    *
    * */
    private void openxunlei(String hash) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The link is passed as the intent data, and the explicit component sends it to one
        // external app only; if that app is missing, startActivity throws and the catch shows a
        // toast.
        intent.setData(Uri.parse(hash));

        intent.setComponent(new ComponentName("com.xunlei.downloadprovider", "com.xunlei.downloadprovider.launch.dispatch.mocklink.LinkBHOActivity"));

        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.showError(MovieOut6VActivity.this, "未检测到迅雷App,请确保手机已安装最新版迅雷");
        }
    }

    /*
    *
    * 复制下载地址并打开百度网盘
    *
    * */
    private void openallplayer() {

        // Copies the link without a toast before launching the external app, so the user can paste
        // it there.
        copyFromText(false);

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.baidu.netdisk", "com.baidu.netdisk.ui.Navigate"));
        intent.setAction("android.intent.action.MAIN");
        // NEW_TASK starts the external app in its own task rather than on top of this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.showError(MovieOut6VActivity.this, "未检测百度网盘,请确保手机已安装");
        }
    }

    /*
     * 将下载地址复制到剪贴板
     *
     * */
    private void copyFromText(boolean hint) {

        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("hash", magnetcode);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);


        // Only the copy option passes true; openallplayer passes false because an app launch
        // follows at once.
        if (hint) {
            MyToast.showSuccess(this, "已复制到剪切板");
        }
    }


    //打开帮助
    private void openhelp() {

        Intent intent = new Intent(MovieOut6VActivity.this, MovieOutDownHelpActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        startActivity(intent);
    }

    //跳转登录
    private void logintip() {


        // Reached only from the positive button of showlogintip.
        Intent intent = new Intent(this, PhoneLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }


    /*
     * 查看用户与设备
     *
     * */
    private boolean checkuseranddevice() {
        //  判断用户登录
        if (AVUser.getCurrentUser() == null) {

            // With no signed-in user the check stops here with the login prompt; otherwise the
            // result comes from checkdevice.
            showlogintip();
            return false;
        } else {

            if (!checkdevice()) {

                return false;
            }
        }


        return true;
    }

    /*
     * 设备不匹配
     * */
    private void showdeviceunmatch() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //提示文字
        builder.setTitle("设备不匹配");
        // Shown when the bound device id differs from this device's id.
        builder.setMessage("检测到您的设备不匹配,您的账号可能存在风险,请联系客服QQ100000000");

        builder.setPositiveButton("明白", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
            }
        });

        builder.setCancelable(true);
        builder.show();
    }


    /*
     *  绑定设备
     *
     * */
    private boolean checkdevice() {

        //判断是否存在手机号
        if (StringUtils.isEmpty(AVUser.getCurrentUser().getString("extraphone"))) {


            //再判断会员类型
            if (AVUser.getCurrentUser().getInt("vip") != 2 && AVUser.getCurrentUser().getInt("wmonthvip") != 1 && AVUser.getCurrentUser().getInt("wmonthvip") != 2 && AVUser.getCurrentUser().getInt("wmonthvip") != 3 && AVUser.getCurrentUser().getInt("wmonthvip") != 4 && AVUser.getCurrentUser().getInt("wmonthvip") != 5) {//不是会员则提示开通
                // The membership and device checks run only when extraphone is empty; a user with
                // a non-empty extraphone passes straight to true. Membership means vip equals 2 or
                // wmonthvip is 1 to 5: vip 0 with wmonthvip 0 gets the VIP dialog and false, while
                // wmonthvip 3 goes on to the binding check.
                showleveldialog();
                return false;
            } else {
                //判断是否已经绑定,并比对绑定设备的id
                if (!AndroidUtils.isNullOrEmpty(AVUser.getCurrentUser().getString("vipphone"))) {
                    // A stored id must equal this device's UTDID; otherwise the mismatch dialog is
                    // shown and the action is refused.
                    if (!AVUser.getCurrentUser().getString("vipphone").equals(UTDevice.getUtdid(this))) {
                        showdeviceunmatch();

                        return false;
                    }

                } else {
                    AVUser currentUser = AVUser.getCurrentUser(); // 获取当前用户

                    // On first use the current device id is bound to the account; the save runs in
                    // the background and the method returns true without waiting for it.
                    currentUser.put("vipphone", UTDevice.getUtdid(this));// 保存设备id到user表里
                    currentUser.saveInBackground();

                }
            }

        }
        return true;
    }


    /*
     * 显示等级不符合
     *
     * */
    private void showleveldialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //提示文字
        builder.setTitle("VIP专享");
        builder.setMessage("该功能为VIP级别才能使用的黑科技");

        builder.setPositiveButton("开通", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Opens the recharge screen so the user can become a member.
                openShop();

            }
        });

        // The listener does nothing; the button just closes the dialog.
        builder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /*
     * 显示登录提示
     *
     * */
    private void showlogintip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //提示文字
        builder.setTitle("游客无法使用");

        builder.setMessage("该功能需要VIP用户才能使用,现在就去申请一个");

        builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //跳转登录
                logintip();
            }
        });

        builder.setCancelable(true);
        builder.show();
    }

    /*
     * 打开商城
     * */
    private void openShop() {
        Intent intent = new Intent(MovieOut6VActivity.this, RechargeCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /*
     * 打开第四种调用方式
     * */
    private void openvipplay() {
        //判断用户使用情况
        if(!checkuseranddevice()){
            return;
        }
        //判断是否是磁力链接
        if (magnetcode.startsWith("magnet:")) {
            // Only magnet links go to the in-app download screen, passed under the "hash" extra.
            Intent intent = new Intent(this, ShenduDownloadActivity.class);
            intent.putExtra("hash", magnetcode);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);


        } else if (magnetcode.startsWith("ed2k:")) {
            // ed2k links and every other scheme only get an error toast.
            MyToast.showError(this, "该资源为电驴协议,我们将在下一个版本支持该协议");
        } else {
            MyToast.showError(this, "该资源协议将在下个版本支持");
        }
    }
}
