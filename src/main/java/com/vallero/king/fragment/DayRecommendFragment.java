/*
 * Shows the backend's RecommendList records, highest recommendid first, in a list whose rows open
 * RecommendDetailActivity. getsource runs from onActivityCreated: it clears list, queries in the
 * background, fills list from the callback and posts message 100, and handler then notifies the
 * adapter only while the fragment is attached to an activity. Pull-to-refresh and load-more do not
 * query again; each just hides its indicator after two seconds. Glide image requests are paused
 * while the list scrolls and resumed when it stops.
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
import com.vallero.king.R;
import com.vallero.king.RecommendDetailActivity;
import com.vallero.king.adapter.RecommendListRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.MovieRecommendItem;

import java.util.ArrayList;
import java.util.List;

public class DayRecommendFragment extends Fragment implements onItemClickLinstener,OnRefreshListener,OnLoadMoreListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * True between onAttach and onDetach; getsourcesuccess checks it so a query finishing after
     * detach does not update the adapter.
     */
    private  boolean attach=false;
    /**
     * Backing list for the adapter, filled only by getsource's callback.
     */
    private List<MovieRecommendItem> list=new ArrayList<>();
    private RecommendListRecycleViewAdapter adapter;
    SwipeToLoadLayout swipeToLoadLayout;
    RecyclerView mRecycle;
    public DayRecommendFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DayRecommendFragment.
     */
    public static DayRecommendFragment newInstance(String param1, String param2) {
        DayRecommendFragment fragment = new DayRecommendFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam2 = getArguments().getString(ARG_PARAM2);
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_day_recommend, container, false);
        swipeToLoadLayout=(SwipeToLoadLayout)view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        mRecycle=(RecyclerView)view.findViewById(R.id.swipe_target);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycle.setItemAnimator(new DefaultItemAnimator());
        mRecycle.setHasFixedSize(true);
        // The adapter gets a Glide request manager tied to this fragment's lifecycle and the same
        // list that getsource fills.
        adapter=new RecommendListRecycleViewAdapter(Glide.with(this),list);
        adapter.setOnItemClickListener(this);
        mRecycle.setAdapter(adapter);
        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Images load only while the list is idle; any drag or fling pauses Glide requests
                // for the activity.
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    Glide.with(getActivity()).resumeRequests();
                }else{
                    Glide.with(getActivity()).pauseRequests();
                }
            }
        });
        // Loads the whole list each time the activity is created for this fragment; there is no
        // paging.
        getsource();
    }
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
          // Code 99 (empty result or error) leaves the list unchanged; 100 means list has been
          // filled.
          if(msg.what==99){
          }else if(msg.what==100){
              getsourcesuccess();
          }
        }
    };

    /**
     * Returns early when there is no activity or the fragment is detached, so a result arriving
     * after the user left does not touch the fragment's views.
     */
    private void getsourcesuccess(){
        if(getActivity()==null){
            return;
        }
        if(!attach){
            return;
        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
    private void getsource(){
          // Cleared before the query is sent; the adapter is only notified when message 100
          // arrives, after the new rows are in.
          list.clear();
        AVQuery<AVObject> query=AVQuery.getQuery("RecommendList");
        query.orderByDescending("recommendid");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list1, AVException e) {
                if(e==null){
                  // A null or empty result is treated like an error and only posts 99.
                  if(list1==null||list1.size()==0){
                      handler.sendEmptyMessage(99);
                  }else{
                      for(AVObject avObject:list1){
                          MovieRecommendItem item=new MovieRecommendItem();
                          item.setNum(avObject.getString("num"));
                          item.setRecommendid(avObject.getInt("recommendid"));
                          item.setName(avObject.getString("name"));
                          item.setTime(avObject.getString("time"));
                          item.setPerrate(avObject.getString("perrate"));
                          item.setMoney(avObject.getString("money"));
                          item.setInfo(avObject.getString("info"));
                          list.add(item);
                      }
                      handler.sendEmptyMessage(100);
                  }
                }else{
                    handler.sendEmptyMessage(99);
                }
            }
        });
    }
    /**
     * Ends both swipe indicators and redraws; getmorefail ends them without a redraw.
     */
    private void getmoresuccess(){
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
    private  void getmorefail(){
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attach=true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attach=false;
    }

    @Override
    public void onLoadMore() {
        // No more data is fetched; the indicator is just dismissed after 2000 ms, posted on the
        // layout so it runs on the main thread.
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                    swipeToLoadLayout.setLoadingMore(false);
            }
        },2000);
    }

    @Override
    public void onRefresh() {
        // Likewise, a refresh only hides its spinner after 2000 ms and does not call getsource
        // again.
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(false); }
        },2000);
        //刷新操作
    }

    @Override
    public void onItemClick(int position) {
        //跳转到所点项
        Intent intent=new Intent(getActivity(), RecommendDetailActivity.class);
        // Passes the whole MovieRecommendItem for the tapped position as the item extra.
        intent.putExtra("item",list.get(position));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
