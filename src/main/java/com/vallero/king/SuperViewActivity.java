/*
 * Shows two tabs in a ViewPager, a favorites view first and a play-record view second. initContent
 * fills the title list and sets a FragmentStatePagerAdapter whose getCount and getPageTitle read
 * that list. initTab then styles the TabLayout and binds it to the pager, so each tab takes its
 * label from getPageTitle. The toolbar's navigation button closes the screen.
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
import com.vallero.king.fragment.FavoriteFragment;
import com.vallero.king.fragment.SuperPlayrecordFragment;

import java.util.ArrayList;
import java.util.List;

public class SuperViewActivity extends AppCompatActivity {

    private TabLayout mTab;
    private ViewPager mResultvp;
    private ContentPagerAdapter contentAdapter;
    /**
     * Tab titles; the pager's page count equals this list's size.
     */
    private List<String> tabIndicators;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_view);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#26A69A"),60);
        }
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTab = (TabLayout) findViewById(R.id.tl_indicator);
        mResultvp = (ViewPager) findViewById(R.id.resultviewpager);

        // The adapter is in place before initTab binds the tabs to the pager.
        initContent();
        initTab();
    }


    private void initTab() {
        // Fixed mode spreads both tabs across the full width.
        mTab.setTabMode(TabLayout.MODE_FIXED);
        // The first color is for unselected tab text, the second (white) for the selected tab.
        mTab.setTabTextColors(
                ContextCompat.getColor(this, R.color.windowbg),
                ContextCompat.getColor(this, R.color.white)
        );
        mTab.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.yellow_200));
        ViewCompat.setElevation(mTab, 10);
        mTab.setupWithViewPager(mResultvp);
    }

    private void initContent() {
        tabIndicators = new ArrayList<>();
        // Runs for i = 1 and 2 only, adding the favorites title and then the playback title.
        for (int i = 1; i < 3; i++) {
            if(i==1){
                tabIndicators.add("收藏视角");
            }else {
                tabIndicators.add("播放视角");
            }
        }
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mResultvp.setAdapter(contentAdapter);

    }

    /**
     * A state pager adapter builds each fragment through getItem and keeps only its saved state
     * once it leaves the pager's range.
     */
    class ContentPagerAdapter extends FragmentStatePagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the favorites fragment; any other position gives the play-record
            // fragment.
            if(position==0){
               return FavoriteFragment .newInstance();
            }
            return SuperPlayrecordFragment.newInstance();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
