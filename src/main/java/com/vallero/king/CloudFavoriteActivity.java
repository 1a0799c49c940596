/*
 * Shows saved favorites in two tabs, movies (电影) and US TV series (美剧), each a fragment created
 * with two empty string arguments. onCreate wires the toolbar back button, sets the pager adapter
 * and then links the tab strip to the pager. The page count comes from the title list, so
 * getItem's third branch, CloudFavoriteMagFragment, is reached only when a position of 2 or more
 * is requested.
 */
package com.vallero.king;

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
import com.vallero.king.fragment.CloudFavoriteMJFragment;
import com.vallero.king.fragment.CloudFavoriteMagFragment;
import com.vallero.king.fragment.CloudFavoriteMovieFragment;

import java.util.ArrayList;
import java.util.List;

public class CloudFavoriteActivity extends AppCompatActivity {

    private TabLayout mTab;
    private ViewPager mResultvp;
    private List<String> tabIndicators;
    private ContentPagerAdapter contentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_favorite);
        //Android沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#26A69A"), 60);
        }
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloudFavoriteActivity.this.finish();
            }
        });
        mTab = findViewById(R.id.tl_indicator);
        mResultvp = findViewById(R.id.resultviewpager);
        // initContent runs first so the tabs built by setupWithViewPager take their titles from an
        // adapter that is already set.
        initContent();
        initTab();

    }

    private void initTab() {
        mTab.setTabMode(TabLayout.MODE_FIXED);
        mTab.setTabTextColors(
                ContextCompat.getColor(this, R.color.windowbg),
                ContextCompat.getColor(this, R.color.white));
        mTab.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.yellow_200));
        ViewCompat.setElevation(mTab, 10);
        mTab.setupWithViewPager(mResultvp);
    }

    private void initContent() {
        tabIndicators = new ArrayList<>();
        // The loop runs for i = 1 and 2 and adds the movie title and then the series title, which
        // become pages 0 and 1.
        for (int i = 1; i < 3; i++) {
            if (i==1){
                tabIndicators.add("电影");
            } else if (i==2){
                tabIndicators.add("美剧");
            }
        }

        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mResultvp.setAdapter(contentAdapter);

    }

    class ContentPagerAdapter extends FragmentStatePagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Page 0 holds the movie favorites and page 1 the series favorites. Any other position
            // gets the magnet-favorites fragment.
            if (pos == 0){
                return CloudFavoriteMovieFragment.newInstance("","");
            } else if (pos == 1){
                return CloudFavoriteMJFragment.newInstance("","");
            } else {
                return CloudFavoriteMagFragment.newInstance("","");
            }
        }

        @Override
        public int getCount() {
            // Two titles give two pages, so only positions 0 and 1 are requested through this
            // count.
            return tabIndicators.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // The title comes from the same list and index as the page count, so every page has a
            // matching label.
            return tabIndicators.get(position);
        }
    }
}
