/*
 * Puts a header of recommendation figures in front of a grid of movie entries, all in one adapter.
 * Position 0 is the header, filled from the MovieRecommendItem. Positions from 1 on map to list
 * index position - 1, so getItemCount adds one and click callbacks report the list index, not the
 * adapter position. View types are ITEM_TYPE ordinals, so getItemViewType, onCreateViewHolder and
 * the span lookup all rely on that enum's order. When the RecyclerView uses a GridLayoutManager,
 * the header spans the full row and each movie takes one cell.
 */
package com.vallero.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallero.king.R;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.MovieRecommendItem;
import com.vallero.king.po.YingKuItem;
import com.vallero.king.util.CommUtil;

import java.util.List;

/**
 * 把推荐页面的头保存到同一个 Adapter 中.
 */
public class RecommendListItemRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Movie entries only; list index i is shown at adapter position i + 1.
     */
    private List<YingKuItem> list;
    onItemClickLinstener linstener;
    private Context context;
    private RequestManager glide;
    /**
     * Source for the header row; its four values are read again on every header bind.
     */
    private MovieRecommendItem recommendItem;

    public RecommendListItemRecycleViewAdapter(Context c, RequestManager glide, List<YingKuItem> l, MovieRecommendItem r) {
        this.context = c;
        this.glide = glide;
        this.list = l;
        this.recommendItem = r;
    }

    public void setOnItemClickListener(onItemClickLinstener listener) {
        this.linstener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is an ITEM_TYPE ordinal; any value other than HEAD gets the movie layout, the
        // same as RESULT.
        if (viewType == ITEM_TYPE.ITEM_TYPE_HEAD.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommendinfo, parent, false);
            return new HeadViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_RESULT.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moviedb, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moviedb, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolder) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Converts the adapter position to a list index, e.g. a tap on adapter
                    // position 3 reports 2.
                    linstener.onItemClick(position - 1);
                }
            });
            ViewHolder holder = (ViewHolder) viewHolder;
            // The cover URL has the same "king" + id + "_YunKuCoverimg.jpg" form as plain
            // play-record ids. It is center-cropped, then given a 20-pixel corner radius, and
            // cross-fades in over the placeholder.
            glide.load(CommUtil.IMGPATH + "king" + list.get(position - 1).getMovieid() + "_YunKuCoverimg.jpg")
                    .placeholder(R.drawable.defaultdianbo)
                    .transform(new CenterCrop(), new RoundedCorners(20))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.icon);
            holder.name.setText(list.get(position - 1).getName());
        } else if (viewHolder instanceof HeadViewHolder) {
            HeadViewHolder holder = (HeadViewHolder) viewHolder;
            // The header texts come straight from the MovieRecommendItem getters, with no
            // formatting.
            holder.num.setText(recommendItem.getNum());
            holder.prescore.setText(recommendItem.getPerrate());
            holder.time.setText(recommendItem.getTime());
            holder.money.setText(recommendItem.getMoney());
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the header, so an empty list still shows the header alone (count
        // 1), while a null list shows nothing (count 0).
        return list == null ? 0 : list.size() + 1;
    }

    /**
     * 通过enum来标记item布局信息
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_HEAD,
        ITEM_TYPE_RESULT,
        ;
    }

    /**
     * 当View中是GridLayout时，通过GridLayout.SpanSizeLookup
     * 获取每一个item位置的布局类型
     */
    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a movie cell.
        if (position == 0) {
            return ITEM_TYPE.ITEM_TYPE_HEAD.ordinal();
        } else {
            return ITEM_TYPE.ITEM_TYPE_RESULT.ordinal();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read when the adapter is attached, so it must already be set on
        // the RecyclerView by then; otherwise no span lookup is installed.
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);

            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == ITEM_TYPE.ITEM_TYPE_HEAD.ordinal()) {
                        // The header takes every column, e.g. with a span count of 3 the header
                        // spans 3 and each movie spans 1.
                        return gridManager.getSpanCount();
                    } else if (type == ITEM_TYPE.ITEM_TYPE_RESULT.ordinal()) {
                        return 1;
                    }
                    // Fallback for any other type: one cell.
                    return 1;
                }
            });
        }
    }

    /**
     * Holds the four header text views, looked up once when item_recommendinfo is inflated.
     */
    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        public TextView num, prescore, time, money;

        public HeadViewHolder(View itemView) {
            super(itemView);
            num = (TextView) itemView.findViewById(R.id.num);
            prescore = (TextView) itemView.findViewById(R.id.prescore);
            time = (TextView) itemView.findViewById(R.id.time);
            money = (TextView) itemView.findViewById(R.id.money);
        }
    }

    /**
     * Holds the cover and the name view of one movie cell.
     */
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
