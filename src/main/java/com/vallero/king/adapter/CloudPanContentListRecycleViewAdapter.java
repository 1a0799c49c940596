/*
 * Lists the files inside a cloud folder, one Magnet115Item per row, using the shared item_playlist
 * layout. Video files get a video icon, and every row shows the file name and a readable size. A
 * tap reports the row position to an optional listener.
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
import com.vallero.king.po.Magnet115Item;
import com.vallero.king.util.FileUtil;
import com.vallero.king.util.MediaFile;

import java.util.List;

/**
 * 云盘文件夹里的文件：视频文件带图标，显示文件名和大小，点击回报位置
 */
public class CloudPanContentListRecycleViewAdapter extends RecyclerView.Adapter<CloudPanContentListRecycleViewAdapter.ViewHolder> {
    private List<Magnet115Item> list;
    onItemClickLinstener linstener;

    public CloudPanContentListRecycleViewAdapter(List<Magnet115Item> l) {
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
                // Taps are ignored when no listener has been set.
                if (linstener != null) {
                    linstener.onItemClick(position);
                }
            }
        });
        // The item is fetched once and reused for the icon, name and size below.
        Magnet115Item item = list.get(position);
        // A non-video row clears the icon explicitly, because a recycled holder may still show the
        // video icon from an earlier row.
        if (MediaFile.isVideoFileType(item.getType())) {
            holder.fileicon.setImageResource(R.drawable.ic_dl_video);
        } else {
            holder.fileicon.setImageDrawable(null);
        }
        holder.title.setText(item.getFilename());
        // 纯数字为字节数，其余（如 86.2KB）原样显示
        String size = item.getFilesize() == null ? "" : item.getFilesize();
        // A null size shows as empty text. A digit-only string such as "123456" is parsed as a
        // long and formatted by FileUtil.convertFileSize. A digit string too long to fit in a long
        // makes Long.parseLong throw NumberFormatException.
        holder.size.setText(size.matches("\\d+") ? FileUtil.convertFileSize(Long.parseLong(size)) : size);
    }

    @Override
    public int getItemCount() {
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
