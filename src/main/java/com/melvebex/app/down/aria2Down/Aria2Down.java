/*
 * Runs one Download through DownloadEngine. onDown sets the status to CONNECTING and queues this
 * object on its own pool, where run adds a torrent, ed2k or HTTP task and then polls the engine
 * about once a second, copying sizes, speed and progress into the Download and posting them on
 * RxBus. onPause and onCancel only change downStatus and stop the engine task on a new thread; the
 * polling loop sees the new status and leaves. The downStatus field is the one signal shared
 * between the caller's thread and the worker, and results are kept in ObjectBox boxes for Download
 * and Aria2.
 */
package com.melvebex.app.down.aria2Down;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ghost.flashdownloadengine.DownloadEngine;
import com.ghost.flashdownloadengine.baen.BtSubTaskDetail;
import com.ghost.flashdownloadengine.baen.TaskInfo;
import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.base.Aria2;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Download;
import com.melvebex.app.down.IDown;
import com.melvebex.app.utils.CleanMessageUtil;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.utils.Utils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Aria2Down extends Thread implements IDown {

    /**
     * Shared with the caller: run's loop reads downStatus while onPause and onCancel write it from
     * other threads.
     */
    private Download download;
    /**
     * Engine-side data for this download; run stores the engine's task id in taskId, and a value
     * below 1 means no task was added.
     */
    private Aria2 aria2;
    /**
     * Byte count and time of the previous poll; each poll's speed is the change since these
     * values.
     */
    private long upDownloadSize = 0;
    private long upDownloadProgressTime = 0;
    /**
     * With an unbounded queue a ThreadPoolExecutor never grows past its single core thread, so
     * jobs run one at a time in the order they were queued.
     */
    private ExecutorService cachedThreadPool = new ThreadPoolExecutor(1, 100,
            10, TimeUnit.MILLISECONDS,
            new LinkedBlockingDeque<Runnable>());

    public Aria2Down(Download download){
        this.download = download;
        aria2 = download.aria2.getTarget();
        // Its thread ends once the download has ended.
        ((ThreadPoolExecutor) cachedThreadPool).allowCoreThreadTimeOut(true);
    }
    /**
     * Setting PAUSE ends run's polling loop on its next check. stopTask runs on a new thread, so
     * the caller does not wait for the engine.
     */
    @Override
    public void onCancel(boolean deletefiles) {
        download.downStatus = Constant.DownStatus.PAUSE;
        // A taskId above 0 means run has already added the task; if it has not, run's own status
        // check after adding stops it.
        if (aria2 != null && aria2.taskId > 0){
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    DownloadEngine.stopTask(aria2.taskId);
                }
            }.start();
        }
        // The torrent file and the downloaded file are deleted only when savePath is set.
        if (deletefiles){
            if(!TextUtils.isEmpty(download.savePath)){
                if (aria2 != null) {
                    CleanMessageUtil.deleteFile(new File(aria2.saveTorrentPath + "/" + aria2.torrentName));
                }
                CleanMessageUtil.deleteFile(new File(download.savePath + "/" + download.fileName));
            }
        }
        // The records are removed on the single-thread pool, so this runs only after any run()
        // still on that pool has returned.
        cachedThreadPool.execute(()->{
            if (aria2 != null) {
                ObjectBox.get().boxFor(Aria2.class).remove(aria2);
            }
            ObjectBox.get().boxFor(Download.class).remove(download);
        });
    }

    @Override
    public void onDown() {
        // A pause or cancel before run() has added the engine task replaces this 2.
        download.downStatus = Constant.DownStatus.CONNECTING;
        cachedThreadPool.execute(this);
    }

    /**
     * The Download is saved and onDownPause is posted at once, without waiting for the engine to
     * stop.
     */
    @Override
    public void onPause() {
        download.speed = "0K"+"/S";
        download.downStatus = Constant.DownStatus.PAUSE;
        if (aria2 != null && aria2.taskId > 0){
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    DownloadEngine.stopTask(aria2.taskId);
                }
            }.start();
        }
        ObjectBox.get().boxFor(Download.class).put(download);
        RxBus.get().post("onDownPause",download);
    }

    @Override
    public void run() {
        super.run();
        try {
            if (aria2.isTorrent){
                aria2.taskId = DownloadEngine.addTorrentTask(aria2.saveTorrentPath + "/" + aria2.torrentName,aria2.savePath,new int[]{aria2.index},"");
            }else if(aria2.url.startsWith("ed2k://")){
                aria2.taskId = DownloadEngine.addEd2kTask(aria2.url,aria2.savePath,aria2.fileName,"");
            }else {
                aria2.taskId = DownloadEngine.addHttpTask(aria2.url,aria2.savePath,aria2.fileName,aria2.headers!=null?JSON.toJSONString(aria2.headers):"",aria2.url.startsWith("http"),64,"-1");
            }
            // The add failed: the download is marked failed, saved and reported, and no polling
            // starts.
            if (aria2.taskId < 1){
                download.downStatus = Constant.DownStatus.FAIL;
                download.error = new Exception("连接失败");
                download.speed = "0K"+"/S";
                ObjectBox.get().boxFor(Download.class).put(download);
                RxBus.get().post("onDownFail",download);
                return;
            }
            // Paused or cancelled while the task was being added: it is stopped here.
            if (download.downStatus != Constant.DownStatus.CONNECTING){
                DownloadEngine.stopTask(aria2.taskId);
                return;
            }
            download.downStatus = Constant.DownStatus.DOWNING;
            while (download.downStatus == Constant.DownStatus.DOWNING){
                TaskInfo subTaskInfo;
                // For a torrent only the selected file (aria2.index) is polled, through the info
                // of its sub-task detail.
                if (aria2.isTorrent){
                    subTaskInfo = JSON.parseObject(DownloadEngine.getBtSubTaskInfo(aria2.taskId,aria2.index),BtSubTaskDetail.class).info;
                }else {
                    subTaskInfo =  JSON.parseObject(DownloadEngine.getTaskInfo(aria2.taskId),TaskInfo.class);
                }
                // Engine status 3 ends the loop as FAIL and status 4 ends it as PAUSE; status 2 is
                // treated as finished further down.
                if (subTaskInfo.status == 3) {
                    download.error = new Exception("连接失败");
                    download.downStatus = Constant.DownStatus.FAIL;
                }else if(subTaskInfo.status == 4){
                    download.downStatus = Constant.DownStatus.PAUSE;
                }
                // A downSize of 0 keeps the last known count, so progress never drops back to
                // zero.
                if (subTaskInfo.downSize > 0){
                    download.downLenth = subTaskInfo.downSize ;
                }
                download.fileLenth = subTaskInfo.fileSize ;
                // Example: 1,048,576 new bytes since a poll 1000 ms ago gives
                // Utils.getSpeed(1048576, 1000).
                download.speed = Utils.getSpeed(download.downLenth-upDownloadSize,System.currentTimeMillis()-upDownloadProgressTime);
                upDownloadProgressTime = System.currentTimeMillis();
                upDownloadSize = download.downLenth;
                download.progress = Utils.getProgress(download.downLenth,download.fileLenth);
                RxBus.get().post("onDownProgress",download);
                // Finishing sets the byte count to the full length and saves aria2. The new status
                // ends the loop after this round's sleep.
                if (download.progress >= 100 || subTaskInfo.status == 2){
                    download.downLenth = download.fileLenth;
                    ObjectBox.get().boxFor(Aria2.class).put(aria2);
                    download.downStatus = Constant.DownStatus.COMPLETE;
                }
                // An interrupt during the pause between polls ends the download as FAIL.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    download.error = e;
                    download.downStatus = Constant.DownStatus.FAIL;
                }
            }
            // A PAUSE exit posts nothing here, because onPause has already saved and posted it.
            if (download.downStatus == Constant.DownStatus.COMPLETE){
                download.progress = 100;
                download.speed = "0K"+"/S";
                download.completeTime = System.currentTimeMillis();
                ObjectBox.get().boxFor(Download.class).put(download);
                RxBus.get().post("onDownComplete",download);
            }else if (download.downStatus == Constant.DownStatus.FAIL){
                download.speed = "0K"+"/S";
                ObjectBox.get().boxFor(Download.class).put(download);
                RxBus.get().post("onDownFail",download);
            }
        }catch (Exception e){
            download.downStatus = Constant.DownStatus.FAIL;
            download.error = e;
            download.speed = "0K"+"/S";
            ObjectBox.get().boxFor(Download.class).put(download);
            RxBus.get().post("onDownFail",download);
        }
    }

}
