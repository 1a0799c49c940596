/*
 * Feeds a RecyclerView whose first row is a filter header and whose other rows are result cards
 * backed by the YingKuItem list, so each result position maps to list index position minus one.
 * The header holds four horizontal tag lists (type, area, time, order). Each list is built once in
 * the constructor from a string array with its first entry preselected. Each is rebuilt with a
 * fresh layout manager and MovieDBTagRecycleViewAdapter on every header bind. Tag taps record the
 * chosen index and forward a category code 1 to 4 plus the tag text to the sort listener, while
 * card taps forward the list index to the item listener.
 */
package com.vallero.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallero.king.R;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.custominterface.onSortItemClickLinstener;
import com.vallero.king.po.MovieDbTagPO;
import com.vallero.king.po.YingKuItem;

import java.util.ArrayList;
import java.util.List;

public class MovieDBRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private RequestManager glide;
    /**
     * Result data held by reference, not copied; a null list hides every row, the header included.
     */
    private List<YingKuItem> list;

    /**
     * View-type codes are these constants' ordinals: the header uses 0 and result cards use 1, as
     * returned by getItemViewType.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_SORT,
        ITEM_TYPE_RESULT
    }

    /**
     * Receives the list index (adapter position minus one) of a tapped result card.
     */
    onItemClickLinstener linstener;
    /**
     * Receives (category, tag text) when a header tag is tapped; category is 1 for type, 2 for
     * area, 3 for time and 4 for order.
     */
    onSortItemClickLinstener onSortItemClickLinstener;
    LinearLayoutManager timeLayoutManager;
    LinearLayoutManager areaLayoutManager;
    LinearLayoutManager typeLayoutManager;

    /**
     * Tag models shared with the header's tag adapters. Those adapters flip the check flags on
     * these same objects, so the highlighted tag survives when the header is rebound and a new tag
     * adapter is created.
     */
    List<MovieDbTagPO> typelist;
    List<MovieDbTagPO> arealist;
    List<MovieDbTagPO> timelist;
    List<MovieDbTagPO> orderlist;

    MovieDBTagRecycleViewAdapter timeAdapter;
    MovieDBTagRecycleViewAdapter areaAdapter;
    MovieDBTagRecycleViewAdapter typeAdapter;

    LinearLayoutManager orderLayoutManager;
    MovieDBTagRecycleViewAdapter orderAdapter;

    /**
     * Labels for the tag lists; array order fixes each tag's index, which is what the *pos fields
     * store.
     */
    String[] typestr={
            "全部","剧情","喜剧","动作","爱情","犯罪",
            "冒险","战争","惊悚","悬疑","恐怖","科幻",
            "奇幻","家庭","动画","音乐","歌舞","历史",
            "传记","武侠","伦理","纪录"
    };

    String[] areastr={"全部","内地","香港","美国","欧洲","韩国","日本","台湾","泰国","印度","其它"};
    String[] timestr={"全部","2021","2020","2019","2018","2017","2016","2015","2014","2013","2012","2011","2010","2010-2006","2005-2000","90年代","80年代","其它"};

    String[] orderstr={"默认","豆瓣评分","IMDB评分"};

    /**
     * Last tapped index in each tag list, used only to scroll that list back into view when the
     * header is rebound; 0 leaves the list at its start.
     */
    private int typepos=0;
    private int areapos=0;
    private int timepos=0;
    private int orderpos=0;

    /**
     * Builds the four tag lists the same way: one MovieDbTagPO per label in array order, with only
     * index 0 checked, so each list opens with its first label highlighted.
     */
    public MovieDBRecycleViewAdapter(Context context, RequestManager glide, List<YingKuItem> beans) {
        this.context = context;
        this.glide = glide;
        this.list = beans;

        typelist=new ArrayList<>();
        // Counter reused by all four loops and reset to 0 before each, so only the first label of
        // each array gets the check.
        int i=0;
        for (String item:typestr){
            if(i==0){
                MovieDbTagPO tagPO=new MovieDbTagPO();
                tagPO.setTag(item);
                tagPO.setIscheck(true);
                typelist.add(tagPO);
            }else{
                MovieDbTagPO tagPO=new MovieDbTagPO();
                tagPO.setTag(item);
                tagPO.setIscheck(false);
                typelist.add(tagPO);
            }
            i++;
        }

        arealist=new ArrayList<>();
        i=0;
        for (String item:areastr){
            if(i==0){
                MovieDbTagPO tagPO=new MovieDbTagPO();
                tagPO.setTag(item);
                tagPO.setIscheck(true);
                arealist.add(tagPO);
            }else{
                MovieDbTagPO tagPO=new MovieDbTagPO();
                tagPO.setTag(item);
                tagPO.setIscheck(false);
                arealist.add(tagPO);
            }
            i++;
        }

        timelist=new ArrayList<>();
        i=0;
        for (String item:timestr){
            if(i==0){
                MovieDbTagPO tagPO=new MovieDbTagPO();
                tagPO.setTag(item);
                tagPO.setIscheck(true);
                timelist.add(tagPO);
            }else{
                MovieDbTagPO tagPO=new MovieDbTagPO();
                tagPO.setTag(item);
                tagPO.setIscheck(false);
                timelist.add(tagPO);
            }
            i++;
        }


        orderlist=new ArrayList<>();
        i=0;
        for (String item:orderstr){
            if(i==0){
                MovieDbTagPO tagPO=new MovieDbTagPO();
                tagPO.setTag(item);
                tagPO.setIscheck(true);
                orderlist.add(tagPO);
            }else{
                MovieDbTagPO tagPO=new MovieDbTagPO();
                tagPO.setTag(item);
                tagPO.setIscheck(false);
                orderlist.add(tagPO);
            }
            i++;
        }
    }

    public void setOnItemClickListener(onItemClickLinstener linstener){
        this.linstener=linstener;
    }

    public void setOnSortItemClickLinstener(onSortItemClickLinstener onSortItemClickLinstener){
        this.onSortItemClickLinstener=onSortItemClickLinstener;
    }


    /**
     * Inflates the header layout for view type 0 and the card layout for anything else, including
     * type 1.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType==ITEM_TYPE.ITEM_TYPE_SORT.ordinal()){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moviedb_header, parent, false);
            return new SortViewHolder(view);
        }else if(viewType==ITEM_TYPE.ITEM_TYPE_RESULT.ordinal()){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moviedb, parent, false);
            return new ViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moviedb, parent, false);
            return new ViewHolder(view);
        }
    }

    /**
     * Cards read list.get(position - 1) because row 0 is the header; for example, adapter position
     * 3 shows and reports list index 2.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the list index, not the adapter position.
                    linstener.onItemClick(position-1);
                }
            });
            // Glide shows a placeholder until the picture URL loads, then center-crops and rounds
            // the corners by 20 pixels in that order, so rounding applies to the cropped image,
            // and cross-fades it in.
            glide.load(list.get(position-1).getPicurl())
                    .placeholder(R.drawable.defaultdianbo)
                    .transform(new CenterCrop(), new RoundedCorners(20))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(((ViewHolder) holder).icon);
            ((ViewHolder) holder).name.setText(list.get(position-1).getName());
        }else if (holder instanceof SortViewHolder){

            // Each header bind makes a new horizontal layout manager. If a tag other than the
            // first was picked earlier, the list is scrolled so that tag sits 1 pixel from the
            // start instead of off-screen.
            typeLayoutManager = new LinearLayoutManager(context);
            typeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            if(typepos!=0)
                typeLayoutManager.scrollToPositionWithOffset(typepos,1);

            ((SortViewHolder) holder).movietypeRecyclerView.setLayoutManager(typeLayoutManager);
            // A new tag adapter over the shared typelist; its taps store the index and report
            // category 1 with the tag text.
            typeAdapter=new MovieDBTagRecycleViewAdapter(typelist);
            typeAdapter.setOnItemClickListener(new onItemClickLinstener() {
                @Override
                public void onItemClick(int position) {
                    typepos=position;
                    onSortItemClickLinstener.onItemClick(1,typelist.get(position).getTag());
                }
            });
            ((SortViewHolder) holder).movietypeRecyclerView.setAdapter(typeAdapter);

            areaLayoutManager = new LinearLayoutManager(context);
            areaLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            if(areapos!=0)
                areaLayoutManager.scrollToPositionWithOffset(areapos,1);

            ((SortViewHolder) holder).movieareaRecyclerView.setLayoutManager(areaLayoutManager);
            // Same pattern as the type row, for the area list with category 2.
            areaAdapter=new MovieDBTagRecycleViewAdapter(arealist);
            areaAdapter.setOnItemClickListener(new onItemClickLinstener() {
                @Override
                public void onItemClick(int position) {
                    areapos=position;
                    onSortItemClickLinstener.onItemClick(2,arealist.get(position).getTag());
                }
            });
            ((SortViewHolder) holder).movieareaRecyclerView.setAdapter(areaAdapter);


            // Same pattern for the time list, reporting category 3.
            timeLayoutManager = new LinearLayoutManager(context);
            timeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            if(timepos!=0)
                timeLayoutManager.scrollToPositionWithOffset(timepos,1);

            ((SortViewHolder) holder).movietimeRecyclerView.setLayoutManager(timeLayoutManager);
            timeAdapter=new MovieDBTagRecycleViewAdapter(timelist);
            timeAdapter.setOnItemClickListener(new onItemClickLinstener() {
                @Override
                public void onItemClick(int position) {
                    timepos=position;
                    onSortItemClickLinstener.onItemClick(3,timelist.get(position).getTag());
                }
            });
            ((SortViewHolder) holder).movietimeRecyclerView.setAdapter(timeAdapter);

            // Same pattern for the order list, reporting category 4.
            orderLayoutManager = new LinearLayoutManager(context);
            orderLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            if(orderpos!=0)
                orderLayoutManager.scrollToPositionWithOffset(orderpos,1);
            ((SortViewHolder) holder).orderRecyclerView.setLayoutManager(orderLayoutManager);
            orderAdapter=new MovieDBTagRecycleViewAdapter(orderlist);
            orderAdapter.setOnItemClickListener(new onItemClickLinstener() {
                @Override
                public void onItemClick(int position) {
                    orderpos=position;
                    onSortItemClickLinstener.onItemClick(4,orderlist.get(position).getTag());
                }
            });
            ((SortViewHolder) holder).orderRecyclerView.setAdapter(orderAdapter);

        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header: 10 results give 11 rows, an empty list gives 1 (header
        // only), and a null list gives 0.
        return list == null ? 0 : list.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a result card.
        if (position==0){
            return ITEM_TYPE.ITEM_TYPE_SORT.ordinal();
        }else{
            return ITEM_TYPE.ITEM_TYPE_RESULT.ordinal();
        }
    }

    /**
     * Holds one result card's poster image and title.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
        }
    }

    /**
     * Holds the header's four nested tag RecyclerViews, looked up once when the header view is
     * inflated.
     */
    public static class SortViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView movietypeRecyclerView;
        public RecyclerView movieareaRecyclerView;
        public RecyclerView movietimeRecyclerView;
        public RecyclerView orderRecyclerView;

        public SortViewHolder(View view) {
            super(view);
            movietypeRecyclerView = (RecyclerView) view.findViewById(R.id.movietypelist);
            movieareaRecyclerView = (RecyclerView) view.findViewById(R.id.moviearealist);
            movietimeRecyclerView = (RecyclerView) view.findViewById(R.id.movietimelist);
            orderRecyclerView = (RecyclerView) view.findViewById(R.id.orderlist);
        }
    }

    /**
     * In a grid, the span lookup gives the header the grid's full span count and each card one
     * span. The header therefore fills a whole row while the cards flow in columns; other layout
     * managers are left unchanged.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_SORT.ordinal() ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }
}
