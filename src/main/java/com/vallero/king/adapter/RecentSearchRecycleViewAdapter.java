/*
 * Shows the keyword of each search record as a row from R.layout.item_recentsearch, and passes the
 * tapped row's position to the listener set with setOnItemClickListener.
 */
package com.vallero.king.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallero.king.R;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.SearchRecordPO;

import java.util.List;

/**
 * 最近搜索的关键词，点击一项再次搜索
 */
public class RecentSearchRecycleViewAdapter extends RecyclerView.Adapter<RecentSearchRecycleViewAdapter.ViewHolder> {
    private List<SearchRecordPO> list;
    /**
     * Null until setOnItemClickListener is called, and taps are ignored until then.
     */
    private onItemClickLinstener linstener;

    public RecentSearchRecycleViewAdapter(List<SearchRecordPO> list) {
        this.list = list;
    }

    public void setOnItemClickListener(onItemClickLinstener linstener) {
        this.linstener = linstener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recentsearch, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.keyword.setText(list.get(position).getKeyword());
        // position is captured as a final at bind time, so if items are inserted or removed
        // without a rebind, a tap reports the old index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linstener != null) {
                    linstener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView keyword;

        public ViewHolder(View itemView) {
            super(itemView);
            // The TextView is looked up once per holder, so each rebind only calls setText.
            keyword = (TextView) itemView.findViewById(R.id.keyword);
        }
    }
}
