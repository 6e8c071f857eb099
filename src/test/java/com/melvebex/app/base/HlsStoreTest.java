package com.melvebex.app.base;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * An HLS download as HlsCreate stores it: the playlist, its segments and one shared key, reached
 * from the Download, plus the look-ups HlsDown and HlsLiveUpdate make.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HlsStoreTest {
    private File dir;
    private BoxStore store;

    @Before
    public void open() throws Exception {
        dir = Files.createTempDirectory("db-hls").toFile();
        store = MyObjectBox.builder().directory(dir).build();
    }

    @After
    public void close() {
        store.close();
        BoxStore.deleteAllFiles(dir);
    }

    @Test
    public void playlistSegmentsAndKeyReadBackThroughTheDownload() {
        Map<String, String> headers = Collections.singletonMap("Referer", "http://127.0.0.1/");
        HLS hls = new HLS();
        hls.url = "http://127.0.0.1/a.m3u8";
        hls.headers = headers;
        hls.savePath = "/down";
        hls.fileName = "a.m3u8";
        TSKey key = new TSKey();
        key.keyUrl = "http://127.0.0.1/key";
        key.key = new byte[]{1, 2, 3};
        for (int i = 0; i < 3; i++) {
            TS ts = new TS();
            ts.url = "http://127.0.0.1/" + i + ".ts";
            ts.savePath = "/down/seg";
            ts.fileName = i + ".ts";
            ts.headers = headers;
            ts.downStatus = i == 0 ? Constant.DownStatus.COMPLETE : Constant.DownStatus.IDLE;
            ts.tsKey.setTarget(key);
            hls.tes.add(ts);
        }
        store.boxFor(HLS.class).put(hls);
        Download download = new Download();
        download.downType = Constant.DownType.HLS;
        download.hls.setTarget(hls);
        store.boxFor(Download.class).put(download);

        HLS read = store.boxFor(Download.class).get(download.id).hls.getTarget();
        assertEquals(headers, read.headers);
        assertEquals(3, read.tes.size());
        assertEquals(1, store.boxFor(TSKey.class).count());
        assertArrayEquals(new byte[]{1, 2, 3}, read.tes.get(2).tsKey.getTarget().key);
        assertEquals(headers, read.tes.get(1).headers);

        Box<TS> segments = store.boxFor(TS.class);
        TS done = segments.query().equal(TS_.url, "http://127.0.0.1/0.ts").equal(TS_.downStatus, 5L).build().findFirst();
        assertEquals("0.ts", done.fileName);
        assertNull(segments.query().equal(TS_.url, "http://127.0.0.1/1.ts").equal(TS_.downStatus, 5L).build().findFirst());
        assertNotNull(segments.query().equal(TS_.url, "http://127.0.0.1/2.ts").equal(TS_.savePath, "/down/seg").build().findFirst());
        assertNotNull(store.boxFor(TSKey.class).query().equal(TSKey_.keyUrl, "http://127.0.0.1/key").build().findFirst());
    }
}
