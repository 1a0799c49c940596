/*
 * Shows a two-page download screen: a ViewPager whose first page is SDDownloadTaskFragment ("任务",
 * tasks) and second is SDDownloadCompletedFragment ("已完成", completed), with a TabLayout bound to
 * it. onCreate tints the status bar, makes the toolbar's navigation button close the activity and
 * routes the toolbar's help button through onClick. initContent runs before initTab so the pager
 * already has its adapter when the tabs are attached, and the tabs take their titles from that
 * adapter. The help button opens MovieOutDownHelpActivity.
 */
package com.vallero.king;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.fragment.SDDownloadCompletedFragment;
import com.vallero.king.fragment.SDDownloadTaskFragment;

import java.util.ArrayList;
import java.util.List;

public class ShenduDownloadManagerActivity extends AppCompatActivity implements View.OnClickListener{
    private TabLayout mTab;
    private ViewPager mResultvp;
    private ContentPagerAdapter                      contentAdapter;
    /**
     * Page titles; the adapter uses this list's size as the page count and its entries as tab
     * labels, so it must be filled before the adapter is queried.
     */
    private List<String>                             tabIndicators;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shendu_download_manager);
        // StatusBarUtil colours the status bar with an alpha of 60, but only on API 14 and above.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            StatusBarUtil.setColor(this, Color.parseColor("#26A69A"),60);
        }
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The help view lives inside the toolbar, so it is found through the toolbar and handled
        // by this activity's onClick.
        toolbar.findViewById(R.id.help).setOnClickListener(this);
        mTab=findViewById(R.id.tl_indicator);
        mResultvp=findViewById(R.id.resultviewpager);
        initContent();
        initTab();
    }
    private void initTab() {
        // MODE_FIXED gives both tabs equal width instead of a scrolling strip.
        mTab.setTabMode(TabLayout.MODE_FIXED);
        // The first colour is used for unselected tab text and the second for the selected tab.
        mTab.setTabTextColors(ContextCompat.getColor(this, R.color.windowbg),
                ContextCompat.getColor(this, R.color.white));
        mTab.setSelectedTabIndicatorColor(
                ContextCompat.getColor(this, R.color.yellow_200));
        ViewCompat.setElevation(mTab, 10);
        // Builds one tab per adapter page, labels it with getPageTitle, and keeps tab selection
        // and page swipes in step.
        mTab.setupWithViewPager(mResultvp);
    }
    private void initContent() {
        tabIndicators = new ArrayList<>();
        // Runs for i = 1 and 2 only, adding "任务" and then "已完成"; this order must match getItem,
        // where position 0 is the task list and position 1 is the completed list.
        for (int i = 1; i < 3; i++) {
            if (i == 1) {
                tabIndicators.add("任务");
            } else {
                tabIndicators.add("已完成");
            }
        }
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mResultvp.setAdapter(contentAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only R.id.help is handled; clicks from any other view fall through and do nothing.
        switch (v.getId()){
            case R.id.help:
                openhelp();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    private void openhelp(){
        Intent intent=new Intent(this,MovieOutDownHelpActivity.class);
        // Passes the int extra "flag" = 2 to the help screen.
        intent.putExtra("flag",2);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /**
     * Inner (non-static) class, so it can read the activity's tabIndicators for both count and
     * titles.
     */
    class ContentPagerAdapter extends FragmentStatePagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gets the task fragment from its factory; every other position (here only
            // 1) gets a new completed-downloads fragment.
            if (position==0) {
                return  SDDownloadTaskFragment.newInstance();
            }

            return  new SDDownloadCompletedFragment();
        }

        @Override
        public int getCount() {
            return tabIndicators.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title = tabIndicators.get(position);

            return title;
        }
    }
}
