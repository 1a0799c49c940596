/*
 * Runs the main screen. It reads a server-supplied configuration object from the launching intent
 * and copies its flags into static CommUtil fields. It then builds a five-tab bottom bar; choosing
 * a tab swaps a fragment into one content container and restyles the toolbar. A side drawer holds
 * a user header, rebuilt from the current AVUser on every resume, and menu entries that start
 * other activities. Self-update runs as a chain: version check, prompt, AVFile download, a worker
 * thread writing the archive, a signature comparison, and the system installer, with each step
 * reporting back through a Handler by message code.
 */
package com.vallero.king;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetDataCallback;
import com.avos.avoscloud.GetFileCallback;
import com.avos.avoscloud.ProgressCallback;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.data.DataHelper;
import com.vallero.king.fragment.DayOneCardFragment;
import com.vallero.king.fragment.DayRecommendFragment;
import com.vallero.king.fragment.HomeFragment;
import com.vallero.king.fragment.MeiJuHomeFragment;
import com.vallero.king.fragment.MineFragment;
import com.vallero.king.fragment.YingKuFragment;
import com.vallero.king.po.WanciwangPO;
import com.vallero.king.po.WanciwangVersionPO;
import com.vallero.king.util.AndroidUtils;
import com.vallero.king.util.CommUtil;
import com.vallero.king.util.PackageUtils;
import com.vallero.king.util.StringUtils;
import com.vallero.king.widget.DrawerArrowDrawable;
import com.vallero.king.widget.MyToast;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.ta.utdid2.device.UTDevice;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Serves as the click listener for the toolbar icons, the floating button and the drawer header's
 * login and register views. It is also the bottom bar's tab listener and the drawer menu's item
 * listener, so each of those callbacks dispatches on the view id, item id or tab position.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, BottomNavigationBar.OnTabSelectedListener, NavigationView.OnNavigationItemSelectedListener {

    BottomNavigationBar bottomNavigationBar;
    FloatingActionButton fabSearch;

    /**
     * Configuration received from the launching intent. Its version entry drives the update check
     * and the download's object id, and it is passed to the home fragment. onCreate finishes the
     * activity before anything reads it when no extras arrived.
     */
    private WanciwangPO homepo;
    /**
     * Tab fragments are cached here after first use, so switching back reuses the same instance.
     * Only dayrecommend is replaced with a new instance on each selection.
     */
    private YingKuFragment yingku;
    private HomeFragment home;
    private MineFragment mine;
    private MeiJuHomeFragment meijuHomeFragment;
    private DayOneCardFragment oneCardFragment;
    private DayRecommendFragment dayrecommend;

    private TextView pagename;
    private Toolbar toolbar;
    private ImageView sort;
    private DrawerLayout drawerLayout;
    private MaterialMenuDrawable materialMenu;
    private DrawerArrowDrawable drawerArrowDrawable;
    /**
     * Set only when the drawer settles fully open or closed. The slide callback reads it to decide
     * which half of the burger-to-arrow animation to play.
     */
    private boolean isDrawerOpened;
    /**
     * Created by showNewVersionDownload. The handler writes to these on download messages, so that
     * dialog must exist before any download callback can post a message.
     */
    AlertDialog updatedialog;
    TextView updatetitle;
    NumberProgressBar updateprogress;
    private ImageView calender;

    MaterialSearchView searchView;

    /**
     * Index of the current bottom tab, from 0 to 4. refresh uses it to reselect the tab, and
     * onCreateOptionsMenu uses it to show the search item only on tab 1.
     */
    int lastSelectedPosition=0;
    NavigationView navigationView;

    //文件权限请求码
    private static final int REQUEST_WRITE_EXTERNAL = 1;

    /**
     * Built with the no-argument constructor during activity construction, so it is bound to the
     * main thread's looper. Background download and file-writing callbacks report here instead of
     * touching views directly.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Code 1000 ends the download flow: it closes the progress dialog and reruns the
            // version check. If the server version is still newer than the installed one, the
            // update prompt opens again.
            if (msg.what==1000){
                updatedialog.dismiss();
                shownewversion(homepo.getVersion());
            }else if (msg.what==1001){
                // Download failure: the title shows the error for one second, then code 1000
                // closes the dialog.
                updatetitle.setText("新版本下载失败");
                handler.sendEmptyMessageDelayed(1000,1000);
            }else if (msg.what==1002){
                // Write or signature failure: the message stays for two seconds before code 1000
                // closes the dialog.
                updatetitle.setText("新版本安装失败");
                handler.sendEmptyMessageDelayed(1000,2000);
            }else if (msg.what==1003){
                // Sent after the archive has been fully written to disk, so installation starts on
                // the main thread.
                prepareInstall();
            }else if (msg.what==1004){
                // arg1 carries the percentage passed from percentapkcallback.
                updateprogress.setProgress(msg.arg1);
            }
        }
    };

    /**
     * Counts progress callbacks between UI updates. Only percentapkcallback reads or resets it.
     */
    int percentCallbackCount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The activity cannot run without the "homepo" extra. With no extras at all it finishes
        // and returns before any view lookup.
        Bundle bundle=this.getIntent().getExtras();
        if (bundle!=null){
            homepo= (WanciwangPO) bundle.getSerializable("homepo");
            // These static CommUtil fields act as global switches read elsewhere, for example
            // XIANGJIAO by the floating button and WCWURI by the browser-update choice. They are
            // assigned here before the tabs are built.
            CommUtil.DOFFURI=homepo.getDoffgirl();
            CommUtil.WCWURI=homepo.getWcwupdateuri();
            CommUtil.SERACHWORK=homepo.isIsused();
            CommUtil.JIEXISERVERURI=homepo.getServeruri();
            CommUtil.WAITTIME=homepo.getFreesleeptime();
            CommUtil.FREEUSE=homepo.isfreeuse();
            CommUtil.JUZI=homepo.isjuzi();
            CommUtil.XIANGJIAO=homepo.isxiangjiao();
            CommUtil.YUNBOPLAY=homepo.isIsplay();
            CommUtil.LIXIANPLAY=homepo.isLixian();
            CommUtil.ADOPEN=homepo.isAdopen();
            CommUtil.GUOLV=homepo.isGuolv();
            CommUtil.ADIMG=homepo.getAdimg();
            CommUtil.ADURI=homepo.getAduri();
        }else{
            // The return is needed: finish only schedules teardown, and the code below would
            // dereference the null homepo.
            finish();
            return;
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        pagename= (TextView) toolbar.findViewById(R.id.pagename);
        sort= (ImageView) toolbar.findViewById(R.id.sort);
        calender= (ImageView) toolbar.findViewById(R.id.calender);
        sort.setOnClickListener(this);
        calender.setOnClickListener(this);
        //初始化搜索框
        toolbar.setTitle("");
        // The default title is cleared first so the pagename view is the only title text in the
        // toolbar.
        setSupportActionBar(toolbar);
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        // A submitted query reaches the movie-library fragment only if that tab has been opened at
        // least once. Returning false leaves the search view's own handling in place.
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (null!=yingku) {
                    yingku.showsearchresult(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // Serves as the toolbar's navigation icon; the drawer listener below animates it.
        materialMenu = new MaterialMenuDrawable(this,
                Color.WHITE, MaterialMenuDrawable.Stroke.THIN);
        toolbar.setNavigationIcon(materialMenu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrowclick();
            }
        });
        drawerLayout= (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            /**
             * Called when a drawer's position changes.
             *
             * @param drawerView  The child view that was moved
             * @param slideOffset The new offset of this drawer within its range, from 0-1
             */
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // The animation range runs from 0 to 2. While opening from closed, slideOffset 0→1
                // plays burger to arrow. While closing from open, 2 − offset maps 1→0 onto 1→2, so
                // the animation keeps moving forward. For example, an open drawer dragged to 0.25
                // gives 1.75.
                MainActivity.this.materialMenu.setTransformationOffset(
                        MaterialMenuDrawable.AnimationState.BURGER_ARROW,
                        MainActivity.this.isDrawerOpened ? 2 - slideOffset : slideOffset);
            }

            /**
             * Called when a drawer has settled in a completely open state.
             * The drawer is interactive at this point.
             *
             * @param drawerView Drawer view that is now open
             */
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                MainActivity.this.isDrawerOpened = true;
            }

            /**
             * Called when a drawer has settled in a completely closed state.
             *
             * @param drawerView Drawer view that is now closed
             */
            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                MainActivity.this.isDrawerOpened = false;
            }

            /**
             * Called when the drawer motion state changes. The new state will
             * be one of {@link DrawerLayout#STATE_IDLE}, {@link DrawerLayout#STATE_DRAGGING}
             * or {@link DrawerLayout#STATE_SETTLING}.
             *
             * @param newState The new drawer motion state
             */
            @Override
            public void onDrawerStateChanged(int newState) {
                // Once motion stops, the icon snaps to the exact end state for the drawer's final
                // position. This corrects any offset left over from an interrupted drag.
                if (newState == DrawerLayout.STATE_IDLE) {
                    if (MainActivity.this.isDrawerOpened)
                        MainActivity.this.materialMenu.setIconState(
                                MaterialMenuDrawable.IconState.ARROW);
                    else
                        MainActivity.this.materialMenu.setIconState(
                                MaterialMenuDrawable.IconState.BURGER);
                }
            }
        });
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        fabSearch = (FloatingActionButton) findViewById(R.id.feedback);
        fabSearch.setOnClickListener(this);
        bottomNavigationBar.setTabSelectedListener(this);
        // Must come after toolbar, pagename, sort, calender, searchView and fabSearch are
        // assigned, because it calls a tab setter that changes all of them.
        refresh();
        //弹出升级对话框
        shownewversion(homepo.getVersion());
        //初始化推荐数据
        DataHelper.initSuggestionList(this);
        // binddevice dereferences the current user without a null check, so it runs only when
        // someone is logged in.
        if(AVUser.getCurrentUser()!=null) {
            //当前设备是否匹配
            binddevice();
        }
        //请求读写文件的权限
        if (AndroidUtils.isMOrHigher()) {
            // 申请读写权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The user's answer arrives in onRequestPermissionsResult under
                // REQUEST_WRITE_EXTERNAL.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The search view takes over this menu item. Every tab setter calls
        // supportInvalidateOptionsMenu, which reruns this method so visibility follows
        // lastSelectedPosition.
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        if (this.lastSelectedPosition==1){
            item.setVisible(true);
        }else {
            item.setVisible(false);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search box and only then leaves the activity.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics sessions are paired with onPause.
        MobclickAgent.onResume(this);
        // Runs on every resume so the drawer header reflects a login or logout done in another
        // activity.
        showuserinfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Tapping the navigation icon always opens the drawer and never closes it. The icon is set to
     * the arrow at once rather than waiting for the slide callbacks.
     */
    private void arrowclick() {
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        drawerLayout.openDrawer(GravityCompat.START);
    }


    @Override
    public void onClick(View v) {
        // With XIANGJIAO on, the button opens the reveal-animated search screen. Otherwise only a
        // logged-in user with vip 2 or wmonthvip 4 reaches HomeActivity; everyone else, including
        // logged-out users, gets the movie database screen.
        if (v.getId() == R.id.feedback) {
            if(CommUtil.XIANGJIAO){
                startRevealActivity(v);
            }else {
                if (AVUser.getCurrentUser() == null) {
                    opensort();
                } else if (AVUser.getCurrentUser().getInt("vip") == 2 || AVUser.getCurrentUser().getInt("wmonthvip") == 4) {
                    Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    opensort();
                }
            }
        }else if (v.getId()==R.id.login){
            // Login and register both open the same phone-login screen. The drawer is closed
            // afterwards so the header is not left open behind it.
            logintip();
            if (null!=drawerLayout){
                drawerLayout.closeDrawers();
            }
        }else if (v.getId()==R.id.register){
            logintip();
            if (null!=drawerLayout){
                drawerLayout.closeDrawers();
            }
        }else if (v.getId()==R.id.sort){
            opensort();
        }else if (v.getId()==R.id.calender){
            opencalender();
        }
    }



    /**
     * clearAll lets this be called again without adding the five items twice. setScrollableText
     * shows the fragment for lastSelectedPosition, and setFirstSelectedPosition keeps the
     * highlighted tab matching it.
     */
    private void refresh() {
        bottomNavigationBar.clearAll();
        bottomNavigationBar.setFab(fabSearch);
        setScrollableText(lastSelectedPosition);
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_SHIFTING);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);

        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.drawable.ic_home_white_48dp, "首页").setActiveColorResource(R.color.teal_400))
                .addItem(new BottomNavigationItem(R.drawable.ic_subscriptions_white_48dp, "影库").setActiveColorResource(R.color.teal_400))
                .addItem(new BottomNavigationItem(R.drawable.ic_ticket_white_48dp, "推荐").setActiveColorResource(R.color.teal_400))
                .addItem(new BottomNavigationItem(R.drawable.ic_tv_white_48dp, "美剧").setActiveColorResource(R.color.teal_400))
                .addItem(new BottomNavigationItem(R.drawable.ic_account_white_48dp, "我的").setActiveColorResource(R.color.cyan_A700))
                .setFirstSelectedPosition(lastSelectedPosition)
                .initialise();
    }

    /**
     * Tab setters share one pattern: color the status bar on Lollipop and later, show or hide the
     * toolbar icons and the floating button, refresh the options menu, then replace the single
     * content container with the tab's fragment.
     */
    private void setDefaultFragment() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColor(MainActivity.this, Color.parseColor("#26A69A"), 60);
        }
        fabSearch.show();
        sort.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        calender.setVisibility(View.GONE);
        // Because onTabSelected stores the position before calling this, the rebuilt menu hides or
        // shows search for the new tab.
        supportInvalidateOptionsMenu();
        toolbar.setBackgroundColor(Color.parseColor("#26A69A"));
        pagename.setText("首页");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The home fragment is built once from homepo, and the same instance is reused afterwards.
        if (null == home) {
            home=HomeFragment.newInstance(homepo);
        }
        transaction.replace(R.id.id_content, home);
        transaction.commit();
    }

    /**
     * Library tab: the only tab with the sort icon and search box visible, and the only fragment
     * that receives submitted queries.
     */
    private void setYingkuFragment() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColor(MainActivity.this, Color.parseColor("#26A69A"), 60);
        }
        fabSearch.hide();
        sort.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        calender.setVisibility(View.GONE);
        supportInvalidateOptionsMenu();
        toolbar.setBackgroundColor(Color.parseColor("#26A69A"));
        pagename.setText("影库");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (null == yingku) {
            yingku = YingKuFragment.newInstance("", "");
        }
        transaction.replace(R.id.id_content, yingku);
        transaction.commit();
    }

    private void setDayOneCard(){

        fabSearch.hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColor(MainActivity.this, Color.parseColor("#CE93D8"), 60);
        }
        toolbar.setBackgroundColor(Color.parseColor("#CE93D8"));
        pagename.setText("每日推荐");
        sort.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        calender.setVisibility(View.GONE);
        supportInvalidateOptionsMenu();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (null==oneCardFragment) {
            oneCardFragment= DayOneCardFragment.newInstance("","");
        }
        transaction.replace(R.id.id_content, oneCardFragment);
        transaction.commit();
    }

    private void setdayrecommendFragment(){
        fabSearch.hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColor(MainActivity.this, Color.parseColor("#26A69A"), 60);
        }
        toolbar.setBackgroundColor(Color.parseColor("#26A69A"));
        pagename.setText("推荐");
        sort.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        calender.setVisibility(View.GONE);
        supportInvalidateOptionsMenu();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Replaced on every selection, so this fragment keeps no state across tab switches, unlike
        // the cached tabs.
        dayrecommend=DayRecommendFragment.newInstance("","");
        transaction.replace(R.id.id_content, dayrecommend);
        transaction.commit();
    }

    private void setmeijuFragment(){
        fabSearch.hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColor(MainActivity.this, Color.parseColor("#26A69A"), 60);
        }
        toolbar.setBackgroundColor(Color.parseColor("#26A69A"));
        pagename.setText("美剧");
        sort.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        // The calendar icon is shown only on this tab; tapping it opens the calendar activity
        // through onClick.
        calender.setVisibility(View.VISIBLE);
        supportInvalidateOptionsMenu();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (null==meijuHomeFragment) {
            meijuHomeFragment=MeiJuHomeFragment.newInstance("","");
        }
        transaction.replace(R.id.id_content, meijuHomeFragment);
        transaction.commit();
    }

    private void setMine() {
        fabSearch.hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColor(MainActivity.this, Color.parseColor("#00B8D4"), 60);
        }
        toolbar.setBackgroundColor(Color.parseColor("#00B8D4"));
        pagename.setText("我的");
        sort.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        calender.setVisibility(View.GONE);
        supportInvalidateOptionsMenu();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (null == mine) {
            mine = MineFragment.newInstance("", "");
        }
        transaction.replace(R.id.id_content, mine);
        transaction.commit();
    }

    /**
     * Rebuilds header 0 of the drawer. A logged-in user sees name, avatar and level; a logged-out
     * user sees the login and register pane.
     */
    private void showuserinfo(){
        RelativeLayout userinfo,nologinRL;
        CircleImageView iconview;
        TextView levelname,name,login,register;
       if (navigationView!=null){
           View headview=navigationView.getHeaderView(0);
           if (AVUser.getCurrentUser()!=null){
               nologinRL= (RelativeLayout) headview.findViewById(R.id.nologinRL);
               nologinRL.setVisibility(View.GONE);
               userinfo= (RelativeLayout) headview.findViewById(R.id.userinfo);
               userinfo.setVisibility(View.VISIBLE);
               levelname= (TextView) userinfo.findViewById(R.id.level);
               iconview= (CircleImageView) userinfo.findViewById(R.id.usericon);
               name= (TextView) userinfo.findViewById(R.id.username);
               //如果sns名字为空
               if (StringUtils.isEmpty(AVUser.getCurrentUser().getString("snsname"))){
                   name.setText(AVUser.getCurrentUser().getString("username"));
               }else {
                   name.setText(AVUser.getCurrentUser().getString("snsname"));
               }
               // The avatar is loaded only when a URL is present, and Glide caches it on disk for
               // later resumes.
               if (!AndroidUtils.isNullOrEmpty(AVUser.getCurrentUser().getString("usericon"))) {
                   Glide
                           .with(MainActivity.this)
                           .load(AVUser.getCurrentUser().getString("usericon"))
                           .diskCacheStrategy(DiskCacheStrategy.ALL)
                           .into(iconview);
               }
               // vip 2 takes precedence over wmonthvip. Otherwise wmonthvip values 1 through 6
               // each map to their own label, and any other value, including 0, gets the
               // plain-user label. For example, vip 0 with wmonthvip 3 shows the quarterly label.
               if (AVUser.getCurrentUser().getInt("vip")==2){
                   levelname.setText("永久V2用户");
               }else {
                   if (AVUser.getCurrentUser().getInt("wmonthvip")==1){
                       levelname.setText("单月用户");
                   }else if (AVUser.getCurrentUser().getInt("wmonthvip")==2){
                       levelname.setText("双月用户");
                   }else if (AVUser.getCurrentUser().getInt("wmonthvip")==3){
                       levelname.setText("季度用户");
                   }else if (AVUser.getCurrentUser().getInt("wmonthvip")==4){
                       levelname.setText("年卡用户");
                   }else if (AVUser.getCurrentUser().getInt("wmonthvip")==5){
                       levelname.setText("日卡用户");
                   }else if (AVUser.getCurrentUser().getInt("wmonthvip")==6){
                       levelname.setText("体验用户");
                   }else {
                       levelname.setText("普通用户");
                   }
               }
           }else {
               // Clicks on the login and register views are routed to this activity's onClick.
               userinfo= (RelativeLayout) headview.findViewById(R.id.userinfo);
               userinfo.setVisibility(View.GONE);
               nologinRL= (RelativeLayout) headview.findViewById(R.id.nologinRL);
               nologinRL.setVisibility(View.VISIBLE);
               login= (TextView) nologinRL.findViewById(R.id.login);
               register= (TextView) nologinRL.findViewById(R.id.register);
               login.setOnClickListener(this);
               register.setOnClickListener(this);
           }
       }

    }

    /**
     * Also the fallback target of the floating button for logged-out and lower-level users.
     */
    private void opensort() {
        Intent intent = new Intent(MainActivity.this, MovieDBActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void opencalender(){
        Intent intent = new Intent(MainActivity.this, MeijuCalendarActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The position is stored before switching because the tab setter's menu refresh reads it.
     */
    @Override
    public void onTabSelected(int position) {
        this.lastSelectedPosition = position;
        setMessageText(position + " Tab Selected");
        //切换底部导航播放fragment
        setScrollableText(position);
    }

    @Override
    public void onTabUnselected(int position) {
    }

    @Override
    public void onTabReselected(int position) {
        setMessageText(position + " Tab Reselected");
    }

    /**
     * Maps tab index to its setter. Any index outside 0–4 falls back to the home tab.
     */
    private void setScrollableText(int position) {
        switch (position) {
            case 0:
                setDefaultFragment();
                break;
            case 1:
                setYingkuFragment();
                break;
            case 2:
                setdayrecommendFragment();
                break;
            case 3:
                setmeijuFragment();
                break;
            case 4:
                setMine();
                break;
            default:
                setDefaultFragment();
                break;
        }
    }

    private void setMessageText(String message) {
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer is closed before dispatching, so it is already sliding shut when the new
        // activity starts. Returning true marks the item as handled.
        drawerLayout.closeDrawer(GravityCompat.START);
        int id=item.getItemId();
        if (id == R.id.nav_downloadmanager) {
            opendownlaodmanager();
        }else if (id==R.id.nav_lxdownloadmanager){
            openlxdownlaodmanager();
        }else if (id==R.id.nav_seting){
            opensetting();
        }else if (id==R.id.nav_record){
            beforemenuclick(2);
        }else if (id==R.id.nav_star){
            beforemenuclick(1);
        }else if (id==R.id.nav_info){
            openinfo();
        }else if (id==R.id.nav_share){
            ShareMe();
        }else if (id==R.id.nav_rate){
            rateMe();
        }
        return true;
    }

    /**
     * 1 opens favorites and 2 opens play records; any other value does nothing.
     */
    private void beforemenuclick(int i){
        if (i==1){
            Intent intent = new Intent(MainActivity.this, FavoriteActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else if (i==2) {
            Intent intent = new Intent(MainActivity.this, PlayRecordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void logintip() {
        Intent intent = new Intent(MainActivity.this, PhoneLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The dialog cannot be cancelled, so it stays up until handler code 1000 dismisses it after
     * success or failure. It fills the fields the handler writes to.
     */
    private void showNewVersionDownload(){
        updatedialog= new AlertDialog.Builder(MainActivity.this).create();
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        View customView = inflater.inflate(R.layout.updatedialog, null);
        updatetitle= (TextView) customView.findViewById(R.id.title);
        updateprogress= (NumberProgressBar) customView.findViewById(R.id.progress);
        updatedialog.setView(customView);
        updatedialog.setCancelable(false);
        updatedialog.show();
    }

    /**
     * The button finishes the activity. The dialog is cancellable, though, so dismissing it with
     * back leaves the activity running.
     */
    private void showdeviceunmatch(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("设备不匹配");
        builder.setMessage("检测到您的设备不匹配,您的账号可能存在风险,请联系客服QQ10000000");
        builder.setPositiveButton("明白", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * An update is offered only when the server's version code is strictly greater than the
     * installed one; an equal or lower code shows nothing.
     */
    private void shownewversion(WanciwangVersionPO versionPO){
        //检测到安装包版本大于本机
        if (versionPO.getVersioncode()>CommUtil.getVersionCode(MainActivity.this)){
            showUpdateDialog(versionPO.getVersiondes());
        }
    }

    /**
     * Throttles UI updates: only every 1000th callback posts its percentage, and the counter is
     * then reset. A callback reporting 100 always posts, so the bar ends full. For example, calls
     * 1–999 post nothing and call 1000 posts; if that call also reports 100, two messages are
     * sent.
     */
    public void percentapkcallback(int percent){
        ++percentCallbackCount;
        // 每1000次回调刷新一次进度
        if (percentCallbackCount==1000){
            Message message=new Message();
            message.what=1004;
            message.arg1=percent;
            handler.sendMessage(message);
            percentCallbackCount=0;
        }
        if (percent==100){
            Message message=new Message();
            message.what=1004;
            message.arg1=percent;
            handler.sendMessage(message);
        }
    }


    /**
     * The argument is used as an AVFile object id. The file metadata is fetched first and then its
     * bytes. A failure at either stage posts 1001, and a success passes the bytes on to be
     * written. The progress dialog is shown before the request starts so the handler's fields
     * exist.
     */
    private void downloadapk(String uri){
        AndroidUtils.preparedownloadapk();
        showNewVersionDownload();
        AVFile.withObjectIdInBackground(uri, new GetFileCallback<AVFile>() {
            @Override
            public void done(AVFile avFile, AVException e) {
                if (e!=null||avFile==null){
                    handler.sendEmptyMessage(1001);
                    return;
                }
                avFile.getDataInBackground(new GetDataCallback(){
                    @Override
                    public void done(byte[] bytes, AVException e) {
                        if (e!=null){
                            handler.sendEmptyMessage(1001);
                        }else {
                            downapksuccess(bytes);
                        }
                    }
                }, new ProgressCallback() {
                    @Override
                    public void done(Integer integer) {
                        percentapkcallback(integer);
                    }
                });
            }
        });
    }

    /**
     * The write happens on a new thread so the byte array is not written on the caller's thread.
     * It overwrites 1.apk under CommUtil.BASEPATH, posts 1003 on success and 1002 if opening or
     * writing fails. The stream is closed in finally either way.
     */
    private void downapksuccess(final byte[] data){
        new Thread(){
            @Override
            public void run() {
                super.run();
                OutputStream output = null;
                try {
                    output = new FileOutputStream(new File(CommUtil.BASEPATH,"1.apk"));
                    try {
                        output.write(data);
                        handler.sendEmptyMessage(1003);
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1002);
                }finally {
                    if (output!=null){
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    private void opendownlaodmanager(){
        Intent intent = new Intent(MainActivity.this, DownloadManagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openlxdownlaodmanager(){
        Intent intent = new Intent(MainActivity.this, ShenduDownloadManagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    private void opensetting(){
        Intent intent = new Intent(MainActivity.this, SettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openhelp(){
        Intent intent = new Intent(MainActivity.this, MovieOutDownHelpActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openinfo(){
        Intent intent = new Intent(MainActivity.this, AppInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void updateVersion(String uri){
        downloadapk(uri);
    }

    private void prepareInstall() {
        if (!hasMatchingSignature(new File(CommUtil.BASEPATH,"1.apk"))) {
            handler.sendEmptyMessage(1002);
            return;
        }
        //测试的是否是7.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            install(this);
        } else {
            PackageUtils.installNormal(this,new File(CommUtil.BASEPATH,"1.apk"));
        }
    }

    /**
     * Returns true only when the archive parses, declares this app's package name, and its set of
     * signatures equals the installed app's set. Comparing as HashSets ignores order and
     * duplicates. Any missing info, or the package not being found, gives false.
     */
    private boolean hasMatchingSignature(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The authority string has to match a FileProvider the app declares. The read-URI grant lets
     * the installer open the file through that URI.
     */
    public void install(Context context) {
        Uri apkUri = FileProvider.getUriForFile(context, "com.vallero.king.fileprovider", new File(CommUtil.BASEPATH,"1.apk"));
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(install);
    }

    /**
     * The dialog has no buttons and cannot be cancelled, so it stays on screen while the browser
     * is used.
     */
    private void showbroweserupdate(){
        AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("更新中");
        builder.setMessage("请选择浏览器下载更新数据包，下载后安装即可完成更新");
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * "Update" downloads in-app using the object id from homepo's version entry. The negative
     * button instead shows the browser notice and opens CommUtil.WCWURI in a browser.
     */
    private void showUpdateDialog(String versionMsg){
        AlertDialog.Builder updateDialog=new AlertDialog.Builder(MainActivity.this);
        updateDialog.setTitle("发现新版本");
        updateDialog.setMessage(versionMsg);
        updateDialog.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateVersion(homepo.getVersion().getVersionuri());
            }
        });
        updateDialog.setNegativeButton("浏览器更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showbroweserupdate();
                Uri uri=Uri.parse(CommUtil.WCWURI);
                Intent intent=new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        updateDialog.setCancelable(true);
        updateDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this activity's storage request is handled here. A denial, or an empty result array
        // from an interrupted request, shows the warning; other request codes go to the
        // superclass.
        if (requestCode == REQUEST_WRITE_EXTERNAL) {
            if (!(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                MyToast.showError(MainActivity.this, "拒绝授权会导致无法自动更新");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Users with a non-empty extraphone are skipped. For vip 2 or wmonthvip 1 or 2, the stored
     * vipphone is compared with this device's UTDID: a mismatch shows the blocking dialog. An
     * empty value is filled with the current id and saved in the background, binding the account
     * on first launch.
     */
    private void binddevice(){
        if (StringUtils.isEmpty(AVUser.getCurrentUser().getString("extraphone"))){
            //需要绑定设备的用户
            if (AVUser.getCurrentUser().getInt("vip")==2||AVUser.getCurrentUser().getInt("wmonthvip")==1||AVUser.getCurrentUser().getInt("wmonthvip")==2){
                if (!AndroidUtils.isNullOrEmpty(AVUser.getCurrentUser().getString("vipphone"))){
                    if (!AVUser.getCurrentUser().getString("vipphone").equals(UTDevice.getUtdid(MainActivity.this))){
                        showdeviceunmatch();
                    }
                }else {
                    AVUser avUser=AVUser.getCurrentUser();
                    avUser.put("vipphone",UTDevice.getUtdid(MainActivity.this));
                    avUser.saveInBackground();
                }
            }
        }
    }

    /**
     * Opens the app-store page for this package. With no app able to handle market: URIs, the
     * exception is caught and nothing is shown.
     */
    public void rateMe(){
        try {
            Uri uri = Uri.parse("market://details?id="+this.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a plain-text message through the system chooser, so the user picks the target app.
     */
    public void ShareMe(){
        Intent intent=new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,"我正在使用万磁王追剧,赶快试试吧!http://app.example/");
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "share"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The reveal center is the view's midpoint in its parent's coordinates, passed as extras.
     * overridePendingTransition(0, 0) suppresses the default window animation so only the reveal
     * is seen.
     */
    private void startRevealActivity(View view) {
        int revealX = (int) (view.getX() + view.getWidth() / 2);
        int revealY = (int) (view.getY() + view.getHeight() / 2);

        Intent intent = new Intent(this, SimpleSearchActivity.class);
        intent.putExtra("EXTRA_CIRCULAR_REVEAL_X", revealX);
        intent.putExtra("EXTRA_CIRCULAR_REVEAL_Y", revealY);

        ActivityCompat.startActivity(this, intent, null);
        overridePendingTransition(0, 0);
    }
}
