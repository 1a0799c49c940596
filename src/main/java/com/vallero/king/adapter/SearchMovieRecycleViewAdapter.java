/*
 * Shows movie search results from MvSearchResultPO entries as item_yunku rows, each with a poster,
 * name, publish year and two scores. Posters load from each result's own picture URL through the
 * Glide RequestManager passed in, center-cropped, rounded and cross-faded over a placeholder.
 * setData swaps the list reference, and taps report the bound position to an
 * onSearchMovieItemClickLinstener.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallero.king.R;
import com.vallero.king.custominterface.onSearchMovieItemClickLinstener;
import com.vallero.king.po.MvSearchResultPO;

import java.util.List;

public class SearchMovieRecycleViewAdapter extends RecyclerView.Adapter<SearchMovieRecycleViewAdapter.ViewHolder> {
    private List<MvSearchResultPO> list;
    /**
     * Must be set before a row is tapped, because the click handler calls it directly.
     */
    private onSearchMovieItemClickLinstener linstener;
    private Context context;
    RequestManager glide;

    public SearchMovieRecycleViewAdapter(Context c, RequestManager glide, List<MvSearchResultPO> l) {
        this.context = c;
        this.glide = glide;
        this.list = l;
    }

    public void setOnItemClickListener(onSearchMovieItemClickLinstener listener) {
        this.linstener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yunku, parent, false);
        return new ViewHolder(view);
    }

    public void setData(List<MvSearchResultPO> list) {
        // This only swaps the reference, so the caller has to notify the adapter before the rows
        // change; a null list shows no rows.
        this.list = list;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linstener.onSearchMovieItemClick(position);
            }
        });

        // The picture URL from each result is used as is, not built from CommUtil.IMGPATH as in
        // the other adapters.
        glide.load(list.get(position).getPicurl())
                .placeholder(R.drawable.defaultdianbo)
                .transform(new CenterCrop(), new RoundedCorners(20))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.icon);
        holder.name.setText(list.get(position).getMoviename());
        // Appending "" turns each value into text before it is shown.
        holder.year.setText(list.get(position).getPublishtime() + "");
        holder.doubanscore.setText(list.get(position).getDoubanscore() + "");
        holder.imdbscore.setText(list.get(position).getImdbscore() + "");
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    // ViewHolder 用来处理itemView中各个子控件的引用和交互
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name, year, doubanscore, imdbscore;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            // The year goes into R.id.pbtime, and below, the IMDb score goes into
            // R.id.scoretomato.
            year = (TextView) itemView.findViewById(R.id.pbtime);
            doubanscore = (TextView) itemView.findViewById(R.id.scoredouban);
            imdbscore = (TextView) itemView.findViewById(R.id.scoretomato);
        }
    }
}
