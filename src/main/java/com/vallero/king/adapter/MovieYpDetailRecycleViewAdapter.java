/*
 * Shows a detail screen as one scrolling list: position 0 is a header holding a title and a
 * WebView that renders an HTML fragment, and every later position shows one short comment taken
 * from the list at index position minus one. getItemViewType picks the header type only for
 * position 0, onCreateViewHolder inflates the matching layout, and onBindViewHolder tells the two
 * apart by holder class. The header title and HTML live in adapter fields that setyingpin can
 * replace, while comments are read from the list passed to the constructor.
 */
package com.vallero.king.adapter;

import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.vallero.king.R;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.DBShortComment;

import java.util.List;

public class MovieYpDetailRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    onItemClickLinstener linstener;

    private RequestManager glide;
    private List<DBShortComment> list;
    private String yingpin;
    private String bigtitle;

    public MovieYpDetailRecycleViewAdapter(RequestManager glide,String yingpin,String bigtitle,List<DBShortComment> list){
        this.glide=glide;
        this.yingpin=yingpin;
        this.bigtitle=bigtitle;
        this.list=list;

    }
    /**
     * Only stores the new header values; the visible header changes when row 0 is bound again, so
     * a caller needs to notify the adapter for the update to show.
     */
    public void setyingpin(String yingpin,String bigtitle){
        this.yingpin=yingpin;
        this.bigtitle=bigtitle;
    }
    public void setOnItemClickListener(onItemClickLinstener linstener){
        this.linstener=linstener;
    }
    /**
     * The ordinals serve as the view type ints: HEAD is 0 and LIST is 1.
     */
    public enum ITEM_TYPE{
        ITEM_TYPE_HEAD,
        ITEM_TYPE_LIST
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE.ITEM_TYPE_HEAD.ordinal();
        }
        return ITEM_TYPE.ITEM_TYPE_LIST.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if(viewType ==ITEM_TYPE.ITEM_TYPE_HEAD.ordinal()){
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_movieyingpin_reviewwebview, viewGroup, false);
            HeadHolder viewHolder = new HeadHolder(itemView);
            // Sets full width and wrap-content height on the WebView so its height follows the
            // loaded page content.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            viewHolder.webview.setLayoutParams(params);
            return viewHolder;
        }else{
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_yingpincomment_reviewwithimg, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(itemView);
            return viewHolder;
        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ViewHolder){
                ViewHolder newHolder=((ViewHolder)holder);
                // Row positions are offset by one for the header: with three comments, positions 1
                // to 3 read list indexes 0 to 2.
                newHolder.author.setText(list.get(position-1).getUsername());
                // API 24 and later use the two-argument Html.fromHtml with legacy mode, and older
                // releases only have the one-argument form. The comment body is parsed as HTML, so
                // tags in it are rendered rather than shown as text.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    newHolder.content.setText(Html.fromHtml(list.get(position-1).getShortpost(),Html.FROM_HTML_MODE_LEGACY));
                }else{
                    newHolder.content.setText(Html.fromHtml(list.get(position-1).getShortpost()));
                }
                newHolder.time.setText(list.get(position-1).getPosttime());
                // position equals list.size() only for the last comment row (position 3 with three
                // comments), so its separator is hidden; other rows set it visible again because
                // holders are recycled and may carry the hidden state.
                if(position==list.size()){
                    newHolder.line.setVisibility(View.INVISIBLE);
                }else{
                    newHolder.line.setVisibility(View.VISIBLE);
                }

            // The avatar goes through the shared Glide RequestManager, so the request follows that
            // manager's lifecycle.
            glide.load(list.get(position-1).getUsericon()).into(newHolder.icon);
        }else if(holder instanceof HeadHolder){
            HeadHolder newHolder=((HeadHolder)holder);
            newHolder.bigtitle.setText(bigtitle);
            newHolder.bindData(yingpin);
        }

    }
    @Override
    public int getItemCount() {
        // One extra slot for the header; a null list yields zero rows, so not even the header is
        // shown.
        return list==null?0:list.size()+1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView author;
        public TextView content;
        public TextView time;
        public View line;
        public ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            author=(TextView)itemView.findViewById(R.id.name);
            content=(TextView)itemView.findViewById(R.id.comment);
            time=(TextView)itemView.findViewById(R.id.time);
            line=itemView.findViewById(R.id.line);
            icon=(ImageView)itemView.findViewById(R.id.head);
        }


    }
    public static class HeadHolder extends RecyclerView.ViewHolder {

        public TextView bigtitle;
        public WebView webview;
        private View mView;
        public HeadHolder(View itemView) {
            super(itemView);
            mView=itemView;
            bigtitle=(TextView)itemView.findViewById(R.id.title);
            webview = (WebView)itemView.findViewById(R.id.webview);
        }
        public void bindData(String str){
            mView.requestFocus();
            // The fragment is concatenated raw into the content div of a fixed page template with
            // a device-width, non-zoomable viewport, so it must already be HTML; a null base URL
            // means only absolute references in it resolve.
            webview.loadDataWithBaseURL(null,"<html itemscope=\"\" itemtype=\"http://schema.org/WebPage\" class=\"ua-safari ua-mobile \"><head><meta charset=\"UTF-8\" /> <meta name=\"viewport\" content=\"width=device-width, height=device-height, user-scalable=no, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0\">\n" +
                    "<meta name=\"format-detection\" content=\"telephone=no\"><link href=\"https://img3.doubanio.com/f/talion/20f294507038a0d03718cd15b4defe16ea78d05a/css/card/base.css\" rel=\"stylesheet\" /><link rel=\"stylesheet\" href=\"https://img3.doubanio.com/misc/mixed_static/27a646cfae113a85.css\" /> </head><body ontouchstart=\"\"><div class=\"page\"> <section class=\"note-content paper\"> <div id=\"content\"> "+str+"</div></section> </div></body></html>", "text/html", "utf-8", null);
            }
    }

}
