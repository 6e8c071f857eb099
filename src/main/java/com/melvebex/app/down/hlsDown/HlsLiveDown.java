/*
 * Records a live HLS stream. run starts workers for every restartable entry in hls.tes, then
 * creates an HlsLiveUpdate whose callback, onCallHlsUpdate, rescans hls.tes and starts workers for
 * entries that still need fetching, with no cap on how many run at once. Recording stops on pause,
 * on any segment failure, or once the updater reports isEnd and no worker remains. Each of these
 * paths calls refreshM3u8, which rebuilds the local file as a closed VOD playlist of the COMPLETE
 * segments only and marks the download COMPLETE. Progress is a counter that cycles from 0 to 99,
 * because the total size of a live stream is unknown.
 */
package com.melvebex.app.down.hlsDown;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.HLS;
import com.melvebex.app.base.TS;
import com.melvebex.app.base.TSKey;
import com.melvebex.app.base.TSKey_;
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

public class HlsLiveDown extends Thread implements IDown {
    private Download download; //下载信息
    private HLS hls; //M3U8信息
    /**
     * Workers in flight keyed by segment savePath/fileName; its emptiness is part of the end
     * check.
     */
    private ConcurrentHashMap<String,TsDown> tsDowns=new ConcurrentHashMap<>();//TS下载器

    /**
     * Per-segment byte counts; refreshM3u8 sums them for the final size, so they are cleared only
     * after it runs.
     */
    private ConcurrentHashMap<String,Long> downloadLenths =new ConcurrentHashMap<>(); //下载进度
    private long upDownloadSize =0;
    private long upDownloadProgressTime =0;

    /**
     * A segment can finish before run creates hlsLiveUpdate; the updater's own callback then does
     * the end check.
     */
    private CallTSDown callTsDown = new CallTSDown() {
        @Override
        public void onDownloadComplete(@NonNull TS ts) {
            //更新存储
            ObjectBox.get().boxFor(TS.class).put(ts);

            //累加的下载长度
            downloadLenths.put(ts.savePath+"/"+ts.fileName,ts.fileLenth);

            if (tsDowns.containsKey(ts.savePath+"/"+ts.fileName)){
                tsDowns.remove(ts.savePath+"/"+ts.fileName);
            }

            //是否下载成功
            if (hlsLiveUpdate!=null&&hlsLiveUpdate.isEnd()&&tsDowns.size()==0){
                // Finishes only when the updater has ended and this was the last worker in flight.
                refreshM3u8();
            }
        }

        @Override
        public void onFail(@NonNull TS ts, Exception e) {
            // A failed segment does not fail the recording: updates and workers stop, PAUSE ends
            // run's loop, and what was finished is saved as the result.
            download.speed="0K/S";
            //结束M3U8更新
            if (hlsLiveUpdate!=null)
                hlsLiveUpdate.endUpdate();

            //关闭下载器
            download.downStatus=Constant.DownStatus.PAUSE;
            for (Map.Entry<String,TsDown> item: tsDowns.entrySet()){
                item.getValue().onPause();
            }
            // refreshM3u8 runs next and sums downloadLenths for the final size, so that map is
            // cleared only after it.
            tsDowns.clear();

            //修改M3U8
            refreshM3u8();

            //清理下载进度
            downloadLenths.clear();
        }

        @Override
        public void onProgress(@NonNull TS ts) {
            downloadLenths.put(ts.savePath+"/"+ts.fileName,ts.fileLenth);
        }
    };

    /**
     * Created by run only after the first workers start; null before that, hence the null checks
     * in pause, cancel and the callbacks.
     */
    private HlsLiveUpdate hlsLiveUpdate;
    /**
     * Bound to this instance so each updater callback starts workers for the same hls and pool.
     */
    private CallHLSUpdate callHLSUpdate = this::onCallHlsUpdate;

    /**
     * 初始化下载器
     */
    public HlsLiveDown(Download download) {
        this.download = download;
        this.hls= download.hls.getTarget();
        // Idle pool threads end, so a finished or cancelled download keeps none.
        ((ThreadPoolExecutor) cachedThreadPool).allowCoreThreadTimeOut(true);
    }

    /////////////////////////////
    /////////////常用/////////////
    /////////////////////////////
    private ExecutorService cachedThreadPool=new ThreadPoolExecutor(13,100,10,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingDeque<>());


    /////////////////////////////
    /////////////内部/////////////
    /////////////////////////////

    private void refreshM3u8() {
        // The HLS record is stored first, so its segment list is persisted along with the
        // rewritten file.
        try {
            //保存M3U8信息
            ObjectBox.get().boxFor(HLS.class).put(hls);

            File file=new File(hls.savePath+"/"+hls.fileName);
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
                // The target-duration tag is dropped and replaced by a VOD playlist type, so
                // players treat the file as fixed.
                if (line.contains("#EXT-X-TARGETDURATION")){
                    line="#EXT-X-PLAYLIST-TYPE:VOD";
                    stringBuilder.append(line);//固定播放列表
                }else if (line.startsWith("http")||line.contains("#EXTINF")){
                    // Remote segment URLs and their EXTINF lines are skipped without a newline;
                    // the finished segments are added back below from hls.tes.
                    continue;
                }else if (line.contains("EXT-X-KEY")){
                    Pattern keyUriPattern = Pattern.compile("URI=\"(.*?)\"");
                    Matcher matchKey = keyUriPattern.matcher(line);
                    // Same capture as in the live file: the quoted URI value, searched from index
                    // 1.
                    if (matchKey.find(1)) {
                        String keyUrl=matchKey.group(1);

                        QueryBuilder<TSKey> query= ObjectBox.get().boxFor(TSKey.class).query();
                        query.equal(TSKey_.keyUrl,keyUrl);
                        TSKey tsKey = query.build().findFirst();
                        if (tsKey!=null){
                            // Key matched by URL alone; every occurrence of the URL in the line is
                            // swapped for the local key path.
                            line=line.replace(keyUrl,tsKey.savePath+"/"+tsKey.fileName);
                        }
                    }
                    stringBuilder.append(line);
                } else {
                    if (line.replaceAll("\\s","").length()>0){
                        stringBuilder.append(line);
                    }
                }
                stringBuilder.append("\n");
            }

            // Every downloaded entry in hls.tes is listed with its local path; segments not
            // downloaded (paused, failed or never started) are left out. The key line is repeated
            // before each segment that has one.
            for (TS ts:hls.tes){
                if (ts.downStatus!=Constant.DownStatus.COMPLETE){
                    continue;
                }
                //检查密钥
                if (ts.tsKey.getTarget()!=null&&!TextUtils.isEmpty(ts.tsKey.getTarget().tsKeyContent)){
                    // The key line is rebuilt from its stored text with the remote URL replaced by
                    // the local key path.
                    stringBuilder.append(
                            ts.tsKey.getTarget().tsKeyContent.replace(ts.tsKey.getTarget().keyUrl,
                                    ts.tsKey.getTarget().savePath+"/"+ts.tsKey.getTarget().fileName)
                    ).append("\n");
                }
                //追加内容
                stringBuilder.append(ts.exInf).append("\n");
                stringBuilder.append(ts.savePath).append("/").append(ts.fileName).append("\n");
            }
            // Closes the list; no newline follows the end tag.
            stringBuilder.append("#EXT-X-ENDLIST");


            // Overwrites the same file that was read above.
            FileWriter writer = new FileWriter(file.getPath(), false);
            BufferedWriter bw = new BufferedWriter(writer);
            bufferedReader.close();
            bw.append(stringBuilder.toString());
            bw.flush();
            bw.close();

            //下载成功
            download.downStatus=Constant.DownStatus.COMPLETE;
            long length=0;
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

    /**
     * Unlike HlsDown, every IDLE, PAUSE or FAIL entry starts at once, with no threadsNumber limit.
     */
    private void onCallHlsUpdate(){
        for (TS item:hls.tes){
            if (item.downStatus==Constant.DownStatus.IDLE||item.downStatus==Constant.DownStatus.PAUSE||item.downStatus==Constant.DownStatus.FAIL) {
                TsDown tsDown = new TsDown(item, callTsDown,cachedThreadPool);
                tsDown.onDown();
                tsDowns.put(item.savePath+"/"+item.fileName,tsDown);
            }
        }
        //结束判断
        if (hlsLiveUpdate.isEnd()&&tsDowns.size()==0){
            refreshM3u8();
        }
    }

    ///////////////////////////////
    /////////////下载接口/////////////
    ///////////////////////////////

    @Override
    public void onCancel(boolean isDelete) {
        //标记状态为暂停
        download.downStatus=Constant.DownStatus.PAUSE;

        //结束更新
        if (hlsLiveUpdate!=null)
            hlsLiveUpdate.endUpdate();

        //关闭下载器
        for (Map.Entry<String,TsDown> item: tsDowns.entrySet()){
            // Workers are paused, not cancelled; files go only through the folder deletion below
            // when isDelete is set.
            item.getValue().onPause();
        }
        tsDowns.clear();
        downloadLenths.clear(); //下载进度

        //删除文件
        if (isDelete){
            if (hls!=null) {
                File file = new File(hls.savePath + "/" +Utils.stringToMD5(hls.fileName));
                CleanMessageUtil.deleteFile(file);
                File m3u8File = new File(hls.savePath + "/" + hls.fileName);
                CleanMessageUtil.deleteFile(m3u8File);
            }
            File file=new File(download.savePath+"/"+download.fileName);
            CleanMessageUtil.deleteFile(file);
        }

        // Records are removed on a pool thread whether or not files were deleted.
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
        cachedThreadPool.execute(this);
    }

    @Override
    public void onPause() {
        //标记状态为暂停
        download.speed="0K/S";
        //结束更新
        if (hlsLiveUpdate!=null)
            hlsLiveUpdate.endUpdate();

        // Pausing ends the recording: refreshM3u8 below marks it COMPLETE and posts
        // onDownComplete, and no pause event is posted.
        download.downStatus=Constant.DownStatus.PAUSE;
        //关闭下载器
        for (Map.Entry<String,TsDown> item: tsDowns.entrySet()){
            item.getValue().onPause();
        }
        tsDowns.clear();

        //修改M3U8
        refreshM3u8();


        // Cleared after refreshM3u8 has summed it for the final size.
        downloadLenths.clear(); //下载进度
    }

    @Override
    public void run() {
        super.run();
        if (download.downStatus!=Constant.DownStatus.CONNECTING){
            return;
        }

        //恢复分段下载
        for (TS item:hls.tes){
            // Finished entries count their full length toward the total.
            if (item.downStatus==Constant.DownStatus.COMPLETE){
                downloadLenths.put(item.savePath+"/"+item.fileName,item.fileLenth);
            }
            if (download.downStatus==Constant.DownStatus.FAIL){
                // Once the download is FAIL, remaining entries only have their lengths counted; no
                // new workers start.
                continue;
            }
            if (item.downStatus==Constant.DownStatus.IDLE||item.downStatus==Constant.DownStatus.PAUSE||item.downStatus==Constant.DownStatus.FAIL) {
                TsDown tsDown = new TsDown(item, callTsDown,cachedThreadPool);
                tsDown.onDown();
                tsDowns.put(item.savePath+"/"+item.fileName,tsDown);
            }
        }

        //更新下载状态: a pause or a failed segment may already have finished the download
        if (tsDowns.size()>0&&download.downStatus==Constant.DownStatus.CONNECTING){
            download.downStatus=Constant.DownStatus.DOWNING;
            // A new updater is created on each run, only after the initial workers were started.
            hlsLiveUpdate =new HlsLiveUpdate(hls,callHLSUpdate);
            hlsLiveUpdate.onUpdate();

            //显示进度
            while (download.downStatus==Constant.DownStatus.DOWNING){
                long length=0;
                for (Map.Entry<String,Long> entry:downloadLenths.entrySet()){
                    length+=entry.getValue();
                }
                download.downLenth=length;
                // The speed text carries a label in front of the measured rate.
                download.speed="直播-暂停完成下载 "+Utils.getSpeed(length- upDownloadSize,
                        System.currentTimeMillis()- upDownloadProgressTime);

                // Cycles rather than measuring: 98 becomes 99, and 99 becomes 0 because 100 is
                // greater than 99.
                download.progress=download.progress+1>99?0:download.progress+1;
                upDownloadProgressTime=System.currentTimeMillis();
                upDownloadSize =length;
                RxBus.get().post("onDownProgress",download);
                //阻塞
                try {
                    Thread.sleep(1000);
                }catch (InterruptedException e){
                    // Setting FAIL ends the loop.
                    download.downStatus=Constant.DownStatus.FAIL;
                    download.error=e;
                    download.speed="0K/S";
                    ObjectBox.get().boxFor(Download.class).put(download);
                    RxBus.get().post("onDownFail",download);
                }
            }
        }else if (download.downStatus==Constant.DownStatus.CONNECTING){
            // Nothing needed fetching, so the recording is closed at once with whatever entries
            // are already COMPLETE.
            download.speed="0K/S";
            download.downStatus=Constant.DownStatus.PAUSE;
            refreshM3u8();

            downloadLenths.clear(); //下载进度
        }
    }
}
