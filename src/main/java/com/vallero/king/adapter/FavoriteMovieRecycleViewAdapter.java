/*
 * Shows the user's starred films, one FavoriteMoviePO per row, with a cover and a name. Covers are
 * loaded through the Glide RequestManager passed in, from a URL built out of CommUtil.IMGPATH and
 * the film id. A tap on a row reports its position to the listener set through
 * setOnItemClickListener.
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
import com.vallero.king.R;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.FavoriteMoviePO;
import com.vallero.king.util.CommUtil;

import java.util.List;

/**
 * Starred films: cover and name. A click reports the row's position.
 */
public class FavoriteMovieRecycleViewAdapter extends RecyclerView.Adapter<FavoriteMovieRecycleViewAdapter.ViewHolder> {
    private List<FavoriteMoviePO> list;
    RequestManager glide;
    private Context context;
    /**
     * Must be assigned before any row is tapped; the click handler calls it with no null check.
     */
    onItemClickLinstener linstener;

    public FavoriteMovieRecycleViewAdapter(Context context, RequestManager glide, List<FavoriteMoviePO> list) {
        this.context = context;
        this.glide = glide;
        this.list = list;
    }

    public void setOnItemClickListener(onItemClickLinstener linstener) {
        this.linstener = linstener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favoritemovie, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time, which indexes the same list the
                // caller passed in, as long as it has not changed since binding.
                linstener.onItemClick(position);
            }
        });
        // The URL is IMGPATH followed by king, the film id and _YunKuCoverimg.jpg. For example, id
        // 7 gives IMGPATH + "king7_YunKuCoverimg.jpg". This pattern differs from the one used for
        // series covers.
        glide.load(CommUtil.IMGPATH + "king" + list.get(position).getMovieid() + "_YunKuCoverimg.jpg")
                .placeholder(R.drawable.defaultdianbo)
                .into(holder.icon);
        holder.name.setText(list.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty and gives zero rows.
        return list == null ? 0 : list.size();
    }
}
