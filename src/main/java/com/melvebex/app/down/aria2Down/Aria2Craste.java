/*
 * Turns a download link into stored Download records backed by Aria2 settings for the download
 * engine. The constructor normalizes the link, puts it in torrent mode (magnet or .torrent) or
 * direct mode (http, https, ftp, ed2k), and records an unsupported link as an error. onCreate then
 * either reports that error or runs the object on the shared pool. Direct jobs are stored at once;
 * torrent jobs first obtain the torrent file by polling the engine each second, then filter its
 * media files and take the single file or let the user choose.
 */
package com.melvebex.app.down.aria2Down;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.ghost.flashdownloadengine.DownloadEngine;
import com.ghost.flashdownloadengine.baen.TaskInfo;
import com.ghost.flashdownloadengine.baen.TorrentFileInfo;
import com.ghost.flashdownloadengine.baen.TorrentInfo;
import com.melvebex.app.base.Aria2;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Download;
import com.melvebex.app.down.CallCreate;
import com.melvebex.app.down.Create;
import com.melvebex.app.down.service.DownService;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.utils.Utils;
import com.melvebex.app.view.dialog.Aria2TorrentDialog;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Aria2Craste extends Create {

    /**
     * Needed only when a torrent has several media files, to show the selection dialog; set it
     * with setFragmentManager before onCreate.
     */
    private FragmentManager fragmentManager;
    /**
     * 线程池
     */
    private ExecutorService cachedThreadPool = DownService.cachedThreadPool;
    /**
     * Built in the constructor; in torrent mode its save path and file name are filled in later by
     * onFileSelect.
     */
    private Download download;
    private Aria2 aria2;
    /**
     * Zero until the first unfinished poll in isDownloadMagent; later polls measure the timeout
     * from it.
     */
    private long crasteStartTime;
    private Exception exception;
    private CallCreate callCreate;

    public Aria2Craste(@NonNull String url, Map<String, String> headers, @NonNull String savePath, String imgUrl, String sourceName, long vod_id, String player_title) {
        super(url,headers,savePath,imgUrl,sourceName,vod_id,player_title);
        // Thunder links are unwrapped and the result URL-decoded before the scheme and file name
        // are read.
        url = url.toLowerCase().startsWith("thunder")? parserThunderUrl(url):url;
        url = URLDecoder.decode(url);
        Uri uri = Uri.parse(url);
        if (uri == null){
            exception = new Exception("链接出错");
            return;
        }

        String fileName = getFileName(url);
        aria2 = new Aria2();
        aria2.headers = headers;
        aria2.url = url;
        download = new Download();
        download.vod_id = vod_id;
        download.player_title = player_title;
        download.imgUrl = imgUrl;
        download.downType = Constant.DownType.ARIA2;
        download.downStatus = Constant.DownStatus.CREATE;
        aria2.savePath = savePath;
        download.savePath = savePath;
        //检测磁力链接
        if (TextUtils.equals(uri.getScheme(),"magnet") || (!TextUtils.isEmpty(fileName) && fileName.toLowerCase().contains(".torrent"))){
            aria2.isTorrent = true;
            aria2.saveTorrentPath = aria2.savePath;
            aria2.torrentName = fileName;
        }else if (TextUtils.equals(uri.getScheme(),"ftp") || TextUtils.equals(uri.getScheme(),"ed2k") || TextUtils.equals(uri.getScheme(),"http") || TextUtils.equals(uri.getScheme(),"https")){
            if (TextUtils.isEmpty(fileName))
                fileName = System.currentTimeMillis() + ".mp4";
            // Utils.newFile is tried with index 0, 1, 2 and so on until it returns a file, and
            // that file's name goes into both records.
            int index = 0;
            File fileNewName = null;
            while (fileNewName == null){
                fileNewName = Utils.newFile(savePath, fileName, index, false);
                index++;
            }
            aria2.fileName =  fileNewName.getName();
            download.fileName = aria2.fileName;
        }else {
            exception = new Exception("不支持该链接");
        }
        if (exception == null){
            download.aria2.setTarget(aria2);
        }
    }

    /**
     * For magnet links everything from the first & on is dropped before hashing, so
     * "magnet:?xt=urn:btih:H&dn=a" and "magnet:?xt=urn:btih:H&tr=b" share the name
     * MD5("magnet:?xt=urn:btih:H") + ".torrent".
     */
    private String getFileName(String url){
        if (url.startsWith("thunder://")){
            url = parserThunderUrl(url);
        }
        if (url.startsWith("magnet")){
            url = url.replaceAll("&(.*)","");
            return Utils.stringToMD5(url) + ".torrent";
        }
        if (url.startsWith("ed2k://")){
            String[] strings = url.split("\\|");
            if (strings.length >= 5){
                return strings[2];
            }else {
                return null;
            }
        }else {
            // Other links use the last path segment, so "/a/b/clip.mp4" gives clip.mp4, and a path
            // ending in a slash gives an empty string.
            Uri uri = Uri.parse(url);
            if (uri == null || TextUtils.isEmpty(uri.getPath()))
                return null;
            return uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1);
        }
    }

    /**
     * Parses the engine's JSON description of the torrent and URL-decodes each file name, keeping
     * only media files that resolve inside the save folder. If none survive or the JSON does not
     * parse, a failure is reported; otherwise the list goes to onFileSelect.
     */
    private void getTorrentInfo(File torrentPath){
        String string = DownloadEngine.getInfoFromTorrentFile(torrentPath.getAbsolutePath());
        TorrentInfo torrentInfo = JSON.parseObject(string,TorrentInfo.class);
        if (torrentInfo != null) {
            ArrayList<TorrentFileInfo> files = new ArrayList<>();
            if (torrentInfo.files != null && torrentInfo.fileCount != 0){
                for (TorrentFileInfo fileInfo:torrentInfo.files){
                    fileInfo.fileName = URLDecoder.decode(fileInfo.fileName);
                    if (Utils.isMedia(fileInfo.fileName) && isInsideFolder(aria2.savePath, fileInfo.fileName)){
                        files.add(fileInfo);
                    }
                }
            }
            //文件筛选
            if (files.size() == 0){
                onCrasteFail(new Exception("空的磁力链"));
            }else {
                onFileSelect(files);
            }
        }else {
            onCrasteFail(new Exception("种子文件解析失败"));
        }
    }

    /**
     * Compares canonical paths, and the target must begin with the base plus a separator:
     * "a/b.mp4" under /dl passes, while "../b.mp4" resolves to /b.mp4 and fails. An empty base
     * means the working directory, and an I/O error counts as outside.
     */
    private static boolean isInsideFolder(String base, String name){
        if (TextUtils.isEmpty(name)){
            return false;
        }
        try {
            File baseDir = TextUtils.isEmpty(base) ? new File(".") : new File(base);
            String basePath = baseDir.getCanonicalPath();
            String targetPath = new File(baseDir, name).getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * true 未完成 false 完成
     */
    private boolean isDownloadMagent(){
        // Status 2 stops the task and parses the finished torrent file, status 3 stops it and
        // fails, and any other status keeps polling until the timeout below.
        String string = DownloadEngine.getTaskInfo(aria2.taskId);
        TaskInfo taskInfo = JSON.parseObject(string, TaskInfo.class);
        switch (taskInfo.status){
            case 2:
                //停止下载任务，解析种子文件
                DownloadEngine.stopTask(aria2.taskId);
                getTorrentInfo(new File(aria2.saveTorrentPath + "/" + aria2.torrentName));
                return false;
            case 3:
                //下载任务失败
                DownloadEngine.stopTask(aria2.taskId);
                onCrasteFail(new Exception("链接链接失败"));
                return false;
            default:
                // The first poll only records the start time. Polling every second, the task fails
                // once more than a minute has passed, leaving a magnet link time to find its
                // metadata.
                if(crasteStartTime == 0){
                    crasteStartTime = System.currentTimeMillis();
                }else {
                    if (System.currentTimeMillis() - crasteStartTime > 60 * 1000){
                        //超时
                        DownloadEngine.stopTask(aria2.taskId);
                        onCrasteFail(new Exception("文件创建失败"));
                        return false;
                    }
                }
                return true;
        }
    }

    /**
     * Runs on the pool thread and blocks until the torrent file is ready or creation fails; any
     * exception, including an interrupted sleep, goes to onCrasteFail.
     */
    private void magentCraste(){
        try {
            //检查种子文件是否已经存在
            File torrentPath = new File(aria2.saveTorrentPath + "/" + aria2.torrentName);
            if (aria2.url.startsWith("/")){
                torrentPath = new File(aria2.url);
            }
            if (torrentPath.exists()){
                getTorrentInfo(torrentPath);
                return;
            }
            //种子文件不存在，去下载
            if (aria2.url.startsWith("http")){
                //文件链接
                aria2.taskId = DownloadEngine.addHttpTask(aria2.url,aria2.saveTorrentPath,aria2.torrentName,
                        aria2.headers != null? JSON.toJSONString(aria2.headers):"",true,64, "");
            }else {
                //磁力链
                aria2.taskId = DownloadEngine.addMagnetTask(magnetToHex(aria2.url),aria2.saveTorrentPath,aria2.torrentName,"");
            }
            // The code treats any task id below 1 as the engine refusing the link.
            if (aria2.taskId < 1){
                onCrasteFail(new Exception("磁力链解析失败"));
                return;
            }
            while (isDownloadMagent()) {
                sleep(1000);
            }

        } catch (Exception e) {
            onCrasteFail(e);
        }
    }


    /**
     * Takes the first run of 40 word characters as the hash and upper-cases it. Failing that, the
     * first run of 32 goes through the engine's base32 conversion; with neither, an empty string
     * is returned.
     */
    public static String magnetToHex(String magnet){
        Matcher mc = Pattern.compile("\\w{40}").matcher(magnet);
        if (mc.find()){
            return mc.group().toUpperCase();
        }
        mc = Pattern.compile("\\w{32}").matcher(magnet);
        if (mc.find()){
            return DownloadEngine.base32MagnetToHex(mc.group()).toUpperCase();
        }
        return "";
    }

    private void onCrasteFail(Exception e){
        if (callCreate != null){
            callCreate.onCreateFail(this,e);
        }
    }

    /**
     * 文件选择器
     */
    private void onFileSelect(ArrayList<TorrentFileInfo> files){
        //在种子文件中只有一个文件
        if (files.size() == 1){
            TorrentFileInfo file = files.get(0);
            aria2.index = file.index;
            aria2.fileName = file.fileName;
            // The folder is the save path plus the file name without its last extension, so
            // "Movie.part1.mkv" under /dl goes to /dl/Movie.part1.
            aria2.savePath = aria2.savePath +"/"+file.fileName.substring(0,file.fileName.lastIndexOf("."));
            download.savePath = aria2.savePath;
            download.fileName = aria2.fileName;
            download.createTime = System.currentTimeMillis();
            ObjectBox.get().boxFor(Download.class).put(download);
            if (callCreate != null){
                callCreate.onCreateComplete(this,download);
            }
        }else {
            //----------弹出磁力链选择窗口--------
            Aria2TorrentDialog dialog = new Aria2TorrentDialog(files, chosenFiles -> {
                for (TorrentFileInfo file : chosenFiles) {
                    Aria2 aria2Info = new Aria2();
                    aria2Info.isTorrent = true;
                    aria2Info.torrentName = aria2.torrentName;
                    aria2Info.saveTorrentPath = aria2.saveTorrentPath;
                    aria2Info.index = file.index;
                    aria2Info.fileName = file.fileName;
                    aria2Info.url = aria2.url;
                    aria2Info.savePath = aria2.savePath +"/"+file.fileName.substring(0,file.fileName.lastIndexOf("."));
                    Download downloadInfo = new Download();
                    downloadInfo.vod_id = download.vod_id;
                    downloadInfo.player_title = download.player_title;
                    downloadInfo.imgUrl = download.imgUrl;
                    downloadInfo.downType = Constant.DownType.ARIA2;
                    downloadInfo.downStatus = Constant.DownStatus.CREATE;
                    downloadInfo.savePath = aria2Info.savePath;
                    downloadInfo.fileName = aria2Info.fileName;
                    downloadInfo.createTime = System.currentTimeMillis();
                    downloadInfo.aria2.setTarget(aria2Info);
                    ObjectBox.get().boxFor(Download.class).put(downloadInfo);
                    if (callCreate != null){
                        callCreate.onCreateComplete(this,downloadInfo);
                    }
                }
            },()->{
                if (callCreate != null){
                    callCreate.onCreateCancel(this);
                }
            });
            // Posted to the main looper because this code runs on a pool thread; fragmentManager
            // must already be set.
            new Handler(Looper.getMainLooper()).post(() -> dialog.show(fragmentManager,dialog.getTag()));
        }
    }

    private String parserThunderUrl(String url){
        if(!url.startsWith("thunder://")){
            return url;
        }
        url = new String(Base64.decode(url.substring(10).getBytes(), Base64.DEFAULT));
        // Decoded text of four characters or fewer is returned unchanged; longer text is cut
        // between the first AA and the first ZZ only when both occur.
        if(url.length() <= 4){
            return url;
        }else{
            int fromIndex = url.indexOf("AA");
            int toIndex = url.indexOf("ZZ");
            // 开头为AA结尾为ZZ，中间的就是真正的下载地址
            if (fromIndex != -1 && toIndex != -1) {
                url = url.substring(fromIndex + 2, toIndex);
            }
            return url;
        }
    }



    /**
     * Torrent jobs go through the blocking magnet flow, while direct jobs are stored with a
     * creation time and reported complete at once.
     */
    private void startCraste(){
        //记录任务
        if (aria2.isTorrent){
            magentCraste();
        }else {
            download.createTime = System.currentTimeMillis();
            ObjectBox.get().boxFor(Download.class).put(download);
            if (callCreate != null){
                callCreate.onCreateComplete(this,download);
            }
        }
    }

    @Override
    public void onCreate(@NonNull CallCreate callCreate) {
        this.callCreate = callCreate;
        // A link rejected in the constructor fails synchronously on the caller's thread. Otherwise
        // the shared pool runs this Thread object as a plain Runnable rather than starting it.
        if (exception == null){
            cachedThreadPool.execute(this);
        }else {
            callCreate.onCreateFail(this,exception);
        }
    }

    @Override
    public void run() {
        // No target Runnable was given, so Thread.run does nothing here and the work happens in
        // startCraste.
        super.run();
        startCraste();
    }

    public Aria2Craste setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }
}
