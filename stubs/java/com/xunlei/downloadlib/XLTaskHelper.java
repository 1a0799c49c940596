// Small stand-in for the Xunlei P2P engine's com.xunlei.downloadlib.XLTaskHelper; it fetches nothing.
// Seed folder (system property xunlei.seed): <infohash>.torrent files (hash in any case) and their files at
// <seed>/<name> (single-file torrent) or <seed>/<name>/<path...> (multi-file). Tasks copy on a worker thread,
// 64 KiB pieces 100 ms apart: the torrent to saveDir/fileName (magnet), or the chosen file to
// saveDir/<sub path>/<file name>; status 0 waiting, 1 running, 2 done, 3 failed (no seed, copy error).
package com.xunlei.downloadlib;

import android.content.Context;

import com.xunlei.downloadlib.parameter.TorrentFileInfo;
import com.xunlei.downloadlib.parameter.TorrentInfo;
import com.xunlei.downloadlib.parameter.XLTaskInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XLTaskHelper {

    private static final int PIECE = 64 * 1024;
    private static final long PAUSE_MS = 100;
    private static final Pattern BTIH = Pattern.compile("btih:([0-9a-zA-Z]+)", Pattern.CASE_INSENSITIVE);
    private static XLTaskHelper instance;

    // ids are unique across runs, so ids stored by an earlier run never name a task of this one
    private final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());
    private final Map<Long, Task> tasks = new ConcurrentHashMap<>();

    private static class Task extends Thread {
        final File source;
        final File dest;
        volatile int status;
        volatile long size;
        volatile long done;
        volatile long speed;
        volatile boolean cancelled;

        Task(File source, File dest, long size) {
            this.source = source;
            this.dest = dest;
            this.size = size;
            setDaemon(true);
        }

        @Override
        public void run() {
            if (source == null || !source.isFile()) {
                status = 3;
                return;
            }
            size = source.length();
            status = 1;
            long start = System.currentTimeMillis();
            File parent = dest.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
                byte[] buf = new byte[PIECE];
                int n;
                while (!cancelled && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    speed = done * 1000 / Math.max(1, System.currentTimeMillis() - start);
                    if (done < size) {
                        Thread.sleep(PAUSE_MS);
                    }
                }
            } catch (IOException | InterruptedException e) {
                status = 3;
            }
            speed = 0;
            if (cancelled) {
                dest.delete();
            } else if (status != 3) {
                status = 2;
            }
        }
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new XLTaskHelper();
        }
    }

    public static synchronized XLTaskHelper instance(Context context) {
        init(context);
        return instance;
    }

    private static File seedFolder() {
        String seed = System.getProperty("xunlei.seed");
        return seed == null ? null : new File(seed);
    }

    private long start(File source, File dest, long size) {
        long id = nextId.incrementAndGet();
        Task task = new Task(source, dest, size);
        tasks.put(id, task);
        task.start();
        return id;
    }

    public long addMagentTask(String magnet, String saveDir, String fileName) {
        File torrent = null;
        Matcher m = BTIH.matcher(magnet == null ? "" : magnet);
        File seed = seedFolder();
        if (m.find() && seed != null) {
            String wanted = m.group(1).toLowerCase(Locale.ROOT) + ".torrent";
            File[] files = seed.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].getName().toLowerCase(Locale.ROOT).equals(wanted)) {
                    torrent = files[i];
                }
            }
        }
        return start(torrent, new File(saveDir, fileName), torrent == null ? 0 : torrent.length());
    }

    public XLTaskInfo getTaskInfo(long taskId) {
        XLTaskInfo info = new XLTaskInfo();
        Task task = tasks.get(taskId);
        if (task != null) {
            info.mTaskStatus = task.status;
            info.mFileSize = task.size;
            info.mDownloadSize = task.done;
            info.mDownloadSpeed = task.speed;
        }
        return info;
    }

    private static Map<?, ?> info(String torrentPath) throws IOException {
        Object root = Bencode.decode(Files.readAllBytes(new File(torrentPath).toPath()));
        Object info = root instanceof Map ? ((Map<?, ?>) root).get("info") : null;
        if (!(info instanceof Map)) {
            throw new IOException("torrent without info: " + torrentPath);
        }
        return (Map<?, ?>) info;
    }

    private static String name(Map<?, ?> info, String key) {
        Object utf8 = info.get(key + ".utf-8");
        return Bencode.text(utf8 != null ? utf8 : info.get(key));
    }

    public TorrentInfo getTorrentInfo(String torrentPath) {
        try {
            Map<?, ?> info = info(torrentPath);
            String name = name(info, "name");
            TorrentInfo result = new TorrentInfo();
            Object files = info.get("files");
            if (files instanceof List) {
                List<?> list = (List<?>) files;
                result.mMultiFileBaseFolder = name;
                result.mSubFileInfo = new TorrentFileInfo[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    Map<?, ?> f = (Map<?, ?>) list.get(i);
                    Object p = f.get("path.utf-8") != null ? f.get("path.utf-8") : f.get("path");
                    List<?> parts = (List<?>) p;
                    StringBuilder sub = new StringBuilder();
                    for (int k = 0; k < parts.size() - 1; k++) {
                        sub.append(k > 0 ? "/" : "").append(Bencode.text(parts.get(k)));
                    }
                    TorrentFileInfo t = new TorrentFileInfo();
                    t.mFileIndex = i;
                    t.mFileName = Bencode.text(parts.get(parts.size() - 1));
                    t.mFileSize = (Long) f.get("length");
                    t.mSubPath = sub.toString();
                    result.mSubFileInfo[i] = t;
                }
            } else {
                result.mMultiFileBaseFolder = "";
                TorrentFileInfo t = new TorrentFileInfo();
                t.mFileIndex = 0;
                t.mFileName = name;
                t.mFileSize = (Long) info.get("length");
                t.mSubPath = "";
                result.mSubFileInfo = new TorrentFileInfo[]{t};
            }
            return result;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    // the source file in the seed folder, null when the seed is missing or the path leaves the seed folder
    private static File seedFile(TorrentInfo torrent, TorrentFileInfo file) throws IOException {
        File seed = seedFolder();
        if (seed == null) {
            return null;
        }
        String rel = torrent.mMultiFileBaseFolder.isEmpty() ? file.mFileName
                : torrent.mMultiFileBaseFolder + "/" + (file.mSubPath.isEmpty() ? "" : file.mSubPath + "/") + file.mFileName;
        File source = new File(seed, rel);
        String base = seed.getCanonicalPath() + File.separator;
        return source.getCanonicalPath().startsWith(base) ? source : null;
    }

    public long addTorrentTask(String torrentPath, String saveDir, int[] deselectIndexes, int index) {
        TorrentInfo torrent = getTorrentInfo(torrentPath);
        if (torrent == null) {
            return -1;
        }
        for (TorrentFileInfo file : torrent.mSubFileInfo) {
            if (file.mFileIndex == index) {
                File dest = new File(saveDir, (file.mSubPath.isEmpty() ? "" : file.mSubPath + "/") + file.mFileName);
                try {
                    return start(seedFile(torrent, file), dest, file.mFileSize);
                } catch (IOException e) {
                    return start(null, dest, file.mFileSize);
                }
            }
        }
        return -1;
    }

    public void deleteTask(long taskId, String savePath) {
        Task task = tasks.remove(taskId);
        if (task != null) {
            task.cancelled = true;
            task.interrupt();
            try {
                task.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            task.dest.delete();
        }
        if (savePath != null && new File(savePath).isFile()) {
            new File(savePath).delete();
        }
    }
}
