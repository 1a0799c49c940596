/*
 * Binds a list of YingKuItem entries to item_yunku rows in a RecyclerView. Each poster loads
 * through the Glide RequestManager passed in, and the name, publish time and two scores are shown
 * as text. A click anywhere on a row calls the onItemClickLinstener set via setOnItemClickListener
 * with that row's position. setData swaps in a new backing list after construction.
 */
package com.vallero.king.adapter;

import android.content.Context;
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
import com.vallero.king.po.YingKuItem;

import java.util.List;

public class MeijuKuRecycleViewAdapter  extends RecyclerView.Adapter<MeijuKuRecycleViewAdapter.ViewHolder> {
    private List<YingKuItem> list;
    RequestManager glide;
    private Context context;
    public MeijuKuRecycleViewAdapter(Context context, RequestManager glide,List<YingKuItem> list) {
        this.context = context;
        this.glide = glide;
        this.list = list;
    }

    onItemClickLinstener linstener;

    public void setOnItemClickListener(onItemClickLinstener linstener) {
        this.linstener = linstener;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView year;
        public TextView doubanscore;
        public TextView imdbscore;
        public ViewHolder(View view) {
            super(view);
            icon = (ImageView)view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            year = (TextView)view.findViewById(R.id.pbtime);
            doubanscore = (TextView)view.findViewById(R.id.scoredouban);
            imdbscore = (TextView)view.findViewById(R.id.scoretomato);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yunku, parent, false);
            return new ViewHolder(view);
    }


    /**
     * Only replaces the list reference. The caller must then trigger a RecyclerView notify call,
     * or rows keep showing the old data until they are rebound.
     */
    public void setData(List<YingKuItem> list){
        this.list = list;
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The listener must be set before the first click, because the handler calls it without a
        // check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linstener.onItemClick(position);
            }
        });
            // Shows the defaultdianbo drawable until the image arrives, then center-crops the
            // image, rounds its corners with a radius of 20 px and cross-fades it in.
            glide.load(list.get(position).getPicurl())
                    .placeholder(R.drawable.defaultdianbo)
                    .transform(new CenterCrop(),new RoundedCorners(20))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.icon);
            holder.name.setText(list.get(position).getName());
            // Appending an empty string makes the argument a String, so setText takes the
            // CharSequence overload; a bare int would select setText(int), which reads the value
            // as a string resource id.
            holder.year.setText(list.get(position).getPublishtime()+"");
        holder.doubanscore.setText(list.get(position).getDoubanscore()+"");
        holder.imdbscore.setText(list.get(position).getImdbscore()+"");
    }


    @Override
    public int getItemCount() {
        // Returns 0 for a null list, which also covers a null passed to setData.
        return list == null ? 0 : list.size();
    }

}
