/*
 * Shows the user's starred series, one FavoriteMJPO per row, with a cover loaded through Glide
 * plus the name, publish time and two scores. The cover URL is built from CommUtil.IMGPATH and the
 * series id. A tap on a row reports its position to the listener set through
 * setOnItemClickListener.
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
import com.vallero.king.po.FavoriteMJPO;
import com.vallero.king.util.CommUtil;

import java.util.List;

/**
 * Starred series: cover, name, year and the two scores. A click reports the row's position.
 */
public class FavoriteMJRecycleViewAdapter extends RecyclerView.Adapter<FavoriteMJRecycleViewAdapter.ViewHolder> {
    private List<FavoriteMJPO> list;
    RequestManager glide;
    private Context context;
    /**
     * Must be set before taps arrive; the row click handler calls it without checking for null.
     */
    onItemClickLinstener linstener;

    public FavoriteMJRecycleViewAdapter(Context context, RequestManager glide, List<FavoriteMJPO> list) {
        this.context = context;
        this.glide = glide;
        this.list = list;
    }

    public void setOnItemClickListener(onItemClickLinstener linstener) {
        this.linstener = linstener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView year;
        public TextView doubanscore;
        public TextView imdbscore;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            // The views are looked up by the layout's own ids. The year goes into pbtime, and the
            // imdbscore value is shown in the scoretomato view.
            year = (TextView) view.findViewById(R.id.pbtime);
            doubanscore = (TextView) view.findViewById(R.id.scoredouban);
            imdbscore = (TextView) view.findViewById(R.id.scoretomato);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yunku, parent, false);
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
        // The URL is IMGPATH followed by MJ_YunKuCoverimg_, the series id and .jpg. For example,
        // id 42 gives IMGPATH + "MJ_YunKuCoverimg_42.jpg". The placeholder is shown while loading.
        glide.load(CommUtil.IMGPATH + "MJ_YunKuCoverimg_" + list.get(position).getMeijufid() + ".jpg")
                .placeholder(R.drawable.defaultdianbo)
                .into(holder.icon);
        holder.name.setText(list.get(position).getName());
        // Concatenating with "" selects the String overload of setText whatever type the getter
        // returns. A null value would appear as the text null.
        holder.year.setText(list.get(position).getPublishtime() + "");
        holder.doubanscore.setText(list.get(position).getDoubanscore() + "");
        holder.imdbscore.setText(list.get(position).getImdbscore() + "");
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list.
        return list == null ? 0 : list.size();
    }
}
