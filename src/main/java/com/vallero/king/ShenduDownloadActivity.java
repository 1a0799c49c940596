/*
 * Lists the video files inside a magnet link passed in the "hash" extra and starts a background
 * download of the one the user taps. After write-storage permission, which is asked for on M and
 * above, parsemag runs on an io thread. It fetches or reuses a .torrent file through XLTaskHelper,
 * stores its TorrentInfo in info and fills list with video entries. A tap goes to onItemClick,
 * which either offers a choice of players for a file whose length already matches, or queues a
 * torrent task through startdown, which needs the info and tfile set by a successful parse.
 * Background work reports back only through numbered messages to handler, which opens and closes
 * the shared dialog and shows toasts.
 */
package com.vallero.king;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaeger.library.StatusBarUtil;
import com.vallero.king.adapter.ShenduPlayListRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.db.ShendudownDao;
import com.vallero.king.po.SDMagnetItem;
import com.vallero.king.util.AndroidUtils;
import com.vallero.king.util.CommUtil;
import com.vallero.king.util.FileUtil;
import com.vallero.king.util.MediaFile;
import com.vallero.king.util.StringUtils;
import com.vallero.king.widget.MyToast;
import com.xunlei.downloadlib.XLTaskHelper;
import com.xunlei.downloadlib.parameter.TorrentInfo;
import com.xunlei.downloadlib.parameter.XLTaskInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ShenduDownloadActivity extends AppCompatActivity implements onItemClickLinstener, View.OnClickListener {

    /**
     * Request code that onRequestPermissionsResult matches to resume the parse.
     */
    private static final int REQUEST_WRITE_EXTERNAL = 1;
    ShenduPlayListRecycleViewAdapter adapter;

    RecyclerView mRecycle;
    /**
     * Filled on the io thread by getvideolist and read on the main thread by the adapter and click
     * handlers. It is handed to the adapter at creation and shown after message 300 calls
     * notifyDataSetChanged.
     */
    List<SDMagnetItem> list = new ArrayList<>();
    /**
     * Magnet text from the extras. startdown also cuts the single-file folder name from it, the
     * same way getvideolist does.
     */
    private String hash;
    /**
     * Holds both the parse and the add-task subscriptions so onDestroy can drop them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * One slot shared by both wait dialogs and the player-choice dialog. Each new dialog replaces
     * the reference, so the dismiss messages close whichever was opened last.
     */
    AlertDialog dialog;
    /**
     * Null until parsemag succeeds; startdown reads its subfile table and base folder.
     */
    TorrentInfo info;
    TextView tip;
    /**
     * Torrent path built in parsemag and reused by startdown as the task source.
     */
    String tfile;
    /**
     * Position in list of the item whose player dialog is open; onClick passes it to the chosen
     * player.
     */
    private int selectpos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shendu_download);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            hash = b.getString("hash");
            if (StringUtils.isEmpty(hash)) {
                finish();
            }

        } else {
            finish();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#26a69a"), 60);
        }

        mRecycle = findViewById(R.id.playlist);
        tip = findViewById(R.id.quanxiantip);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId()==R.id.action_notifications){
                    opendownloadpage();
                }
                return true;
            }
        });
        toolbar.findViewById(R.id.help).setOnClickListener(this);
        mRecycle.setLayoutManager(new LinearLayoutManager(this));
        mRecycle.setItemAnimator(new DefaultItemAnimator());
        mRecycle.setHasFixedSize(true);
        adapter = new ShenduPlayListRecycleViewAdapter("",list);
        adapter.setOnItemClickListener(this);
        mRecycle.setAdapter(adapter);
        // Runs before any XLTaskHelper.instance call made later on the io thread.
        XLTaskHelper.init(getApplicationContext());
        // On M and above the parse waits for the permission result, and the tip stays visible
        // until the grant arrives.
        if (AndroidUtils.isMOrHigher()) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                },REQUEST_WRITE_EXTERNAL);
                tip.setVisibility(View.VISIBLE);
            } else {
                onRunSchedulerParseMagnet(hash);
            }
        } else {
            onRunSchedulerParseMagnet(hash);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.downmenu,menu);
        return true;
    }

    @Override
    public void onItemClick(int pos) {
        File file = new File(list.get(pos).getPath());
        // A partial file from an earlier task is shorter than the expected size, so it takes the
        // add-task path, where startdown answers with message 104 if the item already has a task
        // id.
        if (file.exists()&&file.length()==list.get(pos).getFilesize()){
            selectpos=pos;//直接选择一个播放器播放
            showroad();
        }else {
            onRunSchedulerAddtask(pos);
        }

    }
    /**
     * Result codes: 1 when info and list are filled, 2 for a rejected path, a failed task id or
     * any exception (including an interrupted sleep), and 3 when polling ended without a torrent
     * file.
     */
    private int parsemag(String magnet){
        try{
            File folder = new File(CommUtil.BTFILE);
            if(!folder.exists() && !folder.isDirectory()){
                folder.mkdirs();
            }
            // Example: a magnet of 60 or more characters with "btih:" at index 20 gives from = 25,
            // and sh takes the 40 characters 25 to 64. A shorter magnet keeps everything after the
            // marker.
            int from = magnet.indexOf("btih:")+5;
            String sh = "";
            if (magnet.length()<60){
                sh = magnet.substring(from);
            }else {
                sh = magnet.substring(from,from+40);
            }
            // Upper-casing makes the same magnet map to one cached file whatever the case of its
            // hash.
            tfile = CommUtil.BTFILE + sh.toUpperCase()+".torrent";
            // Canonical-path check that refuses names that climb out of BTFILE, such as ones
            // containing "../".
            if (!isInsideFolder(CommUtil.BTFILE, tfile)){
                return 2;
            }
            // An existing torrent file is reused, so a second open of the same magnet skips the
            // task and the polling.
            if (!new File(tfile).exists()){//如不存在 生成种子
                long id = XLTaskHelper.instance(getApplicationContext()).addMagentTask(magnet,CommUtil.BTFILE,sh.toUpperCase()+".torrent");
                // Both 0 and -1 are treated as a task that was never created.
                if (id==0||id==-1){
                    return  2;
                }
                boolean c = true;
                // Polls once a second and stops when the task reports status 2 or 3, or when the
                // screen is closing, since a task without peers may never end. A null info is
                // polled again. The torrent file is checked afterwards, not the status.
                while (c && !isFinishing()){
                    Thread.sleep(1000);
                    XLTaskInfo info2 = XLTaskHelper.instance(this).getTaskInfo(id);
                    if (info2!=null) {
                        if (info2.mTaskStatus == 2) {
                            c = false;
                        }
                    }
                    if (info2!=null&&info2.mTaskStatus==3){
                        c = false;
                    }
                }
                // Code 3 when the loop ended without the file, whatever status stopped it.
                if (!new File(tfile).exists()){
                    return 3;
                }
            }
            //解析种子信息
            info = XLTaskHelper.instance(this).getTorrentInfo(tfile);
            // Called with the same string as hash, so both use the same characters for the
            // single-file folder name.
            getvideolist(magnet);
            return 1;
        }catch (Exception ex){
            ex.printStackTrace();
            return 2;
        }
    }
    /**
     * Keeps only subfiles whose extension maps to a video type.
     */
    private void getvideolist(String magnet){
            // Each subfile whose extension maps to a video type becomes an SDMagnetItem. Its path
            // is built to point into the save folder that startdown later gives the task.
            for (int i=0;i<info.mSubFileInfo.length;i++){//每个文件
                String extersion = FileUtil.getFileType(info.mSubFileInfo[i].mFileName.toUpperCase());
                int t = MediaFile.getFileTypeForMimeType(extersion);//获得mime type的int格式
                if (MediaFile.isVideoFileType(t)){//如果是视频文件
                    SDMagnetItem item = new SDMagnetItem();
                    item.setIndex(info.mSubFileInfo[i].mFileIndex);
                    item.setFilename(info.mSubFileInfo[i].mFileName);
                    item.setFilesize(info.mSubFileInfo[i].mFileSize);
                    item.setType(t);
                    item.setSubpath(info.mSubFileInfo[i].mSubPath);
                    item.setSubfile(info.mSubFileInfo[i].mFileName);
                    if(!TextUtils.isEmpty(info.mMultiFileBaseFolder)) {//如果是多文件种子
                        // Multi-file example: base folder "MyShowSeason1Pack" is cut to
                        // "MyShowSeas", and index 3, subpath "ep" and name "a.mkv" give BTDOWNFILE
                        // + "MyShowSeas/3/ep/a.mkv". An empty subpath adds no extra segment.
                        item.setPath(CommUtil.BTDOWNFILE + (info.mMultiFileBaseFolder.length() > 10 ? info.mMultiFileBaseFolder.substring(0, 10) : info.mMultiFileBaseFolder)
                                + "/" +  info.mSubFileInfo[i].mFileIndex + "/"+(TextUtils.isEmpty(info.mSubFileInfo[i].mSubPath)? "": (info.mSubFileInfo[i].mSubPath + "/")) + info.mSubFileInfo[i].mFileName);
                    }else {
                        // A single-file torrent has no base folder, so characters 25 to 34 of the
                        // magnet name the folder instead.
                        item.setPath(CommUtil.BTDOWNFILE + magnet.substring(25, 35) + "/" + info.mSubFileInfo[i].mFileIndex  + "/"+(TextUtils.isEmpty(info.mSubFileInfo[i].mSubPath)? "": (info.mSubFileInfo[i].mSubPath + "/")) + info.mSubFileInfo[i].mFileName);
                    }
                    // Entries whose path resolves outside BTDOWNFILE are dropped without notice.
                    if (isInsideFolder(CommUtil.BTDOWNFILE, item.getPath())) {
                        list.add(item);
                    }

                }
            }

    }

    /**
     * Resolves both paths to canonical form before comparing, so ".." and links cannot pass a
     * textual prefix test. An IOException counts as outside.
     */
    private static boolean isInsideFolder(String base, String path) {
        try {
            String b = new File(base).getCanonicalPath();
            String p = new File(path).getCanonicalPath();
            // The separator stops a sibling from matching: with base "/sd/bt", "/sd/btx/a" fails
            // because the prefix is "/sd/bt/".
            String prefix = b.endsWith(File.separator) ? b : b + File.separator;
            return p.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs on the io thread. It returns 1 when a task was added and 2 otherwise, posting its own
     * toast message for the two expected failures.
     */
    private int startdown(int pos){
        list.get(pos).setCreatetime(System.currentTimeMillis());//设置时间戳
        if (list.get(pos).getTaskid()==0){//如果未下载

            // Lists every subfile index except the chosen one. Example: indexes 0, 1, 2 with 1
            // chosen give {0, 2}. The length-1 size relies on the chosen index matching exactly
            // one subfile.
            int[] oindex = new int[info.mSubFileInfo.length-1];
            int dq=0;
            for (int i=0;i<info.mSubFileInfo.length;i++){//每个文件
                if (info.mSubFileInfo[i].mFileIndex!=list.get(pos).getIndex()){
                    oindex[dq]=info.mSubFileInfo[i].mFileIndex;
                    dq++;
                }

            }
            try {
                long id = 0;
                if(!TextUtils.isEmpty(info.mMultiFileBaseFolder)) {//如果是多文件种子
                    // Save folder is BTDOWNFILE + cut base folder + index + "/", the same prefix
                    // getvideolist put into the item path.
                    id = XLTaskHelper.instance(this).addTorrentTask(tfile, CommUtil.BTDOWNFILE+(info.mMultiFileBaseFolder.length()>10?info.mMultiFileBaseFolder.substring(0,10):info.mMultiFileBaseFolder)
                            +"/"+ list.get(pos).getIndex()+"/",oindex,list.get(pos).getIndex());
                }else {//单文件
                    id = XLTaskHelper.instance(this).addTorrentTask(tfile, CommUtil.BTDOWNFILE+hash.substring(25,35)+"/"+list.get(pos).getIndex()+"/",oindex,list.get(pos).getIndex());
                }
                if (id==0||id==-1){
                    // Posts the failure toast. The return of 2 then turns into onError, which
                    // posts 101 to close the wait dialog.
                    handler.sendEmptyMessage(103);
                    return  2;
                }

                // A non-zero task id marks the item as queued, so later taps take the 104 branch.
                list.get(pos).setTaskid(id);//设置taskid
                // The task is stored through ShendudownDao and its path registered with the
                // application.
                ShendudownDao.addTask(this,list.get(pos));
                ((MagnetKingApplication)getApplication()).addtask(list.get(pos).getPath());
                return 1;
            }catch (Exception ex){
                ex.printStackTrace();
                return 2;
            }
        }else {
            // Already queued; the caller still gets 2, so the wait dialog closes through 101.
            handler.sendEmptyMessage(104);
            return  2;
        }
    }


    //申请权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_WRITE_EXTERNAL) {
            // Only one permission was requested, so exactly one granted result means success.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                tip.setVisibility(View.GONE);
                onRunSchedulerParseMagnet(hash);
            } else {
                // On denial the tip stays visible and no parse starts.
                MyToast.showError(this, "拒绝授权会导致磁力预览功能无法使用");

            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    void  onRunSchedulerParseMagnet(String hash){
        // Posted first so the wait dialog opens before the background work. onComplete later sends
        // 201 and 300 in that order, closing the dialog before the list is refreshed.
        handler.sendEmptyMessage(200);
        disposables.add(parseMagnetObservable(hash)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<SDMagnetItem>>() {
                    @Override
                    public void onComplete() {
                        handler.sendEmptyMessage(201);
                        handler.sendEmptyMessage(300);
                    }
                    @Override
                    public void onError(Throwable e) {
                        handler.sendEmptyMessage(202);
                    }
                    @Override
                    public void onNext(List<SDMagnetItem> t) {
                    }

                }));

    }
    Observable<List<SDMagnetItem>> parseMagnetObservable(String h) {
        // defer makes parsemag run on the subscribing io thread rather than the caller's. For any
        // result other than 1, Observable.just(null) is rejected by RxJava 2 with a
        // NullPointerException, so the observer sees onError and posts 202.
        return Observable.defer(new Callable<ObservableSource<? extends List<SDMagnetItem>>>() {
            @Override
            public ObservableSource<? extends List<SDMagnetItem>> call() throws Exception {
                int a = parsemag(h);
              if (a==1){
                  return Observable.just(new ArrayList<SDMagnetItem>());
              }
               return Observable.just(null);
            }
        });
    }
    void onRunSchedulerAddtask(final int pos){
        handler.sendEmptyMessage(100);
        disposables.add(addtaskObservable(pos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onComplete() {
                                // Both the success toast and the closing of the non-cancellable
                                // add-task dialog wait 6000 ms after completion.
                                handler.sendEmptyMessageDelayed(102,6000);
                    }
                    @Override
                    public void onError(Throwable e) {
                        handler.sendEmptyMessage(101);
                    }
                    @Override
                    public void onNext(String t) {
                    }

                }));

    }
    /**
     * Same pattern as parseMagnetObservable: a result other than 1 becomes onError, posting 101.
     */
    Observable<String> addtaskObservable(final int pos) {
        return Observable.defer(new Callable<ObservableSource<? extends String>>() {
            @Override
            public ObservableSource<? extends String> call() throws Exception {
                int a = startdown(pos);
                if (a==1){
                    return Observable.just("");
                }
                return Observable.just(null);
            }
        });
    }
    /**
     * Bound to the main looper, so io-thread code can post codes safely: 1xx for adding tasks, 2xx
     * for parsing, 300 to show the list.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
           if (msg.what==100){
               showwaitdialog(2);
           }else  if (msg.what==101){
                if (dialog!=null)
                dialog.dismiss();
           }else  if (msg.what==102){
               MyToast.showSuccess(ShenduDownloadActivity.this,"已经添加到离线下载");
               if (dialog!=null)
                   dialog.dismiss();
           }else if (msg.what==200){
               showwaitdialog(1);
           } else if (msg.what==201){
               if (dialog!=null)
                   dialog.dismiss();
           } else if (msg.what==202){
               if (dialog!=null)
                   dialog.dismiss();
               MyToast.showError(ShenduDownloadActivity.this,"磁力解析失败,请确保SD卡读写权限已开");
           }else if (msg.what==300){
               // Reached after a successful parse; an empty list means the torrent had no video
               // subfiles.
               if (list!=null&&list.size()>0){
                   adapter.notifyDataSetChanged();
               }else {
                   MyToast.showError(ShenduDownloadActivity.this,"这个磁力里面没有任何视频文件");
               }
           }else if (msg.what==103){
               MyToast.showSuccess(ShenduDownloadActivity.this,"添加任务失败,请稍后尝试这个资源");

           }else if (msg.what==104){

               MyToast.showInfo(ShenduDownloadActivity.this,"已经在下载队列中,点击右上角下载按钮即可预览");
           }



        }
    };
    public  void opendownloadpage(){
        Intent ins = new Intent(this, ShenduDownloadManagerActivity.class);
        ins.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(ins);
    }
    /**
     * Player-choice dialog. Every option routes to onClick, which reads selectpos.
     */
    private void showroad(){
        AlertDialog.Builder builder  = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.zzplay_road_dialog, null);
        TextView s1 = view.findViewById(R.id.selfplay);
        TextView s2 = view.findViewById(R.id.allplay);
        TextView s3 = view.findViewById(R.id.mxnormalplay);
        TextView s5 = view.findViewById(R.id.mxplay);
        TextView s4 = view.findViewById(R.id.admdown);
        s1.setOnClickListener(this);
        s5.setOnClickListener(this);
        s4.setOnClickListener(this);
        s3.setOnClickListener(this);
        s2.setOnClickListener(this);
        builder.setView(view);
        dialog = builder.create();
        dialog.setCancelable(true);
       dialog.show();
    }
    /**
     * Targets one external player component explicitly. If it is not installed, startActivity
     * throws and the catch shows a toast instead.
     */
    private void openallplayer(int pos){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(list.get(pos).getPath());
        intent.setDataAndType(uri, "video/*");
        ComponentName componentName = new ComponentName("video.player.videoplayer","com.inshot.xplayer.activities.PlayerActivity");
        intent.setComponent(componentName);
        try {
            startActivity(intent);
        }catch (Exception ex){
            ex.printStackTrace();
            MyToast.showError(this, "未检测到万能播放器,进群免费下载");

        }

    }
    /**
     * Same explicit-component approach as openallplayer, but sets only the data, with no MIME
     * type.
     */
    private void openmxplayer(int pos){
        Intent intent = new Intent();
        ComponentName name = new ComponentName("com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.pro.ActivityScreen");
        intent.setComponent(name);
        intent.setData(Uri.parse(list.get(pos).getPath()));
        try {
            startActivity(intent);
        } catch (Exception ex){
            ex.printStackTrace();
            MyToast.showError(this, "未检测到专业版MXplayer播放器,进群免费下载");
        }

    }
    private void openmxplayernormal(int pos){
        Intent intent = new Intent();
        ComponentName name = new ComponentName("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen");
        intent.setComponent(name);
        intent.setData(Uri.parse(list.get(pos).getPath()));
        try {
            startActivity(intent);
        } catch (Exception ex){
            ex.printStackTrace();
            MyToast.showError(this, "未检测到MXplayer播放器,进群免费下载");
        }

    }
    /**
     * Opens the in-app player, passing the file path and display name as extras.
     */
    private void openvideo(String path,String name){
        Intent intent = new Intent(this, LocalPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("path",path);
        intent.putExtra("name",name);
        startActivity(intent);
    }
    private void openplay(int pos){
        openvideo(list.get(pos).getPath(),list.get(pos).getFilename());
    }
    private void openhelp(){
        Intent intent = new Intent(this,MovieOutDownHelpActivity.class);
        intent.putExtra("flag",3);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    @Override
    public void onClick(View v) {
      if (v.getId()==R.id.selfplay){
          if (dialog!=null)
        dialog.dismiss();
          openplay(selectpos);

      }
       else if (v.getId()==R.id.mxnormalplay){
           if (dialog!=null)
           dialog.dismiss();
           openmxplayernormal(selectpos);

      }else if (v.getId()==R.id.mxplay){
           if (dialog!=null)
           dialog.dismiss();
           openmxplayer(selectpos);

      } else if (v.getId()==R.id.admdown){
          // This option only closes the dialog.
          if (dialog!=null)
          dialog.dismiss();

      } else if (v.getId()==R.id.allplay){
          if (dialog!=null)
          dialog.dismiss();
          openallplayer(selectpos);

      }else if (v.getId()==R.id.help){
          openhelp();
      }
    }


    /** 显示等待对话框*/

    private void showwaitdialog( int which){
        // 1 is the parse dialog and 2 the add-task dialog. Only the parse dialog can be
        // cancelled, since a magnet may never resolve; the handler closes both. Callers on the
        // main thread run the body at once.
        if (which==1){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder  = new AlertDialog.Builder(ShenduDownloadActivity.this);
                    LayoutInflater inflater = LayoutInflater.from(ShenduDownloadActivity.this);
                    View view = inflater.inflate(R.layout.waitdialog4clparse, null);
                    builder.setView(view);
                    dialog = builder.create();
                    dialog.setCancelable(true);
                    dialog.show();
                }
            });
        }else if (which==2){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder  = new AlertDialog.Builder(ShenduDownloadActivity.this);
                    LayoutInflater inflater = LayoutInflater.from(ShenduDownloadActivity.this);
                    View view = inflater.inflate(R.layout.waitdialog4addtask, null);
                    builder.setView(view);
                    dialog = builder.create();
                    dialog.setCancelable(false);
                    dialog.show();
                }
            });
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the subscriptions so their callbacks no longer post. Removing all pending messages
        // also cancels a delayed 102.
        disposables.clear();
        handler.removeCallbacksAndMessages(null);
        finish();
    }
}
