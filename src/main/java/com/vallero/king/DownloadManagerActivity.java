/*
 * Shows the download screen as a two-page pager with a tab strip bound to it: the first page lists
 * downloads still in progress and the second lists finished ones. onCreate does all the wiring in
 * a set order: status bar tint, toolbar back action, pager adapter, then tab colours and binding.
 */
package com.vallero.king;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.fragment.DownloadCompletedFragment;
import com.vallero.king.fragment.DownloadTaskFragment;

/**
 * HTTP download manager: two tabs on a ViewPager, the unfinished FileDownloader tasks and the
 * completed ones. The pager's adapter gives each page its visible hint, which is when it loads.
 */
public class DownloadManagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        // The tint is applied only on API 14 and up; older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#26A69A"), 60);
        }
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager pager = findViewById(R.id.resultviewpager);
        // A state pager adapter can drop off-screen pages and call getItem again later, so each
        // call builds a new fragment rather than reusing one.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives the completed list; with getCount fixed at 2,
                // that is position 1.
                if (position == 0) {
                    return new DownloadTaskFragment();
                }
                return new DownloadCompletedFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "任务" : "已完成";
            }
        });
        TabLayout tab = findViewById(R.id.tl_indicator);
        // The first colour is for unselected tabs and the second for the selected one.
        tab.setTabTextColors(ContextCompat.getColor(this, R.color.windowbg), ContextCompat.getColor(this, R.color.white));
        tab.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.yellow_200));
        // Binding after setAdapter lets the tab strip build its two tabs from getPageTitle.
        tab.setupWithViewPager(pager);
    }
}
