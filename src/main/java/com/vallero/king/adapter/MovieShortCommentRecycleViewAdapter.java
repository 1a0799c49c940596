/*
 * Lists short comments (author, text, time and the getZank value) in one of two layouts chosen
 * once by roottype. With roottype 1 it uses the text-review layout and draws a round avatar from
 * the username; any other value uses the image-review layout and loads the user icon with Glide.
 * The divider under each row is hidden on the last row only.
 */
package com.vallero.king.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.RequestManager;
import com.vallero.king.R;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.DBShortComment;

import java.util.List;

public class MovieShortCommentRecycleViewAdapter extends RecyclerView.Adapter<MovieShortCommentRecycleViewAdapter.ViewHolder> {
    private RequestManager glide;
    private List<DBShortComment> list;
    /**
     * Fixed at construction: 1 selects the text layout and generated avatars, and any other value
     * selects the image layout and loaded icons.
     */
    private int roottype=0;
    /**
     * Material palette that supplies the generated avatar colors.
     */
    ColorGenerator generator;

    onItemClickLinstener linstener;

    public MovieShortCommentRecycleViewAdapter(RequestManager glide,List<DBShortComment> beans,int roottype) {
        this.glide=glide;
        this.list = beans;
        this.roottype=roottype;
         generator = ColorGenerator.MATERIAL;
    }

    public void setOnItemClickListener(onItemClickLinstener linstener){
        this.linstener=linstener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout depends only on roottype, not viewType, so all rows in one adapter share a
        // layout. Both layouts must provide the ids that ViewHolder looks up.
        if (roottype==1){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movieshortcomment_reviewwithtext, parent, false);
            return new ViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movieshortcomment_reviewwithimg, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.author.setText(list.get(position).getUsername());
        holder.content.setText(list.get(position).getShortpost());
        holder.time.setText(list.get(position).getPosttime());
        holder.zanknum.setText(list.get(position).getZank());
        // Hides the divider on the final row; with 5 comments, only position 4 hides it. Other
        // rows set it visible explicitly because views are recycled.
        if(position==list.size()-1){
            holder.line.setVisibility(View.INVISIBLE);
        }else{
            holder.line.setVisibility(View.VISIBLE);
        }
        if(roottype==1){
            // Builds a round drawable with the username as text at font size 50 and a color from
            // getRandomColor on each bind, so a row's avatar color can differ each time it is
            // rebound.
            TextDrawable ic1 = TextDrawable.builder().beginConfig().useFont(Typeface.DEFAULT).fontSize(50) .endConfig() .buildRound(list.get(position).getUsername(),generator.getRandomColor());
            holder.icon.setImageDrawable(ic1);
        }else{
            // Loads the avatar from the comment's user icon URL into the same image view.
            glide.load(list.get(position).getUsericon())
                    .into(holder.icon);
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }


    /**
     * Both layouts are read through these ids: the avatar view is R.id.head and the author is
     * R.id.name.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView author;
        public TextView content;
        public TextView zanknum;
        public TextView time;
        public View line;
        public ImageView icon;



        public ViewHolder(View view) {
            super(view);
            author = (TextView) view.findViewById(R.id.name);
            content = (TextView) view.findViewById(R.id.comment);
            zanknum = (TextView) view.findViewById(R.id.zanknum);
            time = (TextView) view.findViewById(R.id.time);
            line = view.findViewById(R.id.line);
            icon = (ImageView) view.findViewById(R.id.head);
        }
    }
}
