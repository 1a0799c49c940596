/*
 * Shows a list of text tags where a tap checks the tapped tag and unchecks tags with different
 * text, drawing checked tags with a highlighted background and white text. The MovieDbTagPO list
 * is held by reference, so the flags it changes are seen by whoever owns the list. A tap reports
 * its index to the listener first, then updates the flags and redraws the whole list.
 */
package com.vallero.king.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallero.king.R;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.MovieDbTagPO;

import java.util.List;

public class MovieDBTagRecycleViewAdapter extends RecyclerView.Adapter<MovieDBTagRecycleViewAdapter.ViewHolder> {

    /**
     * Receives the index of a tapped tag.
     */
    onItemClickLinstener linstener;
    private List<MovieDbTagPO> list;

    public MovieDBTagRecycleViewAdapter(List<MovieDbTagPO> beans) {
        this.list = beans;
    }

    public void setOnItemClickListener(onItemClickLinstener linstener){
        this.linstener=linstener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moviedb_tag, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The handler captures the bound position, reports it, then sets each tag's flag by
        // comparing its text with the tapped tag's text, so any tag with the same text is also
        // checked. notifyDataSetChanged redraws all rows because the previously checked row may be
        // anywhere. The listener runs before the flags change, so it still sees the old selection.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linstener.onItemClick(position);
                list.get(position).setIscheck(true);
                for (MovieDbTagPO tagPO:list){
                    if (tagPO.getTag().equals(list.get(position).getTag())){
                        tagPO.setIscheck(true);
                    }else{
                        tagPO.setIscheck(false);
                    }
                }
                notifyDataSetChanged();
            }
        });
        holder.title.setText(list.get(position).getTag());
        // Both branches set both the background and the text color, so a recycled view never keeps
        // the previous row's look.
        if(list.get(position).ischeck()){
            holder.title.setBackgroundResource(R.drawable.movietag);
            holder.title.setTextColor(Color.parseColor("#ffffff"));
        }else{
            holder.title.setBackgroundResource(R.drawable.movietagnormal);
            holder.title.setTextColor(Color.parseColor("#000000"));
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
        }
    }
}
