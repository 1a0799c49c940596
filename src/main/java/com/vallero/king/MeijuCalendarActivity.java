/*
 * Shows a calendar of show entries as one flat list in which each day has a header row followed by
 * its entry rows, fetched page by page from the cloud table "MeiJuCalender" keyed by an integer
 * yyyyMMdd field "dataarea". Pull-to-refresh asks for days earlier than the first loaded row and
 * inserts them at the top, while load-more asks for days later than the last row and appends them,
 * so calenderist stays in ascending date order. Each query callback fills the shared templist and
 * posts a result code to the handler, which merges templist into calenderist and refreshes the
 * adapter. A floating bar above the list shows the day and weekday of the first visible row, and
 * the next header row pushes it up as it scrolls in.
 */
package com.vallero.king;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.adapter.MultiFeedAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.po.MJCalenderHeadPO;
import com.vallero.king.po.MJCalenderItemPO;
import com.vallero.king.po.MJCalenderObjectPO;
import com.vallero.king.po.MJCalenderPO;
import com.vallero.king.util.CommUtil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MeijuCalendarActivity extends AppCompatActivity implements onItemClickLinstener, OnRefreshListener, OnLoadMoreListener {
    private RecyclerView mFeedList;
    /**
     * Together with week, set from the first visible row by updateSuspensionBar; both rows types
     * carry day and week, so headers and entries can both fill it.
     */
    private TextView time;// 悬浮 Bar 上的日期
    private TextView week;// 悬浮 Bar 上的星期
    private MultiFeedAdapter adapter;// Feed 页面的适配器
    /**
     * Starts at 0 and is compared with findFirstVisibleItemPosition on every scroll to detect when
     * the top row changes.
     */
    private int mCurrentPosition = 0;// 当前第一个可见 item 的位置
    /**
     * Read from the bar on each scroll-state change, so it stays 0 until the user first starts a
     * scroll.
     */
    private int mSuspensionHeight;// 悬浮Bar 的高度
    private RelativeLayout mSuspensionBar;
    private SwipeToLoadLayout swipeToLoadLayout;
    private List<MJCalenderPO> templist = new ArrayList<>();// 本次查询得到的数据
    private List<MJCalenderObjectPO> calenderist = new ArrayList<>();// 列表显示的数据
    /**
     * Set in onDestroy and checked before each Glide call in the scroll listener, since Glide
     * refuses a destroyed activity.
     */
    private boolean isdestoryed = false;
    /**
     * Parses the "jsonstr" field of each fetched record into a list of entry rows.
     */
    Gson gson = new Gson();
    /**
     * Result codes: 99 for a failed query, FIRSTLOADING to show the refresh indicator at start-up,
     * 200 for refresh results and 201 for load-more results; each branch runs on the looper of the
     * thread that created the activity.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 99) {
                MeijuCalendarActivity.this.getsourcefail();
            } else if (msg.what == FIRSTLOADING) {
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(true);
                }
            } else if (msg.what == 200) {
                MeijuCalendarActivity.this.refreshsuccess();
            } else if (msg.what == 201) {
                MeijuCalendarActivity.this.getmoresuccess();
            }
        }
    };
    private static final int FIRSTLOADING = 66;
    /**
     * Number of rows the last refresh inserted at the top, used by refreshsuccess to scroll to the
     * end of that block.
     */
    int tempsize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meiju_calendar);
        // Tints the status bar with the app colour at alpha 60.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(MeijuCalendarActivity.this,Color.parseColor("#26A69A"),60);
        }

        mSuspensionBar = (RelativeLayout) findViewById(R.id.suspension_bar);
        time = (TextView) findViewById(R.id.time);
        week = (TextView) findViewById(R.id.week);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The adapter gets the same calenderist list that operationlist and operationrefreshlist
        // grow, and each merge is followed by notifyDataSetChanged.
        adapter = new MultiFeedAdapter(Glide.with(this),calenderist);
        adapter.setOnItemClickLinstener(MeijuCalendarActivity.this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        mFeedList = (RecyclerView) findViewById(R.id.swipe_target);
        mFeedList.setLayoutManager(linearLayoutManager);
        mFeedList.setAdapter(adapter);
        mFeedList.setHasFixedSize(true);
        mFeedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Bar height is refreshed here so onScrolled can compare header tops against it.
                mSuspensionHeight = mSuspensionBar.getHeight();
                // Image loading is paused while the list moves and resumed once it settles, so
                // off-screen rows do not start loads during a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if(!isdestoryed){
                        Glide.with(MeijuCalendarActivity.this).resumeRequests();
                    }

                } else {
                    if(!isdestoryed) {
                        Glide.with(MeijuCalendarActivity.this).pauseRequests();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When the row below the first visible one is a head row and its top reaches the
                // bar, the bar moves up by the overlap so it looks pushed away. For example, bar
                // height 60 and row top 20 give Y = -40.
                if (adapter.getItemViewType(mCurrentPosition + 1) == MultiFeedAdapter.TYPE_HEAD) {
                    // Returns null when the row is not laid out, in which case the bar keeps its
                    // offset.
                    View view = linearLayoutManager.findViewByPosition(mCurrentPosition + 1);
                    if (view != null) {
                        if (view.getTop() <= mSuspensionHeight) {
                            mSuspensionBar.setY(-(mSuspensionHeight - view.getTop()));
                        } else {
                            mSuspensionBar.setY(0);
                        }
                    }
                }

                // When the first visible row changes, the bar snaps back to Y 0 and shows the new
                // row's day; e.g. scrolling from row 3 to row 4 rewrites the text once instead of
                // on every pixel.
                if (mCurrentPosition != linearLayoutManager.findFirstVisibleItemPosition()) {
                    mCurrentPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    mSuspensionBar.setY(0);
                    updateSuspensionBar();
                }
            }
        });
        // After 50 ms the handler switches the layout into its refreshing state.
        handler.sendEmptyMessageDelayed(FIRSTLOADING, 50);
    }

    private void updateSuspensionBar() {
        // Guards against an empty list or NO_POSITION (-1) from the layout manager before indexing
        // calenderist.
        if (mCurrentPosition < 0 || mCurrentPosition >= calenderist.size()) {
            return;
        }
        if(time.getVisibility() != View.VISIBLE){
            time.setVisibility(View.VISIBLE);
        }

        if(week.getVisibility() != View.VISIBLE){
            week.setVisibility(View.VISIBLE);
        }
        time.setText(calenderist.get(mCurrentPosition).getDay());
        week.setText(calenderist.get(mCurrentPosition).getWeek());
    }

    /**
     * type 1 fetches earlier days for a refresh and type 2 fetches later days for load-more; any
     * other value builds an unfiltered query and its callback posts no message.
     */
    private void getsource(final int type) {
        // templist is shared with the callback and the merge methods, so it is emptied before each
        // query rather than reused.
        templist.clear();
        AVQuery avQuery = AVQuery.getQuery("MeiJuCalender");
        if (type == 1) {// 下拉刷新降序排列
            avQuery.orderByDescending("dataarea");
            // Row 0 is the header of the earliest loaded day, so a strict less-than skips that
            // day; each page holds at most PAGESIZECALENDER days counted back from it.
            if(calenderist.size() > 0){
                // 已经拿过数据, 只查比 calenderist 第一条更早的日期
                avQuery.whereLessThan("dataarea",calenderist.get(0).getDataarea());
            }else{// 首次查询, 从今天往前查
                // The first refresh includes today because of the or-equal bound.
                avQuery.whereLessThanOrEqualTo("dataarea",getday());
            }

        }else if(type == 2){
            avQuery.orderByAscending("dataarea");// 上拉加载,升序排列
            if(calenderist.size() > 0){
                // The last row, header or entry, carries the latest loaded day, so strictly
                // greater skips that day.
                avQuery.whereGreaterThan("dataarea",calenderist.get(calenderist.size() - 1).getDataarea());
            }else{
                // When nothing is loaded yet, load-more starts at today inclusive.
                avQuery.whereGreaterThanOrEqualTo("dataarea",getday());
            }
        }

        // Caps each page at CommUtil.PAGESIZECALENDER records, where each record is one day.
        avQuery.limit(CommUtil.PAGESIZECALENDER);
        avQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // Each record becomes one MJCalenderPO holding its date and its parsed entry list,
                // and the result code then tells the handler which merge to run.
                if (e == null) {
                    for (AVObject avObject : list) {
                        MJCalenderPO po = new MJCalenderPO();
                        po.setDataarea(avObject.getInt("dataarea"));
                        // A TypeToken is needed because the target is a generic List, whose
                        // element type would otherwise be lost.
                        po.setMjitemlist(gson.fromJson(avObject.getString("jsonstr"),new TypeToken<List<MJCalenderItemPO>>(){}.getType()));
                        templist.add(po);
                    }
                    if(type == 1){
                        handler.sendEmptyMessage(200);
                    }else if(type == 2){
                        handler.sendEmptyMessage(201);
                    }
                } else {
                    // Any query error only stops the indicators; calenderist is left unchanged.
                    handler.sendEmptyMessage(99);
                }
            }
        });
    }

    /**
     * Clears both indicators so the user can pull again after a failure.
     */
    private void getsourcefail() {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Stops any running indicator when the screen leaves the foreground.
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

    /**
     * Appends rows for load-more in the ascending order the query returned: for each day one
     * header with itemtype 1, then each entry stamped itemtype 2 with that day's dataarea, day and
     * week; two days with 3 and 1 entries add 6 rows.
     */
    private void operationlist(List<MJCalenderPO> templist){
        for(int n = 0;n < templist.size();n++){
            // 添加头部
            MJCalenderHeadPO po = new MJCalenderHeadPO();
            po.setDataarea(templist.get(n).getDataarea());
            po.setDay(getday(templist.get(n).getDataarea()+""));
            po.setWeek(getweek(templist.get(n).getDataarea()+""));
            po.setItemtype(1);
            calenderist.add(po);

            for (MJCalenderItemPO itempo : templist.get(n).getMjitemlist()){
                itempo.setItemtype(2);
                itempo.setDataarea(templist.get(n).getDataarea());
                itempo.setDay(getday(templist.get(n).getDataarea()+""));
                itempo.setWeek(getweek(templist.get(n).getDataarea()+""));
                calenderist.add(itempo);
            }
        }
    }

    /**
     * The refresh query returns days newest first, so the loop runs backwards to build an
     * ascending block, which is then inserted before the existing rows.
     */
    private void operationrefreshlist(List<MJCalenderPO> templist){
        List<MJCalenderObjectPO> templist2 = new ArrayList<>();
        for(int n = templist.size() - 1;n >= 0;n--){
            // 添加头部
            MJCalenderHeadPO po = new MJCalenderHeadPO();
            po.setDataarea(templist.get(n).getDataarea());
            po.setDay(getday(templist.get(n).getDataarea()+""));
            po.setWeek(getweek(templist.get(n).getDataarea()+""));
            po.setItemtype(1);
            templist2.add(po);

            for (MJCalenderItemPO itempo : templist.get(n).getMjitemlist()){
                itempo.setItemtype(2);
                itempo.setDataarea(templist.get(n).getDataarea());
                itempo.setDay(getday(templist.get(n).getDataarea()+""));
                itempo.setWeek(getweek(templist.get(n).getDataarea()+""));
                templist2.add(itempo);
            }
        }
        // E.g. two days with 2 entries each give tempsize 6, the count of rows now ahead of the
        // previously first row.
        tempsize = templist2.size();
        calenderist.addAll(0,templist2);
    }

    // 根据日期得到几号
    public String getday(String datestr){
        //这里的日期字符串要跟format的格式一致，否则会解析错误。
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Input is dataarea turned into a string, which must be the 8-digit yyyyMMdd form for this
        // parse to yield a date.
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = format.parse(datestr, pos);
        return getDayOfDate(strtodate);
    }

    // 今天的日期, 格式 yyyyMMdd
    public int getday(){
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Formats today as yyyyMMdd and parses it to an int so it compares numerically with
        // dataarea; digit order from year down to day keeps numeric order equal to date order.
        return Integer.parseInt(format.format(new Date(System.currentTimeMillis())));
    }

    // 根据日期得到星期几
    public String getweek(String datestr){
        //这里的日期字符串要跟format的格式一致，否则会解析错误。
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Same yyyyMMdd parse as getday(String), feeding getWeek.
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = format.parse(datestr, pos);
        return getWeek(strtodate);
    }

    public String getWeek(Date date) {
        String[] weeks = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the array
        // from Sunday at 0.
        int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (week_index < 0) {
            week_index = 0;
        }
        return weeks[week_index];
    }

    /**
     * 判断date是否是今天
     */
    public static boolean IsToday(Date date) {
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(new Date(System.currentTimeMillis()));
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        // True when year and day of year both match the current clock.
        return dateCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && dateCalendar.get(Calendar.DAY_OF_YEAR) - nowCalendar.get(Calendar.DAY_OF_YEAR) == 0;
    }


    /**
     * 判断date是否是昨天
     */
    public boolean IsYesterday(Date date) {
        // Same check as IsToday with the date one day of the year behind today within the same
        // year.
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(new Date(System.currentTimeMillis()));
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        return dateCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && dateCalendar.get(Calendar.DAY_OF_YEAR) - nowCalendar.get(Calendar.DAY_OF_YEAR) == -1;
    }

    /**
     * 判断date是否是明天
     */
    public boolean IsTomorrow(Date date) {
        // Same check as IsToday with the date one day of the year ahead of today within the same
        // year.
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(new Date(System.currentTimeMillis()));
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        return dateCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && dateCalendar.get(Calendar.DAY_OF_YEAR) - nowCalendar.get(Calendar.DAY_OF_YEAR) == 1;
    }


    /**
     * 获得指定日期是几号
     */
    public String getDayOfDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Day of month without padding, e.g. 5 rather than 05.
        return c.get(Calendar.DAY_OF_MONTH)+"";
    }

    /**
     * Handles code 201: stops both indicators, appends templist after the current rows and
     * redraws.
     */
    private void getmoresuccess(){
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
        operationlist(templist);
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles code 200: the new rows go in front, so updateSuspensionBar is rerun because
     * mCurrentPosition now points at different content, and the list scrolls to the last inserted
     * row, the one just above the earlier first row.
     */
    private void refreshsuccess(){
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
        operationrefreshlist(templist);
        updateSuspensionBar();
        if(adapter != null){
            if(tempsize > 1){
                mFeedList.smoothScrollToPosition(tempsize - 1);
            }
            adapter.notifyDataSetChanged();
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
        Intent intent = new Intent(MeijuCalendarActivity.this,MeiJuDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("movieid",((MJCalenderItemPO) calenderist.get(position)).getMovieid());
        startActivity(intent);

    }

    /**
     * Setting isdestoryed here stops the scroll listener from touching Glide afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isdestoryed = true;
        finish();
    }
}
