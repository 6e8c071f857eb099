/*
 * Downloads the segments of a stored HLS playlist in parallel, then rewrites the local playlist so
 * finished segment and key URLs point at local files. onDown marks the download CONNECTING and
 * runs this object on its own pool. run counts already-COMPLETE segments, starts up to
 * threadsNumber pending ones, then posts progress once a second while the status stays DOWNING.
 * callTsDown refills free worker slots as segments finish, and calls refreshM3u8 once every
 * segment is in complete; refreshM3u8 marks the download COMPLETE. The three maps are keyed by
 * segment savePath/fileName and are emptied by pause, cancel and any segment failure; state
 * changes go both to ObjectBox and out as RxBus events.
 */
package com.melvebex.app.down.hlsDown;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.app.App;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.HLS;
import com.melvebex.app.base.TS;
import com.melvebex.app.base.TSKey;
import com.melvebex.app.base.TSKey_;
import com.melvebex.app.base.TS_;
import com.melvebex.app.down.IDown;
import com.melvebex.app.utils.CleanMessageUtil;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.utils.Utils;

import io.objectbox.query.QueryBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HlsDown extends Thread implements IDown {
    private Download download; //下载信息
    private HLS hls; //M3U8信息
    /**
     * Holds only the workers still in flight; its size is the count compared with threadsNumber
     * when deciding whether another segment may start.
     */
    private ConcurrentHashMap<String,TsDown> tsDowns=new ConcurrentHashMap<>();//TS下载器

    /**
     * Latest byte count per segment, replaced on each progress report, so summing the values gives
     * the bytes fetched so far, finished segments included.
     */
    private ConcurrentHashMap<String,Long> downloadLenths =new ConcurrentHashMap<>(); //下载进度
    /**
     * When its size equals hls.tes.size() the playlist is rewritten; its size also drives the
     * percentage in the progress loop.
     */
    private ConcurrentHashMap<String, TS> complete=new ConcurrentHashMap<>();//完成
    /**
     * Previous summed length and the time it was taken; each progress tick divides the difference
     * from them to get the speed.
     */
    private long upDownloadSize =0;
    private long upDownloadProgressTime =0;

    private CallTSDown callTsDown = new CallTSDown() {
        // One completion at a time, so only the last one sees every segment complete and a pending
        // segment is started once.
        @Override
        public synchronized void onDownloadComplete(@NonNull TS ts) {
            //更新信息
            ObjectBox.get().boxFor(TS.class).put(ts);
            if (tsDowns.containsKey(ts.savePath+"/"+ts.fileName)){
                // Freeing this slot first lets the loop below start a replacement for the finished
                // segment.
                tsDowns.remove(ts.savePath+"/"+ts.fileName);
            }

            //读取完成的TS
            complete.put(ts.savePath+"/"+ts.fileName,ts);

            //累加的下载长度
            downloadLenths.put(ts.savePath+"/"+ts.fileName,ts.fileLenth);

            //是否需要继续下载
            for (TS t:hls.tes){
                // Keeps at most threadsNumber segments in flight, and starts new ones only while
                // the download is starting or running (not paused, cancelled or failed).
                if (tsDowns.size()<App.userSettings.threadsNumber&&(download.downStatus==Constant.DownStatus.CONNECTING||download.downStatus==Constant.DownStatus.DOWNING)){
                    // Only IDLE, PAUSE and FAIL segments are restarted; each new worker is put in
                    // tsDowns, so the size check above stops the loop once the limit is reached.
                    if (t.downStatus==Constant.DownStatus.IDLE||t.downStatus==Constant.DownStatus.PAUSE||t.downStatus==Constant.DownStatus.FAIL) {
                        // Workers share this object's pool and report back through the same
                        // callback.
                        TsDown tsDown = new TsDown(t, callTsDown,cachedThreadPool);
                        tsDown.onDown();
                        tsDowns.put(t.savePath+"/"+t.fileName,tsDown);
                    }
                }
            }

            //是否下载成功
            if (complete.size()==hls.tes.size()){
                // Runs on the thread of the last completion, inside the synchronized method.
                refreshM3u8();
            }
        }

        @Override
        public void onFail(@NonNull TS ts, Exception e) {
            // Any single segment failure fails the whole download; setting FAIL below also ends
            // run's progress loop and blocks refills in onDownloadComplete.
            ObjectBox.get().boxFor(TS.class).put(ts);
            download.downStatus=Constant.DownStatus.FAIL;
            for (Map.Entry<String,TsDown> item: tsDowns.entrySet()){
                item.getValue().onPause();
            }
            // Workers and progress are dropped, so a later onDown rebuilds them from the stored
            // segment statuses.
            tsDowns.clear();
            downloadLenths.clear(); //下载进度
            complete.clear();//完成
            download.error=e;
            // A worker may report failure without an exception; a generic message is stored
            // instead.
            if (download.error==null){
                download.error=new Exception("HLS分段下载失败");
            }
            download.speed="0K/S";
            ObjectBox.get().boxFor(Download.class).put(download);
            RxBus.get().post("onDownFail",download);
        }

        @Override
        public void onProgress(@NonNull TS ts) {
            // Only the entry for this segment changes; totals are summed by whoever reads the map.
            downloadLenths.put(ts.savePath+"/"+ts.fileName,ts.fileLenth);
        }
    };

    /**
     * 初始化下载器
     */
    public HlsDown(Download download) {
        this.download = download;
        // May be null; run checks for that before touching any segment.
        this.hls= download.hls.getTarget();
        // Idle pool threads end, so a finished, failed or paused download keeps none.
        ((ThreadPoolExecutor) cachedThreadPool).allowCoreThreadTimeOut(true);
    }

    /////////////////////////////
    /////////////常用/////////////
    /////////////////////////////
    private ExecutorService cachedThreadPool=new ThreadPoolExecutor(13,100,10,TimeUnit.MILLISECONDS,new LinkedBlockingDeque<Runnable>());


    /////////////////////////////
    /////////////内部/////////////
    /////////////////////////////

    /**
     * 把M3U8中的分段和密钥地址替换为本地路径，并标记下载完成
     */
    private void refreshM3u8(){
        // The whole file is read into memory before the writer opens, because FileWriter with
        // append false truncates the same file it reads.
        try {
            File file=new File(hls.savePath+"/"+hls.fileName);
            // A missing playlist fails the download even though every segment finished.
            if (!file.exists()){
                download.downStatus=Constant.DownStatus.FAIL;
                download.error=new Exception("M3U8不存在，下载失败");
                download.speed="0K/S";
                ObjectBox.get().boxFor(Download.class).put(download);
                RxBus.get().post("onDownFail",download);
                return;
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            StringBuilder stringBuilder=new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // An absolute segment URL is replaced by the local path only if a stored segment
                // of this download with that URL has status 5. Otherwise the remote URL is kept.
                if (line.startsWith("http")){
                    QueryBuilder<TS> queryBuilder= ObjectBox.get().boxFor(TS.class).query();
                    queryBuilder.equal(TS_.url,line);
                    // Segments of this download are stored in a folder named by the MD5 of the
                    // playlist file name, the same folder onCancel deletes.
                    queryBuilder.equal(TS_.savePath,hls.savePath+"/"+Utils.stringToMD5(hls.fileName));
                    queryBuilder.equal(TS_.downStatus,Constant.DownStatus.COMPLETE);
                    TS ts= queryBuilder.build().findFirst();
                    if (ts!=null){
                        stringBuilder.append(ts.savePath).append("/");
                        // The rewritten line becomes the segment's local savePath/fileName.
                        line=ts.fileName;
                    }
                    stringBuilder.append(line);
                }else if (line.contains("EXT-X-KEY")){
                    // Captures the quoted URI value up to the first closing quote; find(1) starts
                    // searching at index 1 of the line.
                    Pattern keyUriPattern = Pattern.compile("URI=\"(.*?)\"");
                    Matcher matchKey = keyUriPattern.matcher(line);
                    if (matchKey.find(1)) {
                        String keyUrl=matchKey.group(1);

                        QueryBuilder<TSKey> query= ObjectBox.get().boxFor(TSKey.class).query();
                        query.equal(TSKey_.keyUrl,keyUrl);
                        // The key is matched by URL alone, across all stored keys.
                        TSKey tsKey = query.build().findFirst();
                        if (tsKey!=null){
                            // replace swaps every occurrence of the URL text in the line for the
                            // local key path.
                            line=line.replace(keyUrl,tsKey.savePath+"/"+tsKey.fileName);
                        }
                    }
                    stringBuilder.append(line);
                } else {
                    // Whitespace-only lines lose their content, but the newline below is still
                    // added, so they stay as empty lines.
                    if (line.replaceAll("\\s","").length()>0){
                        stringBuilder.append(line);
                    }
                }
                stringBuilder.append("\n");
            }
            // Opened only after reading is done; false overwrites the file.
            FileWriter writer = new FileWriter(file.getPath(), false);
            BufferedWriter bw = new BufferedWriter(writer);
            bufferedReader.close();
            bw.append(stringBuilder.toString());
            bw.flush();
            bw.close();

            //下载成功
            download.downStatus=Constant.DownStatus.COMPLETE;
            long length=0;
            // Final size is the sum of per-segment lengths, and fileLenth is set to match so the
            // stored total equals the bytes actually fetched.
            for (Map.Entry<String,Long> entry:downloadLenths.entrySet()){
                length+=entry.getValue();
            }
            download.downLenth=length;
            download.fileLenth=download.downLenth;  //修订最大长度
            download.progress=100;
            download.speed="0K/S";
            download.completeTime=System.currentTimeMillis();
            ObjectBox.get().boxFor(Download.class).put(download);
            RxBus.get().post("onDownComplete",download);
        }catch (IOException e){
            //下载失败
            download.downStatus=Constant.DownStatus.FAIL;
            download.error=new Exception("修改M3U8失败，下载失败");
            download.speed="0K/S";
            ObjectBox.get().boxFor(Download.class).put(download);
            RxBus.get().post("onDownFail",download);
        }
    }

    ///////////////////////////////
    /////////////下载接口/////////////
    ///////////////////////////////

    @Override
    public void onCancel(boolean isDelete) {
        //标记状态为暂停
        download.downStatus=Constant.DownStatus.PAUSE;

        //关闭下载器
        for (Map.Entry<String,TsDown> item: tsDowns.entrySet()){
            // Workers receive isDelete so each can act on its own files as well.
            item.getValue().onCancel(isDelete);
        }
        tsDowns.clear();
        downloadLenths.clear(); //下载进度
        complete.clear();//完成

        //删除文件
        if (isDelete&&!TextUtils.isEmpty(download.savePath)){
            if (hls!=null) {
                File file = new File(hls.savePath + "/" + Utils.stringToMD5(hls.fileName));
                CleanMessageUtil.deleteFile(file);
                File m3u8File = new File(hls.savePath + "/" + hls.fileName);
                CleanMessageUtil.deleteFile(m3u8File);
            }
            File file=new File(download.savePath+"/"+download.fileName);
            CleanMessageUtil.deleteFile(file);
        }


        // Records are removed on a pool thread after this method returns, whether or not files
        // were deleted, so a cancelled download always leaves the database.
        cachedThreadPool.execute(()->{
            //删除M3U8信息
            if (hls!=null){
                for (TS item:hls.tes){
                    if (item.tsKey.getTarget()!=null){
                        ObjectBox.get().boxFor(TSKey.class).remove(item.tsKey.getTarget());
                    }
                    ObjectBox.get().boxFor(TS.class).remove(item);
                }
                ObjectBox.get().boxFor(HLS.class).remove(hls);
            }

            //更新数据库
            ObjectBox.get().boxFor(Download.class).remove(download);
        });
    }

    @Override
    public void onDown() {
        // A pause or cancel before run starts replaces this 2, and run then starts nothing.
        download.downStatus=Constant.DownStatus.CONNECTING;
        // The object is run as a task on its own pool rather than started as a thread.
        cachedThreadPool.execute(this);
    }

    @Override
    public void onPause() {
        //标记状态为暂停
        download.speed="0K/S";
        // Unlike cancel, records are kept and saved, so a later onDown resumes every segment not
        // yet COMPLETE.
        download.downStatus=Constant.DownStatus.PAUSE;
        //关闭下载器
        for (Map.Entry<String,TsDown> item: tsDowns.entrySet()){
            item.getValue().onPause();
        }

        tsDowns.clear();
        downloadLenths.clear(); //下载进度
        complete.clear();//完成

        //更新数据库
        ObjectBox.get().boxFor(Download.class).put(download);
        RxBus.get().post("onDownPause",download);
    }

    @Override
    public void run() {
        // No Runnable target was given to this Thread, so this call does nothing.
        super.run();
        if (download.downStatus!=Constant.DownStatus.CONNECTING){
            return;
        }

        //TS分段，开始下载
        if (hls==null||hls.tes==null){
            download.downStatus=Constant.DownStatus.FAIL;
            download.error=new Exception("HLS空的");
            download.speed="0K/S";
            ObjectBox.get().boxFor(Download.class).put(download);
            RxBus.get().post("onDownFail",download);
            return;
        }

        // Segments with status 5 are counted as finished. Only the first threadsNumber pending
        // segments start here; the rest start from onDownloadComplete.
        //恢复分段下载
        for (TS item:hls.tes){
            if (item.downStatus==Constant.DownStatus.COMPLETE){
                complete.put(item.savePath+"/"+item.fileName,item);
                // Finished segments count their full length toward the total from the start.
                downloadLenths.put(item.savePath+"/"+item.fileName,item.fileLenth);
            }
            if (tsDowns.size()<App.userSettings.threadsNumber){
                if (item.downStatus==Constant.DownStatus.IDLE||item.downStatus==Constant.DownStatus.PAUSE||item.downStatus==Constant.DownStatus.FAIL) {
                    TsDown tsDown = new TsDown(item, callTsDown,cachedThreadPool);
                    tsDown.onDown();
                    tsDowns.put(item.savePath+"/"+item.fileName,tsDown);
                }
            }
        }

        //更新下载状态
        if (tsDowns.size()>0){
            // Segments that already finished or failed, or a pause, have settled the status.
            if (download.downStatus==Constant.DownStatus.CONNECTING){
                download.downStatus=Constant.DownStatus.DOWNING;
            }
            //显示进度
            while (download.downStatus==Constant.DownStatus.DOWNING){
                // Stops when pause, failure or refreshM3u8 changes the status away from DOWNING.
                long length=0;
                for (Map.Entry<String,Long> entry:downloadLenths.entrySet()){
                    length+=entry.getValue();
                }
                download.downLenth=length;
                // Speed comes from the bytes gained and the milliseconds elapsed since the
                // previous tick.
                download.speed=Utils.getSpeed(length-upDownloadSize,
                        System.currentTimeMillis()-upDownloadProgressTime);
                upDownloadProgressTime=System.currentTimeMillis();
                upDownloadSize =length;
                // Progress counts finished segments, not bytes.
                download.progress=Utils.getProgress(complete.size(),hls.tes.size());
                RxBus.get().post("onDownProgress",download);



                //阻塞
                try {
                    Thread.sleep(1000);
                }catch (InterruptedException e){
                    // Setting FAIL makes the while condition false, so an interrupt ends the loop.
                    download.downStatus=Constant.DownStatus.FAIL;
                    download.error=e;
                    download.speed="0K/S";
                    ObjectBox.get().boxFor(Download.class).put(download);
                    RxBus.get().post("onDownFail",download);
                }
            }
        }else if (download.downStatus==Constant.DownStatus.CONNECTING){
            // No segment needed starting, so the playlist is rewritten at once; with an empty
            // segment list this still marks the download COMPLETE.
            refreshM3u8();
        }
    }
}
