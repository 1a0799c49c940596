/*
 * Shows VrPO items as rows with a remote cover image, a name and an id. onBindViewHolder builds
 * the image address from a fixed CDN prefix, the item's getSp() value and a .jpg suffix, and Glide
 * loads it into the row's ImageView. Row taps pass the bind-time position to the listener from
 * setOnItemClickListener.
 */
package com.vallero.king.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.vallero.king.R;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.VrPO;

import java.util.List;

public class VRRecycleViewAdapter extends RecyclerView.Adapter<VRRecycleViewAdapter.ViewHolder> {

    private RequestManager glide;
    onItemClickLinstener linstener;

    public void setOnItemClickListener(onItemClickLinstener linstener){
        this.linstener = linstener;
    }

    /**
     * The Glide manager is used in every bind; the list reference is stored as given, and a null
     * list shows no rows.
     */
    public VRRecycleViewAdapter(RequestManager glide, List<VrPO> list){
        this.glide = glide;
        this.list = list;
    }

    private List<VrPO> list;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(final @NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vrlist, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linstener.onItemClick(position);
            }
        });
        // If getSp() returns abc, the requested path ends in /abc.jpg under the fixed host.
        glide.load("http://cdn.example/"+list.get(position).getSp()+".jpg").into(holder.fileicon);
        holder.title.setText(list.get(position).getName());
        // Appending an empty string turns the id into text; an int passed to setText on its own
        // would be read as a string resource ID.
        holder.pid.setText(list.get(position).getVrid()+"");
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }


    /**
     * The size view is looked up here along with the others, but onBindViewHolder never sets it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView fileicon;
        public TextView title;
        public TextView pid;
        public TextView size;
        public ViewHolder(View v) {
            super(v);
            fileicon = (ImageView) v.findViewById(R.id.fileicon);
            title = (TextView) v.findViewById(R.id.title);
            pid = (TextView) v.findViewById(R.id.pid);
            size = (TextView) v.findViewById(R.id.size);
        }
    }
}
