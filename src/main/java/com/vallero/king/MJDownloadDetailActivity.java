/*
 * Shows the download sources for one title named in the launch extras. onCreate reads the id, name
 * and douban URL, then getsource runs getlist on an io thread through a deferred observable and
 * handles the outcome on the main thread. getlist's result is stored in the list field, and the
 * main-thread callbacks read that field rather than the emitted item. On completion, initlist
 * splits the items into baidu and other groups and groups the others by quality type, and
 * initContent and initTab then build one pager tab per group from those shared fields.
 */
package com.vallero.king;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.avos.avoscloud.AVUser;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.fragment.MjTTBaiduPanDownFragment;
import com.vallero.king.fragment.PianKuDownFragment;
import com.vallero.king.po.DownItem;
import com.vallero.king.po.DownItemRequestPO;
import com.vallero.king.util.AES;
import com.vallero.king.util.CommUtil;
import com.vallero.king.util.HttpUtils;
import com.vallero.king.util.StringUtils;
import com.vallero.king.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MJDownloadDetailActivity extends AppCompatActivity

{
    /**
     * Holds the last result of getlist; it is written on the io thread and read on the main thread
     * only after onComplete.
     */
    List<DownItem> list=new ArrayList<DownItem>();
    /**
     * Items whose downtype is anything other than "baidu", including null; they feed the first tab
     * and the quality groups.
     */
    List<DownItem> cililist=new ArrayList<DownItem>();
    /**
     * Items with downtype "baidu"; a separate last tab is added only when this list is non-empty.
     */
    List<DownItem> baidulist=new ArrayList<DownItem>();
    /**
     * Maps each quality type to the deduplicated items of cililist; tab and page positions 1..n
     * follow this map's index order through keyAt, so initContent and getItem must index it the
     * same way.
     */
    ArrayMap<String, List<DownItem>> map=new ArrayMap<String, List<DownItem>>();
    private SpinKitView progress;
    private String name,doubanurl;
    private int movieid;
    private TabLayout mTab;
    private ViewPager mResultvp;
    private ContentPagerAdapter contentAdapter;
    private List<String> tabIndicators ;
    /**
     * Holds the fetch subscription so onDestroy can drop it and the callbacks no longer touch the
     * views once the activity is gone.
     */
    private final CompositeDisposable disposables=new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_download_detail);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#26a69a"),60);
        }
        Bundle searchExtras=getIntent().getExtras();
        if(searchExtras!=null){
            movieid=searchExtras.getInt("movieid");
            name=searchExtras.getString("moviename");
            doubanurl=searchExtras.getString("doubanurl");
            Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
            myToolbar.setTitle(name);
        }
        else {
            finish();
        }
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));

        ((Toolbar)findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        progress=(SpinKitView)findViewById(R.id.progress);



        // Starts the fetch only after the progress view has been found, since getsource shows it
        // first.
        getsource();
    }

    private void getsource(){
        progress.setVisibility(View.VISIBLE);
        // subscribeOn puts getlist's network call on an io thread, and observeOn brings the
        // callbacks back to the main thread, where the views are changed.
        disposables.add(getlistObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<DownItem>>() {

                    // The emitted list is ignored; getsourcesuccess reads the list field that the
                    // deferred call has already set.
                    @Override
                    public void onNext(List<DownItem> item) {


                    }

                    @Override
                    public void onError(Throwable e) {

                        // Observable.just rejects a null list with an exception, which defer turns
                        // into this error, so a null result from getlist ends with the error
                        // toast.
                        progress.setVisibility(View.GONE);
                        getsourcefail();

                    }

                    @Override
                    public void onComplete() {
                        // An empty list also completes here, and getsourcesuccess then builds no
                        // tabs and shows no message.
                        progress.setVisibility(View.GONE);
                        getsourcesuccess();

                    }
                }));
    }

    Observable<List<DownItem>> getlistObservable() {
        // defer delays getlist until subscription, so it runs on the io scheduler instead of on
        // the main thread when getsource builds the chain.
        return Observable.defer(new Callable<ObservableSource<? extends List<DownItem>>>() {
            @Override
            public ObservableSource<? extends List<DownItem>> call() throws Exception {

                try {
                    list = getlist();


                }catch (Exception e){
                    e.printStackTrace();

                    return Observable.just(null);
                }


                return Observable.just(list);

            }
        });
    }


    /**
     * Returns null when the response is null, the decoded text is empty, or decoding or parsing
     * throws; otherwise it returns the parsed list, which may be empty.
     */
    private List<DownItem> getlist(){

        List<DownItem> tmpitem=null;

        Gson gson = new Gson();
        DownItemRequestPO downItemRequestPO=new DownItemRequestPO();
        downItemRequestPO.setDoubanurl(doubanurl);
        downItemRequestPO.setMoviename(name);
        // The user id is sent only when a user is logged in; otherwise it stays unset in the
        // request.
        if (AVUser.getCurrentUser()!=null){
            downItemRequestPO.setUserid(AVUser.getCurrentUser().getObjectId());
        }

        // The request object goes out as JSON passed through AES.encode and appended as the url
        // query value; the response bytes are read as UTF-8 and passed through AES.decode before
        // Gson parses them.
        byte[] jsonby=HttpUtils.getjson( CommUtil.JIEXISERVERURI + CommUtil.JIEKOUVERSION+ "/GetMJDownListServlet.do?url=" + AES.encode(gson.toJson(downItemRequestPO)));



        if(jsonby!=null){

            try {
                String json=new String(jsonby,"utf-8");
                json= AES.decode(json);
                if(!StringUtils.isEmpty(json)) {
                    // The anonymous TypeToken subclass keeps the generic List<DownItem> type, so
                    // Gson builds DownItem elements rather than maps.
                    Type type = new TypeToken<List<DownItem>>() {
                    }.getType();
                    tmpitem = gson.fromJson(json, type);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return tmpitem;

    }

    private void getsourcesuccess(){

        // Tabs are built only for a non-empty result; initlist appends to the list fields, so it
        // is expected to run once.
        if(list!=null&&list.size()>0) {

            initlist();

            mTab = (TabLayout) findViewById(R.id.tl_indicator);
            mResultvp = (ViewPager) findViewById(R.id.resultviewpager);

            // initContent runs first so the pager already has its adapter when initTab links the
            // tab layout to it.
            initContent();
            initTab();
        }



    }

    private void getsourcefail(){
        MyToast.showError(MJDownloadDetailActivity.this,"暂时还未发现相关下载资源");
    }


    private void initlist(){
        // For example, items typed baidu, magnet and null go to baidulist, cililist and cililist.
        for (DownItem item:list
                ) {
            if(item.getDowntype()!=null&&item.getDowntype().equals("baidu")) {
                baidulist.add(item);
            }
            else {
                cililist.add(item);
            }
        }

        // Groups keep only the first item seen for each magcode, while cililist keeps every item:
        // with three items of one quality, two of which share a magcode, that quality's tab shows
        // 2 and the first tab counts 3.
        for(DownItem itemin:cililist){
            if(map.containsKey(itemin.getQualitytype())){
                // skip items whose magnet code is already in this quality group
                boolean exists=false;
                for(DownItem item:map.get(itemin.getQualitytype())){
                    if(itemin.getMagcode().equals(item.getMagcode())) {
                        exists=true;
                        break;
                    }
                }
                if(!exists) {
                    map.get(itemin.getQualitytype()).add(itemin);
                }
            }
            else {


                List<DownItem> templist=new ArrayList<DownItem>();
                templist.add(itemin);
                map.put(itemin.getQualitytype(), templist);
            }
        }
    }

    private void initTab() {
        mTab.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTab.setTabTextColors(ContextCompat.getColor(this, R.color.windowbg), ContextCompat.getColor(this, R.color.white));
        mTab.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.yellow_200));
        ViewCompat.setElevation(mTab, 10);
        mTab.setupWithViewPager(mResultvp);
    }

    private void initContent(){
        tabIndicators = new ArrayList<>();

        // The loop runs size+1 times: index 0 is the all-items tab, and index i names the group at
        // keyAt(i-1) with its item count; with 2 quality groups and some baidu items there are 4
        // titles in all.
        for(int i=0;i<=map.keySet().size();i++){
           if(i==0){
               tabIndicators.add("全部("+cililist.size()+")");
           }
           else {
               tabIndicators.add(map.keyAt(i-1)+"("+map.get(map.keyAt(i-1)).size()+")");
           }
        }

        if(baidulist.size()>0){
            tabIndicators.add("百度网盘("+baidulist.size()+")");
        }

        // The adapter takes its page count from tabIndicators, so the list must be complete before
        // the adapter is set on the pager.
        contentAdapter=new ContentPagerAdapter(getSupportFragmentManager());
        mResultvp.setAdapter(contentAdapter);
    }


     private void openmoredownpage(){
         // FLAG_ACTIVITY_NEW_TASK starts the search screen in a new task, and the title name is
         // passed as its keyword.
         Intent intent=new Intent(MJDownloadDetailActivity.this,MovieOutSearchActivity.class);
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         intent.putExtra("keyword",name);
         startActivity(intent);
     }

    /**
     * Maps page positions to fragments in the same order in which initContent builds the titles.
     */
    class ContentPagerAdapter extends FragmentStatePagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }



        @Override
        public Fragment getItem(int position) {

            if(position==0){
                return PianKuDownFragment.newInstance(cililist);
            }
            else{
                // Positions 1..n take the quality group at keyAt(position-1); position n+1 exists
                // only when baidulist is non-empty, since getCount follows tabIndicators. With 2
                // groups, position 3 gives the baidu page.
                if(position<=map.keySet().size()){
                    return PianKuDownFragment.newInstance(map.get(map.keyAt(position-1)));
                }
                else if(position==map.keySet().size()+1){
                    return MjTTBaiduPanDownFragment.newInstance(baidulist);
                }
            }


            // Any other position falls back to the all-items page.
            return PianKuDownFragment.newInstance(cililist);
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
        // Reports the pause to MobclickAgent, paired with the onResume call below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without adding any items, so the toolbar's menu stays empty.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes the fetch if it is still running, so no callback reaches the destroyed
        // views.
        disposables.clear();
    }


}
