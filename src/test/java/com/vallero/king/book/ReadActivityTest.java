package com.vallero.king.book;

import static com.vallero.king.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallero.king.R;
import com.vallero.king.ReadActivity;
import com.vallero.king.po.BookMixATocItem;
import com.vallero.king.web.WebStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

/** J47: the chapter reader and its edges. */
@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {
    private ReadActivity a;
    private TextView text;
    private SwipeToLoadLayout swipe;

    @Before
    public void setUp() throws Exception {
        BookScreensTest.bookData();
    }

    @After
    public void tearDown() {
        System.clearProperty("stubs.data");
    }

    /** Opens the reader on chapter pos of a two-chapter window (chapters 1 and 2 of a longer book). */
    private void open(int pos) {
        start(pos);
        assertTrue(settle(() -> text.length() > 0));
    }

    private void start(int pos) {
        ArrayList<BookMixATocItem> list = new Gson().fromJson("[{'title':'第1章','link':'xinghe/1'},{'title':'第2章','link':'xinghe/2'}]",
                new TypeToken<ArrayList<BookMixATocItem>>() {
                }.getType());
        a = Robolectric.buildActivity(ReadActivity.class, new Intent().putExtra("pos", pos).putExtra("list", list)).setup().get();
        text = a.findViewById(R.id.bookcontent);
        swipe = a.findViewById(R.id.swipeToLoadLayout);
    }

    @Test
    public void showsAChapterAndAppendsTheNextOnLoadMore() {
        open(0);
        assertEquals("第1章 星河剑主 正文。", text.getText().toString());
        swipe.setLoadingMore(true);
        assertTrue(settle(() -> !swipe.isLoadingMore()));
        assertEquals("第1章 星河剑主 正文。第2章 星河剑主 正文。", text.getText().toString());
    }

    @Test
    public void scrollingToTheEndOfALongChapterAppendsTheNext() throws Exception {
        Path books = Paths.get(System.getProperty("stubs.data"), "books/books.json");
        String json = new String(Files.readAllBytes(books), StandardCharsets.UTF_8);
        Files.write(books, json.replace("正文。", "正文。" + "\\n".repeat(100)).getBytes(StandardCharsets.UTF_8));
        open(0);
        NestedScrollView page = a.findViewById(R.id.swipe_target);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text.getHeight() > page.getHeight());
        // scrolled as far as it goes; Robolectric draws no frame, so do what the next frame does
        page.scrollTo(0, text.getHeight());
        Method frame = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        frame.setAccessible(true);
        frame.invoke(page.getViewTreeObserver());
        assertTrue(settle(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return text.getText().toString().trim().endsWith("第2章 星河剑主 正文。");
        }));
        assertTrue(text.getText().toString().startsWith("第1章 星河剑主 正文。"));
    }

    @Test
    public void pullingDownPrependsThePreviousChapter() {
        open(1);
        swipe.setRefreshing(true);
        assertTrue(settle(() -> !swipe.isRefreshing()));
        assertEquals("第1章 星河剑主 正文。第2章 星河剑主 正文。", text.getText().toString());
    }

    @Test
    public void aPullAfterAFailedFirstLoadFetchesTheChapter() {
        // the first load fails with no network, so no chapter is shown to step from
        WebStub.stop();
        start(1);
        settle();
        swipe.setRefreshing(true);
        assertTrue(settle(() -> !swipe.isRefreshing()));
        WebStub.start();
        swipe.setLoadingMore(true);
        assertTrue(settle(() -> !swipe.isLoadingMore()));
        assertEquals("第2章 星河剑主 正文。", text.getText().toString());
    }

    @Test
    public void noChapterBeforeTheFirstNorAfterTheLast() {
        open(0);
        swipe.setRefreshing(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(swipe.isRefreshing());
        swipe.setLoadingMore(true);
        assertTrue(settle(() -> !swipe.isLoadingMore()));
        swipe.setLoadingMore(true);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(swipe.isLoadingMore());
        assertEquals("第1章 星河剑主 正文。第2章 星河剑主 正文。", text.getText().toString());
    }
}
