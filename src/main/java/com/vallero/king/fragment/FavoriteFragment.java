/*
 * Shows a paged list of favorite records read from the cloud "FavoriteRecord" table. Records are
 * ordered newest first by recordid, and pull-to-refresh and load-more extend that list. getsource
 * runs the query in the background and decodes each row into the shared plist, in place. It then
 * posts a message code to the Handler, which stops the matching SwipeToLoadLayout indicator and
 * refreshes the adapter. The adapter is built on plist itself, so that list is the one state that
 * the query callback, the Handler and item clicks share.
 */
package com.vallero.king.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.google.gson.Gson;
import com.vallero.king.DetailActivity;
import com.vallero.king.R;
import com.vallero.king.adapter.FavoriteRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.FavoritePO;
import com.vallero.king.util.CommUtil;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends Fragment implements
        OnRefreshListener, OnLoadMoreListener, onItemClickLinstener  {
    /**
     * Kept sorted by descending recordid. index 0 bounds the next refresh and the last index
     * bounds the next load-more. The adapter holds this same list object, so it must be mutated in
     * place and never reassigned.
     */
    private List<FavoritePO> plist = new ArrayList<FavoritePO>();
    FavoriteRecycleViewAdapter myAdapter;
    Gson gson;
    RecyclerView resultRecycle;
    SwipeToLoadLayout swipeToLoadLayout;
    TextView empty;

    /**
     * Message codes: 99 is a failed query, 66 starts the refresh indicator, 200 is a finished
     * refresh and 201 is a finished load-more. Posting them here puts the UI updates on the thread
     * that created the fragment, not on the query callback's thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 99) {
                getsourcefail();
            }else if (msg.what ==66){
                // swipeToLoadLayout is null until onCreateView has run, so a message handled
                // before that changes nothing.
                if(swipeToLoadLayout!=null){
                    swipeToLoadLayout.setRefreshing(true);
                }
            }else if (msg.what ==200){
                getrefreshsourcesuccess();
            }else if (msg.what ==201){
                getmoresourcesuccess();
            }
        }

    };
    public static FavoriteFragment newInstance() {
        FavoriteFragment fragment = new FavoriteFragment();
        return fragment;
    }
    public FavoriteFragment() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        empty = (TextView)rootView.findViewById(R.id.empty);
        swipeToLoadLayout = (SwipeToLoadLayout)rootView.findViewById(R.id.swipeToLoadLayout);
        resultRecycle = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resultRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultRecycle.setItemAnimator(new DefaultItemAnimator());
        resultRecycle.setHasFixedSize(true);
        myAdapter = new FavoriteRecycleViewAdapter(plist);
        myAdapter.setOnItemClickListener(this);
        resultRecycle.setAdapter(myAdapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        gson = new Gson();
        // Sets the refresh state 50 ms after setup, through the Handler, rather than straight away
        // in this callback.
        handler.sendEmptyMessageDelayed(66, 50);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * type 1 fetches records newer than the list head, type 2 fetches records older than the list
     * tail, and any other value fetches without a bound. All use descending recordid order and at
     * most CommUtil.PAGESIZE rows.
     */
    private void getsource(final int type) {
        AVQuery<AVObject> query = AVQuery.getQuery("FavoriteRecord");
        query.orderByDescending("recordid");
        if (type == 1) {
            // On an empty list neither bound is applied, so refresh and load-more both fetch the
            // newest page.
            if (plist.size() > 0) {
                query.whereGreaterThan("recordid", plist.get(0).getPid());
            }
        } else if (type == 2) {
            if (plist.size() > 0) {
                query.whereLessThan("recordid", plist.get(plist.size() - 1).getPid());
            }
        }
        query.limit(CommUtil.PAGESIZE);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> objects, AVException e) {
                if (e == null) {
                    // Newer rows from a refresh go in front, so index 0 stays the highest recordid.
                    int at = 0;
                    for (AVObject item:objects){
                        try {
                            // Each row's jsonstr is Base64 text, and its decoded UTF-8 bytes are
                            // the Gson JSON of a FavoritePO.
                            FavoritePO temp = gson.fromJson(new String(Base64.decode(item.getString("jsonstr"),Base64.DEFAULT),"UTF-8"), FavoritePO.class);
                            // The pid always comes from the row's recordid rather than from the
                            // JSON, because the later range queries compare against pid.
                            temp.setPid(item.getInt("recordid"));
                            // Example: pids 12, 10, 7 and a refresh that returns 15 then 14 gives
                            // inserts at 0 and 1, so the list becomes 15, 14, 12, 10, 7. A
                            // load-more that returns 5 then 3 appends, giving ..., 7, 5, 3.
                            plist.add(type == 1 ? at++ : plist.size(), temp);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    if (type == 1) {
                        handler.sendEmptyMessage(200);
                    } else if (type == 2) {
                        handler.sendEmptyMessage(201);
                    }
                } else {
                    handler.sendEmptyMessage(99);
                }
            }
        });
    }

    /**
     * The failure code does not say which load failed, so both indicators are cleared.
     */
    private void getsourcefail(){
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void getrefreshsourcesuccess() {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

    private void getmoresourcesuccess() {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setLoadingMore(false);
        }
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears any spinner left running when the fragment pauses. A query that finishes later still
     * posts its message to the Handler.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onLoadMore() {
        getsource(2);
    }

    @Override
    public void onRefresh() {
        getsource(1);
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        // Passes the whole FavoritePO at this adapter position, so position must index plist as
        // the adapter shows it.
        intent.putExtra("favorite", plist.get(position));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
