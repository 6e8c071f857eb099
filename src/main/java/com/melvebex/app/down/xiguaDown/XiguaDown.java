/*
 * Drives one P2P download for a saved Download whose linked Xigua holds the titleByte key. onDown
 * sets CONNECTING and queues this object's run on a private pool; run starts the client task,
 * polls its sizes every second, posts progress, completion or failure on RxBus, and saves both
 * records to ObjectBox. onPause and onCancel change downStatus from the caller's thread. The
 * polling loop ends once it sees a status other than CONNECTING or DOWNING, so these methods stop
 * it within about one poll.
 */
package com.melvebex.app.down.xiguaDown;

import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.app.App;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.Xigua;
import com.melvebex.app.down.IDown;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.utils.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class XiguaDown extends Thread implements IDown {

    /**
     * Because the queue is unbounded, the pool never grows past its single core thread, so run and
     * onCancel's database removal execute one after another in submission order.
     */
    private ExecutorService cachedThreadPool = new ThreadPoolExecutor(1, 100, 10L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<>());

    private Download download;
    private Xigua xigua;

    /**
     * Size and time from the previous poll, used as the baseline for speed. Both start at zero.
     */
    private long upDownloadSize = 0;
    private long upDownloadProgressTime = 0;

    public XiguaDown(Download download) {
        this.download = download;
        xigua = download.xigua.getTarget();
        // Its thread ends once the download has ended.
        ((ThreadPoolExecutor) cachedThreadPool).allowCoreThreadTimeOut(true);
    }

    @Override
    public void onCancel(boolean deleteFile) {
        download.downStatus = Constant.DownStatus.FAIL;
        if (xigua != null) {
            xigua.downStatus = Constant.DownStatus.FAIL;
            App.getP2pClient().releaseTask(xigua.titleByte);
            App.getP2pClient().stopTask(xigua.titleByte);
        }
        cachedThreadPool.execute(() -> {
            if (xigua != null) {
                ObjectBox.get().boxFor(Xigua.class).remove(xigua);
            }
            ObjectBox.get().boxFor(Download.class).remove(download);
        });
    }

    @Override
    public void onDown() {
        // Without its Xigua nothing can be started, so it records and posts a failure instead of
        // queueing run.
        if (xigua == null) {
            download.downStatus = Constant.DownStatus.FAIL;
            download.error = new Exception("XIGUA数据丢失");
            download.speed = "0K/S";
            ObjectBox.get().boxFor(Download.class).put(download);
            RxBus.get().post("onDownFail", download);
            return;
        }
        // A pause (4) or cancel (6) before run starts replaces this 2, and run then starts nothing.
        download.downStatus = Constant.DownStatus.CONNECTING;
        cachedThreadPool.execute(this);
    }

    @Override
    public void onPause() {
        // Only releases the client task, unlike onCancel, which also stops it. The PAUSE status
        // ends the polling loop at its next check.
        download.speed = "0K/S";
        download.downStatus = Constant.DownStatus.PAUSE;
        xigua.downStatus = Constant.DownStatus.PAUSE;
        App.getP2pClient().releaseTask(xigua.titleByte);
        ObjectBox.get().boxFor(Xigua.class).put(xigua);
        ObjectBox.get().boxFor(Download.class).put(download);
        RxBus.get().post("onDownPause", download);
    }

    @Override
    public void run() {
        // This Thread was built without a Runnable, so super.run() does nothing.
        super.run();
        // run continues only from CONNECTING, as set by onDown.
        if (download.downStatus != Constant.DownStatus.CONNECTING) {
            return;
        }
        download.downStatus = Constant.DownStatus.DOWNING;
        // A task already marked complete is reported as finished without starting the client.
        if (xigua.downStatus == Constant.DownStatus.COMPLETE) {
            xigua.savePath = download.savePath;
            xigua.fileName = download.fileName;
            download.progress = 100;
            download.downLenth = download.fileLenth;
            download.downStatus = Constant.DownStatus.COMPLETE;
            download.speed = "0K/S";
            ObjectBox.get().boxFor(Xigua.class).put(xigua);
            download.completeTime = System.currentTimeMillis();
            ObjectBox.get().boxFor(Download.class).put(download);
            RxBus.get().post("onDownComplete", download);
            return;
        }
        xigua.downStatus = Constant.DownStatus.DOWNING;
        // The task is prepared and started by its byte key; the returned taskId is what the size
        // queries below use.
        App.getP2pClient().prepareTask(xigua.titleByte);
        xigua.taskId = App.getP2pClient().startTask(xigua.titleByte);
        ObjectBox.get().boxFor(Xigua.class).put(xigua);
        while (download.downStatus == Constant.DownStatus.CONNECTING || download.downStatus == Constant.DownStatus.DOWNING) {
            long downLenth = App.getP2pClient().getDownloadSize(xigua.taskId);
            // Negative sizes from the client are clamped to 0.
            download.downLenth = downLenth > 0 ? downLenth : 0;
            download.fileLenth = App.getP2pClient().getFileSize(xigua.taskId);
            // Speed comes from the byte and millisecond differences since the previous poll. Going
            // from 2,000,000 to 3,000,000 bytes over 1000 ms passes 1,000,000 bytes and 1000 ms to
            // getSpeed.
            download.speed = Utils.getSpeed(download.downLenth - upDownloadSize, System.currentTimeMillis() - upDownloadProgressTime);
            upDownloadProgressTime = System.currentTimeMillis();
            upDownloadSize = download.downLenth;
            download.progress = Utils.getProgress(download.downLenth, download.fileLenth);
            RxBus.get().post("onDownProgress", download);
            // Setting COMPLETE here ends the loop after this iteration's sleep.
            if (download.progress >= 100) {
                xigua.savePath = download.savePath;
                xigua.fileName = download.fileName;
                download.progress = 100;
                download.downLenth = download.fileLenth;
                download.downStatus = Constant.DownStatus.COMPLETE;
                xigua.downStatus = Constant.DownStatus.COMPLETE;
                download.speed = "0K/S";
                ObjectBox.get().boxFor(Xigua.class).put(xigua);
                download.completeTime = System.currentTimeMillis();
                ObjectBox.get().boxFor(Download.class).put(download);
                RxBus.get().post("onDownComplete", download);
            }
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt marks both records failed, which also ends the loop.
                xigua.downStatus = Constant.DownStatus.FAIL;
                ObjectBox.get().boxFor(Xigua.class).put(xigua);
                download.downStatus = Constant.DownStatus.FAIL;
                download.error = e;
                download.speed = "0K/S";
                ObjectBox.get().boxFor(Download.class).put(download);
                RxBus.get().post("onDownFail", download);
            }
        }
    }
}
