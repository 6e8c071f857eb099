/*
 * Downloads one file split into blocks by running a FileBlockDown for each unfinished block on a
 * shared thread pool, then merging their callbacks into one Download record. onDown queues run(),
 * which restarts eligible blocks and then polls once a second while the status stays DOWNING,
 * summing per-block byte counts into progress and speed. Block callbacks, onPause and onCancel
 * share three maps keyed by save path, file name and block id. State changes are saved to
 * ObjectBox and posted on RxBus as onDownProgress, onDownComplete, onDownFail or onDownPause.
 */
package com.melvebex.app.down.fileDown;

import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.FileBlock;
import com.melvebex.app.down.IDown;
import com.melvebex.app.utils.CleanMessageUtil;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.utils.Utils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileDown extends Thread implements IDown {
    //下载信息块
    private ConcurrentHashMap<String, FileBlockDown> fileBlockDowns=new ConcurrentHashMap<>();
    /**
     * Bytes counted per block under the same key as the other maps; the poll loop and the
     * completion check sum its values to get the file's downloaded length.
     */
    private ConcurrentHashMap<String, Long> downloadLenths=new ConcurrentHashMap<>();
    //已经下载完成的分片
    private ConcurrentHashMap<String, FileBlock> complete=new ConcurrentHashMap<>();
    /**
     * Total and timestamp from the previous poll tick, used to turn the change in bytes into a
     * speed.
     */
    private long upDownloadSize=0;
    private long upDownloadProgressTime=0;
    //下载回调
    private CallFileBlockDown callFileBlockDown = new CallFileBlockDown() {
        // One completion at a time, so only the last one sees every block complete.
        @Override
        public synchronized void onDownloadComplete(FileBlock fileBlock) {
            // Saved first, so the block's finished state is stored even while other blocks are
            // still running.
            ObjectBox.get().boxFor(FileBlock.class).put(fileBlock);
            if (fileBlockDowns.containsKey(fileBlock.savePath + "/" + fileBlock.fileName +" id: "+fileBlock.id)) {
                fileBlockDowns.remove(fileBlock.savePath + "/" + fileBlock.fileName+" id: "+fileBlock.id);
            }
            complete.put(fileBlock.savePath + "/" + fileBlock.fileName+" id: "+fileBlock.id,fileBlock);
            // The block's full length replaces its last progress value, so the sum is exact for
            // finished blocks.
            downloadLenths.put(fileBlock.savePath + "/" + fileBlock.fileName+" id: "+fileBlock.id,fileBlock.fileLenth);
            // For example, with 4 blocks the fourth completion makes complete hold 4 entries;
            // blocks found already finished in run() were put there too, so they count toward the
            // total.
            if (complete.size()==download.fileBlocks.size()){
                //5: 下载完成
                download.downStatus=Constant.DownStatus.COMPLETE;
                long dowLenth=0;
                for (Map.Entry<String,Long> entry:downloadLenths.entrySet()
                ) {
                    dowLenth+=entry.getValue();
                }
                download.downLenth=dowLenth;
                download.progress= Utils.getProgress(download.downLenth,download.fileLenth);
                download.speed="0K/S";
                download.completeTime=System.currentTimeMillis();
                ObjectBox.get().boxFor(Download.class).put(download);
                RxBus.get().post("onDownComplete",download);
            }
        }

        @Override
        public void onFail(FileBlock fileBlock, Exception error) {
            ObjectBox.get().boxFor(FileBlock.class).put(fileBlock);
            //6: 下载失败
            download.downStatus=Constant.DownStatus.FAIL;
            // Every running block is paused, so one failed block stops the whole file; the maps
            // are cleared so a later run() rebuilds them from the stored block statuses.
            for (Map.Entry<String,FileBlockDown> e:fileBlockDowns.entrySet()
            ) {
                e.getValue().onPause();
            }
            fileBlockDowns.clear();
            downloadLenths.clear();
            complete.clear();
            download.downStatus=Constant.DownStatus.FAIL;
            download.error=error;
            if (download.error==null){
                download.error=new Exception("FILE分段下载失败");
            }
            download.speed="0K/S";
            ObjectBox.get().boxFor(Download.class).put(download);
            RxBus.get().post("onDownFail",download);
        }

        @Override
        public void onProgress(FileBlock fileBlock) {
            // Progress is the block's downLenth plus upDownPos; for example, 200 plus 300 counts
            // 500 bytes for that block.
            downloadLenths.put(fileBlock.savePath + "/" + fileBlock.fileName+" id: "+fileBlock.id,
                    fileBlock.downLenth+fileBlock.upDownPos);
        }
    };
    //线程池
    private ExecutorService cachedThreadPool = new ThreadPoolExecutor(13, 100,
            10, TimeUnit.MILLISECONDS,
            new LinkedBlockingDeque());
    //下载器
    private Download download;

    public FileDown(Download download){
        this.download=download;
        // Idle pool threads end, so a finished, failed or paused download keeps none.
        ((ThreadPoolExecutor) cachedThreadPool).allowCoreThreadTimeOut(true);
    }


    @Override
    public void onCancel(boolean isDelete) {
        //4: 暂停
        download.downStatus=Constant.DownStatus.PAUSE;
        // Each block is cancelled with the same delete flag before the maps are cleared.
        for (Map.Entry<String, FileBlockDown> entry : fileBlockDowns.entrySet()) {
            entry.getValue().onCancel(isDelete);
        }
        fileBlockDowns.clear();
        downloadLenths.clear();
        complete.clear();
        if (isDelete){
            // The file on disk is removed only when a save path is set; the block records and the
            // Download record are then deleted from ObjectBox on a pool thread, not the caller's.
            if (!TextUtils.isEmpty(download.savePath))
            CleanMessageUtil.deleteFile(new File(download.savePath+"/"+download.fileName));
        }
        cachedThreadPool.execute(()->{
            ObjectBox.get().boxFor(FileBlock.class).remove(download.fileBlocks);
            ObjectBox.get().boxFor(Download.class).remove(download);
        });
    }

    @Override
    public void onDown() {
        //2: 开始下载. A pause or cancel before run() starts replaces it, and run() then starts
        // nothing.
        download.downStatus=Constant.DownStatus.CONNECTING;
        // The pool runs this object as a Runnable, so run() executes on a pool thread rather than
        // through Thread.start().
        cachedThreadPool.execute(this);
    }

    @Override
    public void onPause() {
        download.speed="0K/S";
        download.downStatus=Constant.DownStatus.PAUSE;
        for (Map.Entry<String, FileBlockDown> entry : fileBlockDowns.entrySet()) {
            entry.getValue().onPause();
        }
        fileBlockDowns.clear();
        downloadLenths.clear();
        complete.clear();
        // The paused state is saved so that a later onDown can resume, and run() then picks blocks
        // by their own stored status.
        ObjectBox.get().boxFor(Download.class).put(download);
        RxBus.get().post("onDownPause",download);
    }

    @Override
    public void run() {
        super.run();
        if (download.downStatus!=Constant.DownStatus.CONNECTING){
            return;
        }
        for (FileBlock f:download.fileBlocks
             ) {
            int localStatus = f.downStatus;
            // A block with status 5 counts as finished: it goes straight into complete with its
            // full length and gets no downloader. Blocks with any status other than 0, 4, 5 or 6
            // are left untouched.
            if (localStatus==5){
                complete.put(f.savePath + "/" + f.fileName+" id: "+f.id,f);
                downloadLenths.put(f.savePath + "/" + f.fileName+" id: "+f.id,f.fileLenth);
            }else if (localStatus==0||localStatus==4||localStatus==6) {
                //只有初始、暂停或失败的分片重新下载
                f.downStatus=Constant.DownStatus.CREATE;
                // Each block downloader gets the same pool that runs this object's run() loop.
                FileBlockDown fileBlockDown = new FileBlockDown(f, callFileBlockDown, cachedThreadPool);
                // The downloader is started before it is put in the map, so its callbacks may run
                // while the loop is still filling the map.
                fileBlockDown.onDown();
                fileBlockDowns.put(f.savePath + "/" + f.fileName+" id: "+f.id,fileBlockDown);
                }
        }
        if (fileBlockDowns.size()>0){
            //3: 下载中, 每秒统计一次进度. Blocks that already finished or failed, or a pause, have
            // settled the status.
            if (download.downStatus==Constant.DownStatus.CONNECTING){
                download.downStatus=Constant.DownStatus.DOWNING;
            }
            // Each tick sums all block counts. For example, a rise from 1,000,000 to 1,500,000
            // over 1000 ms passes 500,000 bytes and 1000 ms to getSpeed. The loop ends once a
            // callback, pause or cancel changes the status.
            while (download.downStatus==Constant.DownStatus.DOWNING){
                long downlenth=0;
                for (Map.Entry<String, Long> entry : downloadLenths.entrySet()) {
                    downlenth+=entry.getValue();
                }
                // A zero sum keeps the previous downLenth instead of resetting it.
                if (downlenth>0){
                    download.downLenth=downlenth;
                }
                download.speed= Utils.getSpeed(downlenth-upDownloadSize,System.currentTimeMillis()-upDownloadProgressTime);
                upDownloadProgressTime=System.currentTimeMillis();
                upDownloadSize=downlenth;
                download.progress= Utils.getProgress(download.downLenth,download.fileLenth);
                RxBus.get().post("onDownProgress",download);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Setting FAIL here ends the loop at its next check.
                    download.downStatus=Constant.DownStatus.FAIL;
                    download.error=e;
                    download.speed="0K/S";
                }
            }
        }else if (download.downStatus==Constant.DownStatus.CONNECTING){
            // No block needed downloading, so the file counts as complete only if the finished
            // blocks add up exactly to its length. For example, blocks of 600 and 400 complete a
            // 1000-byte file; any other total fails.
            long dowLenth=0;
            for (Map.Entry<String,Long> entry:downloadLenths.entrySet()
                 ) {
                dowLenth+=entry.getValue();
            }
            download.downLenth=dowLenth;
            if (download.fileLenth==dowLenth){
                download.progress=Utils.getProgress(dowLenth,download.fileLenth);
                download.downStatus=Constant.DownStatus.COMPLETE;
                download.speed="0K/S";
                download.completeTime=System.currentTimeMillis();
                ObjectBox.get().boxFor(Download.class).put(download);
                RxBus.get().post("onDownComplete",download);
            }else {
                download.downStatus=Constant.DownStatus.FAIL;
                download.error=new Exception("文件下载错乱");
                download.speed="0K/S";
                ObjectBox.get().boxFor(Download.class).put(download);
                RxBus.get().post("onDownFail",download);
            }
        }
    }
}
