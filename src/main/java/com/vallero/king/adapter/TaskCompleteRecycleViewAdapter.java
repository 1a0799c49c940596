/*
 * Lists completed tasks (TaskCompletePO) as rows with an icon, a name and a delete button. Each
 * row uses item_tasks_completed. On bind, setincon first sets an icon for the item's MediaFile
 * type, and then Glide loads from the item's path into the same ImageView. A row tap goes to
 * onItemClick and a delete tap goes to onItemDelete, both with the bind-time position, on the
 * listener set through setOnItemClickListener.
 */
package com.vallero.king.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.vallero.king.R;
import com.vallero.king.custominterface.onTaskItemClickLinstener;
import com.vallero.king.po.TaskCompletePO;
import com.vallero.king.util.MediaFile;

import java.util.List;

public class TaskCompleteRecycleViewAdapter extends RecyclerView.Adapter<TaskCompleteRecycleViewAdapter.ViewHolder> {

    RequestManager glide;
    /**
     * Handles both row taps and delete taps; it must be set before either can fire, because both
     * handlers call it without a check.
     */
    onTaskItemClickLinstener linstener;

    public void setOnItemClickListener(onTaskItemClickLinstener linstener){
        this.linstener = linstener;
    }

    /**
     * The Glide manager is used in every bind to load the item's path; the list reference is
     * stored as given, and a null list shows no rows.
     */
    public TaskCompleteRecycleViewAdapter(RequestManager glide, List<TaskCompletePO> list){
        this.glide = glide;
        this.list = list;
    }

    private List<TaskCompletePO> list;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(final @NonNull ViewGroup parent, int viewType) {
            // A single layout is used for every row because viewType is not read.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tasks_completed, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linstener.onItemClick(position);
            }
        });
        // The type icon is set first. Glide then loads the item's path into the same view, and the
        // image it delivers replaces that icon.
        setincon(holder.fileicon,list.get(position).getType());
        glide.load(list.get(position).getPath()).into(holder.fileicon);
        holder.title.setText(list.get(position).getName());
        // The delete button has its own listener, separate from the row's, so pressing it reports
        // onItemDelete instead of onItemClick for the same position.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linstener.onItemDelete(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }


    /**
     * In item_tasks_completed the icon is R.id.icon, the name is R.id.task_name_tv and the delete
     * button is R.id.task_delete.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView fileicon;
        public TextView title;
        public Button delete;
        public ViewHolder(View v) {
            super(v);
            fileicon = (ImageView) v.findViewById(R.id.icon);
            title = (TextView) v.findViewById(R.id.task_name_tv);
            delete = (Button) v.findViewById(R.id.task_delete);
        }
    }


    /**
     * Both 3GPP types share one icon. Any other type sets no image here.
     */
    private void setincon(ImageView imageView, int type) {
        if (type == MediaFile.FILE_TYPE_3GPP) {
            imageView.setImageResource(R.drawable.ic_dl_3gp);
        } else if (type == MediaFile.FILE_TYPE_3GPP2) {
            imageView.setImageResource(R.drawable.ic_dl_3gp);
        } else if (type == MediaFile.FILE_TYPE_AVI) {
            imageView.setImageResource(R.drawable.ic_dl_avi);
        } else if (type == MediaFile.FILE_TYPE_FLV) {
            imageView.setImageResource(R.drawable.ic_dl_flv);
        } else if (type == MediaFile.FILE_TYPE_M4V) {
            imageView.setImageResource(R.drawable.ic_dl_m4v);
        } else if (type == MediaFile.FILE_TYPE_MKV) {
            imageView.setImageResource(R.drawable.ic_dl_mkv);
        } else if (type == MediaFile.FILE_TYPE_MOV) {
            imageView.setImageResource(R.drawable.ic_dl_mov);
        } else if (type == MediaFile.FILE_TYPE_MP4) {
            imageView.setImageResource(R.drawable.ic_dl_mp4);
        } else if (type == MediaFile.FILE_TYPE_RMVB) {
            imageView.setImageResource(R.drawable.ic_dl_rmvb);
        } else if (type == MediaFile.FILE_TYPE_TS) {
            imageView.setImageResource(R.drawable.ic_dl_ts);
        } else if (type == MediaFile.FILE_TYPE_WMV) {
            imageView.setImageResource(R.drawable.ic_dl_wmv);
        } else if (type == MediaFile.FILE_TYPE_RM) {
            imageView.setImageResource(R.drawable.ic_dl_rm);
        } else if (type == MediaFile.FILE_TYPE_MPG) {
            imageView.setImageResource(R.drawable.ic_dl_mpg);
        }
    }
}
