/*
 * Shows the user's local favourites in two tabs over a ViewPager, magnet entries first and series
 * second. The tab titles live in tabIndicators, which the inner adapter reads for both the page
 * count and the titles, so that list must be filled before the adapter is attached. The TabLayout
 * is bound last, so it builds its tabs from those titles.
 */
package com.vallero.king;

import android.graphics.Color;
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
import com.vallero.king.fragment.FavoriteMJFragment;
import com.vallero.king.fragment.FavoriteMagFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Local favorites in two tabs: starred magnets first, starred series second.
 */
public class FavoriteActivity extends AppCompatActivity {

    private TabLayout mTab;
    private ViewPager mResultvp;
    /**
     * Tab titles in page order; the size of this list is the page count.
     */
    private List<String> tabIndicators;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        StatusBarUtil.setColor(this, Color.parseColor("#26A69A"), 60);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FavoriteActivity.this.finish();
            }
        });
        mTab = findViewById(R.id.tl_indicator);
        mResultvp = findViewById(R.id.resultviewpager);
        tabIndicators = new ArrayList<>();
        tabIndicators.add("磁力");
        tabIndicators.add("美剧");
        // Attached only after both titles are added, because getCount reads tabIndicators.size().
        mResultvp.setAdapter(new ContentPagerAdapter(getSupportFragmentManager()));
        // Fixed mode splits the width evenly between the two tabs.
        mTab.setTabMode(TabLayout.MODE_FIXED);
        mTab.setTabTextColors(
                ContextCompat.getColor(this, R.color.windowbg),
                ContextCompat.getColor(this, R.color.white));
        mTab.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.yellow_200));
        // Raises the tab strip by 10 pixels so it casts a shadow over the pages.
        ViewCompat.setElevation(mTab, 10);
        mTab.setupWithViewPager(mResultvp);
    }

    class ContentPagerAdapter extends FragmentStatePagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 gives the magnet list and every other position gives the series list, which
         * is position 1 while there are two titles.
         */
        @Override
        public Fragment getItem(int pos) {
            if (pos == 0) {
                return FavoriteMagFragment.newInstance("", "");
            } else {
                return FavoriteMJFragment.newInstance("", "");
            }
        }

        @Override
        public int getCount() {
            return tabIndicators.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }
    }
}
