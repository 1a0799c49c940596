/*
 * Lists finished downloads read from a local database, lets the user delete one, and opens a
 * chosen item in one of several players. Each time the fragment becomes visible, the list is
 * loaded on an io thread, each item is marked by whether its file still exists, and the result
 * replaces list and rebinds it on the main thread. A long press asks for confirmation, then
 * deletes the database row and the file off the main thread. When that completes, the item is
 * passed through handler, which removes it from list and notifies the adapter. A tap stores the
 * position in selectpos and opens a dialog whose views call onClick, which starts the chosen
 * player for that position. All subscriptions share disposables, which is cleared in onDestroy.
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.vallero.king.LocalPlayerActivity;
import com.vallero.king.R;
import com.vallero.king.adapter.SDTaskCompleteRecycleViewAdapter;
import com.vallero.king.custominterface.onTaskItemClickLinstener;
import com.vallero.king.db.ShendudownDao;
import com.vallero.king.po.SDMagnetItem;
import com.vallero.king.widget.MyToast;
import com.vallero.king.widget.WrapContentLinearLayoutManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SDDownloadCompletedFragment extends Fragment implements onTaskItemClickLinstener, OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    /**
     * Each load swaps this for a new object rather than filling it, so an adapter built with the
     * old list no longer sees later changes.
     */
    private List<SDMagnetItem> list = new ArrayList<>();
    SwipeToLoadLayout swipeToLoadLayout;
    SDTaskCompleteRecycleViewAdapter adapter;


    RecyclerView recyclerView;

    TextView empty;
    /**
     * Holds the load and delete subscriptions, so that onDestroy can cancel any still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    AlertDialog dialog;
    /**
     * Set by onItemClick and read by onClick after the user picks a player in the dialog.
     */
    private int selectpos = 0;
    /**
     * Set in handleMessage and read by the runnable that handleMessage posts.
     */
    private int deletepos = 0;

    public SDDownloadCompletedFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The adapter notify runs on the UI thread, and adapter is checked again there because it may
     * change before the runnable runs.
     */
    public void postNotifyDataChanged() {
        if (adapter != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();

                    }
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads on each switch to visible. If this happens before onCreateView, getSuccess skips
        // the rebind, but list is still replaced, so onCreateView then builds its adapter with the
        // loaded items.
        if (isVisibleToUser) {
            onRunSchedulergetHash();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sddownloadtask, container, false);
        empty = (TextView) v.findViewById(R.id.empty);
        swipeToLoadLayout = (SwipeToLoadLayout) v.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) v.findViewById(R.id.swipe_target);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        recyclerView.getItemAnimator().setMoveDuration(200);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(true);
        adapter = new SDTaskCompleteRecycleViewAdapter(Glide.with(this), list);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);


        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the refresh listener is registered here.
        swipeToLoadLayout.setOnRefreshListener(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes the pending load or delete, so its callbacks do not reach a destroyed
        // fragment, and it leaves the container usable.
        disposables.clear();
    }

    @Override
    public void onItemClick(int pos) {
        // The position is kept in a field because the dialog's click handler receives only the
        // tapped View.
        selectpos = pos;

        showroad();

    }

    @Override
    public void onItemDelete(int pos) {

    }


    @Override
    public void onItemLongClick(final int pos) {

        // Without an activity the dialog builder has no context, so the long press is ignored.
        if (getActivity() == null) {
            return;
        }
        // Taken before the dialog, while pos still indexes the rows shown; the delete and the
        // main-thread handler act on this item even if the list changes meanwhile.
        final SDMagnetItem item = list.get(pos);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("删除操作");
        dialog.setMessage("确定要删除这条记录吗");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                delete(item);
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialog.show();
    }

    private void delete(SDMagnetItem item) {
        onRunSchedulerdelete(item);
    }


    /**
     * NEW_TASK lets the player start in its own task. The path and file name are passed as extras.
     */
    private void openvideo(String path, String name) {
        Intent it = new Intent(getActivity(), LocalPlayerActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("path", path);
        it.putExtra("name", name);
        startActivity(it);

    }


    void onRunSchedulergetHash() {


        // The load runs on an io thread and results arrive on the main thread, where onNext
        // replaces list and rebinds it in one step.
        disposables.add(sampleObservable()
                // Run on a background thread
                .subscribeOn(Schedulers.io())
                // Be notified on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<SDMagnetItem>>() {

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {

                        // On failure only a toast is shown; list and the adapter keep their
                        // previous contents.
                        getFail();


                    }

                    @Override
                    public void onNext(List<SDMagnetItem> num) {
                        list = num;
                        getSuccess();
                    }
                }));
    }


    Observable<List<SDMagnetItem>> sampleObservable() {
        // defer postpones the database query to subscription time, so it runs on the io thread
        // picked by subscribeOn and not on the caller's thread.
        return Observable.defer(new Callable<ObservableSource<? extends List<SDMagnetItem>>>() {
            @Override
            public ObservableSource<? extends List<SDMagnetItem>> call() throws Exception {

                // A new list is read here; the field is replaced only in onNext on the main thread.
                List<SDMagnetItem> list = ShendudownDao.getAlldownloadedlist(getActivity());
                for (SDMagnetItem sdMagnetItem:list) {
                    // The exist flag reflects the file system at load time. A file removed outside
                    // this screen is marked false on the next load, while its row stays in the
                    // list.
                    sdMagnetItem.setExist(new File(sdMagnetItem.getPath()).exists());
                }
                return Observable.just(list);
            }

        });
    }

    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only onRunSchedulerdelete sends 100, with the deleted item as obj.
            if (msg.what == 100) {
                // The message carries the deleted item; a reload may already have left it out.
                deletepos = list.indexOf(msg.obj);
                // indexOf compares with equals and returns -1 when no element matches, so nothing
                // is removed and no notify is sent.
                if (deletepos < 0) {
                    return;
                }
                list.remove(deletepos);
                if (adapter != null) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null) {
                                    adapter.notifyItemRemoved(deletepos);
                                    // Example: with 5 items and deletepos 1, after the removal
                                    // size is 4, so positions 1 to 3 are rebound and their rows
                                    // show the shifted items.
                                    adapter.notifyItemRangeChanged(deletepos,list.size()-deletepos);
                                }
                            }
                        });
                    }
                }

            }

        }
    };

    void onRunSchedulerdelete(final SDMagnetItem item) {


        disposables.add(deleteObservable(item)
                // Run on a background thread
                .subscribeOn(Schedulers.io())
                // Be notified on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {

                    @Override
                    public void onComplete() {
                        // The message queues the removal on the main looper, after the current
                        // callback finishes. handleMessage then finds the item by value, not by
                        // position.
                        handler.obtainMessage(100, item).sendToTarget();

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String num) {

                    }
                }));
    }


    Observable<String> deleteObservable(final SDMagnetItem item) {
        return Observable.defer(new Callable<ObservableSource<? extends String>>() {
            @Override
            public ObservableSource<? extends String> call() throws Exception {

                // The database row is removed by pid before the file. File.delete returns false
                // rather than throwing when the file is absent, and that result is ignored.
                ShendudownDao.deleteTask(getActivity(), item.getPid());
                new File(item.getPath()).delete();
                // A single empty string is emitted to end the sequence, so the observer's
                // onComplete fires after both deletions.
                return Observable.just("");
            }

        });
    }


    private void getSuccess() {
        if (getActivity() != null) {
            if (recyclerView != null) {
                // A new adapter is built instead of notifying, because onNext assigned list to a
                // new object. The previous adapter was constructed with the old one.
                adapter = new SDTaskCompleteRecycleViewAdapter(Glide.with(getActivity()), list);
                adapter.setOnItemClickListener(this);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Shown only while attached, since the toast needs the activity as its context.
     */
    private void getFail() {
        if (getActivity() != null) {
            MyToast.showError(getActivity(), "获取列表失败");
        }
    }

    @Override
    public void onRefresh() {


        // The indicator is cleared after 2000 ms through a post on the layout's own view, which
        // runs on the UI thread.
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(false);
            }
        }, 2000);

    }

    @Override
    public void onLoadMore() {

    }

    private void pauserefresh() {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }


    /**
     * The dialog is stored in the field so that onClick can dismiss it. Each of the five option
     * views routes back to onClick, which uses selectpos.
     */
    private void showroad() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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


    private void openmxplayer(int pos) {


        Intent intent = new Intent();
        // The explicit component targets one external player package. If it is not installed,
        // startActivity throws, and the catch shows an error toast.
        ComponentName cn = new ComponentName("com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.pro.ActivityScreen");
        intent.setComponent(cn);
        // The item's stored path is passed as the intent's data Uri.
        intent.setData(Uri.parse(list.get(pos).getPath()));
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

            MyToast.showError(getActivity(), "未检测到专业版MXplayer播放器,进群免费下载");
        }
    }

    private void openmxplayernormal(int pos) {

        Intent intent = new Intent();
        // This works the same as openmxplayer but uses a different package.
        ComponentName cn = new ComponentName("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.ad.ActivityScreen");
        intent.setComponent(cn);
        intent.setData(Uri.parse(list.get(pos).getPath()));
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

            MyToast.showError(getActivity(), "未检测到MXplayer播放器,进群免费下载");
        }
    }

    private void openallplayer(int pos) {

        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        Uri videoUri = Uri.parse(list.get(pos).getPath());
        intent.setDataAndType(videoUri, "video/*");
        intent.setComponent(new ComponentName("video.player.videoplayer", "com.inshot.xplayer.activities.PlayerActivity"));
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

            MyToast.showError(getActivity(), "未检测到万能播放器,进群免费下载");
        }
    }

    private void openplay(int pos) {
        // Opens the item in the in-app player through openvideo, with its path and file name.
        openvideo(list.get(pos).getPath(), list.get(pos).getFilename());
    }


    @Override
    public void onClick(View v) {

        // Each branch dismisses the dialog first, then opens the item at selectpos in the chosen
        // player.
        if (v.getId() == R.id.selfplay) {
            if (dialog != null) {
                dialog.dismiss();
            }
            openplay(selectpos);
        } else if (v.getId() == R.id.mxnormalplay) {
            if (dialog != null) {
                dialog.dismiss();
            }
            openmxplayernormal(selectpos);
        } else if (v.getId() == R.id.mxplay) {
            if (dialog != null) {
                dialog.dismiss();
            }
            openmxplayer(selectpos);
        } else if (v.getId() == R.id.admdown) {
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (v.getId() == R.id.allplay) {
            if (dialog != null) {
                dialog.dismiss();
            }
            openallplayer(selectpos);
        }

    }


}
