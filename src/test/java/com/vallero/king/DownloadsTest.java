/*
 * Robolectric tests for the app's downloads: BT downloads from a magnet in ShenduDownloadActivity
 * and their manager ShenduDownloadManagerActivity, and HTTP downloads started from
 * ThirdPartPlayerActivity and listed in DownloadManagerActivity. setUp routes RxJava's io
 * scheduler onto a pool the test owns, so ioDone and ioFinished can wait on the screens'
 * background work, and it resets the process-wide DownloadManager by reflection. seed() writes
 * real torrent files and their data into a temporary folder, run() drives the main looper until a
 * condition holds, and WebStub serves the HTTP side.
 */
package com.vallero.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.vallero.king.db.ShendudownDao;
import com.vallero.king.filedownloader.DownloadManager;
import com.vallero.king.filedownloader.TasksManagerDBController;
import com.vallero.king.filedownloader.TasksManagerModel;
import com.vallero.king.fragment.DownloadCompletedFragment;
import com.vallero.king.fragment.DownloadTaskFragment;
import com.vallero.king.fragment.SDDownloadCompletedFragment;
import com.vallero.king.fragment.SDDownloadTaskFragment;
import com.vallero.king.po.HashDetail;
import com.vallero.king.po.SDMagnetItem;
import com.vallero.king.util.CommUtil;
import com.vallero.king.web.WebStub;
import com.xunlei.downloadlib.XLTaskHelper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** J30 BT download of a magnet, J31 BT download manager, J32 HTTP downloads from the player and their manager. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private Application app;
    private File seed;
    private ExecutorService io;
    /**
     * Static, so the FileDownloader service binder is created once for the whole run and reused by
     * every test that downloads.
     */
    private static IBinder downloadService;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.freshDatabase();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        seed = Files.createTempDirectory("seed").toFile();
        // The torrent files and data that seed() writes go in this folder, and its path is
        // published under the xunlei.seed property.
        System.setProperty("xunlei.seed", seed.getPath());
        // the screens' io work runs on a pool this test owns and ends
        io = Executors.newCachedThreadPool();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(io));
        // the download manager is one per process: this test's app gets it with its own database
        DownloadManager m = DownloadManager.getImpl();
        // All three fields are replaced: dbController with a controller made after freshDatabase,
        // and both lists with empty ones, so no task or updater from an earlier test survives.
        for (String name : new String[]{"dbController", "modelList", "updaterList"}) {
            Field f = DownloadManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(m, name.equals("dbController") ? new TasksManagerDBController() : new ArrayList<>());
        }
    }

    @After
    public void tearDown() throws Exception {
        // The default io scheduler is restored first, then the pool is stopped; the assert fails
        // the test if a background task is still running after 5 s.
        RxJavaPlugins.reset();
        WebStub.stop();
        io.shutdownNow();
        assertTrue(io.awaitTermination(5, TimeUnit.SECONDS));
        Glide.tearDown();
        // Reverse order puts every path after its children, so files and subfolders are deleted
        // before the folder that holds them.
        Files.walk(seed.toPath()).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
    }

    @Test
    public void seededMagnetListsItsVideosAndChoosingOneAddsATask() throws Exception {
        // clip.mp4 is 3000 bytes and notes.txt is 40; the list is expected to show only the video.
        String magnet = magnet(seed("film", "clip.mp4", 3000, "notes.txt", 40));
        ActivityController<ShenduDownloadActivity> c = Robolectric.buildActivity(ShenduDownloadActivity.class, new Intent().putExtra("hash", magnet)).setup();
        ShenduDownloadActivity a = c.get();
        RecyclerView rv = a.findViewById(R.id.playlist);
        assertTrue(run(() -> rv.getChildCount() == 1));
        assertEquals("clip.mp4", ((TextView) rv.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // The click queues message 102 on the screen's handler. Waiting for it makes sure the
        // destroy below happens while that message is still pending.
        rv.getChildAt(0).performClick();
        // leaving within the six seconds that the added notice waits: the closed screen shows nothing more
        assertTrue(run(() -> a.handler.hasMessages(102)));
        c.pause().stop().destroy();
        // Moves the main looper's clock six seconds forward, past the delayed message's time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(ShadowToast.showedToast("已经添加到离线下载"));
        // Expected file location: the download folder, the torrent name, a 0 folder, then the
        // file's own path.
        String path = CommUtil.BTDOWNFILE + "film/0/clip.mp4";
        assertTrue(run(() -> ((MagnetKingApplication) app).gettask(path)));
        List<SDMagnetItem> rows = ShendudownDao.getAlldownloadinglist(app);
        assertEquals(1, rows.size());
        assertEquals(path, rows.get(0).getPath());
        long task = rows.get(0).getTaskid();
        // Polls until the engine reports status 2 for the task, then checks that all 3000 bytes
        // are on disk.
        assertTrue(run(() -> XLTaskHelper.instance(app).getTaskInfo(task).mTaskStatus == 2));
        assertEquals(3000, new File(path).length());
    }

    @Test
    public void magnetWithoutSeedEndsInTheFailureMessage() {
        // A 40-digit hash with no matching torrent in the seed folder, so parsing cannot succeed.
        Robolectric.buildActivity(ShenduDownloadActivity.class,
                new Intent().putExtra("hash", magnet("0123456789abcdef0123456789abcdef01234567"))).setup();
        assertTrue(run(() -> "磁力解析失败,请确保SD卡读写权限已开".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void fileWhosePathLeavesTheDownloadFolderIsNotOffered() throws Exception {
        // The second entry's path climbs out of the folder; seed() lists it in the torrent but
        // writes no data for it.
        String magnet = magnet(seed("film", "clip.mp4", 100, "../../../escape.mp4", 100));
        ShenduDownloadActivity a = Robolectric.buildActivity(ShenduDownloadActivity.class, new Intent().putExtra("hash", magnet)).setup().get();
        RecyclerView rv = a.findViewById(R.id.playlist);
        assertTrue(run(() -> rv.getChildCount() == 1));
        // The adapter's count, not only the visible children, shows the entry was left out rather
        // than hidden.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("clip.mp4", ((TextView) rv.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void taskTabShowsProgressThenCompletedTabListsAndDeletes() throws Exception {
        ShenduDownloadManagerActivity a = Robolectric.buildActivity(ShenduDownloadManagerActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.resultviewpager);
        // ioDone runs before the test's own DAO calls, so they do not overlap the screens' io work
        // on the shared database.
        assertTrue(ioDone());
        // 2 << 20 is 2097152 bytes, enough that a progress value between 0 and 100 can be seen
        // before the task ends.
        String hash = seed("film", "big.mp4", 2 << 20);
        String dir = CommUtil.BTDOWNFILE + "film/0/";
        long id = XLTaskHelper.instance(app).addTorrentTask(new File(seed, hash + ".torrent").getPath(), dir, new int[0], 0);
        SDMagnetItem item = new SDMagnetItem();
        item.setFilename("big.mp4");
        item.setFilesize(2 << 20);
        item.setPath(dir + "big.mp4");
        item.setTaskid(id);
        ShendudownDao.addTask(app, item);
        ((MagnetKingApplication) app).addtask(item.getPath());
        // the task tab reloads its list each time it is shown
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        RecyclerView tasks = fragment(a, SDDownloadTaskFragment.class).getView().findViewById(R.id.swipe_target);
        // An array so the lambda can set it; |= keeps a single sighting of partial progress across
        // all polls.
        boolean[] partly = {false};
        assertTrue(run(() -> {
            if (tasks.getChildCount() == 0) {
                return false;
            }
            int p = ((ProgressBar) tasks.getChildAt(0).findViewById(R.id.task_pb)).getProgress();
            partly[0] |= p > 0 && p < 100;
            return "已完成".equals(((TextView) tasks.getChildAt(0).findViewById(R.id.task_status_speed)).getText().toString());
        }));
        assertTrue(partly[0]);
        assertTrue(ioDone());
        // Once finished, the task is counted in the database's completed list.
        assertEquals(1, ShendudownDao.getAlldownloadedlist(app).size());

        pager.setCurrentItem(1);
        RecyclerView done = fragment(a, SDDownloadCompletedFragment.class).getView().findViewById(R.id.swipe_target);
        assertTrue(run(() -> done.getChildCount() == 1));
        assertEquals("big.mp4", ((TextView) done.getChildAt(0).findViewById(R.id.task_name_tv)).getText().toString());
        // The long click opens the delete dialog; its positive button confirms, and the row, the
        // record and the file are then expected to be gone.
        done.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(run(() -> done.getChildCount() == 0));
        assertEquals(0, ShendudownDao.getAlldownloadedlist(app).size());
        assertFalse(new File(item.getPath()).exists());
    }

    @Test
    public void taskTabTakesItsReloadOnTheMainThreadAndDeletesTheRowsChosen() throws Exception {
        ActivityController<ShenduDownloadManagerActivity> c = Robolectric.buildActivity(ShenduDownloadManagerActivity.class).setup();
        ViewPager pager = c.get().findViewById(R.id.resultviewpager);
        assertTrue(ioDone());
        // two unfinished rows the engine no longer runs, each with its file
        File[] files = {new File(CommUtil.BTDOWNFILE + "a/part.mp4"), new File(CommUtil.BTDOWNFILE + "b/part.mp4")};
        for (File f : files) {
            f.getParentFile().mkdirs();
            // 16 bytes each, so the end of the test can check that both files were deleted.
            Files.write(f.toPath(), new byte[16]);
            SDMagnetItem item = new SDMagnetItem();
            item.setFilename(f.getPath());
            item.setPath(f.getPath());
            ShendudownDao.addTask(app, item);
        }
        pager.setCurrentItem(1);
        assertTrue(ioDone());
        // Completed-task count before the reload. ioFinished waits for one more task without
        // idling the main looper, so the reload's result is queued but not yet delivered.
        long done = ((ThreadPoolExecutor) io).getCompletedTaskCount();
        pager.setCurrentItem(0);
        // the reloaded list reaches the adapter only when the main thread takes it
        assertTrue(ioFinished(done));
        RecyclerView tasks = fragment(c.get(), SDDownloadTaskFragment.class).getView().findViewById(R.id.swipe_target);
        // Zero here shows the rows arrive only through the main looper, which run() idles next.
        assertEquals(0, tasks.getAdapter().getItemCount());
        assertTrue(run(() -> tasks.getChildCount() == 2));

        // the second row is chosen before the first one's delete is reported
        tasks.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tasks.getChildAt(1).performLongClick();
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(run(() -> tasks.getChildCount() == 1));
        // Snapshot taken before the second row's delete.
        done = ((ThreadPoolExecutor) io).getCompletedTaskCount();
        // the dialog hands the choice over through the main looper; the delete waits until then
        CountDownLatch handed = new CountDownLatch(1);
        // From here on, each io task first waits on the latch, so the second delete can only start
        // after countDown.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(r -> io.execute(() -> {
            try {
                handed.await();
            } catch (InterruptedException e) {
                return;
            }
            r.run();
        })));
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling delivers the dialog's choice through the main looper before the latch opens.
        shadowOf(Looper.getMainLooper()).idle();
        handed.countDown();
        // the screen is closed before that delete is reported
        assertTrue(ioFinished(done));
        // The screen closes while the delete's result is still pending; rows and files are checked
        // once the io work ends.
        c.pause().stop().destroy();
        assertTrue(ioDone());
        assertEquals(0, ShendudownDao.getAlldownloadinglist(app).size());
        assertFalse(files[0].exists());
        assertFalse(files[1].exists());
    }

    @Test
    public void playerDownloadShowsAsATaskThenAsCompleted() throws Exception {
        // 64 KiB is served in 4096-byte chunks with 10 ms between them, which slows the transfer
        // enough to observe progress.
        byte[] video = new byte[64 * 1024];
        CountDownLatch rest = new CountDownLatch(1);
        String[] cookie = {null};
        // serves byte ranges, as the cloud links' servers do; the second half waits for the test
        WebStub.host("cloud.example", ex -> {
            cookie[0] = ex.getRequestHeaders().getFirst("Cookie");
            // String.valueOf turns a missing Range header into the text "null", which does not
            // match, so the full body is sent with status 200.
            Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
            int from = range.matches() ? Integer.parseInt(range.group(1)) : 0;
            // An open range such as bytes=32768- runs to the last byte: from 32768 to 65535 gives
            // 32768 bytes with status 206.
            int to = range.matches() && !range.group(2).isEmpty() ? Integer.parseInt(range.group(2)) : video.length - 1;
            if (range.matches()) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + video.length);
            }
            ex.sendResponseHeaders(range.matches() ? 206 : 200, to - from + 1);
            try (OutputStream out = ex.getResponseBody()) {
                for (int at = from; at <= to; at += 4096) {
                    // Holds at byte 32768 until rest is counted down or 10 s pass. Only a range
                    // starting at or below that offset on a 4096 boundary reaches it exactly.
                    if (at == video.length / 2) {
                        rest.await(10, TimeUnit.SECONDS);
                    }
                    out.write(video, at, Math.min(4096, to + 1 - at));
                    out.flush();
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        download("http://cloud.example/ep1.mp4", "ep1.mp4");
        DownloadManagerActivity a = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        RecyclerView tasks = fragment(a, DownloadTaskFragment.class).getView().findViewById(R.id.recycler_view);
        int[] progress = {0};
        assertTrue(run(() -> {
            progress[0] = tasks.getChildCount() == 1 ? ((ProgressBar) tasks.getChildAt(0).findViewById(R.id.task_pb)).getProgress() : 0;
            return progress[0] > 0;
        }));
        // Progress stays below 100 because the second half is held back.
        assertTrue(progress[0] < 100);
        assertEquals("ep1.mp4", ((TextView) tasks.getChildAt(0).findViewById(R.id.task_name_tv)).getText().toString());
        // The cookie c0ffee set on the link reaches the server under the name FTN5K.
        assertEquals("FTN5K=c0ffee", cookie[0]);

        rest.countDown();
        // After the release the task finishes and leaves the task tab.
        assertTrue(run(() -> tasks.getChildCount() == 0));
        ((ViewPager) a.findViewById(R.id.resultviewpager)).setCurrentItem(1);
        RecyclerView done = fragment(a, DownloadCompletedFragment.class).getView().findViewById(R.id.recycler_view);
        assertTrue(run(() -> done.getChildCount() == 1));
        assertEquals("ep1.mp4", ((TextView) done.getChildAt(0).findViewById(R.id.task_name_tv)).getText().toString());
        // All 65536 bytes are in BASEPATH under the given name.
        assertEquals(video.length, new File(CommUtil.BASEPATH, "ep1.mp4").length());
    }

    @Test
    public void downloadThatAnswers404StaysUnfinished() throws Exception {
        download("http://cloud-gone.example/ep2.mp4", "ep2.mp4");
        // The single task that download() recorded.
        TasksManagerModel model = new TasksManagerDBController().getAllTasks().get(0);
        // the 404 is answered and the task has failed before the manager is opened
        assertTrue(run(() -> FileDownloader.getImpl().getStatus(model.getId(), model.getPath()) == FileDownloadStatus.error));
        DownloadManagerActivity a = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        RecyclerView tasks = fragment(a, DownloadTaskFragment.class).getView().findViewById(R.id.recycler_view);
        assertTrue(run(() -> tasks.getChildCount() == 1));
        TextView error = tasks.getChildAt(0).findViewById(R.id.errorinfo);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("下载失败", error.getText().toString());
        ((ViewPager) a.findViewById(R.id.resultviewpager)).setCurrentItem(1);
        RecyclerView done = fragment(a, DownloadCompletedFragment.class).getView().findViewById(R.id.recycler_view);
        // One pass of the looper, so the completed tab can load before the check that it stays
        // empty.
        run(() -> true);
        assertEquals(0, done.getChildCount());
        // The failed task's record stays in the database.
        assertEquals(1, new TasksManagerDBController().getAllTasks().size());
    }

    /** Opens the built-in player on a link with a cookie and taps its download action. */
    private void download(String url, String name) throws Exception {
        WebStub.start();
        // Robolectric connects a bound service only to the binder it is handed: FileDownloader's own,
        // one for the run as a process has one (a second would take over the first one's messages)
        if (downloadService == null) {
            downloadService = Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent());
        }
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), downloadService);
        // Robolectric's StatFs for BASEPATH then reports 1000 blocks in total, 1000 free and 1000
        // available.
        ShadowStatFs.registerStats(CommUtil.BASEPATH, 1000, 1000, 1000);
        HashDetail link = new HashDetail();
        link.setUrl(url);
        link.setCookie("c0ffee");
        ThirdPartPlayerActivity player = Robolectric.buildActivity(ThirdPartPlayerActivity.class,
                new Intent().putExtra("name", name).putExtra("hashdetail", link)).setup().get();
        ((Toolbar) player.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_download, 0);
        // The toast confirms the download action was taken before the caller goes on to the
        // manager.
        assertEquals("已经添加到下载管理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void completedHttpTaskIsListedAndDeleteRemovesRecordAndFile() throws Exception {
        // 512 bytes on disk, so the delete can be seen removing the file as well.
        File file = new File(CommUtil.BASEPATH, "episode.mp4");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[512]);
        TasksManagerDBController db = new TasksManagerDBController();
        TasksManagerModel model = db.addTask("http://files.example/episode.mp4", "c", "episode.mp4", file.getPath());
        db.updateStatus(model);

        DownloadManagerActivity a = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ((ViewPager) a.findViewById(R.id.resultviewpager)).setCurrentItem(1);
        RecyclerView rv = fragment(a, DownloadCompletedFragment.class).getView().findViewById(R.id.recycler_view);
        assertTrue(run(() -> rv.getChildCount() == 1));
        assertEquals("episode.mp4", ((TextView) rv.getChildAt(0).findViewById(R.id.task_name_tv)).getText().toString());
        rv.getChildAt(0).findViewById(R.id.task_delete).performClick();
        assertTrue(run(() -> rv.getChildCount() == 0));
        // getFullTasks is empty after the delete, so the record went along with the row.
        assertEquals(0, db.getFullTasks().size());
        assertFalse(file.exists());
    }

    /** Runs the main looper, its clock a second ahead each round, until the condition holds (10 s at most). */
    private static boolean run(BooleanSupplier done) {
        // A wall-clock limit. Each round moves the looper's clock one second, so delays of several
        // seconds run out quickly, while the 50 ms sleep gives background threads time to work.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    /** Waits for the screens' io work: each DAO call closes the one shared database, so the test's own must not overlap it. */
    private boolean ioDone() {
        // A cached pool starts each task on a thread at once, so no task waits in a queue outside
        // this count.
        return run(() -> ((ThreadPoolExecutor) io).getActiveCount() == 0);
    }

    /** Waits, leaving the main looper alone, until the io pool has finished one more task than it had at done (10 s at most). */
    private boolean ioFinished(long done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Strictly greater: with done at 5, the loop ends once the count reaches 6.
        while (((ThreadPoolExecutor) io).getCompletedTaskCount() <= done) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // When no fragment of that type exists, the test fails with the class's simple name.
        throw new AssertionError(type.getSimpleName());
    }

    private static String magnet(String hash) {
        // A btih magnet link carrying the given hex hash.
        return "magnet:?xt=urn:btih:" + hash;
    }

    /** Writes a multi-file torrent named by its info hash into the seed folder, with its files (name, size pairs). */
    private String seed(String name, Object... files) throws Exception {
        List<Object> list = new ArrayList<>();
        // Arguments come in name, size pairs; an odd count fails at files[i + 1].
        for (int i = 0; i < files.length; i += 2) {
            String rel = (String) files[i];
            int size = (Integer) files[i + 1];
            Map<String, Object> f = new LinkedHashMap<>();
            // Stored as Long because bencode treats any value that is not a Long, String or List
            // as a map.
            f.put("length", (long) size);
            // Path segments go into a list, so a/b.mp4 becomes [a, b.mp4].
            f.put("path", new ArrayList<Object>(Arrays.asList(rel.split("/"))));
            list.add(f);
            // Paths containing .. get a torrent entry but no data on disk.
            if (!rel.contains("..")) {
                File data = new File(seed, name + "/" + rel);
                data.getParentFile().mkdirs();
                Files.write(data.toPath(), new byte[size]);
            }
        }
        Map<String, Object> info = new TreeMap<>();
        info.put("name", name);
        info.put("piece length", 16384L);
        info.put("files", list);
        StringBuilder hash = new StringBuilder();
        // The hash is the SHA-1 of the bencoded info dictionary, written as 40 lowercase hex
        // digits.
        for (byte b : MessageDigest.getInstance("SHA-1").digest(bencode(info))) {
            hash.append(String.format("%02x", b));
        }
        Map<String, Object> torrent = new TreeMap<>();
        torrent.put("info", info);
        // Saved as <hash>.torrent in the seed folder.
        Files.write(new File(seed, hash + ".torrent").toPath(), bencode(torrent));
        return hash.toString();
    }

    private static byte[] bencode(Object o) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bencode(out, o);
        return out.toByteArray();
    }

    private static void bencode(ByteArrayOutputStream out, Object o) {
        if (o instanceof Long) {
            out.write('i');
            // Integers are written as i, the digits, then e: 42 becomes i42e.
            writeText(out, o + "e");
        } else if (o instanceof String) {
            byte[] b = ((String) o).getBytes(StandardCharsets.UTF_8);
            // The length prefix counts UTF-8 bytes, not characters, so é is written as 2:é.
            writeText(out, b.length + ":");
            out.write(b, 0, b.length);
        } else if (o instanceof List) {
            out.write('l');
            for (Object x : (List<?>) o) {
                bencode(out, x);
            }
            out.write('e');
        } else {
            out.write('d');
            // Keys are written in sorted order, as bencode requires; any other order would change
            // the info hash.
            for (Map.Entry<?, ?> e : new TreeMap<>((Map<?, ?>) o).entrySet()) {
                bencode(out, e.getKey());
                bencode(out, e.getValue());
            }
            out.write('e');
        }
    }

    private static void writeText(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }
}
