/*
 * Exercises the search screen through its floating search field against the local web server. A
 * keyword is typed and submitted with the search action, results are read from the list's adapter
 * and view holders, and taps are checked through the next started intent. Recent searches are
 * checked both through SearchRecordUtil and through DataHelper's suggestion history. The last test
 * covers an empty keyword and a search with no hits.
 */
package com.vallero.king;

import static com.vallero.king.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallero.king.data.ColorSuggestion;
import com.vallero.king.data.DataHelper;
import com.vallero.king.po.SearchRecordPO;
import com.vallero.king.util.SearchRecordUtil;
import com.vallero.king.web.WebStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J21: in-app film and series search with recent searches. */
@RunWith(RobolectricTestRunner.class)
public class SimpleSearchTest {

    @Before
    public void setUp() {
        WebStub.start();
    }

    @After
    public void tearDown() {
        WebStub.stop();
    }

    /**
     * Searches depth-first. It returns the view itself if it has the type, else the first match
     * among its descendants in child order, else null. It reaches the EditText inside the search
     * widget.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static void search(SimpleSearchActivity a, String keyword) {
        EditText query = find(a.findViewById(R.id.floating_search_view), EditText.class);
        query.setText(keyword);
        // onEditorAction with IME_ACTION_SEARCH submits the text as the keyboard's search key
        // would.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static int count(RecyclerView rv) {
        // A list with no adapter yet counts as zero rows, so polls made before the first result do
        // not throw.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static String rowText(RecyclerView rv, int position) {
        // Measuring and laying out into 1080 by 5000 pixels creates view holders for the rows.
        // Without a layout, findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 5000);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name)).getText().toString();
    }

    private static void click(RecyclerView rv, int position) {
        // This is the same layout step as in rowText, so the row's holder exists before it is
        // tapped.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 5000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void j21_keywordListsFilmsAndSeriesAndIsKeptInRecentSearches() {
        // opened as MainActivity's search button opens it, revealed from the button's centre
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SimpleSearchActivity.class)
                .putExtra("EXTRA_CIRCULAR_REVEAL_X", 600).putExtra("EXTRA_CIRCULAR_REVEAL_Y", 1000);
        SimpleSearchActivity a = Robolectric.buildActivity(SimpleSearchActivity.class, in).setup().get();
        RecyclerView results = a.findViewById(R.id.searchlist);
        search(a, "星际");
        // The two hits are one film and then one series. The wait ends once both rows are in the
        // adapter.
        assertTrue(settle(() -> count(results) == 2));
        assertEquals("星际穿越", rowText(results, 0));
        assertEquals("星际之门", rowText(results, 1));
        // Both outlist and parent_view are shown once a search has returned.
        assertEquals(View.VISIBLE, a.findViewById(R.id.outlist).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.parent_view).getVisibility());
        List<String> kept = new ArrayList<>();
        // Only membership is checked here. The cap and the order are checked in the next test.
        for (SearchRecordPO r : SearchRecordUtil.getRecord(a)) {
            kept.add(r.getKeyword());
        }
        assertTrue(kept.contains("星际"));

        // a film opens the film page by number, a series the series page by its id
        click(results, 0);
        Intent film = shadowOf(a).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), film.getComponent().getClassName());
        // A film carries movieid as an int extra, while a series carries it as a string.
        assertEquals(1001, film.getIntExtra("movieid", 0));
        click(results, 1);
        Intent series = shadowOf(a).getNextStartedActivity();
        assertEquals(MeiJuDetailActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("10001", series.getStringExtra("movieid"));

        // the off-site link opens the off-site search for the same keyword
        a.findViewById(R.id.outlist).performClick();
        // The keyword extra repeats the last term searched.
        assertEquals("星际", shadowOf(a).getNextStartedActivity().getStringExtra("keyword"));

        // a search that finds nothing leaves the rows, and a tap opens what the row shows
        search(a, "火星漫游");
        // An empty result only raises the toast. The list keeps the previous rows rather than
        // clearing them.
        assertTrue(settle(() -> "站内未发现相关资源,可以看看站外结果".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("星际穿越", rowText(results, 0));
        click(results, 0);
        // The tap follows the row still shown, film 1001.
        assertEquals(1001, shadowOf(a).getNextStartedActivity().getIntExtra("movieid", 0));

        // the next visit lists the keyword among the recent searches
        SimpleSearchActivity again = Robolectric.buildActivity(SimpleSearchActivity.class).setup().get();
        // A fresh screen with no extras fills recentsearchlist from the stored history.
        assertTrue(count((RecyclerView) again.findViewById(R.id.recentsearchlist)) > 0);
    }

    @Test
    public void j21_historyKeepsTheFiveNewestNewestFirstAndLoadsEachOnce() {
        // Clears DataHelper's history, so only this test's six keywords are counted.
        DataHelper.clearhistory();
        SimpleSearchActivity a = Robolectric.buildActivity(SimpleSearchActivity.class).setup().get();
        for (String keyword : new String[]{"星际", "雪国", "首尔", "火星漫游", "深海", "东京"}) {
            search(a, keyword);
            // Each search is waited on until outlist shows, so the records are saved in submission
            // order.
            settle(() -> a.findViewById(R.id.outlist).getVisibility() == View.VISIBLE);
        }
        // Six searches leave five records: the oldest, 星际, is dropped and the rest come newest
        // first.
        List<String> newest = List.of("东京", "深海", "火星漫游", "首尔", "雪国");
        List<String> kept = new ArrayList<>();
        for (SearchRecordPO r : SearchRecordUtil.getRecord(a)) {
            kept.add(r.getKeyword());
        }
        assertEquals(newest, kept);

        // MainActivity and then HomeActivity load the history: each keyword once
        DataHelper.initSuggestionList(a);
        // Two loads in a row, as two screens would do, must still list each keyword once.
        DataHelper.initSuggestionList(a);
        List<String> shown = new ArrayList<>();
        // The bodies of the suggestions must match the stored records exactly in order, with
        // nothing repeated by the second load.
        for (ColorSuggestion c : DataHelper.getHistory(a, 0)) {
            shown.add(c.getBody());
        }
        assertEquals(newest, shown);
    }

    @Test
    public void j21_emptyKeywordStartsNothingAndNoMatchWarns() {
        SimpleSearchActivity a = Robolectric.buildActivity(SimpleSearchActivity.class).setup().get();
        // An empty keyword starts no search: outlist stays hidden and no toast appears.
        search(a, "");
        settle();
        assertEquals(View.GONE, a.findViewById(R.id.outlist).getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());

        search(a, "不存在的片名");
        // A keyword with no hits still shows outlist, and the no-result toast is checked once it
        // is visible.
        assertTrue(settle(() -> a.findViewById(R.id.outlist).getVisibility() == View.VISIBLE));
        assertEquals("站内未发现相关资源,可以看看站外结果", ShadowToast.getTextOfLatestToast());
        // With no earlier search on this screen, the result list stays empty.
        assertEquals(0, count((RecyclerView) a.findViewById(R.id.searchlist)));
    }
}
