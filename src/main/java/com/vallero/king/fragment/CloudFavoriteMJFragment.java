/*
 * Binds the shared cloud list to FavoriteMJPO rows and a Glide-backed
 * FavoriteMJRecycleViewAdapter. A tap sends the row's meijufid as the "movieid" extra to
 * MeiJuDetailActivity.
 */
package com.vallero.king.fragment;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vallero.king.MeiJuDetailActivity;
import com.vallero.king.adapter.FavoriteMJRecycleViewAdapter;
import com.vallero.king.po.FavoriteMJPO;

/**
 * The signed-in user's FavoriteMJRecordCloud rows (written by FavoriteDao.addMJRecord), newest
 * first. A tap opens the series.
 */
public class CloudFavoriteMJFragment extends CloudFavoriteListFragment<FavoriteMJPO> {

    public static CloudFavoriteMJFragment newInstance(String param1, String param2) {
        return withArgs(new CloudFavoriteMJFragment(), param1, param2);
    }

    public CloudFavoriteMJFragment() {
        // Fixes FavoriteMJRecordCloud as the class the base query reads and FavoriteMJPO as the
        // type each row decodes into.
        super("FavoriteMJRecordCloud", FavoriteMJPO.class);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // Glide.with(this) ties image loads to this fragment's lifecycle, and the adapter gets the
        // base list instance.
        FavoriteMJRecycleViewAdapter adapter = new FavoriteMJRecycleViewAdapter(getActivity(), Glide.with(this), list);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), MeiJuDetailActivity.class);
        intent.putExtra("movieid", list.get(position).getMeijufid());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
