/*
 * Runs the download of one segment on a shared executor and reports progress, completion and
 * failure to a CallTSDown callback. onDown marks the segment queued and hands this object to the
 * pool as a Runnable. Pause and cancel only change ts.downStatus, which the copy loop reads before
 * every write. A failed response or an exception starts the request again until the user's retry
 * count is used up.
 */
package com.melvebex.app.down.hlsDown;

import androidx.annotation.NonNull;

import com.melvebex.app.app.App;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.TS;
import com.melvebex.app.base.TSKey;
import com.melvebex.app.down.IDown;
import com.melvebex.app.network.OKHttpUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one segment to ts.savePath/ts.fileName, from the start, and writes the segment's key
 * bytes to their file beside it. Any status other than 3 stops the copy loop; ts.fileLenth counts
 * the bytes written.
 */
public class TsDown extends Thread implements IDown {

    /**
     * Shared with the caller: this class writes downStatus and fileLenth, and reads url, headers,
     * savePath, fileName and tsKey.
     */
    private TS ts;
    private CallTSDown callTSDown;
    /**
     * Attempts used so far; the shown code never resets it, so running the same TsDown again
     * starts with only the attempts that are left.
     */
    private int retry = 0;
    private ExecutorService cachedThreadPool;

    public TsDown(TS ts, @NonNull CallTSDown callTSDown, @NonNull ExecutorService cachedThreadPool) {
        this.cachedThreadPool = cachedThreadPool;
        this.ts = ts;
        this.callTSDown = callTSDown;
    }

    @Override
    public void onCancel(boolean isDelete) {
        ts.downStatus = Constant.DownStatus.PAUSE;
    }

    /**
     * Segments that share a key write it once; the playlist is pointed at this file at the end.
     */
    private static synchronized void saveKey(TSKey tsKey) throws IOException {
        if (tsKey == null || tsKey.key == null) {
            return;
        }
        File keyFile = new File(tsKey.savePath + "/" + tsKey.fileName);
        // Because the method is static synchronized, this check and the write below form one step
        // across all TsDown threads, so two segments cannot create the same key file at once.
        if (keyFile.exists()) {
            return;
        }
        if (!keyFile.getParentFile().exists()) {
            keyFile.getParentFile().mkdirs();
        }
        FileOutputStream outputStream = new FileOutputStream(keyFile);
        outputStream.write(tsKey.key);
        outputStream.close();
    }

    private void download() throws IOException {
        ts.downStatus = Constant.DownStatus.DOWNING;
        // A null target or a target without key bytes makes saveKey return without writing
        // anything.
        saveKey(ts.tsKey.getTarget());
        OkHttpClient httpClient = OKHttpUtils.getHttpClient(null, OKHttpUtils.cookieJar, null, true, true);
        Request.Builder builder = new Request.Builder();
        builder.url(ts.url);
        if (ts.headers != null && ts.headers.size() > 0) {
            for (Map.Entry<String, String> entry : ts.headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // Blocking call on the pool thread; an IOException here goes to the retry in
        // startDownload.
        Response response = httpClient.newCall(builder.build()).execute();
        if (response.isSuccessful()) {
            File file = new File(ts.savePath + "/" + ts.fileName);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            BufferedInputStream inStream = new BufferedInputStream(response.body().byteStream());
            // false truncates the file, so a partial file from an earlier attempt is overwritten,
            // never appended to.
            FileOutputStream outputStream = new FileOutputStream(file, false);
            // The buffer size comes from the user settings, 8192 bytes by default.
            byte[] buffer = new byte[App.userSettings.bufferSize];
            long down = 0;
            int len;
            while ((len = inStream.read(buffer)) != -1) {
                // Checked after a read but before its write, so after a pause at most one buffer
                // is read and then dropped.
                if (ts.downStatus != Constant.DownStatus.DOWNING) {
                    break;
                }
                outputStream.write(buffer, 0, len);
                down += len;
                // Running total of bytes written: for example, three full reads of 8192 bytes give
                // 24576.
                ts.fileLenth = down;
                callTSDown.onProgress(ts);
            }
            inStream.close();
            outputStream.close();
            response.close();
            // Only an uninterrupted copy completes; a paused segment reports neither completion
            // nor failure.
            if (ts.downStatus == Constant.DownStatus.DOWNING) {
                ts.downStatus = Constant.DownStatus.COMPLETE;
                callTSDown.onDownloadComplete(ts);
            }
        } else {
            response.close();
            // retry is shared with startDownload, so both paths together make at most
            // App.userSettings.retry extra attempts.
            if (retry < App.userSettings.retry) {
                retry++;
                download();
            } else {
                ts.downStatus = Constant.DownStatus.FAIL;
                callTSDown.onFail(ts, new Exception(response.code() + ": TS分段资源连接失败...."));
            }
        }
    }

    private void startDownload() {
        try {
            // IOExceptions from the request, the stream or the key file, and runtime errors such
            // as a null body, all land in the catch and are retried.
            download();
        } catch (Exception e) {
            if (retry < App.userSettings.retry) {
                retry++;
                // Each retry starts over with a fresh request and rewrites the file from byte 0.
                startDownload();
            } else {
                ts.downStatus = Constant.DownStatus.FAIL;
                callTSDown.onFail(ts, e);
            }
        }
    }

    @Override
    public void onDown() {
        // Status 2 marks the segment as queued, so the runners do not start it twice.
        ts.downStatus = Constant.DownStatus.CONNECTING;
        cachedThreadPool.execute(this);
    }

    @Override
    public void onPause() {
        ts.downStatus = Constant.DownStatus.PAUSE;
    }

    @Override
    public void run() {
        // Thread.run does nothing when no target Runnable was given; the work below is what
        // actually runs on the pool thread.
        super.run();
        // A segment paused while it was queued is not started.
        if (ts.downStatus == Constant.DownStatus.CONNECTING) {
            startDownload();
        }
    }
}
