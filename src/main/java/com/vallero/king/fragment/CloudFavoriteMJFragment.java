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
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.vallero.king.MeiJuDetailActivity;
import com.vallero.king.R;
import com.vallero.king.adapter.FavoriteMJRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.FavoriteMJPO;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's FavoriteMJRecordCloud rows (written by FavoriteDao.addMJRecord), newest
 * first. A tap opens the series.
 */
public class CloudFavoriteMJFragment extends Fragment implements onItemClickLinstener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private RecyclerView mRecyclerview;
    private FavoriteMJRecycleViewAdapter adapter;
    private List<FavoriteMJPO> list = new ArrayList<FavoriteMJPO>();

    public static CloudFavoriteMJFragment newInstance(String param1, String param2) {
        CloudFavoriteMJFragment fragment = new CloudFavoriteMJFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public CloudFavoriteMJFragment() {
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
        adapter = new FavoriteMJRecycleViewAdapter(getActivity(), Glide.with(this), list);
        adapter.setOnItemClickListener(this);
        mRecyclerview.setAdapter(adapter);
        getsource();
        return rootView;
    }

    private void getsource() {
        if (AVUser.getCurrentUser() == null) {
            return;
        }
        AVQuery<AVObject> query = AVQuery.getQuery("FavoriteMJRecordCloud");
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
                    // jsonstr is Base64 of the UTF-8 JSON, as FavoriteDao writes it.
                    list.add(gson.fromJson(new String(Base64.decode(avObject.getString("jsonstr"), Base64.DEFAULT), StandardCharsets.UTF_8), FavoriteMJPO.class));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), MeiJuDetailActivity.class);
        intent.putExtra("movieid", list.get(position).getMeijufid());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
