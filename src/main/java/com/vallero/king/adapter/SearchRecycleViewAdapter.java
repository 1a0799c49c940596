/*
 * Binds a list of SearchItem results to RecyclerView rows and colors each occurrence of the search
 * keyword in the title. getItemViewType decides which holder onCreateViewHolder inflates, and
 * onBindViewHolder fills that holder from the list entry at the same position. Each title goes
 * through getsp, which returns a SpannableString with a colored span per match. Row taps pass the
 * bind-time position to the listener from setOnItemClickListener, and that listener must be set
 * before the first tap because the handlers call it without a check.
 */
package com.vallero.king.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.vallero.king.po.SearchItem;
import com.vallero.king.util.CommUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    RequestManager glide;
    /**
     * Receives row taps as adapter positions; it stays null until setOnItemClickListener is
     * called.
     */
    onItemClickLinstener linstener;

    public void setOnItemClickListener(onItemClickLinstener linstener){
        this.linstener = linstener;
    }

    /**
     * The list reference is stored as given, so changes the caller makes to it show after a notify
     * call; a null list makes getItemCount report 0.
     */
    public SearchRecycleViewAdapter(RequestManager glide,String keyword,List<SearchItem> list){
        this.glide = glide;
        this.keyword = keyword;
        this.list = list;
    }

    /**
     * Text that getsp looks for in every title; it is matched literally, not as a regex.
     */
    private String keyword;
    private List<SearchItem> list;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final @NonNull ViewGroup parent, int viewType) {
        // The banner type gets the ad_header layout with a BannerViewHolder; the result type and
        // any other value get recycle_result_item with the plain ViewHolder.
        if(viewType == ITEM_TYPE.ITEM_TYPE_BANNER.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_header, parent, false);
            BannerViewHolder viewHolder = new BannerViewHolder(view);
            return viewHolder;
        }else if(viewType == ITEM_TYPE.ITEM_TYPE_RESULT.ordinal()){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_result_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_result_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Dispatch on the holder's class, so the branch always matches whatever onCreateViewHolder
        // built for this row.
        if(holder instanceof ViewHolder ){
            // The position is captured when the row is bound and is passed to the listener
            // unchanged on click.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linstener.onItemClick(position);
                }
            });
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.size.setText(list.get(position).getSize());
            viewHolder.title.setText(getsp(list.get(position).getTitle()));
            viewHolder.time.setText(list.get(position).getTime());
        }else if(holder instanceof BannerViewHolder){
            BannerViewHolder viewHolder = (BannerViewHolder) holder;
            // Picks an ad drawable from CommUtil.ADLIST by an index from CommUtil.suiji with
            // bounds ADLIST.length-1 and 0; the index stays inside the array only if suiji returns
            // a value within those bounds.
            viewHolder.ad.setImageResource(CommUtil.ADLIST[CommUtil.suiji(CommUtil.ADLIST.length-1,0)]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linstener.onItemClick(position);
                }
            });
        }

    }

    /**
     * Returns the title with every non-overlapping keyword match colored. Pattern.quote makes
     * characters such as . or ( in the keyword match literally. For keyword "an" and title
     * "banana", matches fall at 1–3 and 3–5, giving two spans; a title without a match comes back
     * unstyled.
     */
    public SpannableString getsp(String s){
        //生成一个SpannableString对象
        SpannableString sp = new SpannableString(s);
        //按关键字匹配标题中的文字
        Pattern pattern = Pattern.compile(Pattern.quote(keyword));
        Matcher matcher = pattern.matcher(s);
        // find() resumes after the end of the previous match, so two matches never overlap.
        while (matcher.find()) {
            //记录下标
            int start = matcher.start();
            // end is exclusive, which is the range setSpan expects; SPAN_EXCLUSIVE_EXCLUSIVE keeps
            // the color off text inserted at either edge of a match.
            int end = matcher.end();
            //设置高亮颜色
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#EA4335")), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return list == null ? 0 : list.size();
    }

    /**
     * Holds the single ImageView (imageView1) of the ad_header layout.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView ad;
        public BannerViewHolder(View v) {
            super(v);
            ad = (ImageView) v.findViewById(R.id.imageView1);
        }
    }

    /**
     * Caches the title, size and time views of recycle_result_item once, so binding needs no view
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView size;
        public TextView time;
        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            size = (TextView) v.findViewById(R.id.size);
            time=(TextView)v.findViewById(R.id.time);
        }
    }

    /**
     * The ordinals serve as the view-type integers: banner is 0 and result is 1.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_BANNER,
        ITEM_TYPE_RESULT
    }

    /**
     * Every position reports the result type, so onCreateViewHolder inflates recycle_result_item
     * and onBindViewHolder takes the ViewHolder branch for each row.
     */
    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE.ITEM_TYPE_RESULT.ordinal();
    }
}
