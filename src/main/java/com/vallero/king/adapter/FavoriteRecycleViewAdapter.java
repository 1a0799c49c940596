/*
 * Turns each favorite record into a row inflated from R.layout.item_favorite with its title, size
 * and time texts, and reports the tapped row's adapter position to the listener given to
 * setOnItemClickListener. The adapter keeps the caller's list reference, so the caller changes
 * that list and notifies the adapter itself.
 */
package com.vallero.king.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallero.king.R;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.FavoritePO;

import java.util.List;

/**
 * 收藏的磁力：标题、大小和收录时间，点击回报位置
 */
public class FavoriteRecycleViewAdapter extends RecyclerView.Adapter<FavoriteRecycleViewAdapter.ViewHolder> {
    private List<FavoritePO> list;
    /**
     * Optional: while it is null, tapping a row does nothing.
     */
    onItemClickLinstener linstener;

    public FavoriteRecycleViewAdapter(List<FavoritePO> l) {
        this.list = l;
    }

    public void setOnItemClickListener(onItemClickLinstener listener) {
        this.linstener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The click listener is replaced on every bind, so a recycled row reports the position it
        // was last bound to, not the one it first showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linstener != null) {
                    linstener.onItemClick(position);
                }
            }
        });
        holder.title.setText(list.get(position).getTitle());
        holder.size.setText(list.get(position).getSize());
        holder.time.setText(list.get(position).getTime());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView size;
        public TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            // The three ids must exist in item_favorite, because onBindViewHolder calls setText on
            // these fields without checking them.
            title = (TextView) itemView.findViewById(R.id.title);
            size = (TextView) itemView.findViewById(R.id.size);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }
}
