/*
 * Binds the shared cloud list to FavoritePO rows. A tap puts the whole Serializable FavoritePO,
 * not just an id, into the "favorite" extra of DetailActivity.
 */
package com.vallero.king.fragment;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.vallero.king.DetailActivity;
import com.vallero.king.adapter.FavoriteRecycleViewAdapter;
import com.vallero.king.po.FavoritePO;

/**
 * The signed-in user's FavoriteRecordCloud rows (written by FavoriteDao and the sync of
 * FavoriteMagFragment), newest first. A tap opens the magnet detail.
 */
public class CloudFavoriteMagFragment extends CloudFavoriteListFragment<FavoritePO> {

    public static CloudFavoriteMagFragment newInstance(String param1, String param2) {
        return withArgs(new CloudFavoriteMagFragment(), param1, param2);
    }

    public CloudFavoriteMagFragment() {
        super("FavoriteRecordCloud", FavoritePO.class);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // This adapter takes only the list, with no context or image loader, unlike the other two
        // cloud tabs.
        FavoriteRecycleViewAdapter adapter = new FavoriteRecycleViewAdapter(list);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        // The extra carries every field of the decoded row.
        intent.putExtra("favorite", list.get(position));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
