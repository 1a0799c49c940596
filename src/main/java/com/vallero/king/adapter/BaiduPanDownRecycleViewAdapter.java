/*
 * Binds a list of SfzDownloadPO entries to rows that each show the entry's name, using the
 * item_xunleidownlist layout. A tap on a row is forwarded, as that row's position, to the listener
 * set through setOnItemClickListener.
 */
package com.vallero.king.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallero.king.R;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.SfzDownloadPO;

import java.util.List;

/**
 * 百度网盘和字幕地址列表,每行显示名称.
 */
public class BaiduPanDownRecycleViewAdapter extends RecyclerView.Adapter<BaiduPanDownRecycleViewAdapter.ViewHolder> {

    /**
     * Must be set before any row is tapped, because the row click handler calls it without a null
     * check.
     */
    onItemClickLinstener linstener;
    private List<SfzDownloadPO> list;

    public BaiduPanDownRecycleViewAdapter(List<SfzDownloadPO> list) {
        this.list = list;
    }

    public void setOnItemClickListener(onItemClickLinstener linstener) {
        this.linstener = linstener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xunleidownlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when the row was bound, so it refers to the entry
                // at that index as of the last bind.
                linstener.onItemClick(position);
            }
        });
        holder.title.setText(list.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty and gives zero rows.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
        }
    }
}
