/*
 * Part of the stand-ins for the two download engines the app drives (the Xunlei library
 * com.xunlei.downloadlib and com.ghost.flashdownloadengine, neither served): one transfer into a
 * file. A plain http(s) link is fetched through OkHttp on its own thread, continuing a partial file
 * when the server answers the Range request with 206. Peer-to-peer, magnet, ed2k and ftp transfer
 * is not rebuilt: such a task fails at once.
 */
package com.xunlei.downloadlib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpTask implements Runnable {
    public static final int CONNECTING = 0;
    public static final int RUNNING = 1;
    public static final int SUCCESS = 2;
    public static final int FAILED = 3;
    public static final int STOPPED = 4;
    /** Error code of a task the stand-in cannot run (not http) or that failed without an HTTP code. */
    public static final int ERROR_NO_HTTP = -1;

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final File file;
    private final Map<String, String> headers;
    private volatile int status = CONNECTING;
    private volatile long downSize;
    private volatile long fileSize;
    private volatile int errorCode;

    public HttpTask(String url, File file, Map<String, String> headers) {
        this.url = url;
        this.file = file;
        this.headers = headers;
    }

    /** Starts the transfer, or fails the task when its link is not http(s). */
    public HttpTask start() {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            // The file exists from the start, as with the engines, so a player can open it at once.
            // Not a .torrent: the app takes a torrent it finds on disk for a fetched one.
            try {
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                if (!file.getName().endsWith(".torrent")) {
                    file.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            new Thread(this, "HttpTask " + file.getName()).start();
        } else {
            fail(ERROR_NO_HTTP);
        }
        return this;
    }

    public synchronized void stop() {
        if (status == CONNECTING || status == RUNNING) {
            status = STOPPED;
        }
    }

    public int getStatus() {
        return status;
    }

    public long getDownSize() {
        return downSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** A stopped task keeps its state. */
    private synchronized boolean setStatus(int newStatus) {
        if (status == STOPPED) {
            return false;
        }
        status = newStatus;
        return true;
    }

    private void fail(int code) {
        errorCode = code;
        setStatus(FAILED);
    }

    @Override
    public void run() {
        try {
            long have = file.exists() ? file.length() : 0;
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    builder.addHeader(header.getKey(), header.getValue());
                }
            }
            if (have > 0) {
                builder.header("Range", "bytes=" + have + "-");
            }
            try (Response response = CLIENT.newCall(builder.build()).execute()) {
                // 416: the partial file already holds the whole resource
                if (response.code() == 416 && have > 0) {
                    downSize = have;
                    fileSize = have;
                    setStatus(SUCCESS);
                    return;
                }
                if (!response.isSuccessful() || response.body() == null) {
                    fail(response.code());
                    return;
                }
                boolean append = response.code() == 206;
                long start = append ? have : 0;
                long length = response.body().contentLength();
                downSize = start;
                fileSize = length > 0 ? start + length : 0;
                if (!setStatus(RUNNING)) {
                    return;
                }
                try (InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (status != RUNNING) {
                            return;
                        }
                        out.write(buffer, 0, read);
                        downSize += read;
                    }
                }
                if (fileSize <= 0) {
                    fileSize = downSize;
                }
                setStatus(SUCCESS);
            }
        } catch (IOException e) {
            fail(ERROR_NO_HTTP);
        }
    }
}
