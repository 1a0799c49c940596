/*
 * Shows play history rows from the PlayHistoryRecord table as a list that grows in both
 * directions. Pull-to-refresh fetches records newer than the top item, and load-more fetches
 * records older than the bottom item. Each fetch runs in the background. Its callback adds rows to
 * plist and then posts a message code to the handler, which stops the matching indicator and
 * refreshes the adapter. plist stays sorted by recordid from high to low, and both fetch filters
 * rely on that order. Tapping a row opens one of two detail screens based on the stored movie id.
 */
package com.vallero.king;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.adapter.PlayRecordRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.PlayRecordPO;
import com.vallero.king.util.CommUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class CloudPlayRecordActivity extends AppCompatActivity implements OnRefreshListener, OnLoadMoreListener, onItemClickLinstener {

    SwipeToLoadLayout swipeToLoadLayout;
    RecyclerView resultRecycle;
    PlayRecordRecycleViewAdapter myAdapter;
    /**
     * Records ordered newest first by recordid. Index 0 and the last index are the bounds used by
     * the refresh and load-more queries.
     */
    private List<PlayRecordPO> plist = new ArrayList<>();
    TextView empty;
    /**
     * Created in onCreate and used by the query callback to decode each row's jsonstr field.
     */
    Gson gson;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set in onDestroy so the scroll listener stops calling Glide.with, which rejects a destroyed
     * activity.
     */
    private boolean isdestoryed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_play_record);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#26A69A"), 60);
        }
        empty = (TextView) findViewById(R.id.empty);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        resultRecycle = (RecyclerView) findViewById(R.id.swipe_target);
        resultRecycle.setLayoutManager(new LinearLayoutManager(this));
        resultRecycle.setItemAnimator(new DefaultItemAnimator());
        resultRecycle.setHasFixedSize(true);
        myAdapter = new PlayRecordRecycleViewAdapter(this, Glide.with(this), plist);
        myAdapter.setOnItemClickListener(this);
        resultRecycle.setAdapter(myAdapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Image loading is paused while the list moves and resumed once scrolling stops.
        resultRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!isdestoryed)
                        Glide.with(CloudPlayRecordActivity.this).resumeRequests();
                } else {
                    if (!isdestoryed)
                        Glide.with(CloudPlayRecordActivity.this).pauseRequests();
                }
            }
        });
        gson = new Gson();
        // Message 66 switches the layout into its refreshing state 50 ms after setup.
        handler.sendEmptyMessageDelayed(66, 50);
    }

    /**
     * Type 1 asks for records with recordid above the first item, and type 2 for records below the
     * last. With an empty list no bound is set, so either type loads the newest page. At most
     * CommUtil.PAGESIZE rows come back, highest recordid first. Any other type gets no filter and
     * posts no success message.
     */
    private void getsource(final int type) {
        AVQuery<AVObject> query = AVQuery.getQuery("PlayHistoryRecord");
        query.orderByDescending("recordid");
        if (type == 1) {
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
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    // Newer records from a refresh go in front, so index 0 stays the highest recordid.
                    int at = 0;
                    for (AVObject avObject : list) {
                        // The record body is JSON stored in jsonstr. The id and time are then set
                        // from the row's own recordid and updatedAt columns.
                        PlayRecordPO playRecordPO = gson.fromJson(avObject.getString("jsonstr"), PlayRecordPO.class);
                        playRecordPO.setPid(avObject.getInt("recordid"));
                        playRecordPO.setCtime(avObject.getDate("updatedAt"));
                        // Example: plist holds ids 10 and 9, and a refresh returns 13, 12, 11.
                        // They are inserted at 0, 1 and 2, giving 13, 12, 11, 10, 9. Load-more
                        // rows are all below the last id, so they are appended.
                        plist.add(type == 1 ? at++ : plist.size(), playRecordPO);
                    }
                    if (type == 1) {
                        handler.sendEmptyMessage(200);
                    } else if (type == 2) {
                        handler.sendEmptyMessage(201);
                    }
                } else {
                    // A failed query only stops both indicators and leaves plist as it was.
                    handler.sendEmptyMessage(99);
                }
            }
        });
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so messages run on
     * the main thread's looper and the UI changes below happen there. Codes: 99 failure, 66 start
     * refreshing, 200 refresh done, 201 load-more done.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 99) {
                getsourcefail();
            } else if (msg.what == 66) {
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(true);
                }
            } else if (msg.what == 200) {
                getrefreshsourcesuccess();
            } else if (msg.what == 201) {
                getmoresourcesuccess();
            }
        }
    };

    private void getsourcefail() {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * notifyDataSetChanged redraws the whole list, since the inserted positions are not reported
     * individually.
     */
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
     * Stops both indicators when leaving. A query still in flight will still add its rows and post
     * its message when it finishes.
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
    protected void onDestroy() {
        super.onDestroy();
        isdestoryed = true;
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
        // A movie id containing "#" opens MeiJuDetailActivity with its first five characters as a
        // string, so "12345#2" gives "12345". Any other id is parsed as an int for
        // MovieDetailActivity, and a non-numeric one throws NumberFormatException.
        if (plist.get(position).getMovieid().contains("#")) {
            Intent intent = new Intent(CloudPlayRecordActivity.this, MeiJuDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("movieid", plist.get(position).getMovieid().substring(0, 5));
            startActivity(intent);
        } else {
            Intent intent = new Intent(CloudPlayRecordActivity.this, MovieDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("movieid", Integer.parseInt(plist.get(position).getMovieid()));
            startActivity(intent);
        }
        // Replaces the default activity transition with a fade in and out.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
