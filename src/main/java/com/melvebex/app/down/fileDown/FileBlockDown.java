/*
 * Downloads one byte range of a file over HTTP with OkHttp and writes it into the shared target
 * file at the block's offset, reporting through CallFileBlockDown. onDown sets CONNECTING and
 * submits this object to a pool supplied by the caller; run goes through startDownload, which
 * calls download and retries when it throws. onPause and onCancel only set downStatus; the read
 * loop sees the change at its next chunk, adds the bytes written to upDownPos and saves the block
 * in ObjectBox, so a later onDown resumes from that point.
 */
package com.melvebex.app.down.fileDown;

import androidx.annotation.NonNull;

import com.melvebex.app.app.App;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.FileBlock;
import com.melvebex.app.down.IDown;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.utils.ObjectBox;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileBlockDown extends Thread implements IDown {

    private FileBlock fileBlock;
    private CallFileBlockDown callFileBlockDown;
    /**
     * Never reset, so the count covers every attempt this object makes.
     */
    private int retry = 0;
    private ExecutorService cachedThreadPool;

    public FileBlockDown(FileBlock fileBlock, @NonNull CallFileBlockDown callFileBlockDown , @NonNull ExecutorService cachedThreadPool){
        this.cachedThreadPool = cachedThreadPool;
        this.fileBlock = fileBlock;
        this.callFileBlockDown = callFileBlockDown;
    }

    @Override
    public void onCancel(boolean deletefiles) {
        fileBlock.downStatus = Constant.DownStatus.PAUSE;
    }

    private void download() throws IOException {
        // A block that is already complete is reported complete again without any request.
        if (fileBlock.downStatus == Constant.DownStatus.COMPLETE){
            callFileBlockDown.onDownloadComplete(fileBlock);
            return;
        }
        fileBlock.downStatus = Constant.DownStatus.DOWNING;
        OkHttpClient httpClient = OKHttpUtils.getHttpClient(null, OKHttpUtils.cookieJar, null,true, true);
        Request.Builder httpRequestBuilder = new Request.Builder();
        httpRequestBuilder.url(fileBlock.url);
        // The caller's headers are copied, except any Range header in any letter case, since the
        // block sets its own range.
        if (fileBlock.headers!=null && fileBlock.headers.size()>0){
            for (Map.Entry<String, String> entry : fileBlock.headers.entrySet()) {
                if (!entry.getKey().toLowerCase().equals("range")){
                    httpRequestBuilder.addHeader(entry.getKey(),entry.getValue());
                }
            }
        }
        // resume from the part of the block already written
        httpRequestBuilder.addHeader("Range","bytes=" + (fileBlock.startPos + fileBlock.upDownPos) + "-" + fileBlock.endPos);
        // execute blocks until the server answers; an IO failure throws up to startDownload, which
        // retries it.
        Response response = httpClient.newCall(httpRequestBuilder.build()).execute();
        File file = new File(fileBlock.savePath + "/" +  fileBlock.fileName);
        // Other blocks write into the same file, so it is created, along with its folders, only
        // when it is missing.
        if (fileBlock.downStatus != Constant.DownStatus.FAIL && !file.exists()){
            if (!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
        }
        if (response.isSuccessful()){
            BufferedInputStream inStream = new BufferedInputStream(response.body().byteStream());
            // Mode "rwd" writes each update of the file's content to storage before write returns.
            RandomAccessFile threadFile = new RandomAccessFile(file, "rwd");
            // Example: startPos 1000 and upDownPos 200 give the request "bytes=1200-endPos", and
            // writing starts at offset 1200.
            threadFile.seek(fileBlock.startPos + fileBlock.upDownPos);
            // down counts only this attempt's bytes, and downLenth is set to it, so downLenth
            // leaves out upDownPos from earlier runs.
            long down = 0;
            byte[] buffer = new byte[App.userSettings.bufferSize];
            int len = 0;
            while (( len = inStream.read(buffer)) != -1) {
                // The check comes before the write, so the chunk just read is dropped and
                // upDownPos grows only by bytes already written.
                if (fileBlock.downStatus != Constant.DownStatus.DOWNING){
                    fileBlock.upDownPos += down;
                    ObjectBox.get().boxFor(FileBlock.class).put(fileBlock);
                    break;
                }
                threadFile.write(buffer, 0, len);
                down += len;
                fileBlock.downLenth = down ;
                callFileBlockDown.onProgress(fileBlock);
            }
            inStream.close();
            threadFile.close();
            response.close();
            // A block is marked complete only if the stream ended while it was still DOWNING.
            if (fileBlock.downStatus == Constant.DownStatus.DOWNING){
                fileBlock.downStatus = Constant.DownStatus.COMPLETE;
                callFileBlockDown.onDownloadComplete(fileBlock);
            }
        }else{
            response.close();
            // retry is shared with startDownload, so both paths together make at most
            // App.userSettings.retry extra attempts.
            if (retry < App.userSettings.retry){
                retry++;
                download();
            }else{
                fileBlock.downStatus = Constant.DownStatus.FAIL;
                callFileBlockDown.onFail(fileBlock,new Exception(response.code() + ": FILE分段资源连接失败...."));
            }
        }
    }
    /**
     * Each exception raises the shared retry count and tries again; once the limit is reached the
     * block is marked FAIL and onFail gets the last exception.
     */
    private void startDownload(){
        try {
            download();
        } catch (Exception e) {
            if (retry < App.userSettings.retry){
                retry++;
                startDownload();
            }else{
                fileBlock.downStatus = Constant.DownStatus.FAIL;
                callFileBlockDown.onFail(fileBlock,e);
            }
        }
    }
    @Override
    public void onDown() {
        fileBlock.downStatus = Constant.DownStatus.CONNECTING;
        cachedThreadPool.execute(this);
    }

    @Override
    public void onPause() {
        fileBlock.downStatus = Constant.DownStatus.PAUSE;
    }

    @Override
    public void run() {
        super.run();
        startDownload();
    }

}
