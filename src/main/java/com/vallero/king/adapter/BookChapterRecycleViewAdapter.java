/*
 * Shows a book's chapters as rows of titles taken from a list of BookMixATocItem, inflated from
 * item_book_chapter. A tap on a row is reported by its position to the onItemClickLinstener set
 * through setOnItemClickListener. The caller maps that position back to the chapter in its own
 * list.
 */
package com.vallero.king.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.vallero.king.R;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.BookMixATocItem;

import java.util.List;

/**
 * A book's table of contents, one chapter title per row.
 */
public class BookChapterRecycleViewAdapter extends RecyclerView.Adapter<BookChapterRecycleViewAdapter.ViewHolder> {
    private List<BookMixATocItem> list;
    RequestManager glide;
    /**
     * Has to be assigned before the first tap, since onBindViewHolder's click handler calls it
     * without checking for null.
     */
    onItemClickLinstener linstener;

    public BookChapterRecycleViewAdapter(RequestManager glide, List<BookMixATocItem> list) {
        this.glide = glide;
        this.list = list;
    }

    public void setOnItemClickListener(onItemClickLinstener linstener) {
        this.linstener = linstener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_chapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time, which matches the list index as long
                // as the list has not changed since the row was last bound.
                linstener.onItemClick(position);
            }
        });
        holder.title.setText(list.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of failing.
        return list == null ? 0 : list.size();
    }
}
