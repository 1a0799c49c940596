/*
 * Lists play records as rows from item_playrecordlist, each with a cover image, a friendly
 * creation time and a title, and passes taps by position to the registered listener. Covers load
 * through the Glide RequestManager given at construction, from a URL under CommUtil.IMGPATH. The
 * form of that URL depends on whether the movie id contains '#', and a default image shows until
 * the load completes.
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
import com.vallero.king.po.PlayRecordPO;
import com.vallero.king.util.CommUtil;
import com.vallero.king.util.DateUtils;

import java.util.List;

public class PlayRecordRecycleViewAdapter extends RecyclerView.Adapter<PlayRecordRecycleViewAdapter.ViewHolder> {
    private List<PlayRecordPO> list;
    onItemClickLinstener linstener;
    private Context context;
    private RequestManager glide;

    public PlayRecordRecycleViewAdapter(Context c, RequestManager glide, List<PlayRecordPO> l) {
        this.context = c;
        this.glide = glide;
        this.list = l;
    }

    public void setOnItemClickListener(onItemClickLinstener listener) {
        this.linstener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playrecordlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnItemClickListener must have been called before a row is tapped.
                linstener.onItemClick(position);
            }
        });
        // For ids holding '#', only the text before the first '#' goes into the name, e.g. id
        // "123#4" gives IMGPATH + "MJ_YunKuCoverimg_123.jpg".
        if (list.get(position).getMovieid().contains("#")) {
            //特殊ID
            glide.load(CommUtil.IMGPATH + "MJ_YunKuCoverimg_" + list.get(position).getMovieid().
                    substring(0, list.get(position).getMovieid().indexOf("#")) + ".jpg")
                    .placeholder(R.drawable.defaultdianbo)
                    .into(holder.icon);
        } else {
            // Plain ids are wrapped as "king" + id + "_YunKuCoverimg.jpg", e.g. "55" gives IMGPATH
            // + "king55_YunKuCoverimg.jpg".
            glide.load(CommUtil.IMGPATH + "king" + list.get(position).getMovieid()
                    + "_YunKuCoverimg.jpg")
                    .placeholder(R.drawable.defaultdianbo)
                    .into(holder.icon);

        }

        // getTime() is in milliseconds and is divided by 1000 to give the seconds passed to
        // formatFriendly, e.g. 90,000 becomes 90.
        holder.time.setText(DateUtils.formatFriendly(
                list.get(position).getCtime().getTime() / 1000));
        holder.title.setText(list.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    // ViewHolder 用来处理itemView中各个子控件的引用和交互
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }

}
