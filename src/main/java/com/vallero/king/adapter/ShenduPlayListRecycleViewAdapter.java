/*
 * Shows SDMagnetItem entries as playlist rows with a file-type icon, a file name and a formatted
 * size. onCreateViewHolder inflates item_playlist for every row, and onBindViewHolder fills it
 * from the list entry at the same position. The icon comes from setincon, which maps MediaFile
 * type constants to drawables. A tap passes the bind-time position to the listener from
 * setOnItemClickListener, which must be set before any row is tapped because the handler calls it
 * directly.
 */
package com.vallero.king.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallero.king.R;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.SDMagnetItem;
import com.vallero.king.util.FileUtil;
import com.vallero.king.util.MediaFile;

import java.util.List;

public class ShenduPlayListRecycleViewAdapter extends RecyclerView.Adapter<ShenduPlayListRecycleViewAdapter.ViewHolder> {

    /**
     * Receives row taps as positions; it stays null until setOnItemClickListener is called.
     */
    onItemClickLinstener linstener;

    public void setOnItemClickListener(onItemClickLinstener linstener){
        this.linstener = linstener;
    }

    /**
     * The list reference is stored as given; a null list shows no rows.
     */
    public ShenduPlayListRecycleViewAdapter(String keyword, List<SDMagnetItem> list){
        this.keyword = keyword;
        this.list = list;
    }

    private String keyword;
    private List<SDMagnetItem> list;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(final @NonNull ViewGroup parent, int viewType) {
            // The same layout serves every view type because viewType is not read.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The position is captured at bind time and passed to the listener unchanged when the row
        // is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linstener.onItemClick(position);
            }
        });
        setincon(holder.fileicon,list.get(position).getType());
        // The raw size value is formatted by FileUtil.convertFileSize before it is shown.
        holder.size.setText(FileUtil.convertFileSize(list.get(position).getFilesize()));
        holder.title.setText(list.get(position).getFilename());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }


    /**
     * Looks up fileicon, title and size in item_playlist once per holder, so each later bind only
     * sets their content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView fileicon;
        public TextView title;
        public TextView size;
        public ViewHolder(View v) {
            super(v);
            fileicon = (ImageView) v.findViewById(R.id.fileicon);
            title = (TextView) v.findViewById(R.id.title);
            size = (TextView) v.findViewById(R.id.size);
        }
    }


    /**
     * Maps a MediaFile type to an icon. Both 3GPP types share one icon. Any other type sets
     * nothing, so the view keeps whatever image it already holds.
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
