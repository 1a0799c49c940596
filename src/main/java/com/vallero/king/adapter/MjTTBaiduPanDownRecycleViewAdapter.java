/*
 * Lists DownItem entries in a RecyclerView using the item_baidupandownlistv2 row layout. Every
 * position reports the result view type, and onCreateViewHolder inflates that same layout for any
 * type. Each row is therefore a ViewHolder showing the item name, a friendly creation time and two
 * fixed text labels. A tap on a row's download view sends its position to the onItemClickLinstener
 * set through setOnItemClickListener, which has to be in place before that tap.
 */
package com.vallero.king.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallero.king.R;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.DownItem;
import com.vallero.king.util.CommUtil;
import com.vallero.king.util.DateUtils;

import java.util.List;

public class MjTTBaiduPanDownRecycleViewAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constant ordinals serve as view-type ints, and getItemViewType returns only
     * ITEM_TYPE_RESULT's ordinal.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_BANNER,
        ITEM_TYPE_RESULT
    }

    private List<DownItem> list;

    public MjTTBaiduPanDownRecycleViewAdapter(List<DownItem> list) {
        this.list = list;
    }

    onItemClickLinstener linstener;

    public void setOnItemClickListener(onItemClickLinstener linstener) {
        this.linstener = linstener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;

        public TextView hdtype;

        public TextView time;

        public TextView name;

        public TextView size;

        public TextView download;

        /**
         * size reads R.id.zanknum and time reads R.id.time1, the same ids the holder in
         * MJDownRecycleViewAdapter uses.
         */
        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.head);
            hdtype = (TextView) view.findViewById(R.id.hdtype);
            time = (TextView) view.findViewById(R.id.time1);
            name = (TextView) view.findViewById(R.id.name);
            size = (TextView) view.findViewById(R.id.zanknum);
            download = (TextView) view.findViewById(R.id.download);
        }

    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView ad;

        public BannerViewHolder(View view) {
            super(view);
            ad = (ImageView) view.findViewById(R.id.imageView1);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.ITEM_TYPE_RESULT.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_baidupandownlistv2, parent, false);
            return new ViewHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_baidupandownlistv2, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            // 将数据与ViewHoder结合
            final ViewHolder cardViewHolder = (ViewHolder) holder;
            cardViewHolder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    linstener.onItemClick(position);
                }
            });
            cardViewHolder.hdtype.setText(list.get(position).getName());
            // getCreateTime() goes to formatFriendly unchanged, whereas MJDownRecycleViewAdapter
            // divides its time by 1000 first, so each source must supply values in the unit
            // formatFriendly expects.
            cardViewHolder.time.setText(DateUtils.formatFriendly(list.get(position).getCreateTime()));  // 这里做了一个时间戳转时间的功能
            // name and size get fixed literal text, the same for every row, rather than values
            // from the DownItem.
            cardViewHolder.name.setText("来源:百度网盘");
            cardViewHolder.size.setText("未知");
        } else if (holder instanceof BannerViewHolder) {
            final BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            // The index comes from CommUtil.suiji, called with bounds ADLIST.length-1 and 0, and
            // picks one ad image resource per bind.
            bannerViewHolder.ad.setImageResource(CommUtil.ADLIST[CommUtil.suiji(CommUtil.ADLIST.length-1,0)]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    linstener.onItemClick(position);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE.ITEM_TYPE_RESULT.ordinal();
    }
}
