/*
 * Stand-in for the aria2-based DownloadEngine (com.ghost.flashdownloadengine, not served). Results
 * are JSON of the baen beans, as the app parses them. A plain http(s) task is really downloaded
 * into savePath/fileName (com.xunlei.downloadlib.HttpTask, shared with the other engine's
 * stand-in); a .torrent file is really read for its file list (TorrentMeta), and a torrent's file
 * is fetched from the torrent's web seed when it names one. Magnet, ed2k and peer-to-peer transfer
 * is not rebuilt: such a task fails at once.
 */
package com.ghost.flashdownloadengine;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.ghost.flashdownloadengine.baen.BtSubTaskDetail;
import com.ghost.flashdownloadengine.baen.TaskInfo;
import com.ghost.flashdownloadengine.baen.TorrentFileInfo;
import com.ghost.flashdownloadengine.baen.TorrentInfo;
import com.xunlei.downloadlib.HttpTask;
import com.xunlei.downloadlib.TorrentMeta;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadEngine {
    private static final Map<Long, HttpTask> tasks = new ConcurrentHashMap<>();
    private static final AtomicLong nextTaskId = new AtomicLong(1);

    private static long add(String url, String savePath, String fileName, Map<String, String> headers) {
        long taskId = nextTaskId.getAndIncrement();
        tasks.put(taskId, new HttpTask(url, new File(savePath, fileName), headers).start());
        return taskId;
    }

    /** headersJson is a JSON object of request headers, or "". The last three options do not change a plain transfer. */
    public static long addHttpTask(String url, String savePath, String fileName, String headersJson, boolean isHttp, int connections, String option) {
        Map<String, String> headers = null;
        if (headersJson != null && !headersJson.isEmpty()) {
            headers = new ConcurrentHashMap<>();
            for (Map.Entry<String, Object> header : JSON.parseObject(headersJson).entrySet()) {
                headers.put(header.getKey(), String.valueOf(header.getValue()));
            }
        }
        return add(url, savePath, fileName, headers);
    }

    public static long addEd2kTask(String url, String savePath, String fileName, String option) {
        return add(url, savePath, fileName, null);
    }

    public static long addMagnetTask(String infoHash, String savePath, String torrentName, String option) {
        return add("magnet:?xt=urn:btih:" + infoHash, savePath, torrentName, null);
    }

    /** Saves the chosen file (the app chooses one; indexes from 1) as savePath/its path in the torrent. */
    public static long addTorrentTask(String torrentPath, String savePath, int[] fileIndexes, String option) {
        try {
            TorrentMeta meta = TorrentMeta.read(torrentPath);
            // Only the first chosen index is used, shifted from the 1-based count to the 0-based
            // lists; an empty array or a bad index ends in the catch.
            return add(meta.webSeedUrl(fileIndexes[0] - 1), savePath, meta.paths.get(fileIndexes[0] - 1), null);
        } catch (IOException | IndexOutOfBoundsException e) {
            return add(null, savePath, "", null);
        }
    }

    public static String getTaskInfo(long taskId) {
        return JSON.toJSONString(taskInfo(taskId));
    }

    /** A torrent task fetches one file here, so its file reports the task's state. */
    public static String getBtSubTaskInfo(long taskId, int fileIndex) {
        BtSubTaskDetail detail = new BtSubTaskDetail();
        detail.info = taskInfo(taskId);
        return JSON.toJSONString(detail);
    }

    private static TaskInfo taskInfo(long taskId) {
        TaskInfo info = new TaskInfo();
        HttpTask task = tasks.get(taskId);
        if (task == null) {
            info.status = HttpTask.FAILED;
            return info;
        }
        info.status = task.getStatus();
        info.downSize = task.getDownSize();
        info.fileSize = task.getFileSize();
        return info;
    }

    public static void stopTask(long taskId) {
        HttpTask task = tasks.get(taskId);
        if (task != null) {
            task.stop();
        }
    }

    /** JSON of TorrentInfo, or "" when the file cannot be read as a torrent. */
    public static String getInfoFromTorrentFile(String path) {
        try {
            TorrentMeta meta = TorrentMeta.read(path);
            TorrentInfo info = new TorrentInfo();
            info.files = new ArrayList<>();
            for (int i = 0; i < meta.paths.size(); i++) {
                TorrentFileInfo file = new TorrentFileInfo();
                file.index = i + 1;
                file.fileName = URLEncoder.encode(meta.paths.get(i), "UTF-8");
                file.fileSize = meta.sizes.get(i);
                info.files.add(file);
            }
            info.fileCount = info.files.size();
            return JSON.toJSONString(info);
        } catch (IOException e) {
            return "";
        }
    }

    /** Base32 (RFC 4648) info hash of a magnet link to 40 hex digits. */
    public static String base32MagnetToHex(String base32) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        StringBuilder hex = new StringBuilder();
        int buffer = 0;
        int bits = 0;
        for (char c : base32.toUpperCase().toCharArray()) {
            buffer = (buffer << 5) | alphabet.indexOf(c);
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                hex.append(String.format("%02X", (buffer >> bits) & 0xFF));
            }
        }
        return hex.toString();
    }

    /** The stand-in runs no local playback server: the file itself (URL-encoded path) is played. */
    public static String getPlayUrl(long taskId, int fileIndex, String encodedPath) {
        return Uri.fromFile(new File(URLDecoder.decode(encodedPath))).toString();
    }
}
