/*
 * Shows the download records kept by a local DAO in a RecyclerView and keeps the rows live by
 * rebinding them once a second, with binds of unfinished rows asking the downloader library for
 * the task's status, speed and sizes. Becoming visible loads the list on an io thread, swaps it
 * into the list field on the main thread and starts a main-looper tick; becoming hidden or
 * destroyed removes the tick. A long press confirms and deletes a record in the background, after
 * which message 100 removes its row. The row button resolves a local playback URL and opens a
 * dialog whose choices pass that URL to the built-in player or an external one.
 */
package com.vallero.king.fragment;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.vallero.king.LocalPlayerActivity;
import com.vallero.king.MagnetKingApplication;
import com.vallero.king.R;
import com.vallero.king.db.ShendudownDao;
import com.vallero.king.po.SDMagnetItem;
import com.vallero.king.util.FileUtil;
import com.vallero.king.widget.MyToast;
import com.vallero.king.widget.WrapContentLinearLayoutManager;
import com.xunlei.downloadlib.XLDownloadManager;
import com.xunlei.downloadlib.XLTaskHelper;
import com.xunlei.downloadlib.parameter.XLTaskInfo;
import com.xunlei.downloadlib.parameter.XLTaskLocalUrl;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SDDownloadTaskFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    SwipeToLoadLayout swipeToLoadLayout;
    RecyclerView recyclerView;
    TextView empty;
    private TaskItemAdapter adapter;
    /**
     * Shared by the adapter, the handler and the Rx callbacks, and only touched on the main thread
     * apart from item flags set in updateObservable; a load replaces the whole list rather than
     * changing it in place, and getItemCount reads this field, so the replacement is what the
     * adapter sees.
     */
    private List<SDMagnetItem> list = new ArrayList<>();
    /**
     * Holds the load, delete and update subscriptions so onDestroy can cancel any still running in
     * one call.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The play-choice dialog from showroad, kept so onClick can dismiss it before launching a
     * player; each showroad call overwrites it.
     */
    AlertDialog dialog;
    /**
     * Written by openbxbb just before showroad and read later by the player launchers, so it
     * always holds the URL of the last item whose button was pressed.
     */
    private String localplayurl = "";
    private String filename = "";
    /**
     * Written in the handler and read inside the posted runnable, so both notify calls use the
     * index found for the removed item.
     */
    private int deletepos = 0;
    public SDDownloadTaskFragment() {
        // 需要一个空构造函数
    }

    /**
     * 使用此工厂方法创建新片段
     *
     * @return 新的SDDownloadTaskFragment的一个实例
     */
    public static SDDownloadTaskFragment newInstance() {
        SDDownloadTaskFragment fragment = new SDDownloadTaskFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Runs on the main looper and handles two message kinds: 1000 is the once-a-second refresh
     * tick and 100 carries an item whose deletion has finished.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            // Each tick rebinds the rows and then re-posts itself after 1000 ms, so the loop keeps
            // going until removeMessages(1000) in setUserVisibleHint or onDestroy drops the
            // pending tick.
            if (msg.what == 1000) {
                postNotifyDataChanged();
                handler.sendEmptyMessageDelayed(1000, 1000);
            } else if (msg.what == 100) {
                // The message carries the item just deleted in the background, so this removes
                // that row wherever it now sits; a reload may already have left it out. It runs
                // only after deleteObservable completes; on error the list is left as it was.
                deletepos = list.indexOf(msg.obj);
                if (deletepos < 0) {
                    return;
                }
                list.remove(deletepos);
                if (adapter != null && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                adapter.notifyItemRemoved(
                                        deletepos);
                                // Rows after the removed one move up by one, and their click
                                // listeners captured the old position at bind time, so this
                                // rebinds the rest of the range; e.g. removing index 2 of 6 leaves
                                // 5 rows and rebinds indices 2 to 4.
                                adapter.notifyItemRangeChanged(
                                        deletepos,
                                        list.size() - deletepos);
                            }
                        }
                    });
                }


            }
        }

    };

    /**
     * Rebinding the rows is what makes speed, size and progress change on screen, since
     * onBindViewHolder queries the downloader afresh each time; the call is skipped when there is
     * no adapter yet or the fragment is detached, and any exception is only printed.
     */
    public void postNotifyDataChanged() {

        try {
            if (adapter != null && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible the list is reloaded from the DAO; this is the
        // only path in the shown code that loads data or starts the tick.
        if (isVisibleToUser) {
            onRunSchedulergetHash();

        } else {
            // Hiding the fragment stops the tick so rows are not rebound while off screen; the
            // list itself is kept.
            handler.removeMessages(1000);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sddownloadtask,
                container, false);
        empty = rootView.findViewById(R.id.empty);
        swipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        // The adapter set here reads the still-empty list, so nothing shows until a load finishes
        // and getSuccess installs a new adapter.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        recyclerView.getItemAnimator().setMoveDuration(200);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(true);
        adapter = new TaskItemAdapter();
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the refresh listener is registered, and onRefresh is empty, so a pull gesture
        // reloads nothing.
        swipeToLoadLayout.setOnRefreshListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        // Stops the tick and cancels pending DAO or downloader work so no callback touches the
        // adapter after the fragment is gone.
        handler.removeMessages(1000);
        disposables.clear();


    }


    /**
     * Called from a row's long press with the position captured when that row was last bound; the
     * cancel button does nothing, so only the confirm button starts a delete.
     */
    private void longdelete(int pos) {

        if (getActivity() == null) {
            return;
        }
        // Taken before the dialog, while pos still indexes the rows shown, so the delete and the
        // handler act on this item even if the list changes meanwhile.
        final SDMagnetItem item = list.get(pos);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("删除操作");
        builder.setMessage("确定要删除这条下载记录吗");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                delete(item);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    /**
     * Starts the app's own player activity with the path and display name as extras;
     * FLAG_ACTIVITY_NEW_TASK puts it in a new task.
     */
    private void openvideo(String path, String name) {
        Intent intent = new Intent(getActivity(), LocalPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("path", path);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    public void delete(SDMagnetItem item) {
        onRunSchedulerdelete(item);
    }

    /**
     * Asks the downloader for the task's current status and branches on it: status 0 with a zero
     * file size shows an error toast, status 0 with a size or status 1 or 2 resolve a local URL
     * from the item's path and open the play-choice dialog, status 3 shows a failure toast, and
     * any other status does nothing.
     */
    public void openbxbb(SDMagnetItem item) {

        XLTaskHelper  xlTaskHelper =  XLTaskHelper.instance(getActivity());
        XLTaskInfo xlTaskInfo = xlTaskHelper.getTaskInfo(item.getTaskid());
        if (xlTaskInfo.mTaskStatus == 0) {
            if (xlTaskInfo.mFileSize == 0) {
                MyToast.showError(getActivity(), "文件下载失败,暂时不能预览");
            } else {
                XLTaskLocalUrl playurl = new XLTaskLocalUrl();
                // getLocalUrl fills the passed XLTaskLocalUrl, whose mStrUrl is then stored for
                // the player launchers.
                XLDownloadManager.getInstance().getLocalUrl(item.getPath(), playurl);
                localplayurl = playurl.mStrUrl;
                showroad();
            }

        } else if (xlTaskInfo.mTaskStatus == 1 || xlTaskInfo.mTaskStatus == 2) {
            XLTaskLocalUrl playurl = new XLTaskLocalUrl();
            XLDownloadManager.getInstance().getLocalUrl(item.getPath(), playurl);
            localplayurl = playurl.mStrUrl;
            showroad();
        } else if (xlTaskInfo.mTaskStatus == 3) {
            MyToast.showError(getActivity(), "文件下载失败,暂时不能提供预览播放");
        }


    }

    /**
     * Subscribes on the io scheduler so the DAO read stays off the main thread, and observes on
     * the main thread so the list swap and adapter work happen there; a failure only shows a toast
     * and keeps the current list.
     */
    void onRunSchedulergetHash() {
        disposables.add(sampleObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<SDMagnetItem>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(List<SDMagnetItem> t) {
                        // The loaded list replaces the field here on the main thread, together
                        // with the fresh adapter that getSuccess binds to it.
                        list = t;
                        getSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getFail();
                    }
                }));
    }

    Observable<List<SDMagnetItem>> sampleObservable() {
        return Observable.defer(new Callable<ObservableSource<? extends List<SDMagnetItem>>>() {
            @Override
            public ObservableSource<? extends List<SDMagnetItem>> call() throws Exception {
                // The list field is left alone here on the io thread; onNext replaces it. Because
                // of defer, the DAO read happens at subscription time, so it runs on the io
                // scheduler and not on the caller's thread.
                List<SDMagnetItem> list = ShendudownDao.getAlldownloadinglist(MagnetKingApplication.CONTEXT);
                return Observable.just(list);
            }
        });
    }

    /**
     * The delete runs on io and the removal message is sent from onComplete on the main thread;
     * onNext and onError do nothing, so a failed delete leaves the row in place with no message
     * shown.
     */
    void onRunSchedulerdelete(final SDMagnetItem item) {
        disposables.add(deleteObservable(item)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onComplete() {
                        handler.obtainMessage(100, item).sendToTarget();
                    }

                    @Override
                    public void onNext(String t) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    Observable<String> deleteObservable(final SDMagnetItem item) {
        return Observable.defer(new Callable<ObservableSource<? extends String>>() {
            @Override
            public ObservableSource<? extends String> call() throws Exception {
                // The DAO row goes first, then the downloader task and its file at the item's
                // path. The item was taken from the list on the main thread, so a reload or
                // removal meanwhile does not change which one is deleted.
                ShendudownDao.deleteTask(getActivity(), item.getPid());
                XLTaskHelper.instance(getActivity()).deleteTask(item.getTaskid(), item.getPath());
                return Observable.just("");
            }
        });
    }

    /**
     * Fire-and-forget: all three callbacks are empty, and the only visible effect is the
     * iscomplete flag that updateObservable may set, which the next tick's rebind then shows.
     */
    void onRunSchedulerUpdate(final int pos) {
        disposables.add(updateObservable(pos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(String t) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    Observable<String> updateObservable(final int pos) {
        // Taken on the main thread at bind time, so the io thread updates the item that was bound.
        final SDMagnetItem item = list.get(pos);
        return Observable.defer(new Callable<ObservableSource<? extends String>>() {
            @Override
            public ObservableSource<? extends String> call() throws Exception {
                // The flag is set only when the DAO reports success, so a failed update leaves the
                // row unfinished and a later bind at 100% triggers the update again.
                boolean success = ShendudownDao.updateTask(getActivity(), item.getPid());
                if (success) {
                    item.setIscomplete(true);
                }
                return Observable.just("");
            }
        });
    }

    /**
     * When the view does not exist yet, the loaded list stays in the field but no adapter is set
     * and no tick starts until a later load.
     */
    private void getSuccess() {

        if (recyclerView != null) {
            // A fresh adapter is bound instead of notifying the old one so the RecyclerView drops
            // all rows and counts again against the replaced list; the first tick follows 1000 ms
            // later.
            adapter = new TaskItemAdapter();
            recyclerView.setAdapter(adapter);
            handler.sendEmptyMessageDelayed(1000, 1000);
        }

    }

    /**
     * The toast is skipped when the fragment is detached, since it needs an activity.
     */
    private void getFail() {
        if (getActivity() != null) {
            MyToast.showError(getActivity(), "获取列表失败");
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

    private class TaskItemAdapter extends RecyclerView.Adapter<TaskItemViewHolder> {
        @Override
        public TaskItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Every row uses the same layout, so viewType is not used.
            int layoutId = R.layout.item_sdtasks_manager;
            return new TaskItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(final TaskItemViewHolder holder, final int position) {
            // The holder is stored as the button's tag; the click listener below uses the captured
            // position instead.
            holder.taskActionBtn.setTag(holder);
            holder.taskNameTv.setText(list.get(position).getFilename());
            holder.taskActionBtn.setEnabled(true);
            // Rows already marked complete skip the downloader query entirely and show the
            // completed text with full progress.
            if (list.get(position).iscomplete()) {
                holder.taskActionBtn.setVisibility(View.VISIBLE);
                holder.taskStatusspeed.setVisibility(View.VISIBLE);
                holder.taskPb.setProgress(100);
                holder.taskStatuspb.setVisibility(View.GONE);
                holder.taskerrorinfo.setVisibility(View.GONE);
                holder.taskStatusspeed.setText("已完成");
            } else if (list.get(position).isfail()) {
                holder.taskerrorinfo.setVisibility(View.VISIBLE);
                holder.taskStatusspeed.setVisibility(View.GONE);
                holder.taskStatuspb.setVisibility(View.GONE);
                holder.taskPb.setVisibility(View.GONE);
                holder.taskActionBtn.setVisibility(View.GONE);
                if(((MagnetKingApplication) getActivity().getApplication()).gettask(list.get(position).getPath())){
                    ((MagnetKingApplication) getActivity().getApplication()).deletetask(list.get(position).getPath());
                }

            } else {
                // Only paths still registered in the application are queried from the downloader;
                // an unregistered, unfinished path falls to the else branch below and shows the
                // error view without setting isfail.
                if(((MagnetKingApplication) getActivity().getApplication()).gettask(list.get(position).getPath())) {

                    XLTaskHelper xLTaskHelper = XLTaskHelper.instance(getActivity());
                    XLTaskInfo xLTaskInfo = xLTaskHelper.getTaskInfo(list.get(position).getTaskid());
                    // Status 3 marks the item failed in memory and unregisters its path, so from
                    // the next tick on the row takes the isfail branch.
                    if (xLTaskInfo.mTaskStatus == 3) {
                        holder.taskActionBtn.setVisibility(View.GONE);
                        holder.taskerrorinfo.setVisibility(View.VISIBLE);
                        holder.taskStatusspeed.setVisibility(View.GONE);
                        holder.taskStatuspb.setVisibility(View.GONE);
                        holder.taskPb.setVisibility(View.GONE);
                        list.get(position).setIsfail(true);
                        if(((MagnetKingApplication) getActivity().getApplication()).gettask(list.get(position).getPath())){
                            ((MagnetKingApplication) getActivity().getApplication()).deletetask(list.get(position).getPath());
                        }

                    } else if (xLTaskInfo.mTaskStatus == 0) {
                        // Status 0 with zero downloaded size, file size and speed is treated the
                        // same as status 3; status 0 with any nonzero value shows the waiting text
                        // with empty progress.
                        if (xLTaskInfo.mDownloadSize == 0 && xLTaskInfo.mFileSize == 0 && xLTaskInfo.mDownloadSpeed == 0) {
                            holder.taskActionBtn.setVisibility(View.GONE);
                            holder.taskerrorinfo.setVisibility(View.VISIBLE);
                            holder.taskStatusspeed.setVisibility(View.GONE);
                            holder.taskStatuspb.setVisibility(View.GONE);
                            holder.taskPb.setVisibility(View.GONE);
                            list.get(position).setIsfail(true);
                            if(((MagnetKingApplication) getActivity().getApplication()).gettask(list.get(position).getPath())){
                                ((MagnetKingApplication) getActivity().getApplication()).deletetask(list.get(position).getPath());
                            }

                        } else {
                            holder.taskActionBtn.setVisibility(View.VISIBLE);
                            holder.taskStatusspeed.setVisibility(View.VISIBLE);
                            holder.taskPb.setProgress(0);
                            holder.taskStatuspb.setVisibility(View.GONE);
                            holder.taskerrorinfo.setVisibility(View.GONE);
                            holder.taskStatusspeed.setText("等待中");


                        }

                    } else {

                        holder.taskActionBtn.setVisibility(View.VISIBLE);
                        holder.taskerrorinfo.setVisibility(View.GONE);
                        holder.taskStatusspeed.setVisibility(View.VISIBLE);
                        holder.taskStatuspb.setVisibility(View.VISIBLE);
                        holder.taskPb.setVisibility(View.VISIBLE);
                        // Every other status shows live numbers formatted by
                        // FileUtil.convertFileSize: speed per second and downloaded over total
                        // size.
                        holder.taskStatusspeed.setText(FileUtil.convertFileSize(xLTaskInfo.mDownloadSpeed) + "/s");
                        holder.taskStatuspb.setText(FileUtil.convertFileSize(xLTaskInfo.mDownloadSize) + "/" + FileUtil.convertFileSize(xLTaskInfo.mFileSize));
                        // Progress is the downloaded fraction scaled to percent and truncated;
                        // e.g. 256 of 1024 gives r = 0.25 and progress 25, while 1024 of 1024
                        // gives 100.
                        float r = (float) xLTaskInfo.mDownloadSize / (float) xLTaskInfo.mFileSize;
                        holder.taskPb.setProgress((int) (r * 100));
                        // At 100% or status 2 the DAO record is marked complete in the background;
                        // because the tick rebinds every second, this may fire again on each bind
                        // until the iscomplete flag is set.
                        if ((int) (r * 100) == 100 || xLTaskInfo.mTaskStatus == 2) {
                            onRunSchedulerUpdate(position);
                        }

                    }
                }else{
                    holder.taskerrorinfo.setVisibility(View.VISIBLE);
                    holder.taskStatusspeed.setVisibility(View.GONE);
                    holder.taskStatuspb.setVisibility(View.GONE);
                    holder.taskPb.setVisibility(View.GONE);
                    holder.taskActionBtn.setVisibility(View.GONE);
                }


            }


            // The listener captures this bind's position and reads the list when clicked, so it
            // depends on rows being rebound after removals, which the handler's range notify and
            // the per-second tick both do.
            holder.taskActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openbxbb(list.get(position));
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press so no ordinary click follows it.
                    longdelete(position);
                    return true;
                }
            });


        }

        @Override
        public int getItemCount() {
            // Reads the field at call time, so after a load replaces the list the count follows
            // the new list.
            return list.size();
        }
    }

    /**
     * Caches each row's views once per inflated row so rebinding every second does not repeat the
     * findViewById lookups.
     */
    static class TaskItemViewHolder extends RecyclerView.ViewHolder {
        TextView taskNameTv, taskStatusspeed, taskerrorinfo;
        TextView taskStatuspb;
        ProgressBar taskPb;
        Button taskActionBtn;

        public TaskItemViewHolder(View root) {
            super(root);
            taskNameTv = (TextView) root.findViewById(R.id.task_name_tv);
            taskStatusspeed = (TextView) root.findViewById(R.id.task_status_speed);
            taskerrorinfo = (TextView) root.findViewById(R.id.errorinfo);
            taskStatuspb = (TextView) root.findViewById(R.id.task_status_pb);
            taskPb = (ProgressBar) root.findViewById(R.id.task_pb);
            taskActionBtn = (Button) root.findViewById(R.id.task_action_btn);


        }
    }

    /**
     * Sends the stored local URL to one specific external player by explicit component; if that
     * app is not installed startActivity throws and the catch shows a toast instead.
     */
    private void openmxplayer() {
        Intent i = new Intent();
        i.setComponent(new ComponentName("com.mxtech.videoplayer.pro",
                "com.mxtech.videoplayer.pro.ActivityScreen"));
        i.setData(Uri.parse(localplayurl));
        try {
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.showError(getActivity(), "未检测到专业版MXplayer播放器,进群免费下载");
        }
    }

    /**
     * Same as openmxplayer but targets a different package and activity of the external player,
     * with its own not-found toast.
     */
    private void openmxplayernormal() {
        Intent i = new Intent();
        i.setComponent(new ComponentName("com.mxtech.videoplayer.ad",
                "com.mxtech.videoplayer.ad.ActivityScreen"));
        i.setData(Uri.parse(localplayurl));
        try {
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.showError(getActivity(), "未检测到MXplayer播放器,进群免费下载");
        }
    }

    private void openallplayer() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse(localplayurl), "video/*");
        i.setComponent(new ComponentName("video.player.videoplayer",
                "com.inshot.xplayer.activities.PlayerActivity"));
        try {
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.showError(getActivity(), "未检测到万能播放器,进群免费下载");
        }
    }

    /**
     * Hands the stored local URL and the filename field to the built-in player through openvideo.
     */
    private void openplay() {
        openvideo(localplayurl, filename);
    }

    /**
     * The dialog's five choices all route to this fragment's onClick, which tells them apart by
     * view id; it is cancelable, so dismissing it leaves localplayurl set but launches nothing.
     */
    private void showroad() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // 开始渲染我们的布局文件
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.zzplay_road_dialog, null);
        TextView selfplay = (TextView) view.findViewById(R.id.selfplay);
        TextView allplay = (TextView) view.findViewById(R.id.allplay);
        TextView mxnormalplay = (TextView) view.findViewById(R.id.mxnormalplay);
        TextView mxplay = (TextView) view.findViewById(R.id.mxplay);
        TextView admdown = (TextView) view.findViewById(R.id.admdown);
        selfplay.setOnClickListener(this);
        mxplay.setOnClickListener(this);
        admdown.setOnClickListener(this);
        mxnormalplay.setOnClickListener(this);

        allplay.setOnClickListener(this);
        builder.setView(view);

        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Each branch dismisses the stored dialog first so it does not stay on screen behind the
     * player; the admdown choice only dismisses and launches nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.selfplay) {
            if (dialog != null) {
                dialog.dismiss();
            }
            openplay();

        } else if (v.getId() == R.id.mxnormalplay) {
            if (dialog != null) {
                dialog.dismiss();
            }
            openmxplayernormal();

        } else if (v.getId() == R.id.mxplay) {
            if (dialog != null) {
                dialog.dismiss();
            }
            openmxplayer();

        } else if (v.getId() == R.id.admdown) {
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (v.getId() == R.id.allplay) {
            if (dialog != null) {
                dialog.dismiss();
            }
            openallplayer();
        }
    }
}
