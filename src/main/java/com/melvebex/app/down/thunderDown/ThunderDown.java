/*
 * Runs one Thunder-engine download for a Download record. onDown queues run on a private executor.
 * run adds the torrent or link task through XLTaskHelper, then polls its info once a second,
 * copying size, speed and progress into the Download and posting them over RxBus. Callers change
 * download.downStatus from other threads through onPause and onCancel, and the poll loop reads
 * that field to decide when to stop. Final states are saved with ObjectBox before being posted as
 * onDownComplete or onDownFail.
 */
package com.melvebex.app.down.thunderDown;

import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.Thunder;
import com.melvebex.app.down.IDown;
import com.melvebex.app.utils.CleanMessageUtil;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.utils.Utils;
import com.xunlei.downloadlib.XLTaskHelper;
import com.xunlei.downloadlib.parameter.XLTaskInfo;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Drives one Thunder task for a Download, polling it every second. downStatus 3 keeps the loop
 * running, 5 ends it as complete, 6 as failed, and 4 (pause or cancel) ends it without a complete
 * or fail event.
 */
public class ThunderDown extends Thread implements IDown {

    /**
     * Shared record: written here on the pool thread, and by onPause and onCancel on the caller's
     * thread.
     */
    private Download download;
    /**
     * Loaded once in the constructor; it is null when the relation is empty, which onDown reports
     * as a failure.
     */
    private Thunder thunder;
    /**
     * Length and time seen at the previous poll; the differences give the speed. Both start at 0,
     * so the first poll measures the whole length against the full current time in milliseconds.
     */
    private long upDownloadSize = 0;
    private long upDownloadProgressTime = 0;
    /**
     * One core thread over an unbounded queue: the removal queued by onCancel runs only after
     * run() has seen status 4 and returned.
     */
    private ExecutorService cachedThreadPool = new ThreadPoolExecutor(1, 100,
            10, TimeUnit.MILLISECONDS,
            new LinkedBlockingDeque<Runnable>());

    public ThunderDown(Download download) {
        this.download = download;
        thunder = download.thunder.getTarget();
        // Its thread ends once the download has ended.
        ((ThreadPoolExecutor) cachedThreadPool).allowCoreThreadTimeOut(true);
    }

    @Override
    public void onCancel(boolean deletefiles) {
        download.downStatus = Constant.DownStatus.PAUSE;
        // taskId stays 0 until run adds the task, so before that there is nothing to stop.
        if (thunder != null && thunder.taskId > 0) {
            XLTaskHelper.instance().stopTask(thunder.taskId);
        }
        // The torrent, the file and the engine's ".tail" and hidden ".js" companions, as the player
        // removes them.
        if (deletefiles && !TextUtils.isEmpty(download.savePath)) {
            if (thunder != null && thunder.isTorrent) {
                CleanMessageUtil.deleteFile(new File(thunder.saveTorrentPath + "/" + thunder.torrentName));
            }
            CleanMessageUtil.deleteFile(new File(download.savePath + "/" + download.fileName));
            CleanMessageUtil.deleteFile(new File(download.savePath + "/" + download.fileName + ".tail"));
            CleanMessageUtil.deleteFile(new File(download.savePath + "/." + download.fileName + ".js"));
        }
        // Queued on the same single thread as run. If the last poll overwrote the pause with
        // COMPLETE and saved the row, this removal still comes later and deletes it.
        cachedThreadPool.execute(() -> {
            if (thunder != null) {
                ObjectBox.get().boxFor(Thunder.class).remove(thunder);
            }
            ObjectBox.get().boxFor(Download.class).remove(download);
        });
    }

    @Override
    public void onDown() {
        // Fails at once without using a thread, because there is no task data to add.
        if (thunder == null) {
            download.downStatus = Constant.DownStatus.FAIL;
            download.error = new Exception("THUNDER数据丢失");
            download.speed = "0K/S";
            // Saved before the post, so the stored row already shows the failure when listeners
            // receive the event.
            ObjectBox.get().boxFor(Download.class).put(download);
            RxBus.get().post("onDownFail", download);
            return;
        }
        // A pause or cancel before run() has added the task replaces this 2.
        download.downStatus = Constant.DownStatus.CONNECTING;
        cachedThreadPool.execute(this);
    }

    @Override
    public void onPause() {
        // Cleared so a paused row does not keep showing the last rate.
        download.speed = "0K/S";
        download.downStatus = Constant.DownStatus.PAUSE;
        if (thunder != null && thunder.taskId > 0) {
            XLTaskHelper.instance().stopTask(thunder.taskId);
        }
        // Saved and posted here on the caller's thread; run then sees status 4 and leaves without
        // saving again.
        ObjectBox.get().boxFor(Download.class).put(download);
        RxBus.get().post("onDownPause", download);
    }

    @Override
    public void run() {
        super.run();
        try {
            // A torrent file is fetched from its peers, anything else from its link; the engine
            // continues a partial file.
            if (thunder.isTorrent) {
                // The returned id is kept on the Thunder so that onPause and onCancel can stop the
                // task.
                thunder.taskId = XLTaskHelper.instance().addTorrentTask(thunder.saveTorrentPath + "/" + thunder.torrentName, thunder.savePath, thunder.index);
            } else {
                thunder.taskId = XLTaskHelper.instance().addThunderTask(thunder.url, thunder.savePath, thunder.fileName);
            }
            // An id below 1 is treated as a failure to add the task.
            if (thunder.taskId < 1) {
                download.downStatus = Constant.DownStatus.FAIL;
                download.error = new Exception("连接失败");
                download.speed = "0K/S";
                ObjectBox.get().boxFor(Download.class).put(download);
                RxBus.get().post("onDownFail", download);
                return;
            }
            // Paused or cancelled while the task was being added: it is stopped here.
            if (download.downStatus != Constant.DownStatus.CONNECTING) {
                XLTaskHelper.instance().stopTask(thunder.taskId);
                return;
            }
            download.downStatus = Constant.DownStatus.DOWNING;
            while (download.downStatus == Constant.DownStatus.DOWNING) {
                XLTaskInfo taskInfo = XLTaskHelper.instance().getTaskInfo(thunder.taskId);
                // Sets the failure, but the rest of this pass still runs, and the completion check
                // below can turn it into COMPLETE.
                if (taskInfo.mTaskStatus == 3) {
                    download.error = new Exception("连接失败: ErrorCode=" + taskInfo.mErrorCode);
                    download.downStatus = Constant.DownStatus.FAIL;
                }
                // A zero report keeps the last known length instead of resetting progress.
                if (taskInfo.mDownloadSize > 0) {
                    download.downLenth = taskInfo.mDownloadSize;
                }
                download.fileLenth = taskInfo.mFileSize;
                // For example, 2,000,000 more bytes over 1000 ms since the last poll are passed to
                // Utils.getSpeed as that pair of numbers.
                download.speed = Utils.getSpeed(download.downLenth - upDownloadSize, System.currentTimeMillis() - upDownloadProgressTime);
                upDownloadProgressTime = System.currentTimeMillis();
                upDownloadSize = download.downLenth;
                // The comparison with 100 below, and the 100 set at completion, put progress on a
                // percent scale.
                download.progress = Utils.getProgress(download.downLenth, download.fileLenth);
                RxBus.get().post("onDownProgress", download);
                // Either full progress or task status 2 counts as done.
                if (download.progress >= 100 || taskInfo.mTaskStatus == 2) {
                    // Forced to the full size, so the saved row shows the whole file whichever
                    // condition ended the download.
                    download.downLenth = download.fileLenth;
                    // The Thunder row, with its taskId, is saved only when the download completes.
                    ObjectBox.get().boxFor(Thunder.class).put(thunder);
                    download.downStatus = Constant.DownStatus.COMPLETE;
                }
                try {
                    // A pause or cancel is noticed at the next loop test, up to about a second
                    // later.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop as a failure.
                    download.error = e;
                    download.downStatus = Constant.DownStatus.FAIL;
                }
            }
            // Status 4 matches neither branch, because onPause has already saved and posted.
            if (download.downStatus == Constant.DownStatus.COMPLETE) {
                download.progress = 100;
                download.speed = "0K/S";
                download.completeTime = System.currentTimeMillis();
                ObjectBox.get().boxFor(Download.class).put(download);
                RxBus.get().post("onDownComplete", download);
            } else if (download.downStatus == Constant.DownStatus.FAIL) {
                download.speed = "0K/S";
                ObjectBox.get().boxFor(Download.class).put(download);
                RxBus.get().post("onDownFail", download);
            }
        } catch (Exception e) {
            // Also catches a null task info and errors from the engine or the store; any exception
            // here is reported as a failure, even one thrown after completion was set.
            download.downStatus = Constant.DownStatus.FAIL;
            download.error = e;
            download.speed = "0K/S";
            ObjectBox.get().boxFor(Download.class).put(download);
            RxBus.get().post("onDownFail", download);
        }
    }
}
