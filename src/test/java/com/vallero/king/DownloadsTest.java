package com.vallero.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.vallero.king.db.ShendudownDao;
import com.vallero.king.filedownloader.TasksManagerDBController;
import com.vallero.king.filedownloader.TasksManagerModel;
import com.vallero.king.fragment.SDDownloadCompletedFragment;
import com.vallero.king.fragment.SDDownloadTaskFragment;
import com.vallero.king.po.SDMagnetItem;
import com.vallero.king.util.CommUtil;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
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
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** J30 BT download of a magnet, J31 BT download manager, J32 HTTP download manager. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private Application app;
    private File seed;
    private ExecutorService io;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.freshDatabase();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        seed = Files.createTempDirectory("seed").toFile();
        System.setProperty("xunlei.seed", seed.getPath());
        // the screens' io work runs on a pool this test owns and ends
        io = Executors.newCachedThreadPool();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(io));
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        io.shutdownNow();
        assertTrue(io.awaitTermination(5, TimeUnit.SECONDS));
        Glide.tearDown();
        Files.walk(seed.toPath()).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
    }

    @Test
    public void seededMagnetListsItsVideosAndChoosingOneAddsATask() throws Exception {
        String magnet = magnet(seed("film", "clip.mp4", 3000, "notes.txt", 40));
        ShenduDownloadActivity a = Robolectric.buildActivity(ShenduDownloadActivity.class, new Intent().putExtra("hash", magnet)).setup().get();
        RecyclerView rv = a.findViewById(R.id.playlist);
        assertTrue(run(() -> rv.getChildCount() == 1));
        assertEquals("clip.mp4", ((TextView) rv.getChildAt(0).findViewById(R.id.title)).getText().toString());

        rv.getChildAt(0).performClick();
        String path = CommUtil.BTDOWNFILE + "film/0/clip.mp4";
        assertTrue(run(() -> ((MagnetKingApplication) app).gettask(path)));
        List<SDMagnetItem> rows = ShendudownDao.getAlldownloadinglist(app);
        assertEquals(1, rows.size());
        assertEquals(path, rows.get(0).getPath());
        long task = rows.get(0).getTaskid();
        assertTrue(run(() -> XLTaskHelper.instance(app).getTaskInfo(task).mTaskStatus == 2));
        assertEquals(3000, new File(path).length());
    }

    @Test
    public void magnetWithoutSeedEndsInTheFailureMessage() {
        Robolectric.buildActivity(ShenduDownloadActivity.class,
                new Intent().putExtra("hash", magnet("0123456789abcdef0123456789abcdef01234567"))).setup();
        assertTrue(run(() -> "磁力解析失败,请确保SD卡读写权限已开".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void fileWhosePathLeavesTheDownloadFolderIsNotOffered() throws Exception {
        String magnet = magnet(seed("film", "clip.mp4", 100, "../../../escape.mp4", 100));
        ShenduDownloadActivity a = Robolectric.buildActivity(ShenduDownloadActivity.class, new Intent().putExtra("hash", magnet)).setup().get();
        RecyclerView rv = a.findViewById(R.id.playlist);
        assertTrue(run(() -> rv.getChildCount() == 1));
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("clip.mp4", ((TextView) rv.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void taskTabShowsProgressThenCompletedTabListsAndDeletes() throws Exception {
        ShenduDownloadManagerActivity a = Robolectric.buildActivity(ShenduDownloadManagerActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.resultviewpager);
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
        assertEquals(1, ShendudownDao.getAlldownloadedlist(app).size());

        pager.setCurrentItem(1);
        RecyclerView done = fragment(a, SDDownloadCompletedFragment.class).getView().findViewById(R.id.swipe_target);
        assertTrue(run(() -> done.getChildCount() == 1));
        assertEquals("big.mp4", ((TextView) done.getChildAt(0).findViewById(R.id.task_name_tv)).getText().toString());
        done.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(run(() -> done.getChildCount() == 0));
        assertEquals(0, ShendudownDao.getAlldownloadedlist(app).size());
        assertFalse(new File(item.getPath()).exists());
    }

    @Test
    public void completedHttpTaskIsListedAndDeleteRemovesRecordAndFile() throws Exception {
        File file = new File(CommUtil.BASEPATH, "episode.mp4");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[512]);
        TasksManagerDBController db = new TasksManagerDBController();
        TasksManagerModel model = db.addTask("http://files.example/episode.mp4", "c", "episode.mp4", file.getPath());
        db.updateStatus(model);

        DownloadManagerActivity a = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        View page = ((ViewPager) a.findViewById(R.id.resultviewpager)).getChildAt(0);
        RecyclerView rv = page.findViewById(R.id.recycler_view);
        assertTrue(run(() -> rv.getChildCount() == 1));
        assertEquals("episode.mp4", ((TextView) rv.getChildAt(0).findViewById(R.id.task_name_tv)).getText().toString());
        rv.getChildAt(0).findViewById(R.id.task_delete).performClick();
        assertTrue(run(() -> rv.getChildCount() == 0));
        assertEquals(0, db.getFullTasks().size());
        assertFalse(file.exists());
    }

    /** Runs the main looper, its clock a second ahead each round, until the condition holds (10 s at most). */
    private static boolean run(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    private static <T extends Fragment> T fragment(ShenduDownloadManagerActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static String magnet(String hash) {
        return "magnet:?xt=urn:btih:" + hash;
    }

    /** Writes a multi-file torrent named by its info hash into the seed folder, with its files (name, size pairs). */
    private String seed(String name, Object... files) throws Exception {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < files.length; i += 2) {
            String rel = (String) files[i];
            int size = (Integer) files[i + 1];
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("length", (long) size);
            f.put("path", new ArrayList<Object>(Arrays.asList(rel.split("/"))));
            list.add(f);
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
        for (byte b : MessageDigest.getInstance("SHA-1").digest(bencode(info))) {
            hash.append(String.format("%02x", b));
        }
        Map<String, Object> torrent = new TreeMap<>();
        torrent.put("info", info);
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
            writeText(out, o + "e");
        } else if (o instanceof String) {
            byte[] b = ((String) o).getBytes(StandardCharsets.UTF_8);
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
