/*
 * Stand-in for the Lelink cast SDK's entry point LelinkSourceSDK (the SDK is not served). There is
 * no LAN discovery: browsing finds one stand-in TV that lives in this process. Once connected, the
 * TV plays what it is sent: it requests the URL with the given headers (a failure is reported as
 * "file missing"), starts, and reports its position every second; for an HLS playlist the length
 * is the sum of its segment durations and it completes at the end. It decodes nothing. Browse and
 * player results come off the UI thread, connect results on it.
 */
package com.hpplay.sdk.source.api;

import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;

public class LelinkSourceSDK {
    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();

    // the one receiver on the stand-in network
    private final LelinkServiceInfo tv = new LelinkServiceInfo("客厅电视", "stand-in-tv");

    private IBrowseListener browseListener;
    private IConnectListener connectListener;
    private ILelinkPlayerListener playListener;
    private volatile boolean browsing;
    private volatile LelinkServiceInfo connected;
    // a new startPlayMedia ends the position updates of the previous one
    private volatile int playSession;

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
    }

    public void setConnectListener(IConnectListener listener) {
        connectListener = listener;
    }

    public void setPlayListener(ILelinkPlayerListener listener) {
        playListener = listener;
    }

    public void startBrowse() {
        IBrowseListener listener = browseListener;
        browsing = true;
        new Thread(() -> {
            if (browsing && listener != null) {
                // 1: browse succeeded
                listener.onBrowse(1, Collections.singletonList(tv));
            }
        }).start();
    }

    public void stopBrowse() {
        browsing = false;
    }

    public void connect(LelinkServiceInfo info) {
        IConnectListener listener = connectListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only the in-process TV's uid connects; any other info, or null, is reported as a
            // disconnect with fixed codes, whereas the real SDK tries the receiver on the network.
            if (info != null && tv.getUid().equals(info.getUid())) {
                connected = info;
                if (listener != null) {
                    // 1: connected over Lelink
                    listener.onConnect(info, 1);
                }
            } else if (listener != null) {
                // connect failed: no such receiver
                listener.onDisconnect(info, 212010, 212011);
            }
        });
    }

    public void startPlayMedia(LelinkPlayerInfo info) {
        ILelinkPlayerListener listener = playListener;
        int session = ++playSession;
        new Thread(() -> {
            if (listener == null) {
                return;
            }
            LelinkServiceInfo target = connected;
            if (target == null || info.lelinkServiceInfo == null || !target.getUid().equals(info.lelinkServiceInfo.getUid())) {
                // the receiver is not online for this source
                listener.onError(210000, 210004);
                return;
            }
            listener.onLoading();
            long duration;
            try {
                duration = open(info);
            } catch (Exception e) {
                // the receiver could not fetch the media
                listener.onError(210000, 210001);
                return;
            }
            listener.onStart();
            // Positions count wall-clock seconds with nothing played. The loop ends at completion,
            // on interrupt, or when a later startPlayMedia raises playSession; with duration 0 it
            // runs until one of the last two.
            for (long position = 0; session == playSession; position++) {
                listener.onPositionUpdate(duration, position);
                if (duration > 0 && position >= duration) {
                    listener.onCompletion();
                    return;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }).start();
    }

    /**
     * Requests the media as the TV would and returns its length in seconds, 0 when unknown.
     */
    private static long open(LelinkPlayerInfo info) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (info.header != null && info.header.trim().startsWith("{")) {
            JSONObject headers = new JSONObject(info.header);
            for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                String key = keys.next();
                connection.setRequestProperty(key, headers.optString(key));
            }
        }
        try {
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line = reader.readLine();
            if (line == null || !line.trim().startsWith("#EXTM3U")) {
                return 0;
            }
            double seconds = 0;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#EXTINF:")) {
                    String value = line.substring(8);
                    seconds += Double.parseDouble(value.contains(",") ? value.substring(0, value.indexOf(',')) : value);
                }
            }
            return Math.round(seconds);
        } finally {
            connection.disconnect();
        }
    }
}
