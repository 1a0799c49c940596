/*
 * Binds the shared cloud list to FavoriteMoviePO rows and a Glide-backed adapter. A tap sends the
 * row's int movieid as the "movieid" extra to MovieDetailActivity.
 */
package com.vallero.king.fragment;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vallero.king.MovieDetailActivity;
import com.vallero.king.adapter.FavoriteMovieRecycleViewAdapter;
import com.vallero.king.po.FavoriteMoviePO;

/**
 * The signed-in user's FavoriteMovieRecordCloud rows (written by FavoriteDao.addMovieRecord), newest
 * first. A tap opens the film.
 */
public class CloudFavoriteMovieFragment extends CloudFavoriteListFragment<FavoriteMoviePO> {

    public static CloudFavoriteMovieFragment newInstance(String param1, String param2) {
        return withArgs(new CloudFavoriteMovieFragment(), param1, param2);
    }

    public CloudFavoriteMovieFragment() {
        super("FavoriteMovieRecordCloud", FavoriteMoviePO.class);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // The adapter gets the base list and loads images through Glide, tied to this fragment's
        // lifecycle.
        FavoriteMovieRecycleViewAdapter adapter = new FavoriteMovieRecycleViewAdapter(getActivity(), Glide.with(this), list);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), MovieDetailActivity.class);
        // movieid is an int, so this is an int extra. A row whose JSON lacks it decodes to 0.
        intent.putExtra("movieid", list.get(position).getMovieid());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
