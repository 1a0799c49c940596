/*
 * Shows the file items for one hash and, when one is tapped, asks a remote server for a playable
 * URL and hands it to a player. Once the activity exists, the fragment looks up a cached HashList
 * record in the cloud database. A found record replaces uid and the item list; either way a
 * handler message then builds the list on the main thread. A tap runs a deferred background
 * request that stores its HashDetail in a shared field; on completion the play URL is recorded and
 * either the in-app player or a choice of external players opens. The wait dialog and the choice
 * dialog share one dialog field, so each new dialog replaces the previous reference.
 */
package com.vallero.king.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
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

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallero.king.R;
import com.vallero.king.ThirdPartPlayerActivity;
import com.vallero.king.adapter.CloudPanContentListRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.HashDetail;
import com.vallero.king.po.Magnet115Item;
import com.vallero.king.po.ShaPlayPO;
import com.vallero.king.po.ShaRequestPO;
import com.vallero.king.po.YY5CacheRequestPO;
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

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Serves as the list's item-click listener and as the click listener for every option in the
 * player-choice dialog built by showroad.
 */
public class CloudPanContentFragment extends Fragment implements onItemClickLinstener, View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "hash";
    /**
     * Bundle keys for the factory arguments; the value stored under ARG_PARAM2 is read back into
     * uid, and ARG_PARAM3 carries the serialized item list.
     */
    private static final String ARG_PARAM2 = "cid";
    private static final String ARG_PARAM3 = "splist";
    /**
     * Must be non-null before checkcache runs, because it is lowercased there to build the query.
     */
    private String hash;
    /**
     * Starts as the argument value and is overwritten by the uid of a cached record when one is
     * found.
     */
    private String uid;
    /**
     * Replaced in onCreate by the argument list and again by a cached list if the lookup succeeds;
     * clicked positions index into whatever list is current.
     */
    private List<Magnet115Item> plist = new ArrayList<>();
    TextView empty;
    RecyclerView resultRecycle;
    /**
     * Holds either the wait dialog or the player-choice dialog, whichever was created last; every
     * dismiss call acts on that latest one.
     */
    AlertDialog dialog;
    /**
     * Position of the last tapped item; openplay reads it for the file name, while the request
     * itself uses the position passed through the observable.
     */
    private int playpos;
    CloudPanContentListRecycleViewAdapter myAdapter;
    Gson gson;
    /**
     * Cleared in onDestroyView so a pending request does not call back into a fragment whose views
     * are gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Written on the io thread inside sampleObservable and read on the main thread by
     * getHashSuccess and each open method, so it is meaningful only after a request has completed.
     */
    private HashDetail hashDetail;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment; it moves the cloud query's result back to that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both codes end in showlist; 99 (no record or an error) shows the argument list, 200
            // shows the list decoded from the cached record.
            if (msg.what == 99) {
                getsourcefail();
            } else if (msg.what == 200) {
                getsourcesuccess();
            }
        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 the hash.
     * @param param2 the cid.
     * @param param3 the file list.
     * @return A new instance of fragment CloudPanContentFragment.
     */
    public static CloudPanContentFragment newInstance(String param1, String param2, List<Magnet115Item> param3) {
        // param3 is cast to Serializable, so the caller must pass a serializable list
        // implementation such as ArrayList or the cast throws ClassCastException.
        CloudPanContentFragment fragment = new CloudPanContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putSerializable(ARG_PARAM3, (Serializable) param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            hash = getArguments().getString(ARG_PARAM1);
            uid = getArguments().getString(ARG_PARAM2);
            // Unchecked cast; if the argument is absent the list becomes null rather than staying
            // empty.
            plist = (List<Magnet115Item>) getArguments().getSerializable(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cloud_pan_content, container, false);
        empty = (TextView) view.findViewById(R.id.empty);
        resultRecycle = (RecyclerView) view.findViewById(R.id.swipe_target);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The RecyclerView is fully configured before checkcache starts, so the later showlist
        // only has to attach an adapter.
        resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRecycle.setItemAnimator(new DefaultItemAnimator());
        resultRecycle.setHasFixedSize(true);
        checkcache();
    }

    /**
     * Builds a fresh adapter over the current plist on every call, so it must run after the cached
     * list has been assigned; it also creates the gson field.
     */
    private void showlist() {
        myAdapter = new CloudPanContentListRecycleViewAdapter(plist);
        myAdapter.setOnItemClickListener(this);
        resultRecycle.setAdapter(myAdapter);
        gson = new Gson();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        // clear disposes every pending subscription but leaves the container reusable if the view
        // is created again.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * whereContains matches any record whose hash field contains the lowercased hash as a
     * substring, and getFirstInBackground delivers only the first match to the callback.
     */
    private void checkcache() {
        final Gson gson = new Gson();
        AVQuery<AVObject> avQuery = new AVQuery<>("HashList");
        avQuery.whereContains("hash", hash.toLowerCase());
        try {
            avQuery.getFirstInBackground(new GetCallback<AVObject>() {
                @Override
                public void done(AVObject avObject, AVException e) {
                    // A match stores the list as Base64 of UTF-8 JSON; it is decoded back to text
                    // and parsed into Magnet115Item objects. If the encoding step throws, plist
                    // keeps its earlier value but success is still posted.
                    if (e == null && avObject != null) {
                        uid = avObject.getString("uid");
                        try {
                            plist = gson.fromJson(new String(Base64.decode(avObject.getString("splist").getBytes("UTF-8"), Base64.DEFAULT), "UTF-8"),
                                    new TypeToken<List<Magnet115Item>>() {
                                    }.getType());
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        handler.sendEmptyMessage(200);
                    } else {
                        // Covers both a query error and a missing record, so the list falls back
                        // to the one passed in the arguments.
                        handler.sendEmptyMessage(99);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Saved before the request starts so openplay can name the file after the asynchronous
        // result arrives.
        playpos = position;
        onRunSchedulergetHash(position);
    }


    private void getsourcesuccess() {
        showlist();
    }

    private void getsourcefail() {
        showlist();
    }


    /**
     * The request runs on the io scheduler and reports on the main thread; onNext ignores its
     * value because the result is read from the hashDetail field after onComplete.
     */
    void onRunSchedulergetHash(final int pos) {
        final DisposableObserver<HashDetail> disposable = sampleObservable(pos)
                // Run on a background thread
                .subscribeOn(Schedulers.io())
                // Be notified on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<HashDetail>() {

                    @Override
                    public void onNext(HashDetail hashdetail) {

                    }

                    @Override
                    public void onComplete() {
                        // Dismisses the wait dialog opened inside sampleObservable before the
                        // success path may open the choice dialog.
                        if (dialog != null)
                            dialog.dismiss();
                        getHashSuccess(pos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (dialog != null)
                            dialog.dismiss();
                        getHashFail();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * defer postpones the work until subscription, so the request and the wait dialog start on the
     * io thread. RxJava 2 rejects null items, so a null detail or a caught exception ends in
     * onError and the failure snackbar.
     */
    Observable<HashDetail> sampleObservable(final int pos) {
        return Observable.defer(new Callable<ObservableSource<? extends HashDetail>>() {
            @Override
            public ObservableSource<? extends HashDetail> call() throws Exception {
                // Do some long running operation
                showwaitdialog();
                try {
                    hashDetail = getShaPlayDetail(pos);
                    return Observable.just(hashDetail);
                } catch (Exception e) {
                    e.printStackTrace();
                    return Observable.just(null);
                }
            }
        });
    }


    /**
     * Variant request keyed by uid and the item's sp; the AES-decoded reply body is the URL
     * itself, and no cookie is set. User level is "5" when vip equals 2, otherwise the wmonthvip
     * number as text, so a wmonthvip of 3 sends "3". A logged-in current user and a non-null uid
     * are required.
     */
    private HashDetail getCustomHashDetail(int pos) throws Exception {
        Gson gson = new Gson();
        YY5CacheRequestPO yy5CacheRequestPO = new YY5CacheRequestPO();
        yy5CacheRequestPO.setUid(uid.toLowerCase());
        yy5CacheRequestPO.setSp(plist.get(pos).getSp());
        yy5CacheRequestPO.setUserid(AVUser.getCurrentUser().getObjectId());
        if (AVUser.getCurrentUser().getInt("vip") == 2)
            yy5CacheRequestPO.setUserlevel("5");
        else
            yy5CacheRequestPO.setUserlevel(AVUser.getCurrentUser().getInt("wmonthvip") + "");
        // The request JSON is DES-encrypted with FileUtil.KEY, URL-encoded and sent as the hash
        // query parameter.
        byte[] jsoncontent = HttpUtils.getjson(CommUtil.JIEXISERVERURI + CommUtil.JIEKOUVERSION + "/ZZJiexiByCache.do?hash=" + URLEncoder.encode(DES.encrypt(gson.toJson(yy5CacheRequestPO), FileUtil.KEY), "UTF-8"));
        if (jsoncontent != null) {
            String rspJson;
            try {
                rspJson = new String(jsoncontent, "utf-8");
                rspJson = AES.decode(rspJson);
                HashDetail detail = new HashDetail();
                detail.setUrl(rspJson);
                // A null or empty URL is treated as a failed lookup and yields null.
                if (detail.getUrl() == null)
                    return null;
                if (StringUtils.isEmpty(detail.getUrl()))
                    return null;
                detail.setSha1(plist.get(pos).getSp());
                return detail;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        } else
            return null;
    }

    /**
     * Sends the item's sp, size and sha with the user id and level; the reply is AES-decoded into
     * a ShaPlayPO whose URL and cookie fill the HashDetail.
     */
    private HashDetail getShaPlayDetail(int pos) throws Exception {
        Gson gson = new Gson();
        ShaRequestPO sha = new ShaRequestPO();
        sha.setSp(plist.get(pos).getSp());
        sha.setUserid(AVUser.getCurrentUser().getObjectId());
        sha.setSize(plist.get(pos).getFilesize());
        sha.setSha(plist.get(pos).getSha());
        if (AVUser.getCurrentUser().getInt("vip") == 2)
            sha.setUserlevel("5");
        else
            sha.setUserlevel(AVUser.getCurrentUser().getInt("wmonthvip") + "");
        byte[] jsoncontent = HttpUtils.getjson(CommUtil.JIEXISERVERURI + CommUtil.JIEKOUVERSION + "/GetShaPlay.do?url=" + URLEncoder.encode(DES.encrypt(gson.toJson(sha), FileUtil.KEY), "UTF-8"));
        if (jsoncontent != null) {
            String rspJson;
            try {
                rspJson = new String(jsoncontent, "utf-8");
                // An empty body is rejected before decoding, so AES.decode only sees non-empty
                // text.
                if (StringUtils.isEmpty(rspJson))
                    return null;
                rspJson = AES.decode(rspJson);
                ShaPlayPO shaPlayPO = gson.fromJson(rspJson, ShaPlayPO.class);
                HashDetail detail = new HashDetail();
                detail.setUrl(shaPlayPO.getUrl());
                if (detail.getUrl() == null)
                    return null;
                if (StringUtils.isEmpty(detail.getUrl()))
                    return null;
                // The cookie is copied only when non-empty; getHashSuccess uses its presence to
                // pick the in-app player over the choice dialog.
                if (!StringUtils.isEmpty(shaPlayPO.getCookie()))
                    detail.setCookie(shaPlayPO.getCookie());
                // sha1 is filled from the item's sp, not from its sha field.
                detail.setSha1(plist.get(pos).getSp());
                return detail;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        } else
            return null;
    }

    /**
     * Saves a Leida record with the Base64 file name and play URL without waiting for the result;
     * if encoding fails the record is saved without a name. An empty cookie opens the choice
     * dialog, otherwise the in-app player starts directly.
     */
    private void getHashSuccess(int pos) {

        AVObject testObject = new AVObject("Leida");
        try {
            testObject.put("name", Base64.encodeToString(plist.get(pos).getFilename().getBytes("UTF-8"), Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        testObject.put("playurl", hashDetail.getUrl());
        testObject.saveInBackground();
        if (StringUtils.isEmpty(hashDetail.getCookie()))
            showroad();
        else
            openplay();
    }

    /**
     * Skips when detached, since the builder needs an activity; every option routes to this
     * fragment's onClick, and storing the dialog lets onClick dismiss it.
     */
    private void showroad() {
        if (getActivity() == null)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View viewDialog = inflater.inflate(R.layout.zzplay_road_dialog, null);
        TextView selfplay = (TextView) viewDialog.findViewById(R.id.selfplay);
        TextView allplay = (TextView) viewDialog.findViewById(R.id.allplay);
        TextView mxnormalplay = (TextView) viewDialog.findViewById(R.id.mxnormalplay);
        TextView mxplay = (TextView) viewDialog.findViewById(R.id.mxplay);
        TextView admdown = (TextView) viewDialog.findViewById(R.id.admdown);
        admdown.setText("ADM下载");
        selfplay.setOnClickListener(CloudPanContentFragment.this);
        mxplay.setOnClickListener(CloudPanContentFragment.this);
        admdown.setOnClickListener(CloudPanContentFragment.this);
        mxnormalplay.setOnClickListener(CloudPanContentFragment.this);
        allplay.setOnClickListener(CloudPanContentFragment.this);
        builder.setView(viewDialog);
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Shows a short snackbar on the activity's content view; its action has no handler of its own.
     */
    private void getHashFail() {
        Snackbar.make(getActivity().findViewById(android.R.id.content), "该资源暂时无法获取,请稍后重试", Snackbar.LENGTH_SHORT).setAction("明白", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Called from the io thread, so building and showing happen on the UI thread; the dialog is
     * not cancelable, leaving onComplete or onError to dismiss it.
     */
    private void showwaitdialog() {
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View viewDialog = inflater.inflate(R.layout.zzwaitdialog, null);
                builder.setView(viewDialog);
                dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Passes the whole HashDetail, including any cookie, to the in-app player along with the name
     * of the item at playpos.
     */
    private void openplay() {
        Intent intent = new Intent(getActivity(), ThirdPartPlayerActivity.class);
        intent.putExtra("name", plist.get(playpos).getFilename());
        intent.putExtra("hashdetail", hashDetail);
        intent.putExtra("hashcode", "magnetcod");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Targets one external player by explicit component; if that app is absent startActivity
     * throws ActivityNotFoundException, which is caught and turned into an error toast.
     */
    private void openmxplayer() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.pro.ActivityScreen"));
        intent.setData(Uri.parse(hashDetail.getUrl()));
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.showError(getActivity(), "未检测到专业版MXplayer播放器,进群免费下载");
        }
    }

    /**
     * Same launch as openmxplayer against a different package; only the target component and the
     * error text differ.
     */
    private void openmxplayernormal() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen"));
        intent.setData(Uri.parse(hashDetail.getUrl()));
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.showError(getActivity(), "未检测到MXplayer播放器,进群免费下载");
        }
    }

    private void openallplayer() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(hashDetail.getUrl()), "video/*");
        ComponentName cn = new ComponentName("video.player.videoplayer", "com.inshot.xplayer.activities.PlayerActivity");
        intent.setComponent(cn);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.showError(getActivity(), "未检测到万能播放器,进群免费下载");
        }
    }

    /**
     * Hands the play URL as intent data to a download app's editor screen, with the same toast
     * fallback when the app is missing.
     */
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

    /**
     * Carries the URL in a pid extra instead of the intent data, and a launch failure shows a
     * neutral toast rather than an error.
     */
    private void openbaidu() {
        Intent intent = new Intent("com.singlegame.girlguess.GET_PRO2");
        intent.setComponent(new ComponentName("com.baidu.cloud.videoplayer.demo", "com.baidu.cloud.videoplayer.demo.AdvancedPlayActivity"));
        intent.putExtra("pid", hashDetail.getUrl());
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "精彩马上开始...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.selfplay) {
            if (dialog != null)
                dialog.dismiss();
            openplay();
        } else if (v.getId() == R.id.mxnormalplay) {
            if (dialog != null)
                dialog.dismiss();
            openmxplayernormal();
        } else if (v.getId() == R.id.mxplay) {
            if (dialog != null)
                dialog.dismiss();
            openmxplayer();
        } else if (v.getId() == R.id.admdown) {
            if (dialog != null)
                dialog.dismiss();
            openadm();
        } else if (v.getId() == R.id.allplay) {
            if (dialog != null)
                dialog.dismiss();
            openallplayer();
        }
    }
}
