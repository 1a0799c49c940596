/*
 * Feeds an ExpandableListView from two parallel lists. childs.get(i) holds the children of
 * groups.get(i), so both lists must be the same size, and each group needs a list, empty when it
 * has no children. Group rows show a cover and a title; child rows show only a title. Rows handle
 * their own clicks: a childless group or any child goes to the listener, while a group with
 * children toggles its own expansion on the parent list.
 */
package com.vallero.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallero.king.R;
import com.vallero.king.custominterface.OnRvItemClickListener;
import com.vallero.king.po.BookRankItemPO;
import com.vallero.king.util.StringUtils;

import java.util.List;

/**
 * Rankings of one gender. A group with no children is a ranking and opens on click; a group with
 * children (the collapsed rankings) expands and collapses, and each child opens on click.
 */
public class TopRankAdapter extends BaseExpandableListAdapter {
    /**
     * Used to inflate rows and to start each cover's Glide load.
     */
    private Context context;
    private List<BookRankItemPO> groups;
    private List<List<BookRankItemPO>> childs;
    private OnRvItemClickListener<BookRankItemPO> listener;

    public TopRankAdapter(Context context, List<BookRankItemPO> groups, List<List<BookRankItemPO>> childs) {
        this.context = context;
        this.groups = groups;
        this.childs = childs;
    }

    public void setItemClickListener(OnRvItemClickListener<BookRankItemPO> listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Also called on each group click, to choose between opening the ranking and toggling the
        // group.
        return childs.get(groupPosition).size();
    }

    @Override
    public BookRankItemPO getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public BookRankItemPO getChild(int groupPosition, int childPosition) {
        return childs.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, so a child id is unique only within its own group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        // Recycled views are reused. Every branch below resets the icon, title and click listener,
        // so nothing from an earlier group stays on the row.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_top_rank_group, parent, false);
        final BookRankItemPO po = groups.get(groupPosition);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        // A group with an empty cover gets the default drawable. Otherwise the cover path is
        // appended to a fixed image host.
        if (StringUtils.isEmpty(po.getCover())) {
            icon.setImageResource(R.drawable.defaultdianbo);
        } else {
            Glide.with(context).load("http://statics.zhuishushenqi.com" + po.getCover()).placeholder(R.drawable.defaultdianbo).into(icon);
        }
        ((TextView) view.findViewById(R.id.title)).setText(po.getTitle());
        // The row takes the click itself, so the group's expanding and collapsing is done by hand
        // here.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds only while this adapter is attached to an ExpandableListView,
                // which is then the parent passed in.
                ExpandableListView elv = (ExpandableListView) parent;
                if (getChildrenCount(groupPosition) == 0) {
                    // A group with no children is itself a ranking, so its position and item go to
                    // the listener, which must be set by then.
                    listener.onItemClick(v, groupPosition, po);
                } else if (elv.isGroupExpanded(groupPosition)) {
                    elv.collapseGroup(groupPosition);
                } else {
                    elv.expandGroup(groupPosition);
                }
            }
        });
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_top_rank_child, parent, false);
        final BookRankItemPO po = getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.title)).setText(po.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only childPosition is reported, not groupPosition, so the receiver must use po
                // to know which ranking was tapped.
                listener.onItemClick(v, childPosition, po);
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
