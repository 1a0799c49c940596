/*
 * Lists cloud folders, one CloudPanItemPO per row, showing the folder name, its file count and its
 * creation time. Three optional listeners separate the actions: a row tap, a row long press and a
 * tap on the row's download view each report the row position to their own callback. Each callback
 * is null-checked, so any of them can be left unset.
 */
package com.vallero.king.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallero.king.R;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.custominterface.onItemDownClickLinstener;
import com.vallero.king.custominterface.onItemLongClickLinstener;
import com.vallero.king.po.CloudPanItemPO;
import com.vallero.king.util.DateUtils;

import java.util.List;

/**
 * 云盘文件夹列表：文件夹名、文件数和离线时间；点击打开，长按删除，下载按钮转BT下载
 */
public class CloudPanRecycleViewAdapter extends RecyclerView.Adapter<CloudPanRecycleViewAdapter.ViewHolder> {
    private List<CloudPanItemPO> list;
    onItemClickLinstener linstener;
    /**
     * Optional; a long press is still consumed when this is null.
     */
    onItemLongClickLinstener longLinstener;
    /**
     * Optional; receives taps on the row's download view only, separate from the row tap.
     */
    onItemDownClickLinstener downLinstener;

    public CloudPanRecycleViewAdapter(List<CloudPanItemPO> l) {
        this.list = l;
    }

    public void setOnItemClickListener(onItemClickLinstener listener) {
        this.linstener = listener;
    }

    public void setOnItemLongClickListener(onItemLongClickLinstener listener) {
        this.longLinstener = listener;
    }

    public void setOnItemDownClickListener(onItemDownClickLinstener listener) {
        this.downLinstener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloudpan, parent, false);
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
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longLinstener != null) {
                    longLinstener.onItemLongClick(position);
                }
                // Returning true consumes the long press even with no listener set. Because of
                // this, a normal click is not also delivered when the finger lifts.
                return true;
            }
        });
        // The download view has its own handler, so tapping it does not also trigger the row's
        // click listener.
        holder.down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downLinstener != null) {
                    downLinstener.onItemDownClick(position);
                }
            }
        });
        CloudPanItemPO item = list.get(position);
        holder.title.setText(item.getFoldername());
        // The count is the size of the folder's splist, with null counted as 0. A folder with
        // three entries shows 3个文件 and a null list shows 0个文件.
        holder.num.setText((item.getSplist() == null ? 0 : item.getSplist().size()) + "个文件");
        // A null ctime leaves the time blank. Otherwise DateUtils.format renders it with the
        // DF_YYYY_MM_DD_HH_MM pattern.
        holder.time.setText(item.getCtime() == null ? "" : DateUtils.format(item.getCtime(), DateUtils.DF_YYYY_MM_DD_HH_MM));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty and gives zero rows.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView num;
        public TextView time;
        public TextView down;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            num = (TextView) itemView.findViewById(R.id.num);
            time = (TextView) itemView.findViewById(R.id.time);
            down = (TextView) itemView.findViewById(R.id.down);
        }
    }
}
