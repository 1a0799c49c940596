/*
 * Lists review summaries in a RecyclerView, each row showing author, summary text, time, heading
 * and two counters from a DBYingPin entry. The roottype given at construction fixes both the row
 * layout chosen in onCreateViewHolder and how onBindViewHolder fills the avatar: 1 draws a round
 * letter badge from the username, any other value loads the user icon through Glide. Row taps are
 * forwarded with the row's position to the listener set by setOnItemClickListener.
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
import com.bumptech.glide.RequestManager;
import com.vallero.king.R;
import com.vallero.king.custominterface.onYpItemClickLinstener;
import com.vallero.king.po.DBYingPin;

import java.util.List;

public class MovieyingpinRecycleViewAdapter extends RecyclerView.Adapter<MovieyingpinRecycleViewAdapter.ViewHolder> {
    onYpItemClickLinstener linstener;
    private RequestManager glide;
    private List<DBYingPin> list;
    private int roottype=0;//0 有图 1无图
    /**
     * Material palette used to pick a random badge color in text-only mode.
     */
    ColorGenerator generator;
    public MovieyingpinRecycleViewAdapter(RequestManager glide,List<DBYingPin> list,int roottype){
        this.roottype=roottype;
        this.glide=glide;
        this.list=list;
        generator = ColorGenerator.MATERIAL;
    }

    public void setOnItemClickListener(onYpItemClickLinstener linstener){
        this.linstener=linstener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both layouts are read through the same ViewHolder, so each must define every view id it
        // looks up.
        if(roottype==1){//1为无图
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_movieyingpin_reviewwithtext, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(itemView);
            return viewHolder;
        }else {//其他
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_movieyingpin_reviewwithimg, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(itemView);
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The listener gets the position captured when this row was bound; it must be set before
        // any row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linstener.onYPItemClick(position);
            }
        });
        if(roottype==1){//1为无图
            // A new random color is drawn on every bind, so a row's badge color can change each
            // time it is rebound. buildRound renders the username text inside a circle.
            TextDrawable drawable = TextDrawable.builder()
                    .beginConfig()
                    .useFont(Typeface.DEFAULT)
                    .fontSize(60) /* size in px */
                    .endConfig()
                    .buildRound(list.get(position).getUsername(), generator.getRandomColor());
            holder.icon.setImageDrawable(drawable);
        }else {//其他
            // Any roottype other than 1 loads the avatar image into the same icon view.
            glide.load(list.get(position).getUsericon()).into(holder.icon);
        }
        holder.author.setText(list.get(position).getUsername());
        holder.content.setText(list.get(position).getShortyingpin());
        holder.time.setText(list.get(position).getPosttime());
        holder.bigtitle.setText(list.get(position).getBigtitle());
        holder.zanknum.setText(list.get(position).getZank());
        holder.replynum.setText(list.get(position).getReplynum());
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    /**
     * Holds view references looked up once per inflated row so binding does not search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView author;
        public TextView content;
        public TextView time;
        public TextView bigtitle;
        public TextView zanknum;
        public TextView replynum;
        public TextView readmore;
        public ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            author=(TextView)itemView.findViewById(R.id.reviewUser);
            content=(TextView)itemView.findViewById(R.id.reviewContent);
            time=(TextView)itemView.findViewById(R.id.time);
            bigtitle=(TextView)itemView.findViewById(R.id.bigtitle);
            zanknum=(TextView)itemView.findViewById(R.id.zanknum);
            replynum=(TextView)itemView.findViewById(R.id.replynum);
            readmore=(TextView)itemView.findViewById(R.id.readmore);
            icon=(ImageView)itemView.findViewById(R.id.head);
        }
    }

}
