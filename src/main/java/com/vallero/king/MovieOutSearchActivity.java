/*
 * Shows search results for a keyword in two tabs, each a MovieOutFragment for the same keyword
 * with source number 1 or 2. onCreate requires intent extras, reads the keyword, builds the title
 * list and the pager adapter, and then binds the tabs to the pager. setupWithViewPager takes the
 * tab labels from the adapter's getPageTitle, so the title list and the page-to-source mapping
 * must keep the same order.
 */
package com.vallero.king;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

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
import com.vallero.king.fragment.MovieOutFragment;

import java.util.ArrayList;
import java.util.List;

public class MovieOutSearchActivity extends AppCompatActivity {
    private TabLayout mTab;
    private ViewPager mResultvp;
    private ContentPagerAdapter contentAdapter;
    /**
     * Tab titles in page order; its size is also the adapter's page count.
     */
    private List<String> tabIndicators;
    /**
     * Read by the inner adapter each time it creates a fragment.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_out_search);
        Bundle extras = getIntent().getExtras();
        // Without extras there is no keyword, so the activity closes and returns before any view
        // setup.
        if(extras==null) {
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#118195"), 60);

        }
        keyword=extras.getString("keyword");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle(keyword);

        // The views are looked up before initContent and initTab, which both use them.
        mTab = (TabLayout)findViewById(R.id.tl_indicator);
        mResultvp= (ViewPager) findViewById(R.id.resultviewpager);
        initContent();
        initTab();

    }
    private void initTab() {
        // Fixed mode gives both tabs equal width instead of making them scroll.
        mTab.setTabMode(TabLayout.MODE_FIXED);

        // The first color is for unselected tabs and the second for the selected tab.
        mTab.setTabTextColors(ContextCompat.getColor(this,R.color.windowbg) ,ContextCompat.getColor(this, R.color.white));

        mTab.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.yellow_200));

        ViewCompat.setElevation(mTab, 10);

        //为TabLayout添加tab名称
        mTab.setupWithViewPager(mResultvp);
    }
    private void initContent() {
        tabIndicators = new ArrayList<>();
        // Runs for i = 1 and i = 2, giving title "6V" at position 0 and "PianYuan" at position 1.
        for (int i = 1; i < 3; i++) {
            if(i==1)
                tabIndicators.add("6V" );
            else
                tabIndicators.add("PianYuan" );
        }
        // FragmentStatePagerAdapter may destroy pages that are off screen and rebuild them through
        // getItem.
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mResultvp.setAdapter(contentAdapter);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    //==================================Adapter===============================================//
    class ContentPagerAdapter extends FragmentStatePagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 uses source 1 and every other position uses source 2. With a count of 2,
            // page 1 gets source 2, matching the order of the tab titles.
            if(position==0)
            {return MovieOutFragment.newInstance(1,keyword);}
            else
            {
                return MovieOutFragment.newInstance(2,keyword);
            }


        }

        @Override
        public int getCount() {
            // Tied to the title list, so adding a title adds a page; getItem would give any extra
            // page source 2.
            return tabIndicators.size() ;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Supplies the label for each tab created by setupWithViewPager.
            return tabIndicators.get(position);
        }


    }
}
