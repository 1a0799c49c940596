/*
 * Shows the current user's play record list and turns a tapped entry into a playable URL with a
 * choice of where to open it. getplayrecord runs getzzplaylist on an IO thread. That method
 * DES-encrypts a JSON request, calls GetSuperRecord.do, AES-decodes the reply and parses it into
 * Magnet115Item entries, which replace `list` behind a fresh adapter. A tap stores playpos and
 * runs getCustomHashDetail the same way against GetZhiLian.do. The resulting HashDetail is kept in
 * a field that the open methods read after the route dialog is chosen. All subscriptions go into
 * disposables, which is cleared in onDestroyView.
 */
package com.vallero.king.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.avos.avoscloud.AVUser;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallero.king.R;
import com.vallero.king.ThirdPartPlayerActivity;
import com.vallero.king.adapter.ZZPlayListRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.HashDetail;
import com.vallero.king.po.HashRequestPO;
import com.vallero.king.po.Magnet115Item;
import com.vallero.king.po.ZhilianRequestPO;
import com.vallero.king.util.AES;
import com.vallero.king.util.CommUtil;
import com.vallero.king.util.DES;
import com.vallero.king.util.FileUtil;
import com.vallero.king.util.HttpUtils;
import com.vallero.king.util.StringUtils;
import com.vallero.king.widget.MyToast;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SuperPlayrecordFragment extends Fragment implements onItemClickLinstener, View.OnClickListener {



    /**
     * Found in onCreateView and configured in onActivityCreated, so it is only usable between
     * those callbacks and onDestroyView.
     */
    RecyclerView mRecycle;
    /**
     * Holds whichever dialog was created last, the wait dialog or the route dialog. Every dismiss
     * call acts on that latest one.
     */
    AlertDialog dialog;
    private static final String TAG = "万磁王";
    /**
     * Index into list of the last tapped item; openplay reads it to get the file name.
     */
    private int playpos;//播放位置
    /**
     * Written on the IO thread by sampleObservable and read on the main thread by getHashSuccess
     * and the open methods.
     */
    private HashDetail hashDetail;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Starts empty and is replaced as a whole by the record request's onNext rather than filled in
     * place.
     */
    List<Magnet115Item> list=new ArrayList<>();




    public SuperPlayrecordFragment() {
        // Required empty public constructor
    }


    public static SuperPlayrecordFragment newInstance() {
        return new SuperPlayrecordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_super_playrecord, container, false);
        mRecycle=(RecyclerView) view.findViewById(R.id.playlist);



        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycle.setItemAnimator(new DefaultItemAnimator());
        mRecycle.setHasFixedSize(true);
        // The first adapter wraps the still-empty list. Because onNext later swaps `list` for a
        // new object, getzzplaylistsuccess has to install a new adapter to show the fetched
        // entries.
        ZZPlayListRecycleViewAdapter adapter=new ZZPlayListRecycleViewAdapter("",list);
        adapter.setOnItemClickListener(this);
        mRecycle.setAdapter(adapter);
        getplayrecord();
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
    public void onDestroyView() {
        // Disposing pending requests here keeps their callbacks from touching views or dialogs
        // after the view is gone.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * 获取hashcode
     */
    void onRunSchedulergetHash(final int pos) {
        // The emitted value is ignored; on completion getHashSuccess relies on the hashDetail
        // field set inside sampleObservable. Both paths dismiss the wait dialog first, and an
        // error shows the busy-service snackbar.
        disposables.add(sampleObservable(pos)
                // Run on a background thread
                .subscribeOn(Schedulers.io())
                // Be notified on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                // this adds an observer
                .subscribeWith(new DisposableObserver<HashDetail>() {

                    @Override
                    public void onNext(HashDetail num) {


                    }

                    @Override
                    public void onError(Throwable e) {
                        if (dialog != null)
                            dialog.dismiss();
                        getHashFail();
                    }

                    @Override
                    public void onComplete() {
                        if (dialog != null)
                            dialog.dismiss();
                        getHashSuccess(pos);

                    }
                }));
    }

    Observable<HashDetail> sampleObservable(final int pos) {
        return Observable.defer(new Callable<ObservableSource<? extends HashDetail>>() {


            @Override
            public ObservableSource<? extends HashDetail> call() throws Exception {

                // Runs when the subscription starts, so on the IO thread. showwaitdialog therefore
                // posts its work to the UI thread.
                showwaitdialog();
                try {
                    // Any exception from the request is printed here and does not leave this try
                    // block.
                    hashDetail = getCustomHashDetail(pos);
                    return Observable.just(hashDetail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return Observable.just(null);
            }
        });
    }

    /**
     * 自定义磁力下载
     *
     * @return
     */
    private HashDetail getCustomHashDetail(int pos) throws Exception {


        Gson gson = new Gson();
        ZhilianRequestPO po = new ZhilianRequestPO();

        // The request carries a fixed package name and the tapped item's sp value. It is
        // serialized with Gson, DES-encrypted with FileUtil.KEY and URL-encoded as UTF-8 into the
        // url query parameter.
        po.setPname("com.hash");
        po.setSp(list.get(pos).getSp());

        //加密请求信息
        byte[] json = HttpUtils.getjson(CommUtil.JIEXISERVERURI + CommUtil.JIEKOUVERSION + "/GetZhiLian.do?url=" + URLEncoder.encode(DES.encrypt(gson.toJson(po), FileUtil.KEY), "UTF-8"));


        // A null response body makes the method return null.
        if (json != null) {
            try {
                String zhilian = new String(json, "utf-8");

                //解密返回值
                String de = AES.decode(zhilian);
                HashDetail hashDetail = new HashDetail();
                hashDetail.setUrl(de);

                if (hashDetail.getUrl() == null) {

                    return null;
                }

                if (StringUtils.isEmpty(hashDetail.getUrl())) {
                    return null;
                }
                hashDetail.setSha1(list.get(pos).getSp());
                return hashDetail;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private void getHashSuccess(int pos) {
        showroad();
    }

    /**
     * All four options route to this fragment's onClick. Replacing the dialog field means the
     * later dismiss closes this dialog rather than the wait dialog.
     */
    private void showroad() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.zzplay_road_dialog, null);
        TextView selfplay = (TextView) view.findViewById(R.id.selfplay);
        TextView mxnormalplay = (TextView) view.findViewById(R.id.mxnormalplay);
        TextView mxplay = (TextView) view.findViewById(R.id.mxplay);
        TextView admdown = (TextView) view.findViewById(R.id.admdown);
        admdown.setText("ADM下载");
        selfplay.setOnClickListener(this);
        mxplay.setOnClickListener(this);
        admdown.setOnClickListener(this);

        mxnormalplay.setOnClickListener(this);
        builder.setView(view);
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();


    }

    private void getHashFail() {
        // The snackbar is anchored to the activity's content view. Its action has an empty
        // handler, so tapping it only closes the snackbar; the message asks the user to retry
        // later because the service is busy.
        Snackbar.make(getActivity().findViewById(android.R.id.content), "当前使用离线解析服务人数过多,请稍后重试", Snackbar.LENGTH_SHORT)
                .setAction("明白", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                })

                .show();
    }

    /**
     * 显示等待
     */
    private void showwaitdialog() {
        // Called from the IO thread, so the dialog is built on the UI thread. It is not
        // cancelable, so only the observer's dismiss closes it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.zzwaitdialog, null);


                builder.setView(view);
                dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // The position is saved before the request so openplay can still find the file name once
        // the URL arrives.
        this.playpos=position;
        onRunSchedulergetHash(position);
    }


    private void openplay() {
        // Opens the in-app player with the resolved HashDetail and the file name. The "hashcode"
        // extra is the literal string, not a value from the item.
        Intent intent = new Intent(getActivity(), ThirdPartPlayerActivity.class);
        intent.putExtra("soft", true);
        intent.putExtra("name", list.get(playpos).getFilename());
        intent.putExtra("hashdetail", hashDetail);
        intent.putExtra("hashcode", "hashcode");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Targets one specific external package by explicit component and passes the URL as data. If
     * that app is missing, startActivity throws and the user sees an error toast instead.
     */
    private void openmxplayer() {


        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.pro.ActivityScreen"));
        intent.setData(Uri.parse(hashDetail.getUrl()));
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.showError(getActivity(), "未检测到专业版MXplayer播放器");
        }
    }

    private void openmxplayernormal() {


        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen"));
        intent.setData(Uri.parse(hashDetail.getUrl()));
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.showError(getActivity(), "未检测到MXplayer播放器");
        }
    }

    private void openadm() {


        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.dv.adm.pay", "com.dv.adm.pay.AEditor"));
        intent.setData(Uri.parse(hashDetail.getUrl()));
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.showError(getActivity(), "未检测到专业版ADM下载器");
        }
    }

    private void openbaidu() {
        Intent intent = new Intent("com.singlegame.girlguess.GET_PRO2");
        intent.setComponent(new ComponentName("com.baidu.cloud.videoplayer.demo", "com.baidu.cloud.videoplayer.demo.AdvancedPlayActivity"));
        intent.putExtra("pid", hashDetail.getUrl());// 将数据传入Intent
        try {
            startActivity(intent);// 启动Activity
        } catch (Exception e) {
            Toast.makeText(getActivity(),"精彩马上开始...",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch closes the route dialog before launching its target. The null check covers a
        // click arriving before any dialog was assigned.
        if(v.getId()==R.id.selfplay){
            //自身播放器播放
            if(dialog!=null){
                dialog.dismiss();
            }
            openplay();
        }else if(v.getId()==R.id.mxnormalplay){
            //mx高清播放
            if(dialog!=null){
                dialog.dismiss();
            }
            openmxplayernormal();
        }else if(v.getId()==R.id.mxplay){
            //mx专业版播放
            if(dialog!=null){
                dialog.dismiss();
            }
            openmxplayer();
        }else if(v.getId()==R.id.admdown){
            //adm下载器
            if(dialog!=null){
                dialog.dismiss();
            }
            openadm();
        }
    }

    /**
     * 获取播放记录
     */

    private void getplayrecord() {
        // onNext swaps in the fetched list and onComplete installs a new adapter over it. The
        // error handler does nothing, so on failure the list on screen is unchanged.
        disposables.add(getzzvideolist()
                // Run on a background thread
                .subscribeOn(Schedulers.io())
                // Be notified on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                // this adds an observer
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
                    public void onNext(List<Magnet115Item> z) {
                        list=z;
                    }
                }));
    }

    Observable<List<Magnet115Item>> getzzvideolist() {
        return Observable.defer(new Callable<ObservableSource<? extends List<Magnet115Item>>>() {


            @Override
            public ObservableSource<? extends List<Magnet115Item>> call() throws Exception {


                return Observable.just(getzzplaylist());
            }
        });
    }


    /**
     * Requires a logged-in user, because getCurrentUser() is dereferenced without a check.
     */
    public List<Magnet115Item> getzzplaylist() throws Exception {
        Gson gson = new Gson();
        List<Magnet115Item> list = null;
        HashRequestPO po = new HashRequestPO();
        po.setHash("superhash");
        po.setIndex(0);
        po.setPname("com.hash");
        po.setType(0);
        po.setUserid(AVUser.getCurrentUser().getObjectId());
        // A vip value of 2 sends user level "5". Otherwise the wmonthvip integer is sent as text,
        // for example 0 becomes "0".
        if (AVUser.getCurrentUser().getInt("vip") == 2) {
            po.setUserlevel("5");
        }
        else {
            po.setUserlevel(AVUser.getCurrentUser().getInt("wmonthvip") + "");
        }

        // Same encryption scheme as getCustomHashDetail: JSON, then DES with FileUtil.KEY, then
        // URL-encoding into the hash parameter.
        String end = CommUtil.JIEXISERVERURI + CommUtil.JIEKOUVERSION + "/GetSuperRecord.do?hash=" + URLEncoder.encode(DES.encrypt(gson.toJson(po), FileUtil.KEY), "UTF-8");
        byte[] json = HttpUtils.getjson(end);
        if (json != null) {
            try {
                String center = new String(json, "utf-8");
                String dee = AES.decode(center);
                // Parsing runs only when the raw response text is non-empty. Decode or parse
                // failures are caught below, leaving list as null.
                if (!StringUtils.isEmpty(center)) {
                    Type type = new TypeToken<List<Magnet115Item>>() {
                    }.getType();
                    list = gson.fromJson(dee, type);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

        }


        return list;

    }


    /**
     * A new adapter is needed because the old one still references the list that existed when it
     * was built.
     */
    private void getzzplaylistsuccess() {
        ZZPlayListRecycleViewAdapter adapter=new ZZPlayListRecycleViewAdapter("",list);
        adapter.setOnItemClickListener(this);
        mRecycle.setAdapter(adapter);
    }

    private void getzzplaylistfail() {

    }
}
