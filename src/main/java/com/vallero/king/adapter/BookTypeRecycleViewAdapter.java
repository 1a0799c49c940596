/*
 * Fills one grid of book categories with a name and a book count per BookTypeItemPO. The adapter
 * is built with a key string that it sends back with every click, so one onBTypeItemClickLinstener
 * can serve several grids. The listener tells them apart by the key and finds the entry by
 * position.
 */
package com.vallero.king.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallero.king.R;
import com.vallero.king.custominterface.onBTypeItemClickLinstener;
import com.vallero.king.po.BookTypeItemPO;

import java.util.List;

/**
 * One grid of book categories. A click reports the grid's key (male, female or press) with the
 * position, so one listener serves all three grids.
 */
public class BookTypeRecycleViewAdapter extends RecyclerView.Adapter<BookTypeRecycleViewAdapter.ViewHolder> {
    /**
     * Set once in the constructor and passed unchanged with each click, identifying which grid the
     * tapped row came from.
     */
    private String key;
    private List<BookTypeItemPO> list;
    /**
     * Must be set before the first tap; onItemClick is called on it without a null check.
     */
    onBTypeItemClickLinstener linstener;

    public BookTypeRecycleViewAdapter(String key, List<BookTypeItemPO> list) {
        this.key = key;
        this.list = list;
    }

    public void setOnItemClickListener(onBTypeItemClickLinstener linstener) {
        this.linstener = linstener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView count;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            count = (TextView) view.findViewById(R.id.count);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linstener.onItemClick(key, position);
            }
        });
        holder.name.setText(list.get(position).getName());
        // Appends 本 to the count, so a bookCount of 1200 is shown as 1200本.
        holder.count.setText(list.get(position).getBookCount() + "本");
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the item id. An entry's id therefore changes whenever
        // entries before it are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty and gives zero rows.
        return list == null ? 0 : list.size();
    }
}
