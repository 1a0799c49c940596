/*
 * Shows off-site search results as rows from R.layout.item_movieout, each with a poster and a
 * title. Posters are loaded with the RequestManager passed in, from each item's image address.
 * setData swaps in a new list reference but does not notify the adapter, so the caller must do
 * that. A tap goes to onSearchMovieOutItemClick with the row position.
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
import com.vallero.king.custominterface.onSearchMovieOutItemClickLinstener;
import com.vallero.king.po.SearchMovieOutPO;

import java.util.List;

/**
 * 站外搜索结果：海报与片名
 */
public class SearchMovieoutRecycleViewAdapter extends RecyclerView.Adapter<SearchMovieoutRecycleViewAdapter.ViewHolder> {
    private List<SearchMovieOutPO> list;
    private onSearchMovieOutItemClickLinstener linstener;
    private Context context;
    RequestManager glide;

    public SearchMovieoutRecycleViewAdapter(Context c, RequestManager glide, List<SearchMovieOutPO> l) {
        this.context = c;
        this.glide = glide;
        this.list = l;
    }

    public void setOnItemClickListener(onSearchMovieOutItemClickLinstener listener) {
        this.linstener = listener;
    }

    /**
     * After this call, run notifyDataSetChanged or a finer notify method so the RecyclerView reads
     * getItemCount again. A null list empties the view at the next layout.
     */
    public void setData(List<SearchMovieOutPO> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movieout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The listener is called without a null check, so setOnItemClickListener must be called
        // before the first tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linstener.onSearchMovieOutItemClick(position);
            }
        });
        // defaultdianbo shows while the poster loads. Calling into on a recycled ImageView makes
        // Glide cancel that view's earlier request, so an old poster cannot land on a new row.
        glide.load(list.get(position).getImg()).placeholder(R.drawable.defaultdianbo).into(holder.icon);
        holder.name.setText(list.get(position).getMoviename());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
