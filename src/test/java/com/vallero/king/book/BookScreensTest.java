/*
 * Tests the book screens against a web stub fed from a books.json file written to a temporary
 * directory before each test. bookData builds that file from a template for four books, plus
 * category counts, rankings, rank lists and chapter templates, and then points the stub at it.
 * Helpers bind list rows straight through the adapter, gather each page fragment's list, and start
 * the activity an intent names after checking its class. Tests cover the shell's bottom-bar tabs,
 * the shelf of opened books, category and ranking pages, keyword search, and a book's chapter list
 * paged a hundred at a time.
 */
package com.vallero.king.book;

import static com.vallero.king.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.bumptech.glide.Glide;
import com.vallero.king.BookActivity;
import com.vallero.king.BookDetailActivity;
import com.vallero.king.BookRankActivity;
import com.vallero.king.BookSearchActivity;
import com.vallero.king.BookTypeV2Activity;
import com.vallero.king.R;
import com.vallero.king.po.BookRankItemPO;
import com.vallero.king.web.WebStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** J42–J46: the book shell, categories, rankings, search and a book's detail, over the book API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookScreensTest {

    /** Four books, one of 120 chapters; male and female categories and rankings, one ranking collapsed. */
    static void bookData() throws Exception {
        // A fresh temporary directory on each run keeps the edited books.json of one test away
        // from the others.
        File dir = Files.createTempDirectory("books").toFile();
        new File(dir, "books").mkdir();
        // Single quotes keep the Java strings free of escapes. The placeholders are, in order: id,
        // title, author, gender, major category, word count, follower count, retention ratio,
        // updated time, serial flag and chapter count.
        String book = "{'_id':'%s','title':'%s','author':'%s','gender':'%s','majorCate':'%s','cover':'/c.jpg','shortIntro':'简介',"
                + "'longIntro':'长简介','tags':['标签'],'wordCount':%d,'latelyFollower':%d,'retentionRatio':'%s','updated':'%s',"
                + "'isSerial':%s,'allowMonthly':true,'chaptersCount':%d}";
        // statistics gives category names and counts for male, female and press. rankings gives
        // each gender's rankings with a collapse flag. ranklists maps a ranking id to its book ids
        // in rank order. chapterTitle and chapterBody are templates for numbered chapters.
        String json = "{'statistics':{'ok':true,'male':[{'name':'玄幻','bookCount':2},{'name':'都市','bookCount':1}],"
                + "'female':[{'name':'古代言情','bookCount':1}],'press':[{'name':'传记名著','bookCount':0}]},"
                + "'rankings':{'ok':true,'male':[{'_id':'m-hot','title':'男生最热榜','shortTitle':'最热榜','collapse':false},"
                + "{'_id':'m-site','title':'书站月票榜','shortTitle':'月票榜','collapse':true}],"
                + "'female':[{'_id':'f-hot','title':'女生最热榜','shortTitle':'最热榜','collapse':false}]},"
                + "'ranklists':{'m-hot':['chengshi','xinghe'],'m-site':['lingchao'],'f-hot':['changan']},"
                + "'chapterTitle':'第%d章','chapterBody':'第%d章 %s 正文。','books':["
                + String.format(book, "xinghe", "星河剑主", "林远", "male", "玄幻", 1520000, 52000, "61.2", "2026-12-16T10:00:00Z", true, 120) + ","
                + String.format(book, "lingchao", "灵潮纪元", "秦风", "male", "玄幻", 860000, 18000, "48.5", "2026-12-17T08:00:00Z", false, 3) + ","
                + String.format(book, "chengshi", "城市夜归人", "周末", "male", "都市", 320000, 9000, "40.1", "2026-12-10T22:00:00Z", true, 2) + ","
                + String.format(book, "changan", "长安花事", "苏晚", "female", "古代言情", 450000, 26000, "55.0", "2026-12-15T12:00:00Z", true, 2)
                + "]}";
        // Every single quote becomes a double quote, which holds up only because no text in the
        // data contains an apostrophe.
        Files.write(new File(dir, "books/books.json").toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        // The stub reads its data from the stubs.data directory, so the property is set before the
        // stub starts.
        System.setProperty("stubs.data", dir.getAbsolutePath());
        WebStub.start();
    }

    /** Binds row i of a list as the screen would and returns the row's view. */
    static View row(RecyclerView rv, int i) {
        RecyclerView.Adapter a = rv.getAdapter();
        // Creates and binds a holder outside any layout, so any position can be read, even row 99
        // of a 100-row list that a laid-out screen would not show.
        RecyclerView.ViewHolder vh = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(vh, i);
        return vh.itemView;
    }

    static List<String> titles(RecyclerView rv, int id) {
        List<String> t = new ArrayList<>();
        // A missing adapter yields an empty list instead of an exception.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            t.add(((TextView) row(rv, i).findViewById(id)).getText().toString());
        }
        return t;
    }

    /** The book list of each page fragment, in page order. */
    static List<RecyclerView> pages(FragmentActivity a) {
        List<RecyclerView> l = new ArrayList<>();
        // Fragments without a view yet are skipped. The order is the fragment manager's, which the
        // tests take as page order.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null) {
                l.add((RecyclerView) f.getView().findViewById(R.id.resultlist));
            }
        }
        return l;
    }

    static <T> T start(Class<T> expected, Intent next) {
        // Fails if the intent targets another class. Otherwise it sets up that activity with the
        // intent as its launch intent.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return (T) Robolectric.buildActivity((Class) expected, next).setup().get();
    }

    @Before
    public void setUp() throws Exception {
        bookData();
    }

    @After
    public void tearDown() {
        // Glide's singleton is released so the next test builds it afresh. The property is cleared
        // so no later test reads this test's directory.
        Glide.tearDown();
        System.clearProperty("stubs.data");
    }

    @Test
    public void searchTabPassesTheQueryOn() {
        BookActivity a = Robolectric.buildActivity(BookActivity.class).setup().get();
        ((BottomNavigationBar) a.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        // Tab 3 shows the search view. The submit below starts the search screen at once, with no
        // settling.
        settle();
        View search = a.findViewById(R.id.search_view);
        assertEquals(View.VISIBLE, search.getVisibility());
        EditText input = find((ViewGroup) search, EditText.class);
        input.setText("星河");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BookSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("星河", next.getStringExtra("keyword"));
    }

    @Test
    public void shelfListsTheBooksOpened() {
        BookDetailActivity first = Robolectric.buildActivity(BookDetailActivity.class, new Intent().putExtra("id", "lingchao")).setup().get();
        // Each open is waited on until its chapter list has an adapter, so both books are recorded
        // before the shelf is built.
        settle(() -> ((RecyclerView) first.findViewById(R.id.zhangjielist)).getAdapter() != null);
        BookDetailActivity d = Robolectric.buildActivity(BookDetailActivity.class, new Intent().putExtra("id", "xinghe")).setup().get();
        settle(() -> ((RecyclerView) d.findViewById(R.id.zhangjielist)).getAdapter() != null);
        BookActivity a = Robolectric.buildActivity(BookActivity.class).setup().get();
        settle();
        RecyclerView shelf = a.findViewById(R.id.resultlist);
        // The book opened last is listed first.
        assertEquals(List.of("星河剑主", "灵潮纪元"), titles(shelf, R.id.title));
        // Row 1 is the book opened first.
        row(shelf, 1).performClick();
        assertEquals("lingchao", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void categoriesListAndOpenTheirBooksBySort() {
        BookActivity a = Robolectric.buildActivity(BookActivity.class).setup().get();
        ((BottomNavigationBar) a.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        settle();
        RecyclerView male = a.findViewById(R.id.malelist);
        // Categories arrive asynchronously, so the male list is polled until it has rows.
        assertTrue(settle(() -> male.getAdapter() != null && male.getAdapter().getItemCount() > 0));
        assertEquals(List.of("玄幻", "都市"), titles(male, R.id.name));
        assertEquals(List.of("古代言情"), titles(a.findViewById(R.id.femalelist), R.id.name));
        // The press category is listed even though its book count is 0.
        assertEquals(List.of("传记名著"), titles(a.findViewById(R.id.publiclist), R.id.name));
        row(male, 0).performClick();
        BookTypeV2Activity t = start(BookTypeV2Activity.class, shadowOf(a).getNextStartedActivity());
        // The tapped category name becomes the action bar title.
        assertEquals("玄幻", t.getSupportActionBar().getTitle());
        // Waits for both sort pages, and for the second to hold the two fantasy books. The urban
        // book is not in this category.
        assertTrue(settle(() -> pages(t).size() == 2 && pages(t).get(1).getAdapter().getItemCount() == 2));
        // xinghe's 52000 followers rank above lingchao's 18000.
        assertEquals(List.of("星河剑主", "灵潮纪元"), titles(pages(t).get(0), R.id.title)); // hot: most followers
        // lingchao's updated time is later than xinghe's, so it leads on this page.
        assertEquals(List.of("灵潮纪元", "星河剑主"), titles(pages(t).get(1), R.id.title)); // new: latest update
        row(pages(t).get(0), 0).performClick();
        // A row tap passes the book's _id as the id extra.
        assertEquals("xinghe", shadowOf(t).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void rankingsListWithCollapsedOnesGroupedAndOpenTheirBooks() throws Exception {
        BookActivity a = Robolectric.buildActivity(BookActivity.class).setup().get();
        ((BottomNavigationBar) a.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        settle();
        ExpandableListView male = a.findViewById(R.id.elvMale);
        assertTrue(settle(() -> male.getExpandableListAdapter() != null && male.getExpandableListAdapter().getGroupCount() > 0));
        ExpandableListAdapter m = male.getExpandableListAdapter();
        // There are two groups: the open ranking m-hot, then one group that gathers the collapsed
        // rankings, with m-site as its child 0.
        assertEquals(2, m.getGroupCount());
        assertEquals("男生最热榜", ((BookRankItemPO) m.getGroup(0)).getTitle());
        // The gathering group's title is fixed text; it does not come from the data.
        assertEquals("别人家的排行榜", ((BookRankItemPO) m.getGroup(1)).getTitle());
        assertEquals("书站月票榜", ((BookRankItemPO) m.getChild(1, 0)).getTitle());
        ExpandableListAdapter f = ((ExpandableListView) a.findViewById(R.id.elvFeMale)).getExpandableListAdapter();
        assertEquals("女生最热榜", ((BookRankItemPO) f.getGroup(0)).getTitle());
        // getGroupView builds group 0's row with no view to reuse, and tapping it opens the
        // ranking screen.
        m.getGroupView(0, false, null, male).performClick();
        BookRankActivity r = start(BookRankActivity.class, shadowOf(a).getNextStartedActivity());
        assertTrue(settle(() -> pages(r).size() == 2 && pages(r).get(0).getAdapter().getItemCount() == 2));
        // Books follow the rank list's order, chengshi then xinghe, not the order of the book
        // file.
        assertEquals(List.of("城市夜归人", "星河剑主"), titles(pages(r).get(0), R.id.title));
        // a new ranking comes first; leaving the tab and coming back loads the list again
        File books = new File(System.getProperty("stubs.data"), "books/books.json");
        String json = new String(Files.readAllBytes(books.toPath()), StandardCharsets.UTF_8);
        // Inserts an open ranking, m-new, before m-hot among the male rankings, while the stub is
        // still running.
        Files.write(books.toPath(), json.replace("{\"_id\":\"m-hot\"", "{\"_id\":\"m-new\",\"title\":\"男生新书榜\",\"collapse\":false},{\"_id\":\"m-hot\"")
                .getBytes(StandardCharsets.UTF_8));
        BottomNavigationBar bar = a.findViewById(R.id.bottom_navigation_bar);
        bar.selectTab(1);
        settle();
        // Leaving for tab 1 and returning to tab 2 reloads the rankings, which now include m-new.
        bar.selectTab(2);
        settle();
        ExpandableListView again = a.findViewById(R.id.elvMale);
        // There are now three groups: m-new, m-hot, and the collapsed group.
        assertTrue(settle(() -> again.getExpandableListAdapter() != null && again.getExpandableListAdapter().getGroupCount() == 3));
        // m-hot, now group 1, has no children. The collapsed group, now group 2, still holds
        // m-site.
        assertEquals(0, again.getExpandableListAdapter().getChildrenCount(1));
        assertEquals(1, again.getExpandableListAdapter().getChildrenCount(2));
    }

    @Test
    public void searchListsMatchingBooksOnly() {
        // The keyword comes in as an extra, the same way the shell's search tab passes it.
        BookSearchActivity a = Robolectric.buildActivity(BookSearchActivity.class, new Intent().putExtra("keyword", "星河")).setup().get();
        RecyclerView list = a.findViewById(R.id.resultlist);
        assertTrue(settle(() -> list.getAdapter().getItemCount() > 0));
        // Only xinghe's title contains the keyword.
        assertEquals(List.of("星河剑主"), titles(list, R.id.title));
        row(list, 0).performClick();
        assertEquals("xinghe", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void detailShowsTheBookAndItsChaptersAHundredAtATime() {
        BookDetailActivity a = Robolectric.buildActivity(BookDetailActivity.class, new Intent().putExtra("id", "xinghe")).setup().get();
        RecyclerView chapters = a.findViewById(R.id.zhangjielist);
        assertTrue(settle(() -> chapters.getAdapter() != null));
        assertEquals("星河剑主", ((TextView) a.findViewById(R.id.tvBookListTitle)).getText().toString());
        // A wordCount of 1520000 is shown in units of ten thousand, as 152.
        assertEquals("152万字", ((TextView) a.findViewById(R.id.tvWordCount)).getText().toString());
        // Only the first 100 of the 120 chapters are listed at first.
        assertEquals(100, chapters.getAdapter().getItemCount());
        // Chapter numbers start at 1, so position 99 is chapter 100 from the chapterTitle
        // template.
        assertEquals("第100章", ((TextView) row(chapters, 99).findViewById(R.id.title)).getText().toString());
        View more = a.findViewById(R.id.lordmorechapter);
        // One tap adds the remaining 20 chapters and hides the button, since none are left. This
        // is checked without settling.
        more.performClick();
        assertEquals(120, chapters.getAdapter().getItemCount());
        assertEquals(View.GONE, more.getVisibility());
    }

    /**
     * Returns the first descendant of the type, searching each child's subtree before the next
     * child. g itself is never tested, and null means no match.
     */
    static <T extends View> T find(ViewGroup g, Class<T> type) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (type.isInstance(v)) {
                return type.cast(v);
            }
            if (v instanceof ViewGroup && find((ViewGroup) v, type) != null) {
                return find((ViewGroup) v, type);
            }
        }
        return null;
    }
}
