/*
 * Shows a list of MagnetItem entries as rows inflated from item_playlist, each with a file-type
 * icon, the raw file size and the file name. The caller supplies the list at construction and
 * registers a click listener through setOnItemClickListener. onBindViewHolder fills a row from the
 * item at its adapter position and passes a tap on that row to the listener with the same index.
 * The list is kept by reference, so later changes the caller makes to it are read on the next
 * bind.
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
import com.vallero.king.po.MagnetItem;
import com.vallero.king.util.MediaFile;

import java.util.List;

public class PlayListRecycleViewAdapter extends RecyclerView.Adapter<PlayListRecycleViewAdapter.ViewHolder> {
    /**
     * May be null; getItemCount then reports 0, so no row is ever bound against it.
     */
    private List<MagnetItem> list;
    private String keyword;
    /**
     * Must be set before the first tap, because the row click handler calls it without a check.
     */
    onItemClickLinstener linstener;

    public PlayListRecycleViewAdapter(String keyword, List<MagnetItem> l) {
        this.keyword = keyword;
        this.list = l;
    }

    public void setOnItemClickListener(onItemClickLinstener listener) {
        this.linstener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout's root gets its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Rows are recycled, so each bind installs a fresh listener that replaces the one left by
        // the row's previous item; the index it reports is the position at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linstener.onItemClick(position);
            }
        });
        setincon(holder.fileicon, list.get(position).getType());
        // Appending "" turns the size into its plain text form with no unit formatting, so setText
        // receives a string.
        holder.size.setText(list.get(position).getFilesize() + "");
        holder.title.setText(list.get(position).getFilename());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    // ViewHolder 用来处理itemView中各个子控件的引用和交互
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView fileicon;
        public TextView title;
        public TextView size;

        public ViewHolder(View itemView) {
            super(itemView);
            // The child views are looked up once, when the row is inflated, so each later bind
            // only sets values.
            fileicon = (ImageView) itemView.findViewById(R.id.fileicon);
            title = (TextView) itemView.findViewById(R.id.title);
            size = (TextView) itemView.findViewById(R.id.size);
        }
    }

    /**
     * 根据磁链对应的文件格式获取 ICON
     *
     */
    private void setincon(ImageView iv, int filetype) {
        // A code with no branch clears the image, as on a fresh row, so a recycled row keeps no
        // old icon. Both 3GPP types map to the 3gp icon.
        if (filetype == MediaFile.FILE_TYPE_3GPP) {
            // The checks run in order and stop at the first MediaFile constant equal to the item's
            // type code.
            iv.setImageResource(R.drawable.ic_dl_3gp);
        } else if (filetype == MediaFile.FILE_TYPE_3GPP2) {
            iv.setImageResource(R.drawable.ic_dl_3gp);
        } else if (filetype == MediaFile.FILE_TYPE_AVI) {
            iv.setImageResource(R.drawable.ic_dl_avi);
        } else if (filetype == MediaFile.FILE_TYPE_FLV) {
            iv.setImageResource(R.drawable.ic_dl_flv);
        } else if (filetype == MediaFile.FILE_TYPE_M4V) {
            iv.setImageResource(R.drawable.ic_dl_m4v);
        } else if (filetype == MediaFile.FILE_TYPE_MKV) {
            iv.setImageResource(R.drawable.ic_dl_mkv);
        } else if (filetype == MediaFile.FILE_TYPE_MOV) {
            iv.setImageResource(R.drawable.ic_dl_mov);
        } else if (filetype == MediaFile.FILE_TYPE_MP4) {
            iv.setImageResource(R.drawable.ic_dl_mp4);
        } else if (filetype == MediaFile.FILE_TYPE_RMVB) {
            iv.setImageResource(R.drawable.ic_dl_rmvb);
        } else if (filetype == MediaFile.FILE_TYPE_TS) {
            iv.setImageResource(R.drawable.ic_dl_ts);
        } else if (filetype == MediaFile.FILE_TYPE_WMV) {
            iv.setImageResource(R.drawable.ic_dl_wmv);
        } else if (filetype == MediaFile.FILE_TYPE_RM) {
            iv.setImageResource(R.drawable.ic_dl_rm);
        } else if (filetype == MediaFile.FILE_TYPE_MPG) {
            iv.setImageResource(R.drawable.ic_dl_mpg);
        } else {
            iv.setImageDrawable(null);
        }
    }
}
