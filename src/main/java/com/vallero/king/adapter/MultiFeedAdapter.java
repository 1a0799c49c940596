/*
 * Shows a calendar feed that mixes day headers and show entries in one list of MJCalenderObjectPO.
 * getItemViewType reads each entry's itemtype, with 1 meaning a header; onCreateViewHolder
 * inflates a TimeHolder or FeedHolder for that type; and onBindViewHolder casts the entry to
 * MJCalenderHeadPO or MJCalenderItemPO to fill it. Taps on show rows report their position to the
 * listener set through setOnItemClickLinstener.
 */
package com.vallero.king.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.vallero.king.R;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.MJCalenderHeadPO;
import com.vallero.king.po.MJCalenderItemPO;
import com.vallero.king.po.MJCalenderObjectPO;
import com.vallero.king.util.CommUtil;

import java.util.ArrayList;
import java.util.List;

public class MultiFeedAdapter extends RecyclerView.Adapter {

    private static final String TAG = MultiFeedAdapter.class.getSimpleName();
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_ITEM = 1;

    private RequestManager glide;

    /**
     * The empty list is only a default; the constructor replaces it, and getItemCount and
     * getItemViewType read it directly, so the list passed in must not be null.
     */
    private List<MJCalenderObjectPO> calenderist = new ArrayList<>();

    public MultiFeedAdapter(RequestManager glide, List<MJCalenderObjectPO> calenderist){
        this.calenderist=calenderist;
        this.glide=glide;
    }

    private onItemClickLinstener onItemClickLinstener;
    public void setOnItemClickLinstener(onItemClickLinstener onItemClickLinstener){
        this.onItemClickLinstener=onItemClickLinstener;
    }
    @Override
    public int getItemViewType(int position) {
        int itemType;
        // Any itemtype other than 1, including 0 or 2, is treated as a show entry.
        if ( calenderist.get(position).getItemtype()== 1) {
            itemType = TYPE_HEAD;
        } else {
            itemType = TYPE_ITEM;
        }
        return itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType==TYPE_HEAD) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time, parent, false);
            return new TimeHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed2, parent, false);
            return new FeedHolder(itemView);
        }
    }

    /**
     * The casts below rely on entries with itemtype 1 being MJCalenderHeadPO objects and all
     * others being MJCalenderItemPO, otherwise a ClassCastException is thrown. Scores get an empty
     * string appended so setText receives text rather than an int, which TextView would read as a
     * resource id.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TimeHolder) {
            ((TimeHolder) holder).time.setText( ((MJCalenderHeadPO)calenderist.get(position)).getDay());
            ((TimeHolder) holder).week.setText(((MJCalenderHeadPO)calenderist.get(position)).getWeek());
        } else if (holder instanceof FeedHolder) {
            ((FeedHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the adapter position captured when the row was bound; the listener
                    // needs to be set before any show row is tapped.
                    onItemClickLinstener.onItemClick(position);
                }
            });
            // The cover address is built from the movie id: with id 123 it is CommUtil.IMGPATH
            // followed by MJ_DetailCoverimg_123.jpg, and the placeholder drawable shows while the
            // image loads.
            glide.load(CommUtil.IMGPATH+ "MJ_DetailCoverimg_" +((MJCalenderItemPO)calenderist.get(position)).getMovieid()+ ".jpg").placeholder(R.drawable.defaultdetailsmall).into(((FeedHolder)holder).mjicon);

            ((FeedHolder)holder).title.setText(((MJCalenderItemPO)calenderist.get(position)).getName());
            ((FeedHolder)holder).jishu.setText(((MJCalenderItemPO)calenderist.get(position)).getJishu());
            ((FeedHolder)holder).type.setText(((MJCalenderItemPO)calenderist.get(position)).getType());
            ((FeedHolder)holder).doubanscore.setText(((MJCalenderItemPO)calenderist.get(position)).getDoubanscore()+"");
            ((FeedHolder)holder).imdbscore.setText(((MJCalenderItemPO)calenderist.get(position)).getImdbscore()+"");
        }

    }
    @Override
    public int getItemCount() {
        return calenderist.size();
    }

    /**
     * Show row views; the imdbscore field is bound to the view with id scoretomato.
     */
    public static class FeedHolder extends RecyclerView.ViewHolder {

        ImageView mjicon;
        TextView title;
        TextView jishu;
        TextView type;
        TextView doubanscore;
        TextView imdbscore;

        public FeedHolder(View itemView) {
            super(itemView);
            mjicon=(ImageView) itemView.findViewById(R.id.mjicon);
            title=(TextView) itemView.findViewById(R.id.title);
            jishu=(TextView) itemView.findViewById(R.id.jishu);
            type=(TextView) itemView.findViewById(R.id.type);
            doubanscore=(TextView) itemView.findViewById(R.id.scoredouban);
            imdbscore=(TextView) itemView.findViewById(R.id.scoretomato);

        }


    }

    /**
     * Header row views holding the day and weekday text.
     */
    public static class TimeHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView week;

        public TimeHolder(View itemView) {
            super(itemView);
            time=(TextView) itemView.findViewById(R.id.time);
            week=(TextView) itemView.findViewById(R.id.week);
        }
    }
}
