/*
 * Keeps a list of stored download tasks in step with live events. Becoming visible reloads the
 * list from TasksManagerDBController and subscribes to DownloadManager; becoming hidden or being
 * destroyed unsubscribes. Each event is cached in events by task id. A completed event reloads the
 * list, and any other event just rebinds the rows. Binding prefers the cached event and otherwise
 * asks FileDownloader for status, bytes and size, so rows show progress even before any event
 * arrives.
 */
package com.vallero.king.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.vallero.king.R;
import com.vallero.king.filedownloader.DownloadManager;
import com.vallero.king.filedownloader.TasksManagerDBController;
import com.vallero.king.filedownloader.TasksManagerModel;
import com.vallero.king.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The unfinished FileDownloader tasks (status 0). While the page is shown it listens to
 * DownloadManager's events: each row shows its task's latest progress (FileDownloader's own state
 * until an event is heard), and a task that completes leaves the list for the completed page.
 */
public class DownloadTaskFragment extends Fragment implements DownloadManager.DownloadStatusUpdater {

    RecyclerView recyclerView;
    private TaskItemAdapter adapter;
    private List<TasksManagerModel> list = new ArrayList<>();
    private TasksManagerDBController dbController;
    // the latest event of each task, by id
    private SparseArray<BaseDownloadTask> events = new SparseArray<>();

    public DownloadTaskFragment() {
        // Required empty public constructor
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint may arrive before onCreateView, which is why load() tolerates a null adapter.
        // The list is still filled, so the adapter created later shows it.
        if (isVisibleToUser) {
            load();
            DownloadManager.getImpl().addUpdater(this);
        } else {
            DownloadManager.getImpl().removeUpdater(this);
        }
    }

    private void load() {
        if (dbController == null) {
            // Created on the first load and reused afterwards.
            dbController = new TasksManagerDBController();
        }
        // Clearing first replaces the rows instead of appending to them, so after each load the
        // list equals the controller's current result.
        list.clear();
        list.addAll(dbController.getAllTasks());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloadtask, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TaskItemAdapter();
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes even if the page was never reported hidden, so a destroyed fragment is
        // taken off DownloadManager's updaters.
        DownloadManager.getImpl().removeUpdater(this);
    }

    @Override
    public void update(BaseDownloadTask task) {
        // Stored before either branch so that the rebind which follows reads this newest event. A
        // later event for the same id replaces it.
        events.put(task.getId(), task);
        if (task.getStatus() == FileDownloadStatus.completed) {
            // a task leaves the list once DownloadManager has marked it completed; an earlier
            // event may already carry the completed status
            load();
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void blockComplete(BaseDownloadTask task) {

    }

    private class TaskItemAdapter extends RecyclerView.Adapter<SDDownloadTaskFragment.TaskItemViewHolder> {
        @Override
        public SDDownloadTaskFragment.TaskItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            SDDownloadTaskFragment.TaskItemViewHolder holder = new SDDownloadTaskFragment.TaskItemViewHolder(
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sdtasks_manager, viewGroup, false));
            // these tasks have no preview
            holder.taskActionBtn.setVisibility(View.GONE);
            return holder;
        }

        @Override
        public void onBindViewHolder(SDDownloadTaskFragment.TaskItemViewHolder holder, int position) {
            TasksManagerModel model = list.get(position);
            holder.taskNameTv.setText(model.getName());
            BaseDownloadTask task = events.get(model.getId());
            // without an event heard here, FileDownloader still knows the task's state
            byte status = task != null ? task.getStatus() : FileDownloader.getImpl().getStatus(model.getId(), model.getPath());
            // An error hides the speed, byte and progress views and shows only the error info
            // view.
            boolean fail = status == FileDownloadStatus.error;
            holder.taskerrorinfo.setVisibility(fail ? View.VISIBLE : View.GONE);
            holder.taskStatusspeed.setVisibility(fail ? View.GONE : View.VISIBLE);
            holder.taskStatuspb.setVisibility(fail ? View.GONE : View.VISIBLE);
            holder.taskPb.setVisibility(fail ? View.GONE : View.VISIBLE);
            // INVALID_STATUS means FileDownloader knows no state for the task, so the row shows
            // waiting with an empty bar.
            if (status == FileDownloadStatus.INVALID_STATUS) {
                holder.taskPb.setProgress(0);
                holder.taskStatuspb.setText("");
                holder.taskStatusspeed.setText("等待中");
            } else if (!fail) {
                long soFar = task != null ? task.getLargeFileSoFarBytes() : FileDownloader.getImpl().getSoFar(model.getId());
                long total = task != null ? task.getLargeFileTotalBytes() : FileDownloader.getImpl().getTotal(model.getId());
                // The percentage is computed in long arithmetic: 512000 of 2048000 bytes gives
                // 51200000 / 2048000 = 25. An unknown or zero total shows 0 rather than dividing
                // by zero.
                holder.taskPb.setProgress(total > 0 ? (int) (soFar * 100 / total) : 0);
                holder.taskStatuspb.setText(FileUtil.convertFileSize(soFar) + "/" + FileUtil.convertFileSize(total));
                // getSpeed() is in KB/s and is multiplied by 1024 into bytes for convertFileSize,
                // so 300 becomes 307200. With no cached event the speed shows as zero.
                holder.taskStatusspeed.setText(FileUtil.convertFileSize((task != null ? task.getSpeed() : 0) * 1024L) + "/s");
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
