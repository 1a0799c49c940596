/*
 * Shows a list of MJDownloadPO records in a RecyclerView, one row per record. getItemViewType
 * returns the result type for every position, so onCreateViewHolder inflates the item_mjdownlist
 * row and onBindViewHolder fills it with a numbered round badge, the record name, the file size
 * and a friendly time. Clicks on a row's download view go to the onItemClickLinstener set through
 * setOnItemClickListener, with the row position; that listener has to be set before the first
 * click, because the handlers call it directly.
 */
package com.vallero.king.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.vallero.king.R;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.MJDownloadPO;
import com.vallero.king.util.CommUtil;
import com.vallero.king.util.DateUtils;

import java.util.List;

public class MJDownRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MJDownloadPO> list;
    /**
     * The MATERIAL palette is shared by all rows, and each bind draws a fresh random colour from
     * it, so a row's badge colour can change when the row is rebound.
     */
    ColorGenerator generator ;
    public MJDownRecycleViewAdapter(List<MJDownloadPO> list) {
        this.list = list;
        this.generator = ColorGenerator.MATERIAL;
    }

    onItemClickLinstener linstener;

    public void setOnItemClickListener(onItemClickLinstener linstener) {
        this.linstener = linstener;
    }


    /**
     * The ordinals of these constants are the view-type ints passed between getItemViewType and
     * onCreateViewHolder, so reordering them changes which layout a type number selects.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_BANNER,
        ITEM_TYPE_RESULT
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;

        public TextView hdtype;

        public TextView time;

        public TextView name;

        public TextView size;

        public TextView download;

        public ViewHolder(View view) {
            super(view);
            // size is bound to R.id.zanknum and time to R.id.time1, so the row layout must keep
            // these ids.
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
        // Any view type other than the two ordinals falls through to the same row layout as the
        // result type.
        if (viewType == ITEM_TYPE.ITEM_TYPE_BANNER.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_header, parent, false);
            return new BannerViewHolder(view);

        } else if (viewType == ITEM_TYPE.ITEM_TYPE_RESULT.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mjdownlist, parent, false);
            return new ViewHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mjdownlist, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            // The badge text counts down from the end of the list: with 5 records, position 0
            // shows 5 and position 4 shows 1.
            TextDrawable drawable1 = TextDrawable.builder()
                    .beginConfig()
                    .useFont(Typeface.DEFAULT)
                    .fontSize(50) /* size in px */
                    .endConfig()
                    .buildRound(""+(list.size()-position), generator.getRandomColor());
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.icon.setImageDrawable(drawable1);
            viewHolder.hdtype.setText(list.get(position).getName());
            viewHolder.size.setText(list.get(position).getFilesize());
            // Integer division by 1000 drops the last three digits of getCtime().getTime() before
            // formatFriendly formats it, e.g. 1700000000123 becomes 1700000000.
            viewHolder.time.setText(DateUtils.formatFriendly(list.get(position).getCtime().getTime()/1000));
            // The listener gets the position captured when this row was bound, so it indexes list
            // by that value.
            viewHolder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    linstener.onItemClick(position);
                }
            });
        } else if (holder instanceof BannerViewHolder) {
            final BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            // Picks one ADLIST image resource by an index from CommUtil.suiji, called with bounds
            // ADLIST.length-1 and 0.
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
        // A null list counts as empty, so the view shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE.ITEM_TYPE_RESULT.ordinal();
    }
}
