/*
 * Shows YingKuItem entries as grid or list rows with a poster, a name, a year and two scores. Each
 * row inflates item_yunku. onBindViewHolder loads the poster through Glide with a placeholder, a
 * crop and rounded corners, and writes the text fields from the entry at the same position.
 * setData swaps the backing list, and row taps pass the bind-time position to the listener from
 * setOnItemClickListener.
 */
package com.vallero.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallero.king.R;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.YingKuItem;

import java.util.List;

public class YingKuRecycleViewAdapter extends RecyclerView.Adapter<YingKuRecycleViewAdapter.ViewHolder> {

    onItemClickLinstener linstener;
    RequestManager glide;
    private Context context;

    public void setOnItemClickListener(onItemClickLinstener linstener){
        this.linstener = linstener;
    }

    /**
     * The list reference is stored as given, and a null list shows no rows.
     */
    public YingKuRecycleViewAdapter(Context context,RequestManager glide,List<YingKuItem> list){
        this.context = context;
        this.glide = glide;
        this.list = list;
    }


    private List<YingKuItem> list;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(final @NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yunku, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
    }

    /**
     * Only replaces the list reference; rows refresh after the caller triggers a notify call on
     * this adapter.
     */
    public void setData(List<YingKuItem> list){
        this.list = list;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, and the listener must already be set when
                // a row is tapped.
                linstener.onItemClick(position);
            }
        });
        // defaultdianbo shows while the load runs. CenterCrop is applied first, so the 20-pixel
        // RoundedCorners are cut on the cropped image, and the cross-fade blends the result in.
        glide.load(list.get(position).getPicurl())
            .placeholder(R.drawable.defaultdianbo)
            .transform(new CenterCrop(),new RoundedCorners(20))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(holder.icon);
        holder.name.setText(list.get(position).getName());
        // Appending an empty string turns the numeric values into text, so setText shows the
        // number instead of reading an int as a resource ID.
        holder.year.setText(list.get(position).getPublishtime()+"");
        holder.doubanscore.setText(list.get(position).getDoubanscore()+"");
        holder.imdbscore.setText(list.get(position).getImdbscore()+"");
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }


    /**
     * Maps item_yunku's views: the year goes to pbtime, the Douban score to scoredouban and the
     * IMDb score to scoretomato.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView year;
        public TextView doubanscore;
        public TextView imdbscore;
        public ViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.icon);
            name = (TextView) v.findViewById(R.id.name);
            year = (TextView) v.findViewById(R.id.pbtime);
            doubanscore = (TextView) v.findViewById(R.id.scoredouban);
            imdbscore = (TextView) v.findViewById(R.id.scoretomato);
        }
    }
}
