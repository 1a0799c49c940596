/*
 * Shows downloads the task database reports as complete, lets a tap open the file in
 * LocalPlayerActivity and lets a delete remove the database record, the file and the row.
 * setUserVisibleHint rebuilds list from TasksManagerDBController every time the page's visibility
 * changes, and the adapter created in onCreateView is given that same list, so rows loaded before
 * the view exists appear once it is created.
 */
package com.vallero.king.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vallero.king.LocalPlayerActivity;
import com.vallero.king.R;
import com.vallero.king.adapter.TaskCompleteRecycleViewAdapter;
import com.vallero.king.custominterface.onTaskItemClickLinstener;
import com.vallero.king.filedownloader.TasksManagerDBController;
import com.vallero.king.filedownloader.TasksManagerModel;
import com.vallero.king.po.TaskCompletePO;
import com.vallero.king.util.FileUtil;
import com.vallero.king.util.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class DownloadCompletedFragment extends Fragment implements onTaskItemClickLinstener{

    RecyclerView recyclerView;
    TaskCompleteRecycleViewAdapter adapter;
    /**
     * Rows shown by the adapter, rebuilt in setUserVisibleHint and shrunk by onItemDelete.
     */
    List<TaskCompletePO> list=new ArrayList<>();
    private List<TasksManagerModel> modelList;
    private TasksManagerDBController dbController;

    public DownloadCompletedFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    /**
     * Redraws through runOnUiThread so it can be called from any thread; adapter is checked again
     * inside because the Runnable runs later.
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
        // Runs on every visibility change, showing or hiding, and clears first so rows are never
        // duplicated. It also creates dbController, which is why onItemDelete checks it for null.
        list.clear();
        dbController=new TasksManagerDBController();
        modelList=dbController.getAllCompleteTasks();
         for(TasksManagerModel model:modelList){
            TaskCompletePO po=new TaskCompletePO();
            po.setId(model.getId());
            po.setName(model.getName());
            po.setPath(model.getPath());
            // The type comes from the upper-cased file name, run through FileUtil.getFileType and
            // then MediaFile.getFileTypeForMimeType.
            po.setType(MediaFile.getFileTypeForMimeType(FileUtil.getFileType(po.getName().toUpperCase())));
            list.add(po);
         }
        // Before the first onCreateView there is no adapter yet; the filled list is picked up when
        // it is created.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_downloadtask, container, false);
        recyclerView=(RecyclerView)view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter=new TaskCompleteRecycleViewAdapter(Glide.with(this),list);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position) {
        // the displayed list stays in step with deletions, modelList does not
        openvideo(list.get(position).getPath(),list.get(position).getName());
    }

    @Override
    public void onItemLongClick(int position) {

    }

    @Override
    public void onItemDelete(int position) {
        if(dbController!=null){
            // id and path are read before list.remove, so they belong to the row being deleted;
            // the result of file.delete is ignored.
            dbController.deleteRecord(list.get(position).getId());
        }
        File file=new File(list.get(position).getPath());
        file.delete();
        list.remove(position);
        postNotifyDataChanged();
    }
    /**
     * Opens the player with the file path and its display name as extras.
     */
    private void openvideo(String path,String title){
        Intent intent = new Intent(getActivity(), LocalPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("path",path);
        intent.putExtra("name",title);
        startActivity(intent);
    }

}
