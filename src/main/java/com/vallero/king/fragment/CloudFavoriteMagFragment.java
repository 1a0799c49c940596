package com.vallero.king.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.google.gson.Gson;
import com.vallero.king.DetailActivity;
import com.vallero.king.R;
import com.vallero.king.adapter.FavoriteRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.FavoritePO;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's FavoriteRecordCloud rows (written by FavoriteDao and the sync of
 * FavoriteMagFragment), newest first. A tap opens the magnet detail.
 */
public class CloudFavoriteMagFragment extends Fragment implements onItemClickLinstener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private RecyclerView mRecyclerview;
    private FavoriteRecycleViewAdapter adapter;
    private List<FavoritePO> list = new ArrayList<FavoritePO>();

    public static CloudFavoriteMagFragment newInstance(String param1, String param2) {
        CloudFavoriteMagFragment fragment = new CloudFavoriteMagFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public CloudFavoriteMagFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cloud_favorite, container, false);
        mRecyclerview = (RecyclerView) rootView.findViewById(R.id.favoritelist);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerview.setItemAnimator(new DefaultItemAnimator());
        adapter = new FavoriteRecycleViewAdapter(list);
        adapter.setOnItemClickListener(this);
        mRecyclerview.setAdapter(adapter);
        getsource();
        return rootView;
    }

    private void getsource() {
        if (AVUser.getCurrentUser() == null) {
            return;
        }
        AVQuery<AVObject> query = AVQuery.getQuery("FavoriteRecordCloud");
        query.whereEqualTo("username", AVUser.getCurrentUser().getUsername());
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> objects, AVException e) {
                if (e != null || getActivity() == null) {
                    return;
                }
                Gson gson = new Gson();
                for (AVObject avObject : objects) {
                    // jsonstr is Base64 of the UTF-8 JSON of a FavoritePO.
                    list.add(gson.fromJson(new String(Base64.decode(avObject.getString("jsonstr"), Base64.DEFAULT), StandardCharsets.UTF_8), FavoritePO.class));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("favorite", list.get(position));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
