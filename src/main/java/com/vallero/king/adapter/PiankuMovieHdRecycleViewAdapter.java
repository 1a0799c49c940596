/*
 * Lists download options for a movie, one DownItem per row, drawing a round badge from the quality
 * type, the raw name, a friendly creation time, a size parsed from the name and a quality label.
 * Tapping a row's download view passes the row position to the listener set by
 * setOnItemClickListener. setData swaps the backing list, and getItemCount follows whatever list
 * is current.
 */
package com.vallero.king.adapter;

import android.content.Context;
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
import com.vallero.king.custominterface.onMovieDownItemClickLinstener;
import com.vallero.king.po.DownItem;
import com.vallero.king.util.DateUtils;

import java.util.List;

public class PiankuMovieHdRecycleViewAdapter extends RecyclerView.Adapter<PiankuMovieHdRecycleViewAdapter.ViewHolder> {
    private onMovieDownItemClickLinstener linstener;
    private List<DownItem> list;
    ColorGenerator generator;
    private Context context;

    public PiankuMovieHdRecycleViewAdapter(List<DownItem> list){
        this.list=list;
        generator = ColorGenerator.MATERIAL;
    }

    public void setOnItemClickListener(onMovieDownItemClickLinstener linstener){
        this.linstener=linstener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_btapplehdlist, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }
    /**
     * Replaces the list reference only; the caller has to notify the adapter for rows to redraw
     * with it.
     */
    public void setData(List<DownItem> list){
        this.list=list;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Only the download view, not the whole row, carries the click, and the position is
        // captured at bind time.
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linstener.onMovieItemDownClick(position);
            }
        });
        // Each bind picks a new random Material color, so a badge can change color when the row is
        // rebound.
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .useFont(Typeface.DEFAULT)
                .fontSize(50) /* size in px */
                .endConfig()
                .buildRound(list.get(position).getQualitytype(), generator.getRandomColor());
        holder.icon.setImageDrawable(drawable);
        holder.hdtype.setText(list.get(position).getName());
        holder.time.setText(DateUtils.formatFriendly(list.get(position).getCreateTime()));
        // Size is taken from the name: after the last 大小： marker, skipping its three characters
        // and trimming, so "Film 大小：1.4GB " gives 1.4GB; otherwise the text between the last [ and
        // the last ], so "Film [2.1GB]" gives 2.1GB; with neither, 未知 is shown.
        if(list.get(position).getName().contains("大小：")){
            holder.size.setText(list.get(position).getName().substring(list.get(position).getName().lastIndexOf("大小：")+3).trim());
        }else if(list.get(position).getName().contains("[")&&list.get(position).getName().contains("]")){
            holder.size.setText(list.get(position).getName().substring(list.get(position).getName().lastIndexOf("[")+1,list.get(position).getName().lastIndexOf("]")));
        }else{
            holder.size.setText("未知");
        }
        holder.name.setText("清晰度:"+list.get(position).getQualitytype());
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView hdtype;
        public TextView time;
        public TextView name;
        public TextView size;
        public TextView download;

        public ViewHolder(View itemView) {
            super(itemView);
            icon=(ImageView)itemView.findViewById(R.id.head);
            hdtype=(TextView)itemView.findViewById(R.id.hdtype);
            time=(TextView)itemView.findViewById(R.id.time1);
            name=(TextView)itemView.findViewById(R.id.name);
            // The size text goes into the view with id zanknum.
            size=(TextView)itemView.findViewById(R.id.zanknum);
            download=(TextView)itemView.findViewById(R.id.download);
        }
    }
}
