/*
 * Shows one recommendation list: its info text, a header image and a three-column grid of the
 * movies whose records point at it. onCreate reads the MovieRecommendItem from the "item" extra,
 * sets up the views and the adapter in initdata, and then starts getsource. The AVQuery callback
 * in getsource fills the shared list and signals the handler with 100 on success or 99 on failure.
 * Tapping a grid cell opens MovieDetailActivity for that movie.
 */
package com.vallero.king;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.vallero.king.adapter.RecommendListItemRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.MovieRecommendItem;
import com.vallero.king.po.YingKuItem;
import com.vallero.king.util.CommUtil;
import com.vallero.king.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

public class RecommendDetailActivity extends AppCompatActivity implements onItemClickLinstener {
    private ImageView largebg;
    CollapsingToolbarLayout collapsingToolbarLayout;
    private RecyclerView recommendlist;
    private RecommendListItemRecycleViewAdapter adapter;
    private MovieRecommendItem recommendItem;
    /**
     * getsource clears and refills this list in place and never reassigns it, so the instance
     * handed to the adapter in initdata is the one that receives the query results. onItemClick
     * indexes into it by adapter position.
     */
    private List<YingKuItem> list = new ArrayList<>();
    /**
     * Set in onDestroy so that a query finishing after the screen is gone does not refresh the
     * adapter.
     */
    private boolean isdestoryed = false;
    private TextView info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_detail);
        Bundle extras = getIntent().getExtras();
        // Without extras the activity closes at once; with extras it expects a MovieRecommendItem
        // under "item", which every later step reads.
        if (extras != null) {
            recommendItem = (MovieRecommendItem) extras.getSerializable("item");
        } else {
            finish();
            return;
        }
        collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle("");
        collapsingToolbarLayout.setExpandedTitleColor(ContextCompat.getColor(this, android.R.color.transparent));//透明

        info = (TextView) findViewById(R.id.info);
        info.setText(recommendItem.getInfo());
        largebg = (ImageView)findViewById(R.id.backdrop);
        recommendlist = (RecyclerView) findViewById(R.id.list);

        Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        collapsingToolbarLayout.setTitle(recommendItem.getName());
        // The image name is built from the recommendation id, so id 7 loads IMGPATH +
        // "recommendlist7.jpg?123"; the placeholder shows until the image arrives.
        Glide.with(this).load(CommUtil.IMGPATH + "recommendlist"+recommendItem.getRecommendid()+".jpg?123").placeholder(R.drawable.defaultlargeposter).transition(DrawableTransitionOptions.withCrossFade()).into(largebg);

        recommendlist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Glide loading is paused while the grid is moving and resumed only when it comes
                // to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(RecommendDetailActivity.this).resumeRequests();  //恢复加载
                } else {
                    Glide.with(RecommendDetailActivity.this).pauseRequests();    //停止加载
                }
            }
        });

        // initdata must come first so the adapter exists before the query's success message asks
        // it to refresh.
        initdata();
        getsource();
    }
    private void initdata(){
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recommendlist.setLayoutManager(gridLayoutManager);
        adapter = new RecommendListItemRecycleViewAdapter(this, Glide.with(this), list,recommendItem);
        adapter.setOnItemClickListener(this);
        recommendlist.setAdapter(adapter);
        recommendlist.setHasFixedSize(true);
    }
    private Handler handler=new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 100){
                getsourcesuccess();
            }else if(msg.what == 99){
                getsourcefail();
            }
        }

    };
    /**
     * Clears the list, then asks for up to 300 RecommendListItem records whose fid equals this
     * recommendation's id, newest publishtime first. Each record becomes a YingKuItem with a name,
     * a movie id and a publish time. The outcome goes to the handler rather than touching views
     * directly.
     */
    private void getsource(){
        list.clear();
        AVQuery<AVObject> query = AVQuery.getQuery("RecommendListItem");
        query.orderByDescending("publishtime");
        query.whereEqualTo("fid", recommendItem.getRecommendid());
        query.limit(300);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list1, AVException e) {
                if(e == null){
                    for(AVObject one:list1){
                        YingKuItem yingKuItem = new YingKuItem();
                        yingKuItem.setName(one.getString("moviename"));
                        yingKuItem.setMovieid(one.getInt("movieid"));
                        yingKuItem.setPublishtime(one.getInt("publishtime"));
                        list.add(yingKuItem);
                    }
                    handler.sendEmptyMessage(100);
                }else {
                    handler.sendEmptyMessage(99);
                }
            }
        });
    }
    /**
     * Skips the refresh if the activity was destroyed. Otherwise one notifyDataSetChanged redraws
     * the whole grid, since the items were cleared and re-added rather than inserted one at a
     * time.
     */
    private void getsourcesuccess(){
        if(isdestoryed){
            return;
        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
    private void getsourcefail(){
        MyToast.showError(this,"获取推荐列表失败");
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, MovieDetailActivity.class);
        // The movie id is sent as an int extra named "movieid".
        intent.putExtra("movieid", list.get(position).getMovieid());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isdestoryed = true;
    }
}
