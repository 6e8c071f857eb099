/*
 * Stand-in for the Xunlei download library's XLTaskHelper (not served). A plain http(s) task is
 * really downloaded into savePath/fileName (HttpTask); a .torrent file is really read for its file
 * list (TorrentMeta), and a torrent's file is fetched from the torrent's web seed when it names one.
 * Magnet, ed2k, ftp and peer-to-peer transfer is not rebuilt: such a task fails at once with error
 * code -1.
 */
package com.xunlei.downloadlib;

import android.net.Uri;

import com.xunlei.downloadlib.parameter.TorrentFileInfo;
import com.xunlei.downloadlib.parameter.TorrentInfo;
import com.xunlei.downloadlib.parameter.XLTaskInfo;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XLTaskHelper {
    private static final XLTaskHelper INSTANCE = new XLTaskHelper();

    private final Map<Long, HttpTask> tasks = new ConcurrentHashMap<>();
    private final AtomicLong nextTaskId = new AtomicLong(1);

    public static XLTaskHelper instance() {
        return INSTANCE;
    }

    private long add(String url, String savePath, String fileName) {
        long taskId = nextTaskId.getAndIncrement();
        tasks.put(taskId, new HttpTask(url, new File(savePath, fileName), null).start());
        return taskId;
    }

    /** A thunder://, http(s), ftp or ed2k link; only http(s) is transferred. */
    public long addThunderTask(String url, String savePath, String fileName) {
        return add(XLDownloadManager.getInstance().parserThunderUrl(url), savePath, fileName);
    }

    public long addMagentTask(String url, String savePath, String fileName) throws Exception {
        // Unlike the Xunlei library, which fetches a magnet link's .torrent into
        // savePath/fileName, this stub gives the magnet link to the same HTTP task as any other
        // URL, so no torrent is ever fetched.
        return add(url, savePath, fileName);
    }

    /** Saves file index (from 0) of the torrent as savePath/its name. */
    public long addTorrentTask(String torrentPath, String savePath, int index) {
        try {
            TorrentMeta meta = TorrentMeta.read(torrentPath);
            String path = meta.paths.get(index);
            return add(meta.webSeedUrl(index), savePath, path.substring(path.lastIndexOf('/') + 1));
        } catch (IOException | IndexOutOfBoundsException e) {
            return add(null, savePath, "");
        }
    }

    public XLTaskInfo getTaskInfo(long taskId) {
        XLTaskInfo info = new XLTaskInfo();
        HttpTask task = tasks.get(taskId);
        if (task == null) {
            info.mTaskStatus = HttpTask.FAILED;
            info.mErrorCode = HttpTask.ERROR_NO_HTTP;
            return info;
        }
        info.mTaskStatus = task.getStatus();
        info.mErrorCode = task.getErrorCode();
        info.mFileSize = task.getFileSize();
        info.mDownloadSize = task.getDownSize();
        return info;
    }

    public void stopTask(long taskId) {
        HttpTask task = tasks.get(taskId);
        if (task != null) {
            task.stop();
        }
    }

    /** Null when the file cannot be read as a torrent. */
    public TorrentInfo getTorrentInfo(String path) {
        TorrentMeta meta;
        try {
            meta = TorrentMeta.read(path);
        } catch (IOException e) {
            return null;
        }
        TorrentInfo info = new TorrentInfo();
        info.mInfoHash = meta.infoHash;
        info.mSubFileInfo = new TorrentFileInfo[meta.paths.size()];
        for (int i = 0; i < meta.paths.size(); i++) {
            TorrentFileInfo file = new TorrentFileInfo();
            file.mFileIndex = i;
            file.mFileName = meta.paths.get(i).substring(meta.paths.get(i).lastIndexOf('/') + 1);
            file.mFileSize = meta.sizes.get(i);
            info.mSubFileInfo[i] = file;
        }
        return info;
    }

    /**
     * The name a link's file is saved under: "<info hash>.torrent" for a magnet link, the name
     * field of an ed2k link, otherwise the last part of the path. Null when there is none.
     */
    public String getFileName(String url) {
        url = XLDownloadManager.getInstance().parserThunderUrl(url);
        if (url == null) {
            return null;
        }
        if (url.toLowerCase().startsWith("magnet:")) {
            Matcher matcher = Pattern.compile("xt=urn:btih:([^&]+)", Pattern.CASE_INSENSITIVE).matcher(url);
            return matcher.find() ? matcher.group(1).toUpperCase() + ".torrent" : null;
        }
        if (url.toLowerCase().startsWith("ed2k://")) {
            String[] parts = url.split("\\|");
            return parts.length >= 5 ? parts[2] : null;
        }
        String path = Uri.parse(url).getPath();
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? null : name;
    }

    /** The stand-in runs no local playback server: the file itself is played. */
    public String getLoclUrl(String path) {
        return Uri.fromFile(new File(path)).toString();
    }
}
