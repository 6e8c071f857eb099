/*
 * Turns a thunder, magnet, torrent, ed2k, ftp or http(s) link into one or more saved Download
 * records for the thunder engine. The constructor decodes and classifies the link, storing any
 * problem in exception. onCreate then either reports that problem or runs this object on the pool
 * shared with DownService, where run calls startCraste. Plain links are saved at once.
 * Torrent-style links first need the torrent file, read from disk or fetched by a task polled once
 * a second; its media sub-files with plain names are kept, and one is saved directly or several
 * are offered in a TorrentDialog on the main thread. Every outcome goes back through the
 * CallCreate given to onCreate.
 */
package com.melvebex.app.down.thunderDown;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.xunlei.downloadlib.XLDownloadManager;
import com.xunlei.downloadlib.XLTaskHelper;
import com.xunlei.downloadlib.parameter.TorrentFileInfo;
import com.xunlei.downloadlib.parameter.TorrentInfo;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.Thunder;
import com.melvebex.app.down.CallCreate;
import com.melvebex.app.down.Create;
import com.melvebex.app.down.service.DownService;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.utils.Utils;
import com.melvebex.app.view.dialog.TorrentDialog;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class ThunderCraste extends Create {

    /**
     * Assigned by onCreate and null before it, which is why each callback site checks it.
     */
    private CallCreate callCreate;

    /**
     * Read once at construction from DownService, so creation work shares that service's pool.
     */
    private ExecutorService cachedThreadPool = DownService.cachedThreadPool;

    private Thunder thunder;

    private Download download;

    /**
     * Set by the constructor when the link cannot be handled; onCreate reports it instead of
     * queueing run.
     */
    private Exception exception;

    /**
     * Used only to show the TorrentDialog, so setFragmentManager has to be called before run
     * reaches a multi-file torrent.
     */
    private FragmentManager fragmentManager;

    public ThunderCraste(@NonNull String url, Map<String, String> headers, @NonNull String savePath, String imgUrl, String title, long vod_id, String player_title) {
        super(url, headers, savePath, imgUrl, title, vod_id, player_title);

        // Links starting with "thunder" in any letter case are first unwrapped by
        // parserThunderUrl; every link is then percent-decoded, and the one-argument decode uses
        // the platform default charset.
        String decodedUrl = URLDecoder.decode(url.toLowerCase().startsWith("thunder") ? XLDownloadManager.getInstance().parserThunderUrl(url) : url);

        Uri uri = Uri.parse(decodedUrl);
        if (uri == null) {
            exception = new Exception("链接出错");
            return;
        }

        // The name may come back empty; each branch below supplies its own fallback.
        String name = XLTaskHelper.instance().getFileName(decodedUrl);


        thunder = new Thunder();
        thunder.url = decodedUrl;
        thunder.savePath = savePath;

        download = new Download();
        download.vod_id = vod_id;
        download.player_title = player_title;
        download.imgUrl = imgUrl;
        download.downType = Constant.DownType.THUNDER;
        download.downStatus = Constant.DownStatus.CREATE;
        download.savePath = thunder.savePath;

        // A magnet scheme or a ".torrent" suffix is enough to treat the link as a torrent,
        // whatever its scheme.
        if (TextUtils.equals(uri.getScheme(), "magnet") || decodedUrl.endsWith(".torrent")) {

            if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(uri.getPath())) {
                name = uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1);
            }
            thunder.isTorrent = true;
            // The torrent file is fetched into the same folder as the download, and magentCraste
            // and isDownloadMagent later read it as saveTorrentPath + separator + torrentName.
            thunder.saveTorrentPath = thunder.savePath;
            thunder.torrentName = name;
        } else if (TextUtils.equals(uri.getScheme(), "ftp")
                || TextUtils.equals(uri.getScheme(), "ed2k")
                || TextUtils.equals(uri.getScheme(), "http")
                || TextUtils.equals(uri.getScheme(), "https")
        ) {
            // Retries Utils.newFile with index 0, 1, 2 and so on until it returns a file, then
            // adopts that file's name. An empty name becomes the current milliseconds + ".mp4".
            int index = 0;
            while (true) {
                if (TextUtils.isEmpty(name)) name = System.currentTimeMillis() + ".mp4";
                File f = Utils.newFile(savePath, name, index, false);
                if (f != null) {
                    name = f.getName();
                    break;
                }
                index++;
            }
            thunder.fileName = name;
            download.fileName = thunder.fileName;
        } else {
            // Any other scheme is recorded as an error and reported later from onCreate.
            exception = new Exception("不支持该链接");
        }

        if (exception == null) {
            // The Thunder is linked to the Download only when the link was accepted.
            download.thunder.setTarget(thunder);
        }
    }

    /**
     * Parses the torrent file and keeps only sub-files that are media and have plain names. It
     * fails when parsing gives no info hash or nothing survives the filter, and otherwise hands
     * the survivors to onFileSelect.
     */
    private void getTorrentInfo(File torrentFile) {

        TorrentInfo torrentInfo = XLTaskHelper.instance().getTorrentInfo(torrentFile.getAbsolutePath());

        if (torrentInfo == null || TextUtils.isEmpty(torrentInfo.mInfoHash)) {
            onCrasteFail(new Exception("种子文件解析失败"));
            return;
        }
        thunder.infohash = torrentInfo.mInfoHash;
        ArrayList<TorrentFileInfo> tempList = new ArrayList<>();
        if (torrentInfo.mSubFileInfo != null && torrentInfo.mSubFileInfo.length != 0) {
            for (TorrentFileInfo f : new ArrayList<>(Arrays.asList(torrentInfo.mSubFileInfo))) {
                if (Utils.isMedia(f.mFileName) && isPlainFileName(f.mFileName)) {
                    tempList.add(f);
                }
            }
        }
        if (tempList.size() == 0) {
            onCrasteFail(new Exception("空的磁力链"));
            return;
        }
        onFileSelect(tempList);

    }

    /**
     * Rejects empty names, any "/" or "\", "..", and names whose part before the last dot is "..".
     * For "..." the last dot is at 2 and the prefix is "..", so it is rejected; "a.mkv" and
     * "README" pass.
     */
    private static boolean isPlainFileName(String fileName) {
        if (TextUtils.isEmpty(fileName) || fileName.contains("/") || fileName.contains("\\") || fileName.equals("..")) {
            return false;
        }
        int dot = fileName.lastIndexOf(".");
        return dot < 0 || !fileName.substring(0, dot).equals("..");
    }

    /**
     * Returns true while the fetch task is in any status other than 2 or 3, which keeps
     * magentCraste polling. On 2 or 3 it stops the task and starts the next step or the failure
     * report itself, so the caller does nothing further.
     */
    private boolean isDownloadMagent() {
        int taskStatus = XLTaskHelper.instance().getTaskInfo(thunder.taskId).mTaskStatus;
        // 3: fetching the torrent failed, 2: torrent file fetched
        switch (taskStatus) {
            case 3:
                XLTaskHelper.instance().stopTask(thunder.taskId);
                onCrasteFail(new Exception("链接链接失败"));
                return false;
            case 2:
                XLTaskHelper.instance().stopTask(thunder.taskId);
                // Reads the file the fetch task wrote, at the same path given to addThunderTask or
                // addMagentTask.
                getTorrentInfo(new File(thunder.saveTorrentPath + File.separator + thunder.torrentName));
                return false;
        }
        return true;
    }

    private void magentCraste() {
        try {
            File torrentFile = new File(thunder.saveTorrentPath + File.separator + thunder.torrentName);

            // A url beginning with the path separator is treated as a local torrent file and read
            // in place.
            if (thunder.url.startsWith(File.separator)) {
                torrentFile = new File(thunder.url);
            }
            // An existing torrent file skips the network fetch entirely.
            if (torrentFile.exists()) {
                getTorrentInfo(torrentFile);
                return;
            }
            // The "http" prefix also matches https links, which go through addThunderTask;
            // everything else is fetched as a magnet.
            if (thunder.url.startsWith("http")) {
                thunder.taskId = XLTaskHelper.instance().addThunderTask(thunder.url, thunder.saveTorrentPath, thunder.torrentName);
            } else {
                thunder.taskId = XLTaskHelper.instance().addMagentTask(thunder.url, thunder.saveTorrentPath, thunder.torrentName);
            }
            // Task ids below 1 mean the task could not be added.
            if (thunder.taskId < 1) {
                onCrasteFail(new Exception("磁力链解析失败"));
            } else {
                // Blocks this pool thread until the task reaches status 2 or 3, or fails it after a
                // minute of polling, as the aria2 engine's creation does.
                int polls = 0;
                while (isDownloadMagent()) {
                    if (++polls > 60) {
                        XLTaskHelper.instance().stopTask(thunder.taskId);
                        onCrasteFail(new Exception("文件创建失败"));
                        break;
                    }
                    Thread.sleep(1000);
                }
            }
        } catch (Exception e) {
            // Any exception, including an interrupt during the sleep, becomes a create failure.
            onCrasteFail(e);
        }
    }

    /**
     * Drops the failure silently if onCreate has not yet supplied a callback.
     */
    private void onCrasteFail(Exception e) {
        if (callCreate != null) {
            callCreate.onCreateFail(this,e);
        }
    }

    /**
     * With exactly one file, it saves and reports on the calling pool thread. With several, it
     * hands control to a dialog whose callbacks report later.
     */
    private void onFileSelect(ArrayList<TorrentFileInfo> tempList) {
        if (tempList.size() == 1) {
            TorrentFileInfo torrentFileInfo = tempList.get(0);
            thunder.index = torrentFileInfo.mFileIndex;
            thunder.fileName = torrentFileInfo.mFileName;
            // Each file gets a subfolder named after it without its last extension, so base "/d"
            // and "movie.mkv" give "/d/movie".
            thunder.savePath = thunder.savePath + File.separator + torrentFileInfo.mFileName.substring(0, torrentFileInfo.mFileName.lastIndexOf("."));
            download.savePath = thunder.savePath;
            download.fileName = thunder.fileName;
            download.createTime = System.currentTimeMillis();
            ObjectBox.get().boxFor(Download.class).put(download);
            if (callCreate != null) {
                callCreate.onCreateComplete(this, download);
            }
            return;
        }
        // With several files, the original download is never saved. Each chosen file gets its own
        // Thunder and Download copy, persisted and reported separately, so onCreateComplete can
        // fire several times for one ThunderCraste; dismissing the dialog through the cancel
        // callback reports onCreateCancel instead.
        TorrentDialog dialog = new TorrentDialog(tempList,
                (chosenFiles) -> {
                    for (TorrentFileInfo torrentFileInfo : chosenFiles) {
                        Thunder thunder_new = new Thunder();
                        thunder_new.isTorrent = true;
                        thunder_new.torrentName = thunder.torrentName;
                        thunder_new.saveTorrentPath = thunder.saveTorrentPath;
                        // index picks the file within the shared torrent, which every copy reuses
                        // through the same url, torrentName and saveTorrentPath.
                        thunder_new.index = torrentFileInfo.mFileIndex;
                        thunder_new.fileName = torrentFileInfo.mFileName;
                        thunder_new.url = thunder.url;
                        thunder_new.savePath = thunder.savePath + File.separator + torrentFileInfo.mFileName.substring(0, torrentFileInfo.mFileName.lastIndexOf("."));
                        Download newDownload = new Download();
                        newDownload.vod_id = download.vod_id;
                        newDownload.player_title = download.player_title;
                        newDownload.imgUrl = download.imgUrl;
                        newDownload.downType = Constant.DownType.THUNDER;
                        newDownload.downStatus = Constant.DownStatus.CREATE;
                        newDownload.savePath = thunder_new.savePath;
                        newDownload.fileName = thunder_new.fileName;
                        newDownload.createTime = System.currentTimeMillis();
                        newDownload.thunder.setTarget(thunder_new);
                        ObjectBox.get().boxFor(Download.class).put(newDownload);
                        if (callCreate != null) {
                            callCreate.onCreateComplete(this, newDownload);
                        }
                    }
                },
                () -> {
                    if (callCreate != null) {
                        callCreate.onCreateCancel(this);
                    }
                }
        );
        // run executes on a pool thread, so the dialog is posted to the main looper. This method
        // returns at once and leaves the outcome to the dialog callbacks.
        new Handler(Looper.getMainLooper()).post(() -> dialog.show(fragmentManager, dialog.getTag()));
    }

    private void startCraste() {
        if (thunder.isTorrent){
            magentCraste();
        }else {
            // Plain links need no further work, so the record is stamped and saved right away.
            download.createTime = System.currentTimeMillis();
            ObjectBox.get().boxFor(Download.class).put(download);
            if (callCreate != null) {
                callCreate.onCreateComplete(this, download);
            }
        }
    }

    @Override
    public void onCreate(@NonNull CallCreate callCreate) {
        this.callCreate = callCreate;
        // Queues run on the pool only when the constructor accepted the link; otherwise it reports
        // the stored exception on the caller's thread.
        if (exception == null) {
            cachedThreadPool.execute(this);
        } else {
            callCreate.onCreateFail(this,exception);
        }
    }

    @Override
    public void run() {
        super.run();
        // Runs on a pool thread, so magentCraste's polling and sleeping never block the caller of
        // onCreate.
        startCraste();
    }

    /**
     * Returns this so it can be chained onto the constructor.
     */
    public ThunderCraste setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }
}
