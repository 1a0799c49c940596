/*
 * RecyclerView adapter that shows a list of Magnet115Item entries as rows with a format icon, a
 * file name and a size. onCreateViewHolder inflates item_playlist and ViewHolder caches its three
 * views. onBindViewHolder fills those views from the entry at the row's position and forwards row
 * taps, by position, to the listener set through setOnItemClickListener. The list is kept by
 * reference, and getItemCount reads its current size. The listener must be set before any row can
 * be tapped.
 */
package com.vallero.king.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallero.king.R;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.Magnet115Item;
import com.vallero.king.util.FileUtil;
import com.vallero.king.util.MediaFile;

import java.util.List;

public class ZZPlayListRecycleViewAdapter extends RecyclerView.Adapter<ZZPlayListRecycleViewAdapter.ViewHolder> {
    private String keyword = "";
    private List<Magnet115Item> list = null;

    public ZZPlayListRecycleViewAdapter(String keyword, List<Magnet115Item> list) {
        super();
        this.keyword=keyword;
        this.list=list;
    }

    /**
     * Receives the position of a tapped row. It is package-private and null until
     * setOnItemClickListener is called.
     */
    onItemClickLinstener linstener;
    public void setOnItemClickListener(onItemClickLinstener l){
        this.linstener=l;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A new click listener is set on every bind. A recycled row therefore reports the position
        // of the entry it now shows, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linstener.onItemClick(position);
            }
        });
        setincon(holder.fileicon, list.get(position).getType());

        // A size that already contains "B" or "b", such as "700MB", is shown as it is. Otherwise
        // the size must be a plain byte count, such as "1048576", which Long.parseLong reads and
        // FileUtil.convertFileSize formats. Any other text throws NumberFormatException, and a
        // null size fails at contains.
        if(list.get(position).getFilesize().contains("B")||list.get(position).getFilesize().contains("b")){
            holder.size.setText(""+ list.get(position).getFilesize());
        }else
        holder.size.setText(FileUtil.convertFileSize(Long.parseLong(list.get(position).getFilesize())));
        holder.title.setText(list.get(position).getFilename());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before its data exists.
        return list==null? 0:list.size();
    }
    /**
     * Maps MediaFile types onto format icons, with both 3GPP types sharing the 3gp icon. Other
     * types clear the image, as on a fresh row, so a recycled row keeps no old icon.
     */
    private void setincon(ImageView imageView, int type){
        if(type==MediaFile.FILE_TYPE_3GPP){
            imageView.setImageResource(R.drawable.ic_dl_3gp);
        }else if(type==MediaFile.FILE_TYPE_3GPP2){
            imageView.setImageResource(R.drawable.ic_dl_3gp);
        }else if(type==MediaFile.FILE_TYPE_AVI){
            imageView.setImageResource(R.drawable.ic_dl_avi);
        }else if(type==MediaFile.FILE_TYPE_FLV){
            imageView.setImageResource(R.drawable.ic_dl_flv);
        }else if(type==MediaFile.FILE_TYPE_M4V){
            imageView.setImageResource(R.drawable.ic_dl_m4v);
        }else if(type==MediaFile.FILE_TYPE_MKV){
            imageView.setImageResource(R.drawable.ic_dl_mkv);
        }else if(type==MediaFile.FILE_TYPE_MOV){
            imageView.setImageResource(R.drawable.ic_dl_mov);
        }else if(type==MediaFile.FILE_TYPE_MP4){
            imageView.setImageResource(R.drawable.ic_dl_mp4);
        }else if(type==MediaFile.FILE_TYPE_RMVB){
            imageView.setImageResource(R.drawable.ic_dl_rmvb);
        }else if(type==MediaFile.FILE_TYPE_TS){
            imageView.setImageResource(R.drawable.ic_dl_ts);
        }else if(type==MediaFile.FILE_TYPE_WMV){
            imageView.setImageResource(R.drawable.ic_dl_wmv);
        }else if(type==MediaFile.FILE_TYPE_RM){
            imageView.setImageResource(R.drawable.ic_dl_rm);
        }else if(type==MediaFile.FILE_TYPE_MPG){
            imageView.setImageResource(R.drawable.ic_dl_mpg);
        }else{
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Looks up the three child views once per inflated row, so onBindViewHolder only sets their
     * contents.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView fileicon;
        public TextView title;
        public TextView size;

        public ViewHolder(View view){
            super(view);
            fileicon=(ImageView)view.findViewById(R.id.fileicon);
            title=(TextView)view.findViewById(R.id.title);
            size=(TextView)view.findViewById(R.id.size);
        }
    }

}
