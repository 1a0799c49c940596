/*
 * Lists downloadable entries for a film as rows showing each BtAppleDownPO's name beside a
 * download view. Only the download view reacts to taps, reporting the row position to an
 * onMovieOutItemDownClickLinstener. setData lets the caller swap in a new list after construction.
 */
package com.vallero.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallero.king.R;
import com.vallero.king.custominterface.onMovieOutItemDownClickLinstener;
import com.vallero.king.po.BtAppleDownPO;

import java.util.List;

/**
 * 站外影片的下载条目：名称与下载按钮
 */
public class BtAppleMovieHdRecycleViewAdapter extends RecyclerView.Adapter<BtAppleMovieHdRecycleViewAdapter.ViewHolder> {
    /**
     * Called from the download view's click handler without a null check, so it has to be set
     * before any row's download view is tapped.
     */
    private onMovieOutItemDownClickLinstener linstener;
    private List<BtAppleDownPO> list;
    private Context context;

    public BtAppleMovieHdRecycleViewAdapter(Context context, List<BtAppleDownPO> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(onMovieOutItemDownClickLinstener linstener) {
        this.linstener = linstener;
    }

    public void setData(List<BtAppleDownPO> list) {
        // Swaps the list reference without notifying the RecyclerView. The caller must call
        // notifyDataSetChanged (or a finer notify) afterwards, or rows keep showing stale data and
        // getItemCount may not match what is displayed.
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_outdownlist, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.name.setText(list.get(position).getName());
        // The click handler is attached to the download view, not the whole row. Tapping the name
        // does nothing here.
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linstener.onMovieOutItemDownClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, which can happen if setData is given null.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView download;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            download = (TextView) itemView.findViewById(R.id.download);
        }
    }
}
