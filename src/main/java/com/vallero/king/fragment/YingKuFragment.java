/*
 * Shows a scrolling list of movies from the cloud class "MovieDetailInfo", with load-more paging,
 * keyword search and a tap-through to a detail screen. list is shared with the adapter by
 * reference, and keyword records whether the list holds search results. getsource appends the next
 * 20 rows below the smallest movieid shown, so load-more continues either browsing or the current
 * search. getsearchsource replaces the list only when it finds matches. Both query callbacks post
 * codes 99, 100 or 199 to handler, which stops the swipe indicators, shows toasts and refreshes
 * the adapter.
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
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.bumptech.glide.Glide;
import com.vallero.king.MovieDetailActivity;
import com.vallero.king.R;
import com.vallero.king.adapter.YingKuRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.YingKuItem;
import com.vallero.king.widget.ItemOffsetDecoration;
import com.vallero.king.widget.MyToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Receives load-more and refresh gestures from the swipe layout and row taps from the adapter.
 */
public class YingKuFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener, onItemClickLinstener {
    private ImageView xietitle;
    private RecyclerView mRecycleview;
    SwipeToLoadLayout swipeToLoadLayout;
    private static final String ARG_PARAM1 = "param1";
    private String mParam1;
    private String mParam2;
    /**
     * Kept in descending movieid order, so its last element is the paging cursor for the next
     * getsource call.
     */
    private List<YingKuItem> list = new ArrayList<>();
    //适配器
    private YingKuRecycleViewAdapter myAdapter;
    private boolean isfirst = true;
    //列表显示的搜索关键词，加载更多只取它的结果；浏览时为null
    private String keyword;
    public static YingKuFragment newInstance(String param1, String param2) {
        YingKuFragment fragment = new YingKuFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ying_ku, container, false);
        xietitle = (ImageView) rootView.findViewById(R.id.xietitle);
        swipeToLoadLayout = (SwipeToLoadLayout) rootView
                .findViewById(R.id.swipeToLoadLayout);
        mRecycleview = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        mRecycleview.addItemDecoration(new ItemOffsetDecoration(getActivity(), R.dimen.card_top_margin));
        mRecycleview.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((SimpleItemAnimator) mRecycleview.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecycleview.setHasFixedSize(true);
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //初始化适配器
        list.clear();
        // Resetting the list and keyword before the adapter is built makes a recreated view start
        // again from the top of the unfiltered list.
        keyword = null;
        myAdapter = new YingKuRecycleViewAdapter(getActivity(), Glide.with(this), list);
        myAdapter.setOnItemClickListener(this);
        mRecycleview.setAdapter(myAdapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        //添加监听器优化体验
        mRecycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                switch (scrollState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(YingKuFragment.this).resumeRequests();
                        break;
                    default:
                        Glide.with(YingKuFragment.this).pauseRequests();
                        break;
                }
            }

        });
        getsource();
    }
    //显示搜索结果
    public void showsearchresult(String keyword) {
        // The list and keyword change only when the search returns rows, so a failed search leaves
        // the current list and its paging intact.
        getsearchsource(keyword);
    }
    //获取数据源
    private void getsource() {
        AVQuery<AVObject> query = AVQuery.getQuery("MovieDetailInfo");
        // Keyset paging. If the last row has movieid 500, the next query asks for movieid < 500,
        // newest first, 20 rows. An empty list fetches the first page.
        if (list.size() > 0) {
            query.whereLessThan("movieid", list.get(list.size() - 1).getMovieid());
        }
        // When a search is active, further pages stay within the same name filter.
        if (keyword != null) {
            query.whereContains("moviename", keyword);
        }
        query.orderByDescending("movieid");
        query.selectKeys(Arrays.asList("moviename", "movieid", "doubanscore", "imdbscore", "publishtime", "picurl"));
        query.setLimit(20);
        query.findInBackground(new FindCallback<AVObject>() {
            public void done(List<AVObject> tempList, AVException e) {
                if (e == null) {
                    if (tempList == null || tempList.size() == 0) {
                        //没有更多不是错误，只收起加载
                        handler.sendEmptyMessage(100);
                    } else {
                        // New rows are appended, never replacing the existing ones, which keeps
                        // the list in descending order.
                        for (AVObject mo : tempList) {
                            YingKuItem tps = new YingKuItem();
                            tps.setName(mo.getString("moviename"));
                            tps.setMovieid(mo.getInt("movieid"));
                            tps.setDoubanscore(mo.getDouble("doubanscore"));
                            tps.setImdbscore(mo.getDouble("imdbscore"));
                            tps.setPublishtime(mo.getInt("publishtime"));
                            tps.setPicurl(mo.getString("picurl"));
                            list.add(tps);
                        }
                        handler.sendEmptyMessage(100);
                    }
                } else {
                    handler.sendEmptyMessage(99);
                }
            }
        });
    }
    //获取搜索资源
    private void getsearchsource(String keyword) {
        AVQuery<AVObject> query = AVQuery.getQuery("MovieDetailInfo");
        // Always starts from the first page, with no movieid cursor.
        query.whereContains("moviename", keyword);
        query.orderByDescending("movieid");
        query.selectKeys(Arrays.asList("moviename", "movieid", "doubanscore", "imdbscore", "publishtime", "picurl"));
        query.setLimit(20);
        query.findInBackground(new FindCallback<AVObject>() {
            public void done(List<AVObject> tempList, AVException e) {
                if (e == null) {
                    if (tempList == null || tempList.size() == 0) {
                        // A search with no matches and a failed search both end in the same "not
                        // found" toast.
                        handler.sendEmptyMessage(199);
                    } else {
                        // The list is cleared and the keyword stored only here, on a non-empty
                        // result. The field is written through YingKuFragment.this because the
                        // parameter has the same name.
                        list.clear();
                        YingKuFragment.this.keyword = keyword;
                        for (AVObject mo : tempList) {
                            YingKuItem tps = new YingKuItem();
                            tps.setName(mo.getString("moviename"));
                            tps.setMovieid(mo.getInt("movieid"));
                            tps.setDoubanscore(mo.getDouble("doubanscore"));
                            tps.setImdbscore(mo.getDouble("imdbscore"));
                            tps.setPublishtime(mo.getInt("publishtime"));
                            tps.setPicurl(mo.getString("picurl"));
                            list.add(tps);
                        }
                        handler.sendEmptyMessage(100);
                    }
                } else {
                    handler.sendEmptyMessage(199);
                }
            }
        });
    }
    //获取远程资源失败
    private void getsourcefail() {
        // The callback can arrive after the fragment has detached, so the toast is shown only
        // while an activity is attached.
        if (getActivity() != null) {
            MyToast.showError(getActivity(), "加载电影列表时发生错误");
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
    //获取搜索资源失败
    private void getsearchsourcefail(){
        if (getActivity() != null) {
            MyToast.showInfo(getActivity(), "未找到相关电影");
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
    //获取数据源成功
    private void getsourcesuccess() {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        // The title image is revealed on the first successful load.
        if (xietitle != null && xietitle.getVisibility() != View.VISIBLE) {
            xietitle.setVisibility(View.VISIBLE);
        }
        if (list != null && list.size() > 0) {
            if (myAdapter != null) {
                myAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Codes: 99 is a load error, 100 is a load or search success, and 199 is a search with no
     * result.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message mag) {
            if (mag.what == 99) {
                getsourcefail();
            } else if (mag.what == 100) {
                getsourcesuccess();
            } else if (mag.what == 199) {
                getsearchsourcefail();
            }
        }
    };
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops any running indicator so it is not left spinning when the user comes back.
        if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout != null && swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
    @Override
    public void onItemClick(int pos) {
        Intent intent = new Intent(getActivity(), MovieDetailActivity.class);
        // Only the movieid is passed to the detail screen.
        intent.putExtra("movieid", list.get(pos).getMovieid());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    @Override
    public void onLoadMore() {
        // Delegates to getsource, which pages within the current search when keyword is set.
        getsource();
    }
    @Override
    public void onRefresh() {
        // Pull-to-refresh only hides the refresh indicator after 2000 ms; the list and keyword
        // stay as they are.
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(false);
            }
        }, 2000);
    }
}
