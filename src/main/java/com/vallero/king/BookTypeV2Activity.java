/*
 * Shows the books of one category in five tabs: hot, new, well-rated, finished and monthly. Each
 * tab is a BookTypeV2Fragment built from the "gender" and "major" extras plus a sort key. onCreate
 * reads the extras, titles the toolbar with the major, sets the pager adapter and then links the
 * tab strip to it. The titles in initContent and the position-to-key mapping in getItem must stay
 * in the same order.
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
import com.vallero.king.fragment.BookTypeV2Fragment;

import java.util.ArrayList;
import java.util.List;

public class BookTypeV2Activity extends AppCompatActivity {

    private TabLayout mTab;
    private ViewPager mResultvp;
    private List<String> tabIndicators;
    private ContentPagerAdapter contentAdapter;
    private String gender;
    private String major;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_type_v2);
        //Android沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#26A69A"), 60);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            gender = bundle.getString("gender");
            major = bundle.getString("major");
        } else {
            finish();
        }
        final Toolbar mToolbar = findViewById(R.id.toolbar);
        // The toolbar title is the major extra. It is set before setSupportActionBar, which
        // otherwise puts the activity label in its place.
        mToolbar.setTitle(major);
        setSupportActionBar(mToolbar);

        //Android沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#26a69a"), 60);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookTypeV2Activity.this.finish();
            }
        });
        mTab = findViewById(R.id.tl_indicator);
        mResultvp = findViewById(R.id.resultviewpager);
        // The adapter is set before initTab because setupWithViewPager builds its tabs from the
        // adapter's page titles.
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
        // Links the tabs to the pager so that tapping a tab or swiping a page keeps both on the
        // same position.
        mTab.setupWithViewPager(mResultvp);
    }

    private void initContent() {
        tabIndicators = new ArrayList<>();
        tabIndicators.add("热门");
        tabIndicators.add("新书");
        tabIndicators.add("好评");
        tabIndicators.add("完结");
        tabIndicators.add("包月");

        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mResultvp.setAdapter(contentAdapter);

    }

    /**
     * A FragmentStatePagerAdapter keeps only nearby pages alive and calls getItem again to rebuild
     * the others, so each call returns a new fragment.
     */
    class ContentPagerAdapter extends FragmentStatePagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Each position maps to the sort key for the title at the same index: 0 "hot" (热门), 1
            // "new" (新书), 2 "reputation" (好评), 3 "over" (完结) and 4 "monthly" (包月). For example,
            // tab 3 shows finished books. A new tab needs both a title and a branch here.
            if (pos == 0) {
                return BookTypeV2Fragment.newInstance(gender, major, "hot");
            } else if (pos == 1) {
                return BookTypeV2Fragment.newInstance(gender, major, "new");
            } else if (pos == 2) {
                return BookTypeV2Fragment.newInstance(gender, major, "reputation");
            } else if (pos == 3) {
                return BookTypeV2Fragment.newInstance(gender, major, "over");
            } else if (pos == 4) {
                return BookTypeV2Fragment.newInstance(gender, major, "monthly");
            } else {
                // Positions outside 0 to 4 fall back to the "hot" ordering.
                return BookTypeV2Fragment.newInstance(gender, major, "hot");
            }
        }

        @Override
        public int getCount() {
            // Five titles give five pages, positions 0 to 4.
            return tabIndicators.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }
    }

}
