/*
 * Lists book search results, one row per BookSearchItemPO, with a cover image, title, author and
 * short intro. Covers load through the Glide RequestManager passed to the constructor. A tap on a
 * row reports its position to the listener set through setOnItemClickListener. The list is held by
 * reference, so the caller changes it and notifies the adapter.
 */
package com.vallero.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.vallero.king.R;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.BookSearchItemPO;

import java.util.List;

/**
 * A list of books: cover, title, author and short intro. Covers are paths on the book API's
 * static host.
 */
public class BookSearchResultRecycleViewAdapter extends RecyclerView.Adapter<BookSearchResultRecycleViewAdapter.ViewHolder> {
    private List<BookSearchItemPO> list;
    RequestManager glide;
    private Context context;
    /**
     * Must be set before taps arrive, because the row click handler calls it directly with no null
     * check.
     */
    onItemClickLinstener linstener;

    public BookSearchResultRecycleViewAdapter(Context context, RequestManager glide, List<BookSearchItemPO> list) {
        this.context = context;
        this.glide = glide;
        this.list = list;
    }

    public void setOnItemClickListener(onItemClickLinstener linstener) {
        this.linstener = linstener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView author;
        public TextView intro;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            author = (TextView) view.findViewById(R.id.author);
            intro = (TextView) view.findViewById(R.id.intro);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linstener.onItemClick(position);
            }
        });
        // The cover value is appended directly to a fixed host prefix, so it must be a path
        // beginning with a slash. For example, a cover of "/a.jpg" loads the prefix followed by
        // /a.jpg. The placeholder drawable is shown until the image arrives, and a recycled row's
        // old image is replaced by the load.
        glide.load("http://statics.zhuishushenqi.com" + list.get(position).getCover())
                .placeholder(R.drawable.defaultdianbo)
                .into(holder.icon);
        // Each text field is read from the same list entry at this position, so all four views
        // describe one book.
        holder.title.setText(list.get(position).getTitle());
        holder.author.setText(list.get(position).getAuthor());
        holder.intro.setText(list.get(position).getShortIntro());
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so the adapter can be attached before results exist.
        return list == null ? 0 : list.size();
    }
}
