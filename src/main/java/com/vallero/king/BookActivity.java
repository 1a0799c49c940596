/*
 * Hosts the book section as four bottom-navigation tabs, each shown by swapping a fragment into
 * the id_content container. Selecting a tab stores its index in lastSelectedPosition and routes
 * through setScrollableText to one of four setters. Each setter recolours the status bar and
 * toolbar, sets the page title, toggles the search view and replaces the fragment. It also
 * invalidates the options menu, so onCreateOptionsMenu runs again and shows the search action only
 * on the search tab. Submitted search text goes to the search fragment, and back closes an open
 * search before leaving.
 */
package com.vallero.king;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.fragment.BookFenleiFragment;
import com.vallero.king.fragment.BookHomeFragment;
import com.vallero.king.fragment.BookSearchFragment;
import com.vallero.king.fragment.TopRankFragment;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

public class BookActivity extends AppCompatActivity implements BottomNavigationBar.OnTabSelectedListener {


    /**
     * Fragments are created lazily on first visit and kept in these fields, so returning to a tab
     * reuses the same instance instead of building a new one.
     */
    private BookHomeFragment bookHomeFragment;
    private BookFenleiFragment bookFenleiFragment;
    private BookSearchFragment bookSearchFragment;
    private TopRankFragment bookrankFragment;

    private Toolbar toolbar;
    private TextView pagename;
    BottomNavigationBar bottomNavigationBar;
    MaterialSearchView searchView;
    /**
     * Index of the current tab, 0 to 3; it decides which fragment refresh shows and whether the
     * search menu item is visible.
     */
    int lastSelectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#26A69A"),60);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        pagename= (TextView) toolbar.findViewById(R.id.pagename);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        bottomNavigationBar.setTabSelectedListener(BookActivity.this);

        searchView= (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The search fragment exists only after the search tab has been visited once; a
                // query submitted before that is dropped.
                if (bookSearchFragment != null) {
                    bookSearchFragment.opensearchpage(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        refresh();
    }

    private void refresh() {
        bottomNavigationBar.clearAll();
        // The fragment for the stored tab is shown before the bar is built, so the content matches
        // the tab that setFirstSelectedPosition highlights.
        setScrollableText(lastSelectedPosition);
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_SHIFTING);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        // Item order fixes the tab indices used everywhere else: 0 BookHomeFragment, 1
        // BookFenleiFragment, 2 TopRankFragment, 3 BookSearchFragment. Each item has its own
        // active color, matching the toolbar color its setter applies.
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.drawable.ic_book_white_48dp, "书架").setActiveColorResource(R.color.teal_400))
                .addItem(new BottomNavigationItem(R.drawable.ic_local_library_white_48dp, "分类").setActiveColorResource(R.color.purple_200))
                .addItem(new BottomNavigationItem(R.drawable.ic_equalizer_white_48dp, "排行").setActiveColorResource(R.color.deep_orange_200))
                .addItem(new BottomNavigationItem(R.drawable.ic_search_white_48dp, "搜索").setActiveColorResource(R.color.cyan_A700))
                .setFirstSelectedPosition(lastSelectedPosition)
                .initialise();
    }

    private void setScrollableText(int position) {
        switch (position){
            case 0:
                setbookfragment();
                break;
            case 1:
                settypefragment();
                break;
            case 2:
                setrankfragment();
                break;
            case 3:
                setsearchfragment();
                break;
            // Any index outside 0 to 3 falls back to the first tab.
            default:
                setbookfragment();
                break;
        }
    }

    private void setbookfragment() {
        // The first tint in onCreate is guarded by ICE_CREAM_SANDWICH, but the per-tab tints apply
        // only from KITKAT upward; below that the status bar keeps the onCreate color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setColor(this, Color.parseColor("#26A69A"),60);
        }
        // Rebuilds the options menu so that the search action is hidden for this tab.
        supportInvalidateOptionsMenu();
        toolbar.setBackgroundColor(Color.parseColor("#26A69A"));
        pagename.setText("书架");
        searchView.setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (bookHomeFragment == null) {
            bookHomeFragment = BookHomeFragment.newInstance("", "");
        }
        // replace removes whatever fragment the container held, so only one tab's fragment is
        // attached at a time.
        transaction.replace(R.id.id_content, bookHomeFragment);
        transaction.commit();
    }

    private void settypefragment() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setColor(this, Color.parseColor("#CE93D8"),60);
        }
        supportInvalidateOptionsMenu();
        toolbar.setBackgroundColor(Color.parseColor("#CE93D8"));
        pagename.setText("分类");
        searchView.setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (bookFenleiFragment == null) {
            bookFenleiFragment = BookFenleiFragment.newInstance("", "");
        }

        transaction.replace(R.id.id_content, bookFenleiFragment);
        transaction.commit();
    }

    private void setrankfragment() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setColor(this, Color.parseColor("#FFAB91"),60);
        }
        supportInvalidateOptionsMenu();
        toolbar.setBackgroundColor(Color.parseColor("#FFAB91"));
        pagename.setText("排行");
        searchView.setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (bookrankFragment == null) {
            bookrankFragment = TopRankFragment.newInstance("", "");
        }
        transaction.replace(R.id.id_content, bookrankFragment);
        transaction.commit();
    }

    private void setsearchfragment() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setColor(this, Color.parseColor("#00B8D4"),60);
        }
        supportInvalidateOptionsMenu();
        toolbar.setBackgroundColor(Color.parseColor("#00B8D4"));
        pagename.setText("搜索");
        // The search tab is the only one that makes the search view visible; the other setters
        // hide it.
        searchView.setVisibility(View.VISIBLE);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (bookSearchFragment == null) {
            bookSearchFragment = BookSearchFragment.newInstance("", "");
        }
        transaction.replace(R.id.id_content, bookSearchFragment);
        transaction.commit();
    }

    @Override
    public void onTabSelected(int position) {
        // The index is stored before switching, so the menu rebuild triggered by the setter and
        // any later refresh use the new tab.
        lastSelectedPosition = position;
        setScrollableText(position);
    }

    /**
     * Unselect and reselect need no work: reselecting leaves the current fragment in place.
     */
    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // The search view is bound to the action item on every rebuild, because inflation creates
        // a new MenuItem each time the menu is invalidated.
        searchView.setMenuItem(item);
        if(lastSelectedPosition==3){
            item.setVisible(true);
        }else{
            item.setVisible(false);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // An open search overlay consumes the first back press; only a second press reaches the
        // default handling and leaves the activity.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }
}
