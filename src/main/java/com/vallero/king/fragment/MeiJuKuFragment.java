/*
 * Shows one category of TV-series entries from the cloud "MeiJuDetail" table as a paged list with
 * pull-to-load-more. The category index comes from the fragment arguments and picks the
 * "fathertype" filter. Each page asks for up to 20 rows ordered by descending showid, below the
 * last loaded showid. Query callbacks never touch views; they post codes to the handler, which
 * updates the adapter and the swipe layout on the main thread. search() shares the same list and
 * adapter, and tapping a row opens the detail screen for that entry.
 */
package com.vallero.king.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.bumptech.glide.Glide;
import com.vallero.king.MeiJuDetailActivity;
import com.vallero.king.R;
import com.vallero.king.adapter.MeijuKuRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.YingKuItem;
import com.vallero.king.widget.ItemOffsetDecoration;
import com.vallero.king.widget.MyToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MeiJuKuFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener, onItemClickLinstener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    /**
     * Category index from the arguments; getsource maps values 0 to 8 to a fathertype letter.
     */
    private int position;

    private RecyclerView mRecycleview;
    SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Backing list shared by paging, search and item clicks; the adapter gets this same instance.
     */
    private List<YingKuItem> list = new ArrayList<>();
    private MeijuKuRecycleViewAdapter myAdapter;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment, the main thread for a normal fragment. That lets background query callbacks
     * reach the UI by posting message codes here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 99 means a page query failed or returned nothing, 100 means rows were added to
            // the list, and 299 means a search found nothing.
            if (msg.what == 99) {
                getsourcefail();
            }else if (msg.what == 100) {
                getsourcesuccess();
            }else if (msg.what == 199) {

            }else if (msg.what == 299) {
                searchfail();
            }
        }
    };

    public MeiJuKuFragment() {

    }

    /**
     * Both values go through the arguments Bundle, so onCreate can read them back when the system
     * recreates the fragment.
     */
    public static MeiJuKuFragment newInstance(String param1, int param2) {
        MeiJuKuFragment fragment = new MeiJuKuFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            position = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meiju_ku, container, false);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        mRecycleview = view.findViewById(R.id.swipe_target);
        // The RecyclerView id swipe_target is the child that the swipe layout drives for refresh
        // and load-more gestures.
        mRecycleview.addItemDecoration(new ItemOffsetDecoration(getActivity(), R.dimen.card_top_margin));
        mRecycleview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycleview.setItemAnimator(new DefaultItemAnimator());
        mRecycleview.setHasFixedSize(true);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list field lives as long as the fragment instance, while this method runs again each
        // time the view is rebuilt. Clearing it first keeps the new first page from being appended
        // after old rows.
        list.clear();
        myAdapter = new MeijuKuRecycleViewAdapter(getActivity(), Glide.with(this), list);
        myAdapter.setOnItemClickListener(this);
        mRecycleview.setAdapter(myAdapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Glide image loads are paused while the list moves and resumed once scrolling stops, so
        // images load only for rows that settle on screen.
        mRecycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(MeiJuKuFragment.this).resumeRequests();
                } else {
                    Glide.with(MeiJuKuFragment.this).pauseRequests();
                }
            }
        });
        // The first page loads as soon as the adapter and listeners are attached.
        getsource();
    }

    /**
     * Builds and runs one page query, appending results to the list. onLoadMore calls it each time
     * the user pulls up for more.
     */
    private void getsource(){
        AVQuery<AVObject> q = AVQuery.getQuery("MeiJuDetail");
        // Keyset paging: if the last loaded item has showid 120, the next page only asks for
        // showid below 120. With descending order, that continues exactly where the previous page
        // ended.
        if (list.size() > 0) {
            q.whereLessThan("showid",list.get(list.size() - 1).getMovieid());
        }
        // An index outside 0 to 8 adds no fathertype filter, so that page covers every category.
        if (position == 0) {
            q.whereEqualTo("fathertype","A");
        }else if (position == 1) {
            q.whereEqualTo("fathertype","B");
        }else if (position == 2) {
            q.whereEqualTo("fathertype","C");
        }else if (position == 3) {
            q.whereEqualTo("fathertype","D");
        }else if (position == 4) {
            q.whereEqualTo("fathertype","M");
        }else if (position == 5) {
            q.whereEqualTo("fathertype","J");
        }else if (position == 6) {
            q.whereEqualTo("fathertype","K");
        }else if (position == 7) {
            q.whereEqualTo("fathertype","T");
        }else if (position == 8) {
            q.whereEqualTo("fathertype","G");
        }
        q.orderByDescending("showid");
        // Only the columns read in the callback are fetched, and at most 20 rows per page.
        q.selectKeys(Arrays.asList("moviename", "movieid", "doubanscore","imdbscore","publishtime","showid","picurl"));
        q.setLimit(20);
        // The result arrives in a callback, so it only fills the list and posts a code rather than
        // updating the adapter directly.
        q.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> avObjects, AVException avException) {
                if (avException == null) {
                    if (avObjects != null && avObjects.size() != 0) {
                        for (AVObject temp : avObjects) {
                            YingKuItem item = new YingKuItem();
                            item.setName(temp.getString("moviename"));
                            item.setMeijufid(temp.getString("movieid"));
                            // showid is stored in the item's movieid field, which is what the
                            // paging cursor above reads back. The "movieid" column goes into
                            // meijufid instead.
                            item.setMovieid(temp.getInt("showid"));
                            item.setDoubanscore(temp.getDouble("doubanscore"));
                            item.setImdbscore(temp.getDouble("imdbscore"));
                            item.setPublishtime(temp.getInt("publishtime"));
                            item.setPicurl(temp.getString("picurl"));
                            list.add(item);
                        }
                        handler.sendEmptyMessage(100);
                    }else {
                        // An empty page uses the same code as an error, so reaching the end shows
                        // the "no more data" toast and stops the spinners.
                        handler.sendEmptyMessage(99);
                    }
                }else {
                    handler.sendEmptyMessage(99);
                }
            }
        });
    }
    /**
     * Runs a name search whose hits not yet listed are prepended to the current list instead of
     * replacing it.
     */
    public void search(String keyword) {
        searchsource(keyword);
    }
    private void searchsource(final String keyword){
        AVQuery<AVObject> q = AVQuery.getQuery("MeiJuDetail");
        // Matches any name containing the keyword, newest 20 first. Unlike getsource, this has no
        // category or cursor filter.
        q.whereContains("moviename", keyword);
        q.orderByDescending("showid");
        q.selectKeys(Arrays.asList("moviename", "movieid", "doubanscore","imdbscore","publishtime","showid","picurl"));
        q.setLimit(20);
        q.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> avObjects, AVException avException) {
                if (avException == null) {
                    if (avObjects != null && avObjects.size() != 0) {
                        for (AVObject temp : avObjects) {
                            YingKuItem item = new YingKuItem();
                            item.setName(temp.getString("moviename"));
                            item.setMeijufid(temp.getString("movieid"));
                            item.setMovieid(temp.getInt("showid"));
                            item.setDoubanscore(temp.getDouble("doubanscore"));
                            item.setImdbscore(temp.getDouble("imdbscore"));
                            item.setPublishtime(temp.getInt("publishtime"));
                            item.setPicurl(temp.getString("picurl"));
                            // Each hit is inserted at index 0, so a batch arriving as showid 9, 8,
                            // 7 ends up at the front as 7, 8, 9, ahead of the earlier items. A hit
                            // already in the list is not added again.
                            boolean shown = false;
                            for (YingKuItem old : list) {
                                // Duplicates are found by comparing meijufid. A hit with a null
                                // meijufid never counts as already shown.
                                shown = shown || (item.getMeijufid() != null && item.getMeijufid().equals(old.getMeijufid()));
                            }
                            if (!shown) {
                                list.add(0,item);
                            }
                        }
                        handler.sendEmptyMessage(100);
                    }else {
                        // Both no hits and a query error end in the "not found" search toast.
                        handler.sendEmptyMessage(299);
                    }
                }else {
                    handler.sendEmptyMessage(299);
                }
            }
        });
    }

    /**
     * getActivity and the swipe layout are checked because the message can arrive after the
     * fragment is detached or before its view exists.
     */
    private void getsourcefail(){
        if (getActivity() != null) {
            MyToast.showInfo(getActivity(),"暂时没有更多数据了");
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void searchfail(){
        if (getActivity() != null) {
            MyToast.showInfo(getActivity(),"暂未收录你搜索的美剧");
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
    /**
     * Spinners are stopped on every success code. The adapter is only refreshed when the list has
     * rows; setData receives the same list it already holds.
     */
    private void getsourcesuccess(){
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        if (list != null && list.size() > 0) {
            if (myAdapter != null) {
                myAdapter.setData(list);
                myAdapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // A refresh or load-more spinner left running while paused is cancelled so it is not still
        // spinning when the fragment returns.
        if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout != null && swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLoadMore() {
        // Each pull-up fetches the next 20 rows below the current last showid; see getsource.
        getsource();

    }
    @Override
    public void onRefresh() {
        // Refresh does not reload data. It only hides the refresh spinner after 2000 ms.
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(false);
            }
        }, 2000);
    }
    @Override
    public void onItemClick(int position) {
        Intent j = new Intent(getActivity(), MeiJuDetailActivity.class);
        j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The detail screen receives meijufid (the "movieid" column), not the numeric showid kept
        // in movieid.
        j.putExtra("movieid",list.get(position).getMeijufid());
        startActivity(j);
    }

}
