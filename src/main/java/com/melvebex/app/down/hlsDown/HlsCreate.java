/*
 * Builds an HLS download record on a pool thread. It fetches the playlist over HTTP into a
 * uniquely named local file, then checks whether the playlist lists stream variants. For a media
 * playlist it rewrites segment and key URIs to absolute URLs, collects segment entries with their
 * encryption keys, and marks the stream live when no end tag appears. It then stores the HLS and a
 * new Download in ObjectBox and reports to the CallCreate. A single variant is followed by
 * restarting with its URL, several are offered in a dialog on the main thread, and failures retry
 * up to the user setting before the playlist file is deleted and failure is reported.
 */
package com.melvebex.app.down.hlsDown;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.melvebex.app.app.App;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.HLS;
import com.melvebex.app.base.HlsBandwidth;
import com.melvebex.app.base.TS;
import com.melvebex.app.base.TSKey;
import com.melvebex.app.base.TSKey_;
import com.melvebex.app.down.CallCreate;
import com.melvebex.app.down.Create;
import com.melvebex.app.down.service.DownService;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.utils.CleanMessageUtil;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.utils.Utils;
import com.melvebex.app.view.dialog.HlsBandwidthDialog;

import io.objectbox.query.Query;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs as a task on DownService's shared pool: onCreate stores the callback and submits this
 * object, and run calls startCreate, so all network and database work happens off the main thread.
 */
public class HlsCreate extends Create {
    private CallCreate callCreate;
    private HLS hls;
    private ExecutorService cachedThreadPool;
    /**
     * One counter shared by downloadM3u8 and startCreate, so failed playlist requests use up
     * attempts that parsing would otherwise get; only choosing a variant in the dialog sets it
     * back to zero.
     */
    private int retry = 0;
    private String imgUrl;
    private long vod_id;
    private String player_title;
    private FragmentManager fragmentManager;

    public HlsCreate(@NonNull String url, Map<String, String> httpHeaders, @NonNull String savePath, String imgUrl, String fileName, long vod_id, String player_title) {
        super(url, httpHeaders, savePath, imgUrl, fileName, vod_id, player_title);
        this.cachedThreadPool = DownService.cachedThreadPool;
        this.imgUrl = imgUrl;
        this.vod_id = vod_id;
        this.player_title = player_title;
        // Only hls.url gets the trimmed value; super already received the url exactly as passed.
        url = url.trim();
        hls = new HLS();
        hls.url = url;
        hls.headers = httpHeaders;
        hls.savePath = savePath;
        int i = 0;
        Uri uri = Uri.parse(url);
        // A given name always gets .m3u8 appended, so "movie" becomes "movie.m3u8". Otherwise the
        // URL's last path segment is kept only when it already ends in .m3u8, so a path ending in
        // "play" yields null here.
        if (!TextUtils.isEmpty(fileName)) {
            fileName = fileName + ".m3u8";
        } else if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
            String name = uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1);
            //这里的话是链接没有文件名时添加后缀.m3u8保证文件能正常播放
            if (name.endsWith(".m3u8")) {
                fileName = name;
            } else
                fileName = null;
        }

        // Without a usable name, the current millisecond count plus .m3u8 is used.
        if (TextUtils.isEmpty(fileName))
            fileName = System.currentTimeMillis() + ".m3u8";
        File freeFile = null;
        // Utils.newFile is asked with index 0, 1, 2 and so on until it returns a file; the loop
        // has no other exit, so it keeps running while newFile returns null.
        while ((freeFile = Utils.newFile(savePath, fileName, i, true)) == null) {
            i++;
        }
        hls.fileName = freeFile.getName();
    }

    /**
     * Must be called before several variants can be found, because onFileSelectHlsBandwidth uses
     * the manager without a null check.
     */
    public HlsCreate setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    /**
     * Synchronous fetch of hls.url into savePath/fileName; returns the file, or null when the body
     * is empty or every retry gets a non-success status.
     */
    private File downloadM3u8() throws IOException {
        OkHttpClient httpClient = OKHttpUtils.getHttpClient(null, OKHttpUtils.cookieJar, null, true, true);
        Request.Builder builder = new Request.Builder();
        builder.url(hls.url);
        if (hls.headers != null && hls.headers.size() > 0) {
            for (Map.Entry<String, String> item : hls.headers.entrySet()) {
                builder.addHeader(item.getKey(), item.getValue());
            }
        }
        // execute blocks until the response arrives, so this may only run on the pool thread
        // reached through run.
        Response response = httpClient.newCall(builder.build()).execute();
        // The file and its parent folders are created before the status is checked, so a failing
        // request still leaves an empty file until the last retry deletes it.
        File m3u8File = new File(hls.savePath + "/" + hls.fileName);
        if (!m3u8File.getParentFile().exists()) {
            m3u8File.getParentFile().mkdirs();
        }
        if (!m3u8File.exists()) {
            m3u8File.createNewFile();
        }
        if (response.isSuccessful()) {
            if (response.body() != null) {
                // After redirects, response.request() is the final request, so storing its URL
                // lets relative segment and key URIs resolve against where the playlist was really
                // served.
                if (!TextUtils.isEmpty(response.request().url().uri().toString()) && !response.request().url().uri().toString().equals(hls.url)) {
                    hls.url = response.request().url().uri().toString();
                }
                long fileLength = response.body().contentLength();
                if (fileLength <= 0) {
                    if (!TextUtils.isEmpty(response.headers().get("Content-Length"))) {
                        fileLength = Long.parseLong(response.headers().get("Content-Length"));
                    }
                }
                // The body is copied in chunks of the user's buffer size, starting at offset 0;
                // mode "rwd" makes each write go to the storage device before write returns.
                InputStream inputStream = new BufferedInputStream(response.body().byteStream());
                RandomAccessFile randomAccessFile = new RandomAccessFile(m3u8File, "rwd");
                randomAccessFile.seek(0);
                byte[] buffer = new byte[App.userSettings.bufferSize];
                int len;
                long total = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    randomAccessFile.write(buffer, 0, len);
                    total += len;
                }
                inputStream.close();
                randomAccessFile.close();
                // A body that yields zero bytes deletes the file and returns null, which
                // startCreate then reports as a lost file.
                if (total <= 0) {
                    if (m3u8File.exists()) m3u8File.delete();
                    return null;
                } else {
                    return m3u8File;
                }
            }
        } else {
            response.close();
            // Each non-success status uses one retry and requests again recursively, so the
            // recursion depth is bounded by the retry setting.
            if (retry < App.userSettings.retry) {
                retry++;
                return downloadM3u8();
            } else if (hls != null) {
                CleanMessageUtil.deleteFile(new File(hls.savePath + "/" + hls.fileName));
            }
            if (callCreate != null)
                callCreate.onCreateFail(this, new Exception("连接失败"));
        }
        return null;
    }

    /**
     * Rewrites the local playlist in place and fills hls.tes, hls.updateTime and hls.isLive. The
     * current key and the last #EXTINF line carry over from line to line and apply to every later
     * segment.
     */
    private void getHlsTS(File m3u8File) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(m3u8File)));
        StringBuilder stringBuilder = new StringBuilder();
        Uri uri = Uri.parse(hls.url);
        // Default duration line for segments that no #EXTINF precedes.
        String exInfo = "#EXTINF:10,";
        TSKey key = null;
        String fetchedKeyUrl = null;
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            if (!TextUtils.isEmpty(line) && !line.startsWith("#")) {
                // Only non-comment lines with a URL-like character become segments. Every line,
                // including rewritten ones, is still written back to the playlist.
                if (line.replaceAll("\\s", "").length() > 0 && (line.contains("&") || line.contains("=") || line.contains("?") || line.contains("/") || line.contains("."))) {
                    // Segment URIs are resolved against the playlist URL, and the rewritten line
                    // is what goes back into the playlist file.
                    String tsUrl = Utils.getUrl(uri, line);
                    line = tsUrl;
                    TS ts = new TS();
                    Uri tsUri = Uri.parse(tsUrl);
                    ts.url = tsUrl;
                    ts.exInf = exInfo;
                    // All segments of one playlist share a folder named by the MD5 of the playlist
                    // file name, and each segment file is named by the MD5 of its URL, so repeated
                    // URLs map to the same file.
                    ts.savePath = hls.savePath + "/" + Utils.stringToMD5(hls.fileName);
                    if (hls.headers != null && tsUri != null && uri != null) {
                        if (!TextUtils.isEmpty(tsUri.getHost())) {
                            if (!TextUtils.isEmpty(uri.getHost())) {
                                // Headers go to a segment only when the playlist host contains the
                                // segment host as a substring; a segment on a shorter parent
                                // domain therefore also gets them, and one on an unrelated host
                                // gets none.
                                if (uri.getHost().contains(tsUri.getHost())) {
                                    ts.headers = hls.headers;
                                }
                            }
                        }
                    }
                    ts.fileName = Utils.stringToMD5(ts.url) + ".ts";
                    if (key != null && !TextUtils.isEmpty(key.keyUrl)) {
                        Uri keyUri = Uri.parse(key.keyUrl);
                        key.savePath = ts.savePath;
                        // The key file lives in the segment folder and also takes the .ts suffix,
                        // named by the MD5 of the key URL.
                        key.fileName = Utils.stringToMD5(key.keyUrl) + ".ts";
                        if (key.headers != null && tsUri != null && keyUri != null) {
                            if (!TextUtils.isEmpty(tsUri.getHost())) {
                                if (!TextUtils.isEmpty(keyUri.getHost())) {
                                    if (keyUri.getHost().contains(tsUri.getHost())) {
                                        // Only when the key already has headers and its host
                                        // contains the segment host are they replaced by the
                                        // segment's headers, which may be null.
                                        key.headers = ts.headers;
                                    }
                                }
                            }
                        }
                        // The same TSKey object becomes the relation target for every segment up
                        // to the next key line.
                        ts.tsKey.setTarget(key);
                    }

                    hls.tes.add(ts);
                }
            } else {
                if (line.contains("EXT-X-KEY")) {
                    Pattern keyUriPattern = Pattern.compile("URI=\"(.*?)\"");
                    Matcher m = keyUriPattern.matcher(line);
                    // find(1) starts searching at offset 1, just past the leading '#'.
                    if (m.find(1)) {
                        String rawKeyUrl = m.group(1);
                        String tsKeyUrl = Utils.getUrl(uri, rawKeyUrl);
                        // The key line is written back with the absolute key URL in place of the
                        // relative one.
                        line = line.replace(rawKeyUrl, tsKeyUrl);
                        // The previous key line's key, when this line repeats its URL, or a key
                        // already stored for this absolute URL is reused. Key bytes are downloaded
                        // only for a new key whose URL differs from the last one fetched in this
                        // parse.
                        Query<TSKey> keyQuery = ObjectBox.get().boxFor(TSKey.class).query().equal(TSKey_.keyUrl, tsKeyUrl).build();
                        key = key != null && tsKeyUrl.equals(key.keyUrl) ? key : keyQuery.findFirst();
                        if (key == null) {
                            key = new TSKey();
                            key.keyUrl = tsKeyUrl;
                            // The whole rewritten key line is kept on the new key, along with its
                            // URL and fetched bytes.
                            key.tsKeyContent = line;
                            if (!TextUtils.isEmpty(tsKeyUrl)) {
                                if (TextUtils.isEmpty(fetchedKeyUrl) || !key.keyUrl.equals(fetchedKeyUrl)) {
                                    fetchedKeyUrl = key.keyUrl;
                                    key.key = getKey(fetchedKeyUrl);
                                }
                            }
                        }
                    } else {
                        // A key line without URI (METHOD=NONE) ends encryption for the
                        // segments after it.
                        key = null;
                    }
                } else if (line.contains("EXT-X-TARGETDURATION:")) {
                    // A malformed duration makes parseLong throw, and startCreate handles that
                    // through its retry path.
                    hls.updateTime = Long.parseLong(line.replace("#EXT-X-TARGETDURATION:", "").trim());
                } else if (line.contains("#EXTINF:")) {
                    exInfo = line;
                }
            }
            // Every line, whether a tag, a blank line or a rewritten URI, is appended in its
            // original order.
            stringBuilder.append(line).append("\n");
        }
        // The playlist is fully read into memory before FileWriter opens the same path with append
        // off, which empties the file; the rewritten text then replaces the old content.
        FileWriter fileWriter = new FileWriter(m3u8File.getPath(), false);
        BufferedWriter bw = new BufferedWriter(fileWriter);
        bufferedReader.close();
        // The stream counts as live unless EXT-X-ENDLIST appears anywhere in the text.
        if (!stringBuilder.toString().contains("EXT-X-ENDLIST")) {
            hls.isLive = true;
        }
        bw.append(stringBuilder.toString());
        bw.flush();
        bw.close();
    }

    /**
     * Fetches raw key bytes without the playlist headers; a non-success status returns null, and
     * that null is stored as the key.
     */
    private byte[] getKey(String tsKeyUrl) throws IOException {
        OkHttpClient httpClient = OKHttpUtils.getHttpClient(null, OKHttpUtils.cookieJar, null, true, true);
        Request.Builder keyBuilder = new Request.Builder();
        keyBuilder.url(tsKeyUrl);
        Response keyResponse = httpClient.newCall(keyBuilder.build()).execute();
        if (keyResponse.isSuccessful()) {
            return keyResponse.body().bytes();
        } else {
            keyResponse.close();
            return null;
        }
    }

    /**
     * Returns the variant playlists with labels, or an empty list when no line mentions BANDWIDTH.
     * Candidates are non-tag lines that end in .m3u8 or whose path does not contain ".ts".
     */
    private List<HlsBandwidth> getM3u8HlsBandwidth(File m3u8File) throws IOException {
        List<HlsBandwidth> bandwidths = new ArrayList<>();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(m3u8File)));
        String line;
        Uri uri = Uri.parse(hls.url);
        // The label is the attribute text of the most recent #EXT-X-STREAM-INF line. It is not
        // cleared after use, so a URI without its own tag reuses the previous label, and a URI
        // before any such tag is labeled with its URL.
        String infoLine = "";
        boolean hasBandwidth = false;
        while ((line = bufferedReader.readLine()) != null) {
            if (!TextUtils.isEmpty(line) && !line.startsWith("#")) {
                Uri lineUri = Uri.parse(line);
                if (line.endsWith(".m3u8") || (lineUri != null && !lineUri.getPath().contains(".ts"))) {
                    if (!line.startsWith("http")) {
                        if (line.startsWith("//"))
                            line = uri.getScheme() + ":" + line;
                        else if (line.startsWith("://")) {
                            line = uri.getScheme() + line;
                        } else {
                            if (line.startsWith("/")) {
                                line = uri.getScheme() + "://" + uri.getAuthority() + line;
                            } else {
                                String parentPath = "/";
                                for (int i = 0; i < uri.getPathSegments().size(); i++) {
                                    if (uri.getPathSegments().size() - 1 == i) {
                                        break;
                                    }
                                    parentPath += uri.getPathSegments().get(i).replace("./", "").replace("/", "") + "/";
                                }
                                if (line.startsWith("./")) {
                                    line = line.substring(2);
                                }
                                line = uri.getScheme() + "://" + uri.getAuthority() + parentPath + line;
                            }
                        }
                    }
                    bandwidths.add(new HlsBandwidth(TextUtils.isEmpty(infoLine) ? line : infoLine, line));
                }
            } else {
                if (line.startsWith("#EXT-X-STREAM-INF:")) {
                    infoLine = line.replace("#EXT-X-STREAM-INF:", "");
                }
                if (line.contains("BANDWIDTH")) {
                    hasBandwidth = true;
                }
            }
        }
        bufferedReader.close();
        // Variants count only if some line mentions BANDWIDTH. A media playlist without such tags
        // returns empty and is treated as a plain segment list, even if its URI lines matched above.
        return hasBandwidth ? bandwidths : new ArrayList<HlsBandwidth>();
    }

    /**
     * Drives one creation attempt. It may call itself again for a single variant or after an
     * exception, and each later call downloads hls.url afresh.
     */
    private void startCreate() {
        if (hls == null) {
            if (callCreate != null)
                callCreate.onCreateFail(this, new Exception("参数出错"));
            return;
        }
        try {
            File hlsFile = downloadM3u8();
            if (hlsFile == null || !hlsFile.exists()) {
                if (callCreate != null)
                    callCreate.onCreateFail(this, new Exception("M3U8文件已丢失"));
                return;
            }
            List<HlsBandwidth> bandwidths = getM3u8HlsBandwidth(hlsFile);
            // Empty means a media playlist. One variant is followed automatically by restarting
            // with its URL. Several variants are handed to the user.
            if (bandwidths.size() == 0) {
                //不是二级目录，解析下载文件入库
                getHlsTS(hlsFile);
                // A finished playlist with a target duration but no segments fails and loses its
                // file. A live playlist, or one without EXT-X-TARGETDURATION, is saved even when
                // it has no segments.
                if (!hls.isLive && hls.updateTime > 0) {
                    if (hls.tes == null || hls.tes.size() == 0) {
                        CleanMessageUtil.deleteFile(new File(hls.savePath + "/" + hls.fileName));
                        if (callCreate != null)
                            callCreate.onCreateFail(this, new Exception("M3U8文件解析失败"));
                        return;
                    }
                }
                // The HLS is stored first, then a Download that points to it and copies its path,
                // name and live flag.
                ObjectBox.get().boxFor(HLS.class).put(hls);

                Download download = new Download();
                download.vod_id = vod_id;
                download.player_title = player_title;
                download.imgUrl = imgUrl;
                download.downType = Constant.DownType.HLS;
                download.downStatus = Constant.DownStatus.CREATE;
                download.savePath = hls.savePath;
                download.isLive = hls.isLive;
                download.fileName = hls.fileName;
                download.createTime = System.currentTimeMillis();
                download.hls.setTarget(hls);
                ObjectBox.get().boxFor(Download.class).put(download);
                if (callCreate != null)
                    callCreate.onCreateComplete(this, download);
            } else if (bandwidths.size() == 1) {
                //只有一个二级目录
                hls.url = bandwidths.get(0).url;
                startCreate();
            } else {
                //多个二级目录
                new Handler(Looper.getMainLooper()).post(() -> onFileSelectHlsBandwidth((ArrayList<HlsBandwidth>) bandwidths));
            }
        } catch (Exception e) {
            // Segments gathered by the failed parse are cleared first, so the next attempt does
            // not add them twice.
            if (retry < App.userSettings.retry) {
                hls.tes.clear();
                retry++;
                startCreate();
            } else {
                if (hls != null) {
                    CleanMessageUtil.deleteFile(new File(hls.savePath + "/" + hls.fileName));
                }
                if (callCreate != null)
                    callCreate.onCreateFail(this, e);
            }
        }
    }

    @Override
    public void onCreate(@NonNull CallCreate callCreate) {
        this.callCreate = callCreate;
        cachedThreadPool.execute(this);
    }

    /**
     * Shows the variant list. It is always reached through the main looper from startCreate.
     */
    public void onFileSelectHlsBandwidth(ArrayList<HlsBandwidth> bandwidths) {
        // Choosing a variant resets the retry budget and runs the whole task again on the pool
        // with the variant URL. Cancelling notifies the caller.
        HlsBandwidthDialog hlsBandwidthDialog = new HlsBandwidthDialog(bandwidths, (hlsBandwidth) -> {
            retry = 0;
            hls.url = hlsBandwidth.url;
            cachedThreadPool.execute(this);
        }, () -> {
            if (callCreate != null)
                callCreate.onCreateCancel(this);
        });
        // fragmentManager must have been set through setFragmentManager before several variants
        // are found. A screen closed meanwhile can show no dialog, so the creation is cancelled.
        if (fragmentManager.isDestroyed()) {
            if (callCreate != null)
                callCreate.onCreateCancel(this);
            return;
        }
        // The dialog's own tag is used as the fragment tag.
        hlsBandwidthDialog.show(fragmentManager, hlsBandwidthDialog.getTag());
    }

    @Override
    public void run() {
        super.run();
        startCreate();
    }

}
