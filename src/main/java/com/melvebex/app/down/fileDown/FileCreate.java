/*
 * Prepares a multi-block file Download. The constructor fills a new Download record and picks a
 * file name, and onCreate runs a probing GET on DownService's shared pool. getFileLenth follows
 * redirects, reads the length and splits the file into FileBlock ranges, one per configured
 * thread, or a single range when the server refuses ranges. On success the Download is saved in
 * ObjectBox and passed to onCreateComplete; when no length is found or the retries run out, any
 * file at the target path is deleted and onCreateFail is called. Results reach the caller only
 * when callCreate is set, which onCreate does before queuing.
 */
package com.melvebex.app.down.fileDown;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvebex.app.app.App;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.FileBlock;
import com.melvebex.app.down.CallCreate;
import com.melvebex.app.down.Create;
import com.melvebex.app.down.service.DownService;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.utils.CleanMessageUtil;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileCreate extends Create {

    private Download download;
    private CallCreate callCreate;
    private ExecutorService cachedThreadPool;
    private String url;
    private Map<String,String> headers;
    /**
     * Shared by startCreate and getFileLenth and never reset, so both kinds of failure count
     * against one limit.
     */
    private int retry = 0;

    public FileCreate(@NonNull String url, Map<String,String> headers, @NonNull String dir, String imgUrl,String name,long vodId,String playerTitle) {
        super(url, headers, dir, imgUrl, name, vodId, playerTitle);
        cachedThreadPool = DownService.cachedThreadPool;
        // The URL is trimmed and kept as given, escapes included. Blocks later request it or the
        // redirect target.
        this.url = url.trim();
        Uri uri = null;
        download = new Download();
        download.vod_id = vodId;
        download.player_title = playerTitle;
        download.imgUrl = imgUrl;
        download.downType = Constant.DownType.FILE;
        download.downStatus = Constant.DownStatus.CREATE;
        download.savePath = dir;
        // uri stays null for an empty URL, and the naming rules below then ignore the URL.
        if(!TextUtils.isEmpty(this.url)){
            uri = Uri.parse(this.url);
        }
        // A given name that already contains a dot gets the URL path's extension when the path has
        // one; otherwise ".mp4" is added. Name "ep1.x" with path "/v/a.m3u8" becomes "ep1.x.m3u8",
        // and "ep1" becomes "ep1.mp4".
        if (!TextUtils.isEmpty(name)) {
            if(uri!=null && !TextUtils.isEmpty(uri.getPath()) && name.contains(".") && uri.getPath().contains(".")){
                name += uri.getPath().substring(uri.getPath().lastIndexOf("."));
            }else {
                name += ".mp4";
            }
        }else{
            // Without a given name, the last path segment is used: "/v/a.m3u8" gives "a.m3u8",
            // while a path ending in "/" gives "", which the next check replaces.
            if(uri!=null && !TextUtils.isEmpty(uri.getPath())) {
                name = uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1);
            }
        }
        // The fallback is the current time in milliseconds followed by ".mp4".
        if(TextUtils.isEmpty(name) || !name.contains(".")){
            name = System.currentTimeMillis() + ".mp4";
        }
        // find a file name that is not taken yet
        File freeFile;
        int i = 0;
        // Utils.newFile is called with a rising counter i until it returns a file; only that
        // file's name is kept.
        while (true){
            freeFile = Utils.newFile(dir,name,i,true);
            if (freeFile != null) {
                break;
            } else {
                i++;
            }
        }
        download.fileName = freeFile.getName();
        this.headers = headers;
    }

    private void getFileLenth() throws IOException {
        long fileLength = 0;
        OkHttpClient httpClient = OKHttpUtils.getHttpClient(null, OKHttpUtils.cookieJar, null,true, true);
        Request.Builder httpRequestBuilder = new Request.Builder();
        // A plain GET with the caller's headers; redirects are followed by the client, and the
        // final address is read from response.request().
        httpRequestBuilder.url(url);
        if (headers!=null && headers.size()>0){
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                httpRequestBuilder.addHeader(entry.getKey(),entry.getValue());
            }
        }
        Response response = httpClient.newCall(httpRequestBuilder.build()).execute();
        // Only the status, the final address, the headers and the length are read, so the body
        // is released at once.
        response.close();
        if(response.isSuccessful()){
            // follow the final address after redirects
            if (!TextUtils.isEmpty(response.request().url().uri().toString()) && !response.request().url().uri().toString().equals(url)){
                url = response.request().url().uri().toString();
            }
            if(TextUtils.isEmpty(download.fileName)){
                if(!TextUtils.isEmpty(response.headers().get("Content-Disposition"))){
                    String disposition = response.headers().get("Content-Disposition");
                    // The pattern needs exactly one character between "filename" and "=", as in
                    // filename*="..."; only the part after the last "/" of the match is kept.
                    Pattern titlePattern = Pattern.compile("filename.=\\\"(.*?)\\\"");
                    Matcher matcher = titlePattern.matcher(disposition);
                    if (matcher.find(1)) {
                        String fileName = matcher.group(1);
                        if (!TextUtils.isEmpty(fileName)) {
                            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                            if (!TextUtils.isEmpty(fileName)) {
                                download.fileName = fileName;
                            }
                        }
                    }
                }
                if(!TextUtils.isEmpty(response.headers().get("Content-Type")) && TextUtils.isEmpty(download.fileName)){
                    String contentType = response.headers().get("Content-Type");
                    // Only the subtype is used: "video/mp4" gives the current milliseconds
                    // followed by "mp4".
                    contentType = contentType.substring(contentType.lastIndexOf("/") + 1);
                    if (!TextUtils.isEmpty(contentType)) {
                        download.fileName = System.currentTimeMillis() + contentType;
                    }
                }
            }
            // OkHttp reports -1 when the length is unknown, so the Content-Length header is read
            // as a fallback.
            fileLength = response.body().contentLength();
            String headValue = response.headers().get("Content-Length");
            if(fileLength<=0 && !TextUtils.isEmpty(headValue)){
                fileLength = Long.parseLong(headValue);
            }
            // Without a positive length the file cannot be split, so creation fails.
            if (fileLength <= 0){
                if (download != null) {
                    CleanMessageUtil.deleteFile(new File(download.savePath + "/" + download.fileName));
                }
                if (callCreate != null){
                    callCreate.onCreateFail(this,new Exception("无法获取文件长度"));
                }
            }else{
                // a single block when the server refuses ranges
                int threadNumber = App.userSettings.threadsNumber;
                String headerField = response.headers().get("Accept-Ranges");
                if (!TextUtils.isEmpty(headerField)){
                    if(TextUtils.equals(headerField, "none") || "none".equalsIgnoreCase(headerField))
                        threadNumber = 1;
                }

                // Integer division comes first, so round has no effect. Example: length 10 with 3
                // threads gives size 3 and blocks 0-2, 3-5 and 6-9.
                long size = Math.round(fileLength / threadNumber);
                long currentPartSize;
                long lastPartSize;

                // split the file into blocks; the last one takes the remainder
                for (int i = 0; i < threadNumber; i++) {
                    currentPartSize = i * size;
                    // The last block ends at fileLength - 1, so it takes whatever the even split
                    // leaves over.
                    lastPartSize = (i+1==threadNumber ? (fileLength -1) : (currentPartSize + size - 1));
                    long blockLength = lastPartSize - currentPartSize + 1;
                    FileBlock block = new FileBlock();
                    block.downStatus = Constant.DownStatus.IDLE;
                    block.url = url;
                    block.headers = headers;
                    block.startPos = currentPartSize;
                    block.endPos = lastPartSize;
                    block.fileLenth = blockLength;
                    block.savePath = download.savePath;
                    block.fileName = download.fileName;
                    download.fileBlocks.add(block);
                }
                if (download.fileBlocks.size() > 0) {
                    download.fileLenth = fileLength;
                    download.createTime = System.currentTimeMillis();
                    ObjectBox.get().boxFor(Download.class).put(download);
                    if (callCreate != null){
                        callCreate.onCreateComplete(this,download);
                    }
                }
            }
        }else{
            // An unsuccessful status retries the whole probe, clearing the block list first so a
            // retry never adds blocks twice.
            if (retry < App.userSettings.retry){
                download.fileBlocks.clear();
                retry++;
                getFileLenth();
            }else{
                if (download != null) {
                    CleanMessageUtil.deleteFile(new File(download.savePath + "/" + download.fileName));
                }
                if (callCreate != null){
                    callCreate.onCreateFail(this,new Exception("连接失败"));
                }
            }
        }
    }
    private void startCreate(){
        try {
            getFileLenth();
        } catch (Exception e) {
            // An exception may come after blocks were added, so the list is cleared before the
            // probe runs again.
            if (retry < App.userSettings.retry){
                download.fileBlocks.clear();
                retry++;
                startCreate();
            }else{
                if (download != null) {
                    CleanMessageUtil.deleteFile(new File(download.savePath + "/" + download.fileName));
                }
                if (callCreate != null){
                    callCreate.onCreateFail(this,e);
                }
            }
        }
    }
    @Override
    public void onCreate(@NonNull CallCreate callCreate) {
        // The callback is set before the job is queued, so run can report to it.
        this.callCreate = callCreate;
        cachedThreadPool.execute(this);
    }

    @Override
    public void run() {
        super.run();
        startCreate();
    }
}
