/*
 * Lists play history records, each row showing a cover image, the title and how far playback got.
 * onBindViewHolder builds the cover address from the record's movie id and formats the saved
 * position through secToTime, which uses unitFormat for each number. Row taps report the position
 * to the listener set by setOnItemClickListener.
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

import java.util.List;

public class PlayHistoryRecycleViewAdapter extends RecyclerView.Adapter<PlayHistoryRecycleViewAdapter.ViewHolder> {
    onItemClickLinstener linstener;
    private Context context;
    private List<PlayRecordPO> list;
    private RequestManager glide;

    public PlayHistoryRecycleViewAdapter(Context context, RequestManager glide, List<PlayRecordPO> list){
        this.context=context;
        this.glide=glide;
        this.list=list;
    }

    public void setOnItemClickListener(onItemClickLinstener linstener){
        this.linstener=linstener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_playrecordlist, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linstener.onItemClick(position);
            }
        });
        // Ids containing # use only the part before the first #: "456#2" loads IMGPATH plus
        // MJ_YunKuCoverimg_456.jpg, while a plain id 789 loads IMGPATH plus
        // king789_YunKuCoverimg.jpg.
        if(list.get(position).getMovieid().contains("#")){
            glide.load(CommUtil.IMGPATH+ "MJ_YunKuCoverimg_" +list.get(position).getMovieid().substring(0,list.get(position).getMovieid().indexOf("#"))+ ".jpg").
                    placeholder(R.drawable.defaultdianbo).into(holder.icon);
        }else{
            glide.load(CommUtil.IMGPATH+ "king" +list.get(position).getMovieid()+ "_YunKuCoverimg.jpg").
                    placeholder(R.drawable.defaultdianbo).into(holder.icon);
        }

        // secToTime treats the stored position as a count of seconds.
        holder.time.setText(secToTime(list.get(position).getPosition()));
        holder.title.setText(list.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            icon=(ImageView)itemView.findViewById(R.id.icon);
            title=(TextView)itemView.findViewById(R.id.title);
            time=(TextView)itemView.findViewById(R.id.time);
        }
    }
    private String secToTime(int time) {//将观看进度秒数转为显示文本
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Zero or negative seconds means playback never started.
        if (time <= 0)
            return "未开始观看";
        else {
            // Under one hour only minutes and seconds are shown: 125 gives 2 and 5, so 观看至2分5秒.
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = "观看至" + unitFormat(minute) + "分" + unitFormat(second) + "秒";
            } else {
                // From 3600 seconds on, hours are split out: 3725 gives minute 62, hour 1, minute
                // 2, second 3725 - 3600 - 120 = 5, so 观看至1时2分5秒.
                hour = minute / 60;
                // Hour exceeds 99 from 360000 seconds on, and the text is then capped at a fixed
                // maximum.
                if (hour > 99)
                    return "观看至99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = "观看至" + unitFormat(hour) + "时" + unitFormat(minute) + "分" + unitFormat(second) + "秒";
            }
        }
        return timeStr;
    }
    /**
     * Both branches build the same plain decimal string, so single digits come out unpadded, for
     * example 5 stays 5.
     */
    private String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "" + i;
        else
            retStr = "" + i;
        return retStr;
    }
}
