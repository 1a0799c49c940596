/*
 * Shows the download groupings of one title. movieid and name come from the launching intent,
 * SeasonList records for that movieid are queried in jiid order, and their names fill a toolbar
 * spinner. Each record's typelist JSON is parsed into a list of strings and stored in typemap
 * under the record's name. Picking a spinner entry sets pos and rebuilds the pager from that
 * entry's list, with one MJdownloadFragment tab per string. The tab layout is linked to the pager
 * after a successful load.
 */
package com.vallero.king;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.fragment.MJdownloadFragment;
import com.vallero.king.util.CommUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MJDownloadActivity extends AppCompatActivity implements View.OnClickListener {

    private String movieid;
    private String name;
    Spinner spinner;

    /**
     * Record names in query order; an index here is the same as a spinner position.
     */
    private List<String> jilist = new ArrayList<>();
    /**
     * Keyed by record name. Two records with the same name keep both entries in jilist, but the
     * later list replaces the earlier one here.
     */
    private Map<String, List<String>> typemap = new HashMap<>();
    private TabLayout mTab;
    private ViewPager mResultvp;
    private ContentPagerAdapter contentAdapter;
    private List<String> tabIndicators;
    /**
     * Index of the chosen spinner entry. It starts at 0, so the first load shows the first entry.
     */
    private int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mjdownload);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#26a69a"), 60);
        }
        // movieid and name must come as extras: the query filters on movieid, and name becomes the
        // toolbar title.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            movieid = b.getString("movieid");
            name = b.getString("name");
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(name);
        } else {
            finish();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The help button opens the help screen with flag 1.
        toolbar.findViewById(R.id.help).setOnClickListener(this);
        spinner = (Spinner) findViewById(R.id.spinner_toolBar);
        getjilist();
    }

    private void getjilist() {
        final Gson gson = new Gson();
        AVQuery<AVObject> query = AVQuery.getQuery("SeasonList");
        query.orderByAscending("jiid");
        query.whereEqualTo("movieid", movieid);
        // At most CommUtil.PAGESIZE records are read, so any groupings beyond that never reach the
        // spinner.
        query.limit(CommUtil.PAGESIZE);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                // An error or an empty result sends 99, which the handler ignores, so the spinner
                // and pager stay empty.
                if (e == null && avObjects.size() > 0) {
                    for (AVObject object : avObjects) {
                        jilist.add(object.getString("name"));
                        // typelist is parsed as a JSON array of strings; for example ["a","b"]
                        // gives that entry two tabs titled a and b.
                        typemap.put(object.getString("name"), gson.fromJson(object.getString("typelist"), new TypeToken<List<String>>() {
                        }.getType()));
                    }
                    handler.sendEmptyMessage(200);
                } else {
                    handler.sendEmptyMessage(99);
                }
            }
        });
    }

    Handler handler = new Handler() {
        // Only 200 does anything: it builds the spinner, pager and tabs from the loaded lists.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    getsourcesuccess();
                    break;
                case 66:
                    break;
                case 99:
                    break;
            }
            ;
        }

        ;
    };

    /**
     * initContent(pos) builds the pager for the current index straight away, without waiting for
     * the spinner to report a choice. initTab then links the tabs to that pager.
     */
    private void getsourcesuccess() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, jilist);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if (spinner != null) {
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    pos = position;
                    initContent(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        // Both views are looked up only here, so initContent and initTab can only be called once
        // this method has run.
        mTab = (TabLayout) findViewById(R.id.tl_indicator);
        mResultvp = (ViewPager) findViewById(R.id.resultviewpager);
        initContent(pos);
        initTab();
    }

    private void initTab() {
        mTab.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTab.setTabTextColors(ContextCompat.getColor(MJDownloadActivity.this, R.color.windowbg),
                ContextCompat.getColor(MJDownloadActivity.this, R.color.white));
        mTab.setSelectedTabIndicatorColor(ContextCompat.getColor(MJDownloadActivity.this, R.color.yellow_200));
        ViewCompat.setElevation(mTab, 10);
        mTab.setupWithViewPager(mResultvp);
    }

    private void initContent(int position) {
        // The adapter is replaced, not updated, so the pager rebuilds every tab for the new entry.
        // tabIndicators is shared with the adapter, which reads it on each call.
        tabIndicators = typemap.get(jilist.get(position));
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mResultvp.setAdapter(contentAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.help) {
            openhelp();
        }
    }

    /**
     * Page count, titles and fragments are all read from tabIndicators at call time.
     */
    class ContentPagerAdapter extends FragmentStatePagerAdapter {
        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets movieid joined with the 1-based spinner position, plus the tab's
            // string. For example, movieid "m7" with the second entry chosen gives "m7-2".
            return MJdownloadFragment.newInstance(movieid + "-" + (pos + 1), tabIndicators.get(position));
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
    protected void onPause() {
        super.onPause();
        // Closes the analytics session opened in onResume; the two calls must stay paired.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void openhelp() {
        // Flag 1 is passed to the help screen as an extra.
        Intent it = new Intent(this, MovieOutDownHelpActivity.class);
        it.putExtra("flag", 1);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

}
