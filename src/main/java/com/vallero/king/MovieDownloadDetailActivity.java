/*
 * Fetches the download links for one movie named by the intent extras and shows them in tabs.
 * getlist runs on an io thread. It sends the douban url, the movie name and, when someone is
 * logged in, the user id as AES-encoded JSON in the request URL, then decodes and parses the reply
 * into DownItem rows. On completion the rows are grouped by quality type with repeated magcode
 * values dropped. A pager then shows one tab with every row, followed by one tab per quality.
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MovieDownloadDetailActivity extends AppCompatActivity {

    private int movieid;
    private String name,doubanurl;
    private SpinKitView progress;
    /**
     * Filled by the background call in getlistObservable; the first tab shows it whole.
     */
    List<DownItem> list=new ArrayList<>();
    /**
     * Maps each quality type to its rows with repeated magcode values removed. initlist builds it,
     * and the tab titles and pages read it by index through keyAt.
     */
    ArrayMap<String,List<DownItem>> map=new ArrayMap<>();

    /**
     * Holds the fetch subscription so onDestroy can dispose it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private TabLayout mTab;
    private ViewPager mResultvp;
    private ContentPagerAdapter contentAdapter;
    private List<String> tabIndicators;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_download_detail);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StatusBarUtil.setColor(this, Color.parseColor("#26a69a"),60);
        }

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null){
            movieid=bundle.getInt("movieid");
            name=bundle.getString("moviename");
            doubanurl=bundle.getString("doubanurl");
            ((Toolbar) findViewById(R.id.toolbar)).setTitle(name);
        }else {
            finish();
        }

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MovieDownloadDetailActivity.this.finish();
            }
        });

        progress = (SpinKitView) findViewById(R.id.progress);
        // Starts the fetch with the spinner shown; onError and onComplete both hide it.
        getsource();
    }

    private void getsource(){
        progress.setVisibility(View.VISIBLE);
        // The network call runs on an io thread, and the results are handled on the main thread,
        // where views can change.
        disposables.add(getlistObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<DownItem>>() {
                    // Nothing is done per item; onComplete reads the rows from the list field
                    // instead.
                    @Override
                    public void onNext(List<DownItem> value) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MovieDownloadDetailActivity.this.progress.setVisibility(View.GONE);
                        getsourcefail();
                    }

                    @Override
                    public void onComplete() {
                        MovieDownloadDetailActivity.this.progress.setVisibility(View.GONE);
                        // Completion with a null or empty list shows neither tabs nor a toast.
                        getsourcesuccess();
                    }
                }));
    }

    Observable<List<DownItem>> getlistObservable() {
        // defer postpones getlist until subscription, so it runs on the io scheduler chosen in
        // getsource.
        return Observable.defer(new Callable<ObservableSource<? extends List<DownItem>>>() {
            @Override
            public ObservableSource<? extends List<DownItem>> call() throws Exception {
                try {
                    // The rows are stored in the field as well, because the observer reads them
                    // from there.
                    list= MovieDownloadDetailActivity.this.getlist();
                    return Observable.just(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    return Observable.just(null);
                }
            }
        });
    }

    private List<DownItem> getlist() {
        List<DownItem> list=null;
        Gson gson=new Gson();
        DownItemRequestPO downItemRequestPO = new DownItemRequestPO();
        downItemRequestPO.setDoubanurl(doubanurl);
        // The user id is sent only for a logged-in user.
        if(AVUser.getCurrentUser() != null) {
            downItemRequestPO.setUserid(AVUser.getCurrentUser().getObjectId());
        }
        downItemRequestPO.setMoviename(name);

        // The whole request is JSON, AES-encoded and passed as the url query parameter.
        byte[] response = HttpUtils.getjson(CommUtil.JIEXISERVERURI+CommUtil.JIEKOUVERSION+"/GetDownListServlet.do?url="+ AES.encode(gson.toJson(downItemRequestPO)));

        // Null comes back for no response or an empty decoded reply; a decode or parse error also
        // leaves list null.
        if (response ==null){
            return null;
        }
        try {
            String json= AES.decode(new String(response, "utf-8"));
            if (StringUtils.isEmpty(json)){
                return null;
            }
            list = gson.fromJson(json, new TypeToken<List<DownItem>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private void getsourcefail(){
        MyToast.showError(this,"暂时还未发现相关下载资源");
    }

    private void getsourcesuccess(){
        if (list != null && list.size() > 0) {
            // Order matters: the map must exist before initContent reads it, and the adapter must
            // be set before setupWithViewPager takes the tab titles from it.
            initlist();

            mTab = (TabLayout) findViewById(R.id.tl_indicator);
            mResultvp = (ViewPager) findViewById(R.id.resultviewpager);

            initContent();
            initTab();
        }
    }

    private void initlist(){
        for (DownItem downItem: list){
            // A row joins its quality group unless an equal magcode is already there; the first
            // row of a type starts the group.
            if (map.containsKey(downItem.getQualitytype())){
                boolean same=false;
                for (DownItem inDownItem : map.get(downItem.getQualitytype())){
                    if (downItem.getMagcode().equals(inDownItem.getMagcode())){
                        same=true;
                        break;
                    }
                }
                if (!same){
                    map.get(downItem.getQualitytype()).add(downItem);
                }
            }else{
                List<DownItem> downItemlst=new ArrayList<>();
                downItemlst.add(downItem);
                map.put(downItem.getQualitytype(),downItemlst);
            }
        }
    }

    private void initTab() {
        mTab.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTab.setTabTextColors(ContextCompat.getColor(this, R.color.windowbg), ContextCompat.getColor(this, R.color.white));
        mTab.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.yellow_200));
        ViewCompat.setElevation(mTab, 10);
        // Tab titles come from the adapter's getPageTitle.
        mTab.setupWithViewPager(mResultvp);
    }

    private void initContent() {
        tabIndicators = new ArrayList<>();

        // Builds size+1 titles: index 0 covers all rows and index i the key at i-1. Example: five
        // rows, two of type A sharing one magcode and three of type B, give 全部(5), A(1) and B(3),
        // because the first tab counts duplicates. Keys come in ArrayMap index order, which
        // follows key hash codes rather than arrival.
        for (int i=0;i<= map.keySet().size();i++){
            if (i == 0){
                tabIndicators.add("全部" + "(" +list.size() + ")");
            }else{
                tabIndicators.add(map.keyAt(i-1) + "(" +map.get(map.keyAt(i-1)).size() + ")");
            }
        }

        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mResultvp.setAdapter(contentAdapter);

    }

    private void openmoredownpage(){
        // Opens the outside search with the movie name as its keyword.
        Intent intent = new Intent(this, MovieOutSearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("keyword",name);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so the analytics agent records when this page is visible.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the pending fetch so its callbacks do not reach the views of this finished
        // activity.
        disposables.clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true with nothing inflated, so the toolbar shows no menu items.
        return true;
    }

    /**
     * Pages mirror tabIndicators: page 0 is the full list and page i the group for the key at i-1,
     * so the count and titles must stay in step with the map.
     */
    class ContentPagerAdapter extends FragmentStatePagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0){
                return PianKuDownFragment.newInstance(list);
            }
            return PianKuDownFragment.newInstance(map.get(map.keyAt(position-1)));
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
