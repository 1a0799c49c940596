/*
 * Runs the movie search screen. A keyword can come from the floating search bar's menu button, its
 * keyboard search action, a suggestion, or a tapped recent-search cell, and every path goes
 * through searchfunction. searchfunction stores the keyword in mLastQuery and starts an RxJava job
 * that fetches, decrypts and parses results off the main thread. The results land in movieList,
 * which the result adapter shows and onSearchMovieItemClick indexes into. The outlist button is
 * hidden while a search runs and shown again when it succeeds or fails. That button opens an
 * off-site search for mLastQuery.
 */
package com.vallero.king;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.vallero.king.adapter.RecentSearchRecycleViewAdapter;
import com.vallero.king.adapter.SearchMovieRecycleViewAdapter;
import com.vallero.king.custominterface.onItemClickLinstener;
import com.vallero.king.custominterface.onSearchMovieItemClickLinstener;
import com.vallero.king.data.ColorSuggestion;
import com.vallero.king.data.DataHelper;
import com.vallero.king.po.MvSearchResultPO;
import com.vallero.king.po.SearchRecordPO;
import com.vallero.king.util.AES;
import com.vallero.king.util.CommUtil;
import com.vallero.king.util.HttpUtils;
import com.vallero.king.util.SearchRecordUtil;
import com.vallero.king.util.StringUtils;
import com.vallero.king.widget.ItemOffsetDecoration;
import com.vallero.king.widget.MyToast;
import com.vallero.king.widget.RevealAnimation;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

public class SimpleSearchActivity extends AppCompatActivity implements onItemClickLinstener,onSearchMovieItemClickLinstener {

    /**
     * Passed as the delay argument on every DataHelper.findSuggestions call made while the user
     * types.
     */
    public static final long FIND_SUGGESTION_SIMULATED_DELAY = 250;
    /**
     * Collects the subscription of each search started by onRunSchedulergetHash.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    RecentSearchRecycleViewAdapter myadapter;
    SearchMovieRecycleViewAdapter movieRecycleViewAdapter;
    /**
     * Saved search records loaded in onCreate; the recent grid and onItemClick both index into
     * this same list, and the clear button empties it in place.
     */
    List<SearchRecordPO> recentlist;
    /**
     * Null until a search returns at least one item; onSearchMovieItemClick reads positions from
     * it, so it must hold what the adapter was last given.
     */
    List<MvSearchResultPO> movieList;
    /**
     * Last submitted keyword; it is shown as the bar title when focus clears and is handed to the
     * off-site search screen.
     */
    private String mLastQuery = "";

    RecyclerView recentsearch;
    RecyclerView movieRecyclerView;
    FloatingSearchView mSearchView;

    RevealAnimation mRevealAnimation;
    private TextView clear,outlist,oldsearch;
    private RelativeLayout tiproot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.activity_simple_search);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Tints the status bar with this color at alpha 60.
            StatusBarUtil.setColor(this, Color.parseColor("#118195"),60);
        }
        RelativeLayout root_layout = (RelativeLayout) findViewById(R.id.parent_view);
        // The LayoutTransition animates children of the root layout as they appear or vanish, such
        // as the tip bar and the outlist button.
        if (Build.VERSION.SDK_INT > 11) {
            LayoutTransition transition = new LayoutTransition();
            root_layout.setLayoutTransition(transition);
        }
        // Built from the launching intent; onBackPressed plays it in reverse.
        mRevealAnimation = new RevealAnimation(root_layout, intent, this);
        mSearchView = (FloatingSearchView) findViewById(R.id.floating_search_view);
        mSearchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {

                    // The menu search button saves a non-empty query as a suggestion before
                    // searching; an empty query does nothing.
                    if (item.getItemId() == R.id.action_search) {

                        String query = mSearchView.getQuery();
                        if(!StringUtils.isEmpty(query)){
                            DataHelper.saveSuggestion(SimpleSearchActivity.this,query);
                            searchfunction(query);
                        }
                }
            }
        });
        setupSearchBar();

        tiproot=(RelativeLayout)findViewById(R.id.tip);
        clear=(TextView)tiproot.findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wipes both the suggestion history and the stored records, then redraws the
                // emptied grid and hides the tip bar.
                DataHelper.clearhistory();
                SearchRecordUtil.clearRecord(SimpleSearchActivity.this);
                recentlist.clear();
                clearsearchsuccess();
                tiproot.setVisibility(View.GONE);
            }
        });
        recentlist = SearchRecordUtil.getRecord(this);
        // The bar with the clear button appears only above 20 records, e.g. 21 records show it and
        // 20 do not.
        if(recentlist!=null&&recentlist.size()>20){
            tiproot.setVisibility(View.VISIBLE);
        }
        // When no records are returned, the grid is never set up and recentsearch and myadapter
        // stay null.
        if(recentlist!=null){
            recentsearch=(RecyclerView)findViewById(R.id.recentsearchlist);
            recentsearch.setLayoutManager(new GridLayoutManager(this, 3));
            recentsearch.setItemAnimator(new DefaultItemAnimator());
            myadapter = new RecentSearchRecycleViewAdapter(recentlist);
            myadapter.setOnItemClickListener(this);
            recentsearch.setAdapter(myadapter);
            recentsearch.setHasFixedSize(true);
            recentsearch.setNestedScrollingEnabled(false);
        }


        movieRecyclerView=(RecyclerView) findViewById(R.id.searchlist);
        movieRecyclerView.addItemDecoration(new ItemOffsetDecoration(this,R.dimen.card_top_margin));
        movieRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The default animator is a DefaultItemAnimator, so this cast holds; turning off change
        // animations stops updated rows from cross-fading.
        SimpleItemAnimator animator=(SimpleItemAnimator)movieRecyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        movieRecyclerView.setHasFixedSize(true);
        // movieList is still null here; searchsuccess later hands real rows to the adapter through
        // setData.
        movieRecycleViewAdapter=new SearchMovieRecycleViewAdapter(this,Glide.with(this),movieList);
        movieRecycleViewAdapter.setOnItemClickListener(this);
        movieRecyclerView.setAdapter(movieRecycleViewAdapter);
        movieRecyclerView.setHasFixedSize(true);
        movieRecyclerView.setNestedScrollingEnabled(false);




        outlist=(TextView)findViewById(R.id.outlist);
        outlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openzhanwai();
            }
        });

    }

    /**
     * Common entry for every search path: records the keyword, hides the off-site button until a
     * result or error arrives, then starts the background search.
     */
    private void searchfunction(String query){
        mLastQuery = query;
        outlist.setVisibility(View.GONE);
        // Clearing focus fires onFocusCleared, which writes mLastQuery into the bar, so mLastQuery
        // must be set first.
        mSearchView.clearFocus();
        onRunSchedulergetHash(mLastQuery);
    }



    private void setupSearchBar() {

        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {

                // Only a change from non-empty to empty clears suggestions; e.g. "ab" to "" clears
                // them, while "" to "a" or "a" to "ab" asks for up to five new ones.
                if (!oldQuery.equals("") && newQuery.equals("")) {
                    mSearchView.clearSuggestions();
                } else {

                    DataHelper.findSuggestions(SimpleSearchActivity.this, newQuery, 5,
                            FIND_SUGGESTION_SIMULATED_DELAY, new DataHelper.OnFindSuggestionsListener() {
                                @Override
                                public void onResults(List<ColorSuggestion> results) {
                                    // A null result leaves the current suggestions on screen.
                                    if(results!=null)
                                    mSearchView.swapSuggestions(results);

                                }

                            });
                }

            }
        });
        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {

                // A clicked suggestion is searched without being saved again.
                mLastQuery = searchSuggestion.getBody();
                searchfunction(mLastQuery);
            }
            @Override
            public void onSearchAction(String query) {
                mLastQuery = query;

                // Empty queries are ignored; anything else is saved as a suggestion and searched.
                if(!StringUtils.isEmpty(mLastQuery)){
                    DataHelper.saveSuggestion(SimpleSearchActivity.this,mLastQuery);
                    searchfunction(mLastQuery);
                }

            }
        });

        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {

            }
            @Override
            public void onFocusCleared() {

                // Keeps the searched keyword visible in the bar after it loses focus.
                mSearchView.setSearchBarTitle(mLastQuery);
            }
        });

        mSearchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener() {
            @Override
            public void onHomeClicked() {

            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back plays the reverse reveal animation instead of the default back handling.
        mRevealAnimation.unRevealActivity();
    }

    @Override
    public void onItemClick(int position) {
        // A tapped recent-search cell re-runs its stored keyword without saving a suggestion.
        searchfunction(recentlist.get(position).getKeyword());
    }

    /**
     * Runs searchmovie on the io scheduler and delivers results on the main thread, so the
     * callbacks can touch views.
     */
    void onRunSchedulergetHash(String keyword) {

        DisposableObserver<List<MvSearchResultPO>> disposableObserver = sampleObservable(keyword).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<MvSearchResultPO>>() {
                    @Override
                    public void onNext(List<MvSearchResultPO> searchResultPO) {
                        // only a search that found something replaces the rows on screen
                        if(searchResultPO.size()>0)
                        movieList=searchResultPO;
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Any exception from searchmovie ends here, including a null result, and
                        // the user gets a warning toast and the off-site button.
                        searchfail();
                    }
                    @Override
                    public void onComplete() {
                        // Observable.just emits one list, so onComplete follows the single onNext.
                        searchsuccess();
                    }
                });
        disposables.add(disposableObserver);
    }

    Observable<List<MvSearchResultPO>> sampleObservable(final String keyword) {
        // defer postpones searchmovie until subscription, so the network call runs on the io
        // thread rather than the calling thread. A null return makes Observable.just throw a
        // NullPointerException, which the observer receives as onError.
        return Observable.defer(new Callable<ObservableSource<? extends List<MvSearchResultPO>>>() {
            @Override
            public ObservableSource<? extends List<MvSearchResultPO>> call() throws Exception {
                return Observable.just(searchmovie(keyword));
            }
        });
    }

    private List<MvSearchResultPO> searchmovie(String keyword)throws Exception{
        Gson gson=new Gson();
        // URL-encodes the keyword as UTF-8, e.g. "a b" becomes "a+b".
        String jsonstr= URLEncoder.encode(keyword,"UTF-8");
        byte[] movielist= HttpUtils.getjson(CommUtil.JIEXISERVERURI+ CommUtil.JIEKOUVERSION+"/SearchServlet.do"+"?name="+jsonstr);
        if(movielist!=null){
            try {
                // the response body is AES-encrypted JSON
                String srt=new String(movielist,"utf-8");
                String str= AES.decode(srt);
                // The TypeToken keeps the List element type, which erasure would otherwise drop,
                // so Gson builds MvSearchResultPO items.
                return gson.fromJson(str,new TypeToken<List<MvSearchResultPO>>(){}.getType());
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
        }
        // Null means no response body or a failed charset decode.
        return null;
    }

    private void searchsuccess(){
        // A null or empty list leaves the adapter as it was; the off-site button is shown either
        // way.
        if(movieList!=null&&movieList.size()>0){
            if(movieRecycleViewAdapter!=null){
                movieRecycleViewAdapter.setData(movieList);
                movieRecycleViewAdapter.notifyDataSetChanged();
            }
        }
        outlist.setVisibility(View.VISIBLE);
    }

    private void searchfail(){
        MyToast.showWaring(SimpleSearchActivity.this,"站内未发现相关资源,可以看看站外结果");
        outlist.setVisibility(View.VISIBLE);
    }

    private void clearsearchsuccess(){
        if(recentlist!=null){
            if(myadapter!=null){
                // Redraws the recent grid after its list has been emptied in place.
                myadapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSearchMovieItemClick(int position) {
        // Item type 1 opens the movie detail with the id parsed to an int, type 2 opens the other
        // detail screen with the id as a string, and any other type does nothing.
        if(movieList.get(position).getItemtype()==1){
            Intent intent = new Intent(this,MovieDetailActivity.class);
            intent.putExtra("movieid",Integer.parseInt(movieList.get(position).getMovieid()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else if(movieList.get(position).getItemtype()==2){
            Intent intent = new Intent(this,MeiJuDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("movieid",movieList.get(position).getMovieid());
            startActivity(intent);
        }
    }

    private void openzhanwai(){
        Intent intent = new Intent(this, MovieOutSearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The off-site search receives the last submitted keyword.
        intent.putExtra("keyword",mLastQuery);
        startActivity(intent);
    }
}
