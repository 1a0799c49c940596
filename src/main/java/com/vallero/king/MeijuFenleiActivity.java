/*
 * Browses shows by category as eight swipeable tabs, each a MeiJuKuFragment built with index 0 to
 * 7 in the same order as the tab titles. The "type" extra picks the starting tab through a fixed
 * letter-to-index mapping. A search typed in the toolbar's MaterialSearchView is sent to the
 * fragment of the page on screen, the floating button opens TouGaoActivity, and Back first closes
 * an open search before leaving.
 */
package com.vallero.king;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.fragment.MeiJuKuFragment;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;

public class MeijuFenleiActivity extends AppCompatActivity implements View.OnClickListener{
    MaterialSearchView searchView;
    /**
     * Position n holds the fragment for tab title n; the pager adapter reads it directly, so both
     * lists must keep the same length and order.
     */
    private List<MeiJuKuFragment> fragmentList = new ArrayList<MeiJuKuFragment>();
    private ViewPager mResultvp;
    private TabLayout mTab;
    private List<String> tabIndicators;
    private ContentPagerAdapter contentAdapter;
    /**
     * Letter code from the "type" extra; it stays null without extras, and then no tab is
     * preselected and the pager opens on page 0.
     */
    private String type;
    private FloatingActionButton fab;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meiju_fenlei);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(MeijuFenleiActivity.this,Color.parseColor("#26A69A"),60);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString("type");
        }else{
            // finish() only schedules closing, so the rest of onCreate still builds the screen.
            finish();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // An empty title keeps the toolbar free for the search action.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if(mResultvp != null){
                    // The adapter hands back the page it shows, which after a recreation is the
                    // restored fragment rather than the new one in fragmentList.
                    MeiJuKuFragment temp = (MeiJuKuFragment) contentAdapter.instantiateItem(mResultvp, mResultvp.getCurrentItem());
                    if (temp != null) {
                        temp.search(query);
                    }
                }
                // Returning false leaves the search view's own submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MeijuFenleiActivity.this.finish();
            }
        });

        mTab = (TabLayout) this.findViewById(R.id.tl_indicator);
        mResultvp = (ViewPager) this.findViewById(R.id.resultviewpager);
        fab = (FloatingActionButton)findViewById(R.id.fab);
        fab.setOnClickListener(this);
        // The second argument is the category index, 0 to 7 in the order of the titles in
        // initContent.
        fragmentList.add(MeiJuKuFragment.newInstance("",0));
        fragmentList.add(MeiJuKuFragment.newInstance("",1));
        fragmentList.add(MeiJuKuFragment.newInstance("",2));
        fragmentList.add(MeiJuKuFragment.newInstance("",3));
        fragmentList.add(MeiJuKuFragment.newInstance("",4));
        fragmentList.add(MeiJuKuFragment.newInstance("",5));
        fragmentList.add(MeiJuKuFragment.newInstance("",6));
        fragmentList.add(MeiJuKuFragment.newInstance("",7));
        // initContent must come first because setupWithViewPager builds the tabs from the
        // adapter's page titles.
        initContent();
        initTab();
        // Letters map to pages A 0, B 1, C 2, D 3, M 4, J 5, K 6, T 7; any other value leaves the
        // pager on page 0.
        if("A".equals(type)){
            mResultvp.setCurrentItem(0);
        }else if("B".equals(type)){
            mResultvp.setCurrentItem(1);
        }else if("C".equals(type)){
            mResultvp.setCurrentItem(2);
        }else if("D".equals(type)){
            mResultvp.setCurrentItem(3);
        }else if("M".equals(type)){
            mResultvp.setCurrentItem(4);
        }else if("J".equals(type)){
            mResultvp.setCurrentItem(5);
        }else if("K".equals(type)){
            mResultvp.setCurrentItem(6);
        }else if("T".equals(type)){
            mResultvp.setCurrentItem(7);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        // Binding the search menu item lets the search view open when that action is tapped.
        searchView.setMenuItem(item);
        return true;
    }

    private void initTab() {
        // Scrollable mode lets eight titles overflow the screen width instead of being squeezed.
        mTab.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTab.setTabTextColors(ContextCompat.getColor(this, R.color.windowbg), ContextCompat.getColor(this, R.color.white));
        mTab.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.yellow_200));
        ViewCompat.setElevation(mTab, 10);

        //view 与 tab 绑定
        mTab.setupWithViewPager(mResultvp);
    }

    private void initContent() {

        tabIndicators = new ArrayList<String>();
        tabIndicators.add("魔幻科幻");
        tabIndicators.add("灵异惊悚");
        tabIndicators.add("都市情感");
        tabIndicators.add("犯罪历史");
        tabIndicators.add("动漫频道");
        tabIndicators.add("日剧频道");
        tabIndicators.add("韩剧频道");
        tabIndicators.add("泰剧频道");
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mResultvp.setAdapter(contentAdapter);
    }
    /**
     * A state pager adapter can destroy off-screen pages and restore them, which is why search
     * goes through instantiateItem rather than fragmentList.
     */
    class ContentPagerAdapter extends FragmentStatePagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Page count comes from the titles, so a title without a matching fragment would make
            // getItem index past fragmentList.
            return tabIndicators.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the floating button is registered with this listener, so the id check matches just
        // its clicks.
        if (view.getId() == fab.getId()){
            opentougao();
        }
    }

    private void opentougao(){
        Intent intent = new Intent(MeijuFenleiActivity.this,TouGaoActivity.class);
        // A new-task flag is set on the intent even though it is started from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // 搜索窗口展开时先关闭搜索窗口
        if (searchView.isSearchOpen()) {
            // Back closes only the search view and keeps the screen open.
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }
}
