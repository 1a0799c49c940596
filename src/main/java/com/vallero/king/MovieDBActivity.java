/*
 * Shows a grid of movies from the MovieDetailInfo table, three per row, and lets the user narrow
 * it with the type, area, time and order chosen in the sort bar or search it by title. getsource
 * and getsearchsource build queries and fill the shared list in their callbacks. They report back
 * through the handler, which stops the load-more spinner, refreshes the adapter or shows a toast.
 * Load-more continues whichever of browsing or searching last filled the list, using its last item
 * as the cursor. Only the reply to the newest query is applied, so an older reply cannot add rows
 * to a list that was cleared or replaced.
 */
package com.vallero.king;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.adapter.MovieDBRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.custominterface.onSortItemClickLinstener;
import com.vallero.king.po.YingKuItem;
import com.vallero.king.widget.MyToast;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own load-more, sort-bar and grid-item listener, so the swipe layout and the adapter
 * call back into this activity.
 */
public class MovieDBActivity extends AppCompatActivity implements OnLoadMoreListener,onSortItemClickLinstener,onItemClickLinstener {
    SwipeToLoadLayout swipeToLoadLayout;
    private Toolbar toolbar;
    private TextView pagename;
    private RecyclerView movieRecyclerView;
    private MovieDBRecycleViewAdapter movieadapter;
    /**
     * Shared by browsing and search, which both append to it; a sort change or a search with hits
     * clears it, and its last item is the paging cursor.
     */
    private List<YingKuItem> list=new ArrayList<>();
    private MaterialSearchView searchView;
    /**
     * Current sort-bar choices, matched by their literal values in getsource; onCreate sets the
     * defaults before the first load.
     */
    private String type,area,time,order;
    // The title search the list shows, whose next page load-more fetches; null while browsing.
    private String keyword;
    // The latest query; a reply to any earlier one is dropped, as its list has been replaced.
    private AVQuery<AVObject> current;
    /**
     * Set in onDestroy so the scroll listener stops pausing and resuming Glide for this activity
     * once it is gone.
     */
    private boolean isdestory=false;
    /**
     * Query callbacks report back only through these codes. 100 means success for both browsing
     * and search, 99 means a browse page or a further search page failed or came back empty, and
     * 199 means a search failed or came back empty.
     */
    Handler handler = new Handler(){
        // Runs on the main thread, because the handler takes the looper of the thread that
        // constructs the activity; the views can therefore be touched here.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 99){
                getsourcefail();
            }else if (msg.what == 100){
                getsourcesuccess();
            }else if (msg.what == 199){
                getsearchsourcefail();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_db);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#26A69A"),60);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        pagename = (TextView) toolbar.findViewById(R.id.pagename);
        pagename.setText("全部影库");
        // The built-in title is blanked, leaving the pagename view as the visible heading.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MovieDBActivity.this.finish();
            }
        });

        // These defaults must be set before initdata, because it runs the first getsource, which
        // reads all four.
        type="全部";
        area="全部";
        time="全部";
        order="默认";

        // initview must run first: it finds the RecyclerView that initdata configures.
        initview();

        initdata();

        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Each submit starts a fresh first-page search; the list changes only if it finds
                // hits.
                getsearchsource(query,false);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });


    }

    private void initview(){
        movieRecyclerView=findViewById(R.id.swipe_target);

        movieRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (!isdestory) {
                    // Image loads are paused while the grid scrolls or flings and resumed when it
                    // settles.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Glide.with(MovieDBActivity.this).resumeRequests();
                    } else {
                        Glide.with(MovieDBActivity.this).pauseRequests();
                    }
                }
            }
        });
    }

    private void initdata(){
        GridLayoutManager recyclerViewlayoutManager = new GridLayoutManager(this, 3);
        recyclerViewlayoutManager.setSmoothScrollbarEnabled(true);
        recyclerViewlayoutManager.setAutoMeasureEnabled(true);

        movieRecyclerView.setLayoutManager(recyclerViewlayoutManager);
        // The adapter gets this activity's Glide manager, so its image requests follow the
        // activity's lifecycle.
        movieadapter = new MovieDBRecycleViewAdapter(this,Glide.with(this),list);
        movieadapter.setOnItemClickListener(this);
        movieadapter.setOnSortItemClickLinstener(this);
        movieRecyclerView.setAdapter(movieadapter);
        movieRecyclerView.setHasFixedSize(true);
        movieRecyclerView.setNestedScrollingEnabled(false);

        // The list is still empty here, so this first page gets no cursor clause.
        getsource();

    }

    /**
     * Keyset paging: once the list holds items, the next page asks only for rows below the last
     * item's sort key. A score may be shared, so by score it asks for rows at or below the last
     * score, leaving out the listed movies with that score. Each cursor field pairs with the
     * matching orderByDescending below, so changing one side means changing the other. Rows are
     * appended to the list, never replaced here.
     */
    private  void getsource(){
        AVQuery<AVObject> query = new AVQuery<>("MovieDetailInfo");
        // Marks this as the newest query before it is sent, so the reply check below can compare
        // against it.
        current = query;
        if (list.size() > 0){
            if (order.equals("豆瓣评分")){
                // Example: if the last item scored 8.5 and two listed movies have 8.5, the next
                // page asks for scores of 8.5 or less minus those two ids, so further 8.5 movies
                // still arrive.
                query.whereLessThanOrEqualTo("doubanscore",list.get(list.size()-1).getDoubanscore());
                query.whereNotContainedIn("movieid",tiedids());
            }else if (order.equals("IMDB评分")){
                query.whereLessThanOrEqualTo("imdbscore",list.get(list.size()-1).getImdbscore());
                query.whereNotContainedIn("movieid",tiedids());
            }else {
                // The default order is by id, descending. If the last id is 1050, the next page
                // asks only for ids below 1050.
                query.whereLessThan("movieid",list.get(list.size()-1).getMovieid());
            }
        }

        if (!type.equals("全部")){
            query.whereContains("movietype",type);
        }

        if (!area.equals("全部") ){
            // The 内地 choice matches rows whose area contains 大陆.
            if (area.equals("内地")){
                query.whereContains("moviearea","大陆");
            }else if (area.equals("其它")){
                // 其它 keeps rows whose area is none of these five exact values, while the other
                // area choices match by containment.
                List<String> areas = Arrays.asList("大陆","香港","美国","韩国","日本");
                query.whereNotContainedIn("moviearea",areas);
            }else {
                query.whereContains("moviearea",area);
            }
        }

        if (!time.equals("全部")){
            // The ends of the ranges differ: 2010-2006 covers 2006 to 2009, 2005-2000 covers 2000
            // to 2005 inclusive, each decade covers its ten years, and 其它 means before 1980.
            if (time.equals("2010-2006")){
                query.whereLessThan("publishtime",2010);
                query.whereGreaterThanOrEqualTo("publishtime",2006);
            }else if (time.equals("2005-2000")){
                query.whereLessThanOrEqualTo("publishtime",2005);
                query.whereGreaterThanOrEqualTo("publishtime",2000);
            }else if (time.equals("90年代")){
                query.whereLessThan("publishtime",2000);
                query.whereGreaterThanOrEqualTo("publishtime",1990);
            }else if (time.equals("80年代")){
                query.whereLessThan("publishtime",1990);
                query.whereGreaterThanOrEqualTo("publishtime",1980);
            }else if (time.equals("其它")){
                query.whereLessThan("publishtime",1980);
            }else{
                // Any other choice is read as a single year; Integer.parseInt throws
                // NumberFormatException if it is not a number.
                query.whereEqualTo("publishtime",Integer.parseInt(time));
            }
        }

        if (!order.equals("默认")){
            if (order.equals("豆瓣评分")){
                query.orderByDescending("doubanscore");
            }else if (order.equals("IMDB评分")){
                query.orderByDescending("imdbscore");
            }
        }else {
            query.orderByDescending("movieid");
        }

        query.selectKeys(Arrays.asList("moviename","movieid","doubanscore","imdbscore","publishtime","picurl"));
        // Up to 120 rows per page, each carrying only the six fields the grid uses.
        query.setLimit(120);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> objects, AVException e) {
                // A reply to an older query is ignored.
                if (query != current){
                    return;
                }
                if (e == null){
                    if (objects != null && objects.size() != 0){
                        for (AVObject objject : objects){
                            YingKuItem yingKuItem = new YingKuItem();
                            yingKuItem.setName(objject.getString("moviename"));
                            yingKuItem.setMovieid(objject.getInt("movieid"));
                            yingKuItem.setDoubanscore(objject.getDouble("doubanscore"));
                            yingKuItem.setImdbscore(objject.getDouble("imdbscore"));
                            yingKuItem.setPublishtime(objject.getInt("publishtime"));
                            yingKuItem.setPicurl(objject.getString("picurl"));
                            list.add(yingKuItem);
                        }
                        handler.sendEmptyMessage(100);
                    }else {
                        // An empty page also lands here, so reaching the end of the data shows the
                        // same toast as a failed query.
                        handler.sendEmptyMessage(99);
                    }
                }else {
                    handler.sendEmptyMessage(99);
                }
            }
        });

    }

    /**
     * Title search ignores the current filters and returns up to 20 rows; more fetches the next
     * 20 hits below the last one's id. A new search replaces the list only when there are hits;
     * with none, the list on screen stays as it was.
     */
    private void getsearchsource(final String keyword, final boolean more){
        AVQuery<AVObject> query = AVQuery.getQuery("MovieDetailInfo");
        current = query;

        query.whereContains("moviename",keyword);
        if (more){
            // more is true only from onLoadMore while keyword is set, and keyword is set only
            // after a search has added rows, so the list is not empty here.
            query.whereLessThan("movieid",list.get(list.size()-1).getMovieid());
        }
        query.orderByDescending("movieid");
        query.selectKeys(Arrays.asList("moviename","movieid","doubanscore","imdbscore","publishtime","picurl"));
        query.setLimit(20);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> objects, AVException e) {
                if (query != current){
                    return;
                }
                if (e == null){
                    if (objects != null && objects.size() != 0){
                        if (!more){
                            list.clear();
                        }
                        // keyword is stored only once a search finds hits. A search with none
                        // keeps the previous keyword, so load-more keeps paging what is on screen.
                        MovieDBActivity.this.keyword = keyword;
                        for (AVObject objject : objects){
                            YingKuItem yingKuItem = new YingKuItem();
                            yingKuItem.setName(objject.getString("moviename"));
                            yingKuItem.setMovieid(objject.getInt("movieid"));
                            yingKuItem.setDoubanscore(objject.getDouble("doubanscore"));
                            yingKuItem.setImdbscore(objject.getDouble("imdbscore"));
                            yingKuItem.setPublishtime(objject.getInt("publishtime"));
                            yingKuItem.setPicurl(objject.getString("picurl"));
                            list.add(yingKuItem);
                        }
                        handler.sendEmptyMessage(100);
                    }else {
                        // A further page that fails reuses the browse code 99; a new search that
                        // fails gets its own code, 199.
                        handler.sendEmptyMessage(more ? 99 : 199);
                    }
                }else {
                    handler.sendEmptyMessage(more ? 99 : 199);
                }
            }
        });
    }

    /**
     * Ids of the listed movies that share the last one's score in the current order.
     */
    private List<Integer> tiedids(){
        List<Integer> ids = new ArrayList<>();
        YingKuItem last = list.get(list.size()-1);
        for (YingKuItem item : list){
            // Scores are compared exactly, which holds for values read from the same stored score.
            // Any order other than 豆瓣评分 compares IMDB scores; tiedids is called only for the two
            // score orders.
            if (order.equals("豆瓣评分") ? item.getDoubanscore() == last.getDoubanscore() : item.getImdbscore() == last.getImdbscore()){
                ids.add(item.getMovieid());
            }
        }
        return ids;
    }

    private void getsourcefail(){
        swipeToLoadLayout.setLoadingMore(false);
        MyToast.showInfo(this,"未发现更多电影");
    }

    private void getsearchsourcefail(){
        // A load-more page dropped for this search leaves its spinner to stop here.
        swipeToLoadLayout.setLoadingMore(false);
        MyToast.showInfo(this,"未找到相关电影");
    }

    private void getsourcesuccess(){
        // The spinner stops first, even when the list is empty and nothing is redrawn.
        swipeToLoadLayout.setLoadingMore(false);
        if (list != null && list.size() > 0 && movieadapter != null) {
            movieadapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops the load-more spinner on leaving the screen; a reply that arrives later still goes
        // through the handler.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back closes an open search box first and leaves the screen only when no search is open.
        if (searchView.isSearchOpen())
        {
            searchView.closeSearch();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        // Ties the toolbar search item to searchView, which onCreate found before the menu is
        // built.
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    public void onLoadMore() {
        // keyword is non-null only while a search's results are on screen; the sort bar resets it
        // to null.
        if (keyword != null){
            getsearchsource(keyword,true);
        }else {
            getsource();
        }
    }

    @Override
    public void onItemClick(int pos) {
        Intent intent = new Intent(this, MovieDetailActivity.class);
        // pos indexes the list directly.
        intent.putExtra("movieid", list.get(pos).getMovieid());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Sort bar: position 1 sets type, 2 area, 3 time and 4 order. Any other position leaves the
     * filters alone but still reloads. Clearing the list also resets the paging cursor and leaves
     * a search, so getsource fetches the first page again.
     */
    @Override
    public void onItemClick(int position, String string) {
        if (position == 1){
            type=string;
        }else if (position == 2){
            area=string;
        }else if (position == 3){
            time=string;
        }else if (position == 4){
            order=string;
        }
        keyword=null;
        list.clear();
        movieadapter.notifyDataSetChanged();
        getsource();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isdestory=true;
    }
}
