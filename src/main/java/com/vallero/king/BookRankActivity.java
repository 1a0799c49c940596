/*
 * Shows one book ranking in three swipeable tabs: weekly (周榜), monthly (月榜) and overall (总榜). Each
 * tab is a BookRankFragment built from a rank id. The ranking item arrives as the serializable
 * "data" extra, and onCreate uses it to title the toolbar before building the pager and then
 * linking the tab strip to it. The adapter takes each page's id from that item. The tabIndicators
 * list supplies both the page count and the page titles.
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
import com.vallero.king.fragment.BookRankFragment;
import com.vallero.king.po.BookRankItemPO;
import com.vallero.king.util.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class BookRankActivity extends AppCompatActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private TabLayout mTab;
    private ViewPager mResultvp;
    private List<String> tabIndicators;
    private ContentPagerAdapter contentAdapter;
    private BookRankItemPO bp;
    private String major;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_rank);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Every page and the toolbar title are read from bp, so everything after this point
            // depends on this extra.
            bp = (BookRankItemPO) bundle.getSerializable("data");
        } else {
            // With no extras there is no ranking item; the return stops onCreate before bp is
            // dereferenced for the toolbar title.
            finish();
            return;
        }
        final Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(bp.getShortTitle());
        setSupportActionBar(mToolbar);

        //Android沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#26a69a"), 60);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookRankActivity.this.finish();
            }
        });
        mTab = findViewById(R.id.tl_indicator);
        mResultvp = findViewById(R.id.resultviewpager);
        // initContent must run before initTab: setupWithViewPager builds its tabs from the pager's
        // adapter, so the adapter has to be in place first for the three titles to appear.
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
        // Creates one tab per page from getPageTitle and keeps the tab selection and the pager
        // position in step in both directions.
        mTab.setupWithViewPager(mResultvp);
    }

    private void initContent() {
        tabIndicators = new ArrayList<>();
        tabIndicators.add("周榜");
        tabIndicators.add("月榜");
        tabIndicators.add("总榜");
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mResultvp.setAdapter(contentAdapter);

    }

    /**
     * A FragmentStatePagerAdapter may destroy off-screen pages and call getItem again later, so
     * getItem builds a new fragment on each call instead of caching one.
     */
    class ContentPagerAdapter extends FragmentStatePagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Page 0 always uses the item's own id. Pages 1 and 2 use the monthly or total rank
            // id, falling back to get_id() when that id is empty. For example, an item with an
            // empty monthRank shows the same list on the weekly and monthly tabs.
            if (pos == 0) {
                return BookRankFragment.newInstance(bp.get_id());
            } else if (pos == 1) {
                if (StringUtils.isEmpty(bp.getMonthRank())) {
                    return BookRankFragment.newInstance(bp.get_id());
                } else {
                    return BookRankFragment.newInstance(bp.getMonthRank());
                }

            } else if (pos == 2) {
                if (StringUtils.isEmpty(bp.getTotalRank())) {
                    return BookRankFragment.newInstance(bp.get_id());
                } else {
                    return BookRankFragment.newInstance(bp.getTotalRank());
                }
            } else {
                // Any position past 2 also gets the item's own id.
                return BookRankFragment.newInstance(bp.get_id());
            }
        }

        @Override
        public int getCount() {
            // Three titles are added in initContent, so the pager has exactly three pages,
            // positions 0 to 2.
            return tabIndicators.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }
    }

}
