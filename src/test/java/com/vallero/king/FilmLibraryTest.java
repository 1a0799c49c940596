/*
 * Robolectric tests of the film library: the feed fragment, the filterable and searchable library
 * grid, and curated lists, all read from a store seeded through TestSupport.store with rows built
 * by film(). Paging is checked as keyset paging: a following page holds only rows past the last
 * one shown, and counts and names show that no row is dropped, repeated or mixed across a search.
 * host() places a fragment in a bare activity. texts() lays a list out tall enough to bind every
 * row before reading them, and clickAt() uses it to click a row in a nested list. FilmDetailTest
 * reuses texts().
 */
package com.vallero.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.vallero.king.fragment.DayRecommendFragment;
import com.vallero.king.fragment.YingKuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Film library feed and search (J12), filters (J13), curated lists (J14) and keyset paging. */
@RunWith(RobolectricTestRunner.class)
public class FilmLibraryTest {

    /** A MovieDetailInfo row. */
    static String film(int id, String name, String type, int year) {
        // Every row has the same area and the same two scores, 8.5 and 8.0, so ordering by score
        // cannot separate films; only id, name, type and year vary.
        return "{\"objectId\":\"m" + id + "\",\"movieid\":" + id + ",\"moviename\":\"" + name + "\",\"movietype\":\"" + type
                + "\",\"moviearea\":\"美国\",\"publishtime\":" + year + ",\"doubanscore\":8.5,\"imdbscore\":8.0,\"picurl\":\"http://img-cdn.example/p" + id + ".jpg\"}";
    }

    /**
     * commitNow adds the fragment at once, so its view and lists exist when this returns and can
     * be looked up on the activity.
     */
    static AppCompatActivity host(Fragment f) {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    /** Lays the list out tall enough to bind every row, then reads the text of view id in each row. */
    static List<String> texts(RecyclerView rv, int id) {
        // An exact height of 100000 pixels leaves room for every row in these tests, so
        // RecyclerView binds them all as children; a screen-sized height would bind only the
        // visible ones. Rows without the id, such as the library grid's first row, are skipped, so
        // the result can be shorter than the item count.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 100000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /**
     * Scrolls so the row at pos gets a holder, then lays the list out; the id only drives the
     * layout pass, and its result is dropped. If no holder exists at pos, the click line throws a
     * NullPointerException.
     */
    static void clickAt(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        texts(rv, R.id.title);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    @Test
    public void feedPagesBelowTheLastIdShownAndSearchFindsOnlyMatchingTitles() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int id = 1001; id <= 1025; id++) {
            // Builds 25 films, ids 1001 to 1025. Ids 1004 and 1017 get names containing the search
            // word; the rest are named by id.
            rows.append(rows.length() > 0 ? "," : "").append(film(id, id == 1004 ? "盗梦空间" : id == 1017 ? "空间站" : "影片" + id, "剧情", 2000));
        }
        TestSupport.store("{\"MovieDetailInfo\":[" + rows + "]}");
        YingKuFragment f = new YingKuFragment();
        AppCompatActivity a = host(f);
        RecyclerView rv = a.findViewById(R.id.swipe_target);
        // Higher id first: the first page of 20 runs from 1025 down to 1006.
        assertTrue(TestSupport.settle(() -> rv.getAdapter().getItemCount() == 20));
        List<String> first = texts(rv, R.id.name);
        assertEquals("影片1025", first.get(0));
        assertEquals("影片1006", first.get(19));

        ((SwipeToLoadLayout) a.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        // Load-more fetches ids below 1006, the last one shown, giving 1005 down to 1001 for 25
        // rows in all.
        assertTrue(TestSupport.settle(() -> rv.getAdapter().getItemCount() == 25));
        assertEquals(Arrays.asList("影片1005", "盗梦空间", "影片1003", "影片1002", "影片1001"), texts(rv, R.id.name).subList(20, 25));

        // The search replaces the list with the two matches, higher id first: 1017 before 1004.
        f.showsearchresult("空间");
        assertTrue(TestSupport.settle(() -> rv.getAdapter().getItemCount() == 2));
        assertEquals(Arrays.asList("空间站", "盗梦空间"), texts(rv, R.id.name));

        // loading more after a search adds only further hits, here none
        ((SwipeToLoadLayout) a.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        TestSupport.settle();
        assertEquals(Arrays.asList("空间站", "盗梦空间"), texts(rv, R.id.name));
    }

    @Test
    public void filtersByTypeAndYearShowOnlyMatchingFilmsNewestFirst() throws Exception {
        // Five films; the grid's item count is one more because its first row holds the filter
        // lists.
        TestSupport.store("{\"MovieDetailInfo\":[" + film(1003, "黑客帝国", "动作/科幻", 1999) + "," + film(1006, "星际穿越", "剧情/科幻", 2014) + ","
                + film(1007, "超能陆战队", "动画/科幻", 2014) + "," + film(1008, "布达佩斯大饭店", "剧情/喜剧", 2014) + "," + film(1004, "盗梦空间", "剧情/科幻", 2010) + "]}");
        AppCompatActivity a = Robolectric.buildActivity(MovieDBActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.swipe_target);
        assertTrue(TestSupport.settle(() -> grid.getAdapter().getItemCount() == 6));

        texts(grid, R.id.name);
        // The layout pass above gives position 0 a holder. Picking the type at position 11 leaves
        // four films; the year at position 8 then leaves two, ids 1007 and 1006. Both share a
        // year, and the higher id shows first.
        clickAt(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.movietypelist), 11);
        assertTrue(TestSupport.settle(() -> grid.getAdapter().getItemCount() == 5));
        texts(grid, R.id.name);
        clickAt(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.movietimelist), 8);
        assertTrue(TestSupport.settle(() -> grid.getAdapter().getItemCount() == 3));
        assertEquals(Arrays.asList("超能陆战队", "星际穿越"), texts(grid, R.id.name));
    }

    @Test
    public void libraryPagesByScoreAndSearchNeitherDroppingNorMixingFilms() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int id = 1001; id <= 1125; id++) {
            // Builds 125 films, ids 1001 to 1125. Ids 1050 and 1100 get names without the search
            // word, so the search matches 123.
            rows.append(rows.length() > 0 ? "," : "").append(film(id, id % 50 == 0 ? "盗梦空间" + id : "影片" + id, "剧情", 2000));
        }
        TestSupport.store("{\"MovieDetailInfo\":[" + rows + "]}");
        AppCompatActivity a = Robolectric.buildActivity(MovieDBActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = a.findViewById(R.id.swipeToLoadLayout);
        // 121 items: the filter row plus a first page of 120 films.
        assertTrue(TestSupport.settle(() -> grid.getAdapter().getItemCount() == 121));

        // ordering by score while the next page is still on its way shows only the new order's first page
        swipe.setLoadingMore(true);
        texts(grid, R.id.name);
        // Ordering changes while a load-more is outstanding. The count going back to 121 shows the
        // late page was not appended to the new order's first page.
        clickAt(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.orderlist), 1);
        assertTrue(TestSupport.settle(() -> grid.getAdapter().getItemCount() == 121));

        // every film has the same score: the next page brings the five not yet shown
        swipe.setLoadingMore(true);
        // 126 is the filter row plus all 125 films: with every score equal, the page after 120
        // still brings exactly the five left.
        assertTrue(TestSupport.settle(() -> grid.getAdapter().getItemCount() == 126));

        // a search pages through its own hits
        EditText box = SimpleSearchTest.find(a.findViewById(R.id.search_view), EditText.class);
        box.setText("影片");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 21 is the filter row plus a first search page of 20. After one load-more, 40 names are
        // read and each must contain the search word as a prefix, so the second page adds 20
        // further hits and neither non-matching film.
        assertTrue(TestSupport.settle(() -> grid.getAdapter().getItemCount() == 21));
        swipe.setLoadingMore(true);
        assertTrue(TestSupport.settle(() -> !swipe.isLoadingMore()));
        List<String> hits = texts(grid, R.id.name);
        assertEquals(40, hits.size());
        for (String name : hits) {
            assertTrue(name, name.startsWith("影片"));
        }
    }

    @Test
    public void aCuratedListOpensAndShowsItsFilms() throws Exception {
        // Two lists and three items; each item's fid ties it to a list's recommendid, two to list
        // 1 and one to list 2.
        TestSupport.store("{\"RecommendList\":[{\"objectId\":\"r1\",\"recommendid\":1,\"name\":\"影史经典\",\"num\":\"2部\",\"time\":\"2026-11-28\",\"perrate\":\"9.5\",\"money\":\"8亿\",\"info\":\"经典\"},"
                + "{\"objectId\":\"r2\",\"recommendid\":2,\"name\":\"烧脑科幻\",\"num\":\"1部\",\"time\":\"2026-12-01\",\"perrate\":\"9.1\",\"money\":\"15亿\",\"info\":\"诺兰\"}],"
                + "\"RecommendListItem\":[{\"objectId\":\"i1\",\"fid\":1,\"movieid\":1007,\"moviename\":\"肖申克的救赎\",\"publishtime\":1994},"
                + "{\"objectId\":\"i2\",\"fid\":2,\"movieid\":1001,\"moviename\":\"星际穿越\",\"publishtime\":2014},"
                + "{\"objectId\":\"i3\",\"fid\":1,\"movieid\":1006,\"moviename\":\"霸王别姬\",\"publishtime\":1993}]}");
        AppCompatActivity a = host(new DayRecommendFragment());
        RecyclerView lists = a.findViewById(R.id.swipe_target);
        assertTrue(TestSupport.settle(() -> lists.getAdapter().getItemCount() == 2));
        // List 2 is shown above list 1.
        assertEquals(Arrays.asList("烧脑科幻", "影史经典"), texts(lists, R.id.name));
        // Position 1 is list 1, whose detail must show its own two items in store order and its
        // info text.
        lists.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(RecommendDetailActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<RecommendDetailActivity> c = Robolectric.buildActivity(RecommendDetailActivity.class, open).setup();
        RecyclerView films = c.get().findViewById(R.id.list);
        // Three items for two films, because one row has no name view and texts() skips it.
        assertTrue(TestSupport.settle(() -> films.getAdapter().getItemCount() == 3));
        assertEquals(Arrays.asList("肖申克的救赎", "霸王别姬"), texts(films, R.id.name));
        assertEquals("经典", ((TextView) c.get().findViewById(R.id.info)).getText().toString());
    }
}
