/*
 * Builds a RecyclerView over the shared list, then queries the cloud class fixed by the subclass
 * constructor for the current user's rows. The background callback decodes each row into the
 * subclass's item type, appends it and refreshes the adapter. Subclasses supply the cloud class
 * name, the item class, the adapter and the tap action, and they hand this same list to their
 * adapter so that view positions match onItemClick. With no signed-in user no query runs and the
 * list stays empty.
 */
package com.vallero.king.fragment;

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
import com.vallero.king.R;
import com.vallero.king.custominterface.onItemClickLinstener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One tab of CloudFavoriteActivity: the signed-in user's rows of one cloud favourite class, newest
 * first, each row's jsonstr (Base64 of the UTF-8 JSON, as FavoriteDao writes it) read as a T.
 */
public abstract class CloudFavoriteListFragment<T> extends Fragment implements onItemClickLinstener {
    /**
     * Bundle keys shared by withArgs, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private RecyclerView mRecyclerview;
    private RecyclerView.Adapter<?> adapter;
    /**
     * Filled only by the query callback. Subclasses pass this instance to their adapter and index
     * it by the tapped position, so it is changed in place and never replaced.
     */
    protected List<T> list = new ArrayList<T>();

    private final String cloudclass;
    private final Class<T> itemclass;

    /**
     * Fixes the cloud class to query and the Gson target type for every row of this tab.
     */
    protected CloudFavoriteListFragment(String cloudclass, Class<T> itemclass) {
        this.cloudclass = cloudclass;
        this.itemclass = itemclass;
    }

    /**
     * Attaches both strings as arguments and returns the same fragment, so each subclass's
     * newInstance stays one line.
     */
    static <F extends Fragment> F withArgs(F fragment, String param1, String param2) {
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /** The list's adapter, with this fragment as its item click listener. */
    protected abstract RecyclerView.Adapter<?> createAdapter();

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
        // The adapter must exist before getsource starts, because the callback ends with
        // adapter.notifyDataSetChanged().
        adapter = createAdapter();
        mRecyclerview.setAdapter(adapter);
        getsource();
        return rootView;
    }

    private void getsource() {
        if (AVUser.getCurrentUser() == null) {
            return;
        }
        AVQuery<AVObject> query = AVQuery.getQuery(cloudclass);
        query.whereEqualTo("username", AVUser.getCurrentUser().getUsername());
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> objects, AVException e) {
                // A failed query, or a fragment no longer attached to an activity, drops the
                // result and leaves the list as it was.
                if (e != null || getActivity() == null) {
                    return;
                }
                Gson gson = new Gson();
                for (AVObject avObject : objects) {
                    // Example: a jsonstr whose Base64 decodes to the UTF-8 text
                    // {"movieid":5,"name":"x"} becomes, in the movie tab, a FavoriteMoviePO with
                    // movieid 5 and name x. Rows are appended in the query's newest-first order.
                    list.add(gson.fromJson(new String(Base64.decode(avObject.getString("jsonstr"), Base64.DEFAULT), StandardCharsets.UTF_8), itemclass));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
