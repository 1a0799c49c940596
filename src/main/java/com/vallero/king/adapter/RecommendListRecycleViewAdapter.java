/*
 * Lists recommendation items with a cover image, name, count and time in each row. The cover
 * address is built from CommUtil.IMGPATH and the item's recommend id, and the image is loaded with
 * the RequestManager passed in. While the image loads, a default drawable is shown; the loaded
 * image is then center-cropped, rounded and faded in. Taps report the adapter position to the
 * listener.
 */
package com.vallero.king.adapter;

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
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.MovieRecommendItem;
import com.vallero.king.util.CommUtil;

import java.util.List;

/**
 * 推荐片单列表,每行一张片单封面,片单名,影片数和时间.
 */
public class RecommendListRecycleViewAdapter extends RecyclerView.Adapter<RecommendListRecycleViewAdapter.ViewHolder> {
    private List<MovieRecommendItem> list;
    onItemClickLinstener linstener;
    /**
     * The caller supplies it, so image loads follow that caller's Glide lifecycle.
     */
    private RequestManager glide;

    public RecommendListRecycleViewAdapter(RequestManager glide, List<MovieRecommendItem> list) {
        this.glide = glide;
        this.list = list;
    }

    public void setOnItemClickListener(onItemClickLinstener linstener) {
        this.linstener = linstener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommendlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The listener is used without a null check, so setOnItemClickListener must be called
        // before any row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linstener.onItemClick(position);
            }
        });
        // For recommend id 7 the path ends in "recommendlist7.jpg" followed by a fixed query
        // string. Transformations run in the listed order: the image is first cropped to fill the
        // view, then its corners are rounded by 20 pixels, so the rounding is not cut away by the
        // crop.
        glide.load(CommUtil.IMGPATH + "recommendlist" + list.get(position).getRecommendid() + ".jpg?123")
                .placeholder(R.drawable.defaulttuijian)
                .transform(new CenterCrop(), new RoundedCorners(20))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.icon);
        holder.name.setText(list.get(position).getName());
        holder.num.setText(list.get(position).getNum());
        holder.time.setText(list.get(position).getTime());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        /**
         * These are filled from item_recommendlist once per holder and reset on every bind.
         */
        public TextView name, num, time;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            num = (TextView) itemView.findViewById(R.id.num);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }
}
