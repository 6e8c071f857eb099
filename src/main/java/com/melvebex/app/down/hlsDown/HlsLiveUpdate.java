/*
 * Polls a live HLS playlist until it ends, adding newly seen segments and their keys to the stored
 * HLS record. onUpdate submits this object to a one-thread pool, where run calls downloadM3u8 in a
 * loop. downloadM3u8 fetches the playlist, lets updateHls merge it, saves the record and notifies
 * the CallHLSUpdate callback. updateHls skips segments already stored and fetches new keys through
 * getKey. Polling stops on an EXT-X-ENDLIST tag, on endUpdate, after nine refreshes in a row with
 * no new segment, or on any exception.
 */
package com.melvebex.app.down.hlsDown;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvebex.app.base.HLS;
import com.melvebex.app.base.TS;
import com.melvebex.app.base.TSKey;
import com.melvebex.app.base.TSKey_;
import com.melvebex.app.base.TS_;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.utils.Utils;

import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HlsLiveUpdate extends Thread {
    private boolean isEnd;
    /**
     * Consecutive refreshes that added no segment; updateHls resets it to zero whenever it adds
     * one.
     */
    private int retryHlsLive = 0;
    private HLS hls;
    private CallHLSUpdate callHLSUpdate;
    private ExecutorService cachedThreadPool;


    public HlsLiveUpdate(@NonNull HLS aHls, @NonNull CallHLSUpdate aCallHLSUpdate) {
        // With an unbounded queue ThreadPoolExecutor never grows past its single core thread, so
        // submitted runs execute one after another.
        cachedThreadPool = (new ThreadPoolExecutor(1, 100, 10L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>()));
        // Its thread ends once polling has ended.
        ((ThreadPoolExecutor) cachedThreadPool).allowCoreThreadTimeOut(true);

        hls = aHls;
        callHLSUpdate = aCallHLSUpdate;
    }

    /**
     * One refresh: requests hls.url with the record's headers and, for a successful non-empty
     * body, merges, persists and notifies; IOExceptions propagate to run, which ends polling.
     */
    private void downloadM3u8() throws IOException {
        OkHttpClient httpClient = OKHttpUtils.getHttpClient(null, OKHttpUtils.cookieJar, null, true, true);

        Request.Builder rBuilder = new Request.Builder();
        rBuilder.url(hls.url);
        if (hls.headers != null && hls.headers.size() > 0) {
            for (Map.Entry<String, String> entry : hls.headers.entrySet()) {
                rBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        Response response = httpClient.newCall(rBuilder.build()).execute();
        if (response.isSuccessful() && response.body() != null) {
            String content = response.body().string();
            if (!TextUtils.isEmpty(content)) {
                // Parsing comes before the put so new TS rows and a changed updateTime are saved
                // together, and the callback fires only after storage.
                updateHls(content);
                ObjectBox.get().boxFor(HLS.class).put(hls);

                if (callHLSUpdate != null) {
                    callHLSUpdate.onUpdate();
                }


                // Checked after the update so segments in the final playlist are still added and
                // reported.
                if (content.contains("EXT-X-ENDLIST")) {
                    isEnd = true;
                }
            }
        } else {
            response.close();
        }
    }

    /**
     * Sends no playlist headers; a non-success status returns null, leaving the TSKey without key
     * bytes.
     */
    private byte[] getKey(String url) throws IOException {
        OkHttpClient httpClient = OKHttpUtils.getHttpClient(null, OKHttpUtils.cookieJar, null, true, true);


        Request.Builder rBuilder = new Request.Builder();
        rBuilder.url(url);

        Response response = httpClient.newCall(rBuilder.build()).execute();
        if (response.isSuccessful()) {
            return response.body().bytes();
        }
        response.close();
        return null;
    }

    /**
     * Walks the playlist line by line, keeping the latest EXTINF tag and key as state for the
     * segment URIs that follow, and adds a TS to hls.tes for each URI not yet stored under this
     * download's directory.
     */
    private void updateHls(String content) throws IOException {
        TSKey tsKey = null;
        String keyOldUrl = null;
        boolean isUpdate = false;
        TS aTs;
        // Used for segments that appear before any EXTINF line; each later EXTINF replaces it.
        String exInfo = "#EXTINF:10,";
        BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(content.getBytes())));

        String line;

        Uri sourceUrl = Uri.parse(hls.url);
        while ((line = reader.readLine()) != null) {
            if (!TextUtils.isEmpty(line) && !line.startsWith("#")) {
                // A non-tag line counts as a segment URI only if it has non-whitespace text and
                // contains &, =, ?, / or .; other lines are ignored.
                if ( line.replaceAll("\\s","").length()>0 && (line.contains("&") || line.contains("=") || line.contains("?") || line.contains("/")|| line.contains("."))  ) {
                    String url = Utils.getUrl(sourceUrl,line);

                    // skip segments that are already stored for this download
                    QueryBuilder<TS> queryBuilder = ObjectBox.get().boxFor(TS.class).query();
                    queryBuilder.equal(TS_.url, url);
                    // The match needs both URL and directory, so the same URL in another download
                    // is still added.
                    queryBuilder.equal(TS_.savePath, hls.savePath + "/" + Utils.stringToMD5(hls.fileName));
                    Query<TS> query = queryBuilder.build();
                    if (query.findFirst() != null) {
                        continue;
                    }

                    retryHlsLive = 0;
                    isUpdate = true;
                    aTs = new TS();
                    aTs.exInf = exInfo;


                    Uri sourceUrl2 = Uri.parse(hls.url);
                    Uri suffixUrl = Uri.parse( url);
                    aTs.url = url;
                    aTs.savePath = hls.savePath + "/" + Utils.stringToMD5(hls.fileName);
                    // Headers are copied only when the segment host is a substring of the playlist
                    // host, as for a segment on the playlist's own host.
                    if (hls.headers != null && suffixUrl != null&& sourceUrl2 != null && !TextUtils.isEmpty(suffixUrl.getHost()) && !TextUtils.isEmpty(sourceUrl2.getHost()) && sourceUrl2.getHost().contains(suffixUrl.getHost())) {
                        aTs.headers = hls.headers;
                    }
                    aTs.fileName = Utils.stringToMD5(aTs.url) + ".ts";
                    // One TSKey object is shared by every segment up to the next key line, and
                    // takes this segment's directory.
                    if (tsKey != null && !TextUtils.isEmpty(tsKey.keyUrl) ) {
                        Uri keyUri = Uri.parse(tsKey.keyUrl);
                        tsKey.savePath = aTs.savePath;
                        tsKey.fileName = Utils.stringToMD5(tsKey.keyUrl) + ".ts";
                        if (tsKey.headers != null && suffixUrl != null&& keyUri != null && !TextUtils.isEmpty(suffixUrl.getHost()) && !TextUtils.isEmpty(keyUri.getHost()) && keyUri.getHost().contains(suffixUrl.getHost())) {
                            tsKey.headers = aTs.headers;
                        }

                        aTs.tsKey.setTarget(tsKey);
                    }

                    hls.tes.add(aTs);
                }




            } else if (line.contains("EXT-X-KEY")) {
                Pattern p = Pattern.compile("URI=\"(.*?)\"");
                Matcher m = p.matcher(line);
                // find(1) starts searching at index 1; only the first quoted URI is used.
                if (m.find(1)) {
                    String rawKeyUrl = m.group(1);
                    String keyUrl = Utils.getUrl(sourceUrl, rawKeyUrl);
                    String tsKeyContent = line.replace(rawKeyUrl, keyUrl);

                    QueryBuilder<TSKey> queryBuilder = ObjectBox.get().boxFor(TSKey.class).query();
                    queryBuilder.equal(TSKey_.keyUrl, keyUrl);
                    Query<TSKey> query = queryBuilder.build();
                    // The previous key line's key, when this line repeats its URL, or a key
                    // already stored under the same absolute URL is reused and not fetched again.
                    tsKey = tsKey != null && keyUrl.equals(tsKey.keyUrl) ? tsKey : query.findFirst();
                    if (tsKey == null) {
                        tsKey = new TSKey();
                        tsKey.keyUrl = keyUrl;
                        tsKey.tsKeyContent = tsKeyContent;

                        // Bytes are fetched only for a new key whose URL differs from the last one
                        // fetched in this pass.
                        if (!TextUtils.isEmpty(keyUrl) && (TextUtils.isEmpty(keyOldUrl) || !tsKey.keyUrl.equals(keyOldUrl))) {
                            keyOldUrl = tsKey.keyUrl;
                            tsKey.key = getKey(keyOldUrl);
                        }
                    }
                } else {
                    // A key line without URI (METHOD=NONE) ends encryption for the segments after
                    // it.
                    tsKey = null;
                }
            } else if (line.contains("EXT-X-TARGETDURATION:")) {
                // Drives the sleep in run; a non-numeric value throws NumberFormatException, which
                // ends polling.
                hls.updateTime = Long.parseLong(line.replace("#EXT-X-TARGETDURATION:", "").trim());
            } else if (line.contains("#EXTINF:")) {
                exInfo = line;
            }
        }

        reader.close();


        // stop polling after too many refreshes without new segments
        if (!isUpdate) {
            retryHlsLive++;
            // The count survives across refreshes: with an unchanged playlist the ninth empty
            // refresh in a row brings it to 9 and ends polling.
            if (retryHlsLive > 8) {
                this.isEnd = true;
            }
        }
    }

    public void endUpdate() {
        this.isEnd = true;
    }

    public boolean isEnd() {
        return isEnd;
    }

    /**
     * run executes on the pool thread; this Thread is not started itself.
     */
    public void onUpdate() {
        cachedThreadPool.execute(this);
    }

    @Override
    public void run() {
        super.run();

        try {
            while (!isEnd) {
                downloadM3u8();

                // reload a little earlier than the playlist's target duration
                if (hls.updateTime >= 5) {
                    Thread.sleep((hls.updateTime - 3) * 1000);
                } else {
                    Thread.sleep((hls.updateTime - 1) * 1000);
                }

            }
        }
        catch (Exception e){
            e.printStackTrace();
            this.isEnd = true;
        }

    }
}
