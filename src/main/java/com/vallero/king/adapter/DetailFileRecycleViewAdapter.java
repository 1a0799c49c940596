/*
 * Lists the files contained in a magnet result, one MagnetItem per row, in the same item_playlist
 * layout used for cloud folder contents. Video files get a video icon, and each row shows the file
 * name and the size string as stored. Row taps report the position to an optional listener.
 */
package com.vallero.king.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallero.king.R;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.MagnetItem;
import com.vallero.king.util.MediaFile;

import java.util.List;

/**
 * 磁力详情的文件列表：视频文件带图标，显示文件名和大小，点击回报位置
 */
public class DetailFileRecycleViewAdapter extends RecyclerView.Adapter<DetailFileRecycleViewAdapter.ViewHolder> {
    private List<MagnetItem> list;
    /**
     * Optional; when null, taps on rows are ignored.
     */
    onItemClickLinstener linstener;

    public DetailFileRecycleViewAdapter(List<MagnetItem> l) {
        this.list = l;
    }

    public void setOnItemClickListener(onItemClickLinstener listener) {
        this.linstener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linstener != null) {
                    linstener.onItemClick(position);
                }
            }
        });
        // Non-video rows clear the icon, because a recycled holder may still carry the video icon
        // from a row bound earlier.
        if (MediaFile.isVideoFileType(list.get(position).getType())) {
            holder.fileicon.setImageResource(R.drawable.ic_dl_video);
        } else {
            holder.fileicon.setImageDrawable(null);
        }
        holder.title.setText(list.get(position).getFilename());
        // The size is shown exactly as stored, with no byte-count conversion.
        holder.size.setText(list.get(position).getFilesize());
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView fileicon;
        public TextView title;
        public TextView size;

        public ViewHolder(View itemView) {
            super(itemView);
            fileicon = (ImageView) itemView.findViewById(R.id.fileicon);
            title = (TextView) itemView.findViewById(R.id.title);
            size = (TextView) itemView.findViewById(R.id.size);
        }
    }
}
