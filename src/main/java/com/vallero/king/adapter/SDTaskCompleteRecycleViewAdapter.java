/*
 * Lists SDMagnetItem entries as item_tasks_completed rows with a type icon, name, formatted size
 * and friendly creation time, and shows entries whose isExist() is false in a greyed,
 * struck-through style. Taps and long presses both go to one onTaskItemClickLinstener, with the
 * position captured at bind time. Rows are recycled, so every bind sets the color, paint flags and
 * both visibilities for the current item, and no styling carries over from a row's previous item.
 */
package com.vallero.king.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.vallero.king.R;
import com.vallero.king.custominterface.onTaskItemClickLinstener;
import com.vallero.king.po.SDMagnetItem;
import com.vallero.king.util.DateUtils;
import com.vallero.king.util.FileUtil;
import com.vallero.king.util.MediaFile;

import java.util.List;

public class SDTaskCompleteRecycleViewAdapter extends RecyclerView.Adapter<SDTaskCompleteRecycleViewAdapter.ViewHolder> {
    private List<SDMagnetItem> list;
    onTaskItemClickLinstener linstener;
    RequestManager glide;

    public SDTaskCompleteRecycleViewAdapter(RequestManager glide, List<SDMagnetItem> l) {
        this.glide = glide;
        this.list = l;
    }

    public void setOnItemClickListener(onTaskItemClickLinstener listener) {
        this.linstener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tasks_completed, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the listener without a null check, so setOnItemClickListener must run
                // before the first interaction.
                linstener.onItemClick(position);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                linstener.onItemLongClick(position);
                // Returning true consumes the long press, so the plain click does not also fire
                // when the finger lifts.
                return true;
            }
        });

        setincon(holder.fileicon, list.get(position).getType());
        holder.title.setText(list.get(position).getFilename());

        // The size is passed through FileUtil.convertFileSize before display, unlike the raw value
        // shown in the play list.
        holder.size.setText(FileUtil.convertFileSize(list.get(position).getFilesize()));

        // createtime is divided by 1000 before formatFriendly, e.g. 5,000 becomes 5.
        holder.filectime.setText(DateUtils.formatFriendly(
                list.get(position).getCreatetime() / 1000));

        // A missing file gets a grey title, the "not exist" label in place of the time, and
        // strike-through text.
        if (!list.get(position).isExist()) {
            //检测到文件已经失效
            holder.title.setTextColor(Color.parseColor("#bebebe"));
            // setFlags replaces all paint flags, so anti-aliasing has to be added back next to
            // strike-through. The other branch keeps anti-aliasing alone.
            holder.title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.filenotexist.setVisibility(View.VISIBLE);
            holder.filectime.setVisibility(View.GONE);
        } else {
            // This branch undoes every change the missing-file branch makes, so a recycled row is
            // reset to the normal look.
            holder.title.setTextColor(Color.BLACK);
            holder.title.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            holder.filenotexist.setVisibility(View.GONE);
            holder.filectime.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    // ViewHolder 用来处理itemView中各个子控件的引用和交互
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView fileicon;
        public TextView title, size, filenotexist, filectime;
        public Button delete;


        public ViewHolder(View itemView) {
            super(itemView);
            // The view ids differ from the field names: fileicon is R.id.icon and title is
            // R.id.task_name_tv.
            fileicon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.task_name_tv);
            size = (TextView) itemView.findViewById(R.id.size);
            filenotexist = (TextView) itemView.findViewById(R.id.filenotexist);
            filectime = (TextView) itemView.findViewById(R.id.filectime);
            delete = (Button) itemView.findViewById(R.id.task_delete);

        }
    }

    /**
     * 根据磁链对应的文件格式获取 ICON
     */
    private void setincon(ImageView iv, int filetype) {
        // A code with no branch leaves the previous image. Both 3GPP types share the 3gp icon.
        if (filetype == MediaFile.FILE_TYPE_3GPP) {
            // The item's type code is matched in order against MediaFile constants, and the first
            // match picks the drawable.
            iv.setImageResource(R.drawable.ic_dl_3gp);
        } else if (filetype == MediaFile.FILE_TYPE_3GPP2) {
            iv.setImageResource(R.drawable.ic_dl_3gp);
        } else if (filetype == MediaFile.FILE_TYPE_AVI) {
            iv.setImageResource(R.drawable.ic_dl_avi);
        } else if (filetype == MediaFile.FILE_TYPE_FLV) {
            iv.setImageResource(R.drawable.ic_dl_flv);
        } else if (filetype == MediaFile.FILE_TYPE_M4V) {
            iv.setImageResource(R.drawable.ic_dl_m4v);
        } else if (filetype == MediaFile.FILE_TYPE_MKV) {
            iv.setImageResource(R.drawable.ic_dl_mkv);
        } else if (filetype == MediaFile.FILE_TYPE_MOV) {
            iv.setImageResource(R.drawable.ic_dl_mov);
        } else if (filetype == MediaFile.FILE_TYPE_MP4) {
            iv.setImageResource(R.drawable.ic_dl_mp4);
        } else if (filetype == MediaFile.FILE_TYPE_RMVB) {
            iv.setImageResource(R.drawable.ic_dl_rmvb);
        } else if (filetype == MediaFile.FILE_TYPE_TS) {
            iv.setImageResource(R.drawable.ic_dl_ts);
        } else if (filetype == MediaFile.FILE_TYPE_WMV) {
            iv.setImageResource(R.drawable.ic_dl_wmv);
        } else if (filetype == MediaFile.FILE_TYPE_RM) {
            iv.setImageResource(R.drawable.ic_dl_rm);
        } else if (filetype == MediaFile.FILE_TYPE_MPG) {
            iv.setImageResource(R.drawable.ic_dl_mpg);
        }
    }
}
