/*
 * Shows SfzDownloadPO entries as rows that display only a name. getItemViewType decides which
 * holder onCreateViewHolder inflates, and onBindViewHolder checks the holder's class to choose
 * between an ad banner and a name row. Both kinds of row pass the bind-time position to the
 * listener from setOnItemClickListener, which must be set before the first tap.
 */
package com.vallero.king.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallero.king.R;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.SfzDownloadPO;
import com.vallero.king.util.CommUtil;

import java.util.List;

public class XunleiDownRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives taps from both banner and name rows as positions; it stays null until set.
     */
    onItemClickLinstener linstener;

    public void setOnItemClickListener(onItemClickLinstener linstener){
        this.linstener = linstener;
    }

    /**
     * The list reference is stored as given; a null list makes getItemCount report 0.
     */
    public XunleiDownRecycleViewAdapter(List<SfzDownloadPO> list){
        this.list = list;
    }

    private List<SfzDownloadPO> list;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final @NonNull ViewGroup parent, int viewType) {
        // The banner type gets ad_header with a BannerViewHolder; the result type and any other
        // value get item_xunleidownlist with the plain ViewHolder.
        if(viewType == ITEM_TYPE.ITEM_TYPE_BANNER.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_header, parent, false);
            BannerViewHolder viewHolder = new BannerViewHolder(view);
            return viewHolder;
        }
            else if(viewType == ITEM_TYPE.ITEM_TYPE_RESULT.ordinal()){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xunleidownlist, parent, false);
                ViewHolder viewHolder = new ViewHolder(view);
                return viewHolder;
            }else{
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xunleidownlist, parent, false);
                ViewHolder viewHolder = new ViewHolder(view);
                return viewHolder;
            }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Branching on the holder's class keeps the binding consistent with the holder
        // onCreateViewHolder returned.
        if(holder instanceof ViewHolder ){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linstener.onItemClick(position);
                }
            });
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.title.setText(list.get(position).getName());
        }else if(holder instanceof BannerViewHolder){
            BannerViewHolder viewHolder = (BannerViewHolder) holder;
            // Picks an ad drawable from CommUtil.ADLIST by an index from CommUtil.suiji with
            // bounds ADLIST.length-1 and 0; the index stays valid only while suiji returns a value
            // within those bounds.
            viewHolder.ad.setImageResource(CommUtil.ADLIST[CommUtil.suiji(CommUtil.ADLIST.length-1,0)]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linstener.onItemClick(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView ad;
        public BannerViewHolder(View v) {
            super(v);
            ad = (ImageView) v.findViewById(R.id.imageView1);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
        }
    }

    /**
     * The ordinals are the view-type integers: banner is 0 and result is 1.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_BANNER,
        ITEM_TYPE_RESULT
    }

    /**
     * Every position reports the result type, so each row is built from item_xunleidownlist and
     * bound through the ViewHolder branch.
     */
    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE.ITEM_TYPE_RESULT.ordinal();
    }
}
