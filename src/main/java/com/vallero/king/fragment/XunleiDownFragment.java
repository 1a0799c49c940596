/*
 * Shows the download links of one movie and hands the chosen link to an external app, the
 * clipboard or an in-app player screen. newInstance stores the movie id in the arguments, and
 * onCreate reads it into mid. onActivityCreated binds the adapter to plist and calls getsource.
 * getsource queries the cloud class "MovieDownLoadInfo", fills plist in its callback, and posts
 * code 200 or 99 to handler, which updates the views. Tapping a magnet or ed2k row records
 * selectpos and opens a four-button dialog whose clicks all come back through onClick. The VIP
 * button first passes a login check and a device check; the device check can write the device id
 * into the user record.
 */
package com.vallero.king.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.vallero.king.R;
import com.vallero.king.RechargeCenterActivity;
import com.vallero.king.ShenduDownloadActivity;
import com.vallero.king.PhoneLoginActivity;
import com.vallero.king.adapter.XunleiDownRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.SfzDownloadPO;
import com.vallero.king.util.AndroidUtils;
import com.vallero.king.util.CommUtil;
import com.vallero.king.util.StringUtils;
import com.vallero.king.widget.MyToast;
import com.ta.utdid2.device.UTDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's row-click listener and as the click listener for every button in the
 * option dialog.
 */
public class XunleiDownFragment extends Fragment implements onItemClickLinstener, View.OnClickListener {
    TextView empty;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    XunleiDownRecycleViewAdapter myAdapter;
    RecyclerView resultRecycle;
    /**
     * Holds the most recently shown option dialog so onClick can dismiss it before acting; it
     * stays null until the first dialog is shown.
     */
    AlertDialog dialog;
    //传递的参数
    private int mid;
    /**
     * The adapter keeps this same list reference, so getsource refills it in place and a
     * notifyDataSetChanged call is enough to show the new rows.
     */
    private List<SfzDownloadPO> plist = new ArrayList<>();
    //选择的位置
    int selectpos=0;
    public static XunleiDownFragment newInstance(int param1) {
        XunleiDownFragment fragment = new XunleiDownFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mid stays 0, and the query then matches rows whose movieid is 0.
        if (getArguments() != null) {
            mid = getArguments().getInt(ARG_PARAM1);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_baidu_pan_down, container, false);
        resultRecycle = (RecyclerView) rootView.findViewById(R.id.list);
        empty=(TextView) rootView.findViewById(R.id.empty);
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so resultRecycle exists here; getsource is called last so that
        // myAdapter is already set when its callback fires.
        resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRecycle.setItemAnimator(new DefaultItemAnimator());
        resultRecycle.setHasFixedSize(true);
        myAdapter = new XunleiDownRecycleViewAdapter(plist);
        myAdapter.setOnItemClickListener(this);
        resultRecycle.setAdapter(myAdapter);
        getsource();
    }
    //获取数据源
    private void getsource() {
        // Newest first by showid, restricted to this movie and to type 2, and capped at
        // CommUtil.PAGESIZE rows; only this single page is ever fetched.
        AVQuery<AVObject> query = AVQuery.getQuery("MovieDownLoadInfo");
        query.orderByDescending("showid");
        query.whereEqualTo("movieid", mid);
        query.whereEqualTo("type",2);
        query.limit(CommUtil.PAGESIZE);
        //执行查询
        query.findInBackground(new FindCallback<AVObject>() {
            public void done(List<AVObject> tempList, AVException e) {
                // An error and an empty result are both reported as 99. For example, three
                // returned rows replace plist with three items and post 200, while zero rows leave
                // plist untouched and show the empty label.
                if (e == null && tempList.size() > 0) {
                    plist.clear();
                    for (AVObject mo : tempList) {
                        SfzDownloadPO tps = new SfzDownloadPO();
                        tps.setName(mo.getString("name"));
                        tps.setAddress(mo.getString("adress"));
                        plist.add(tps);
                    }
                    handler.sendEmptyMessage(200);
                } else {
                    handler.sendEmptyMessage(99);
                }
            }
        });
    }
    /**
     * Routes callback results to the view-update methods by message code: 99 means failure, 200
     * means success, and 66 is accepted but does nothing.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message mag) {
            if (mag.what == 99) {
                getsourcefail();
            } else if (mag.what == 66) {

            } else if (mag.what == 200) {
                getsourcesuccess();
            }
        }
    };
    //获取数据成功
    private void getsourcesuccess() {
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
        // The empty label is hidden only after a successful load.
        empty.setVisibility(View.GONE);
    }
    private void getsourcefail(){
        // On failure the list is hidden and only the empty label stays visible.
        if(resultRecycle!=null){
            resultRecycle.setVisibility(View.GONE);
        }
        empty.setVisibility(View.VISIBLE);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onItemClick(int pos) {
        selectpos=pos;
        if(plist.get(pos).getAddress().startsWith("magnet:")||plist.get(pos).getAddress().startsWith("ed2k:")){
            //提供复制和网盘操作
            showoperationdialog();
        }else{
            openxunlei(plist.get(pos).getAddress());
        }
    }
    //传递第三方app参数模拟点击打开
    private void openxunlei(String downloadUrl) {
        // Sends an ACTION_VIEW intent carrying the link as data to an explicit component of
        // another package. If that component is not installed, startActivity throws, and the catch
        // turns this into an error toast instead of a crash.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(downloadUrl));
        ComponentName combn = new ComponentName("com.xunlei.downloadprovider", "com.xunlei.downloadprovider.launch.dispatch.mocklink.LinkBHOActivity");
        intent.setComponent(combn);
        try{
            startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
            MyToast.showError(getActivity(),"未检测到迅雷App,请确保手机已安装最新版迅雷");
        }
    }
    //显示选项对话框
    private void showoperationdialog(){
        // Inflates a custom layout with four text buttons that all point at this fragment's
        // onClick. The dialog is kept in the field so each button can close it.
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        View contentview = LayoutInflater.from(getActivity()).inflate(
                R.layout.moviedownlaod_road_dialog, null);
        TextView copy = (TextView) contentview.findViewById(R.id.copy);
        TextView xunlei = (TextView) contentview.findViewById(R.id.xunlei);
        TextView baidu = (TextView) contentview.findViewById(R.id.baidu);
        TextView vipplay=(TextView) contentview.findViewById(R.id.vipplay);
        copy.setOnClickListener(this);
        xunlei.setOnClickListener(this);
        baidu.setOnClickListener(this);
        vipplay.setOnClickListener(this);
        builder.setView(contentview);
        dialog=builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }
    //打开百度网盘
    private void openbaidu(int pos){
        // Copies the link to the clipboard first, without a toast, because the launched app
        // receives no data and the user has to paste the link there.
        copyFromText(false,plist.get(pos).getAddress());
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.baidu.netdisk","com.baidu.netdisk.ui.Navigate");
        intent.setComponent(cn);
        intent.setAction(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try{
            startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
            MyToast.showError(getActivity(),"未检测百度网盘,请确保手机已安装");
        }
    }
    //复制种子
    private void copyFromText(boolean istoast,String text){
        // The clip is labelled "hash". istoast only controls whether a success toast follows, and
        // getActivity must be non-null when this is called.
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("hash", text);
        cmb.setPrimaryClip(clipData);
        if(istoast){
            MyToast.showSuccess(getActivity(),"已复制到剪切板");
        }
    }
    //去登录
    private void logintip() {
        // NEW_TASK lets the login screen start from this fragment's context.
        Intent loginintent = new Intent(getActivity(), PhoneLoginActivity.class);
        loginintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(loginintent);
    }
    //校验用户和设备
    private boolean checkuseranddevice(){
        // Login is checked before the device so that checkdevice can call getCurrentUser without a
        // null check.
        if (AVUser.getCurrentUser() == null) {
            //未登录
            showlogintip();
            return false;
        }
        if(!checkdevice()){
            return false;
        }
        return true;
    }
    //显示设备不匹配
    private void showdeviceunmatch(){
        // Only informs the user; the button just closes the dialog and the caller has already
        // returned false.
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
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
    //校验设备
    private boolean checkdevice(){
        //检测用户是否有额外设备,没有的话录入设备码
        if (StringUtils.isEmpty(AVUser.getCurrentUser().getString("extraphone"))) {
            //判断是否为vip
            if(AVUser.getCurrentUser().getInt("vip") != 2&&AVUser.getCurrentUser().getInt("wmonthvip") != 1&&AVUser.getCurrentUser().getInt("wmonthvip")!=2&&AVUser.getCurrentUser().getInt("wmonthvip")!=3&&AVUser.getCurrentUser().getInt("wmonthvip")!=4&&AVUser.getCurrentUser().getInt("wmonthvip")!=5) {
                // A user whose "extraphone" is non-empty skips every check and passes. Otherwise
                // the user counts as VIP only if vip is 2 or wmonthvip is 1 to 5. For example, vip
                // 0 with wmonthvip 3 passes this test, while vip 0 with wmonthvip 0 sees the VIP
                // dialog and gets false.
                showleveldialog();
                return false;
            }else{
                // For a VIP with a stored "vipphone", access requires that value to equal this
                // device's utdid; any other value leads to the mismatch dialog and false.
                if(!AndroidUtils.isNullOrEmpty(AVUser.getCurrentUser().getString("vipphone"))){
                    if(AVUser.getCurrentUser().getString("vipphone").equals(UTDevice.getUtdid(getActivity()))){
                        return true;
                    }else{
                        //设备和账号不匹配,请联系客服
                        showdeviceunmatch();
                        return false;
                    }
                }else{
                    //录入设备
                    AVUser user = AVUser.getCurrentUser();
                    // On the first VIP use, this device's utdid is bound to the account. The save
                    // runs in the background and is not awaited, and the method falls through to
                    // return true.
                    user.put("vipphone", UTDevice.getUtdid(getActivity()));
                    user.saveInBackground();
                }
            }
        }
        // Reached when "extraphone" is set, or right after a device has been bound.
        return true;
    }
    //显示类型错误框
    private void showleveldialog(){
        // "开通" opens the recharge centre; "放弃" only closes the dialog.
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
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
    //显示未登录错误框
    private void showlogintip(){
        // A positive answer leads to the phone-login screen through logintip.
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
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
    //进入会员中心
    private void openShop(){
        // NEW_TASK is set in the same way as for the other screens launched from this fragment.
        Intent intent=new Intent(getActivity(), RechargeCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    //前往神渡模式
    private void openvipplay(){
        // Stops at once if the user is not logged in or fails the device check; the dialogs shown
        // by those checks are the only feedback.
        if(!checkuseranddevice()){
            return;
        }
        if(plist.get(selectpos).getAddress().startsWith("magnet:")){
            //前往神渡模式
            Intent intent=new Intent(getActivity(),ShenduDownloadActivity.class);
            // The full magnet address, not an extracted hash, is sent under the "hash" extra.
            intent.putExtra("hash",plist.get(selectpos).getAddress());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else if(plist.get(selectpos).getAddress().startsWith("ed2k:")){
            MyToast.showError(getActivity(),"该资源为电驴协议,我们将在下一个版本支持该协议");
        }else{
            //其他资源的协议
            MyToast.showError(getActivity(),"该资源协议将在下个版本支持");
        }
    }
    @Override
    public void onClick(View view) {
        // Every branch dismisses the dialog first and then acts on the row at selectpos.
        if(view.getId()==R.id.copy){
            //复制
            if(dialog!=null){
                dialog.dismiss();
            }
            copyFromText(true,plist.get(selectpos).getAddress());
        }else if(view.getId()==R.id.xunlei){
            //喂给迅雷
            if(dialog!=null){
                dialog.dismiss();
            }
            openxunlei(plist.get(selectpos).getAddress());
        }else if(view.getId()==R.id.baidu){
            //丢给网盘
            if(dialog!=null){
                dialog.dismiss();
            }
            openbaidu(selectpos);
        }else if(view.getId()==R.id.vipplay){
            if(dialog!=null){
                dialog.dismiss();
            }
            openvipplay();
        }
    }
}
