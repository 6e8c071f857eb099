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
import java.util.List;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Downloads as the create jobs store them, read back with their relations, and the status queries
 * of DownService and DownCompleteFragment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadStoreTest {
    private File dir;
    private BoxStore store;

    @Before
    public void open() throws Exception {
        dir = Files.createTempDirectory("db-download").toFile();
        store = MyObjectBox.builder().directory(dir).build();
    }

    @After
    public void close() {
        store.close();
        BoxStore.deleteAllFiles(dir);
    }

    @Test
    public void downloadReadsBackWithItsRelations() {
        Box<Download> box = store.boxFor(Download.class);
        Download file = new Download();
        file.downType = Constant.DownType.FILE;
        file.downStatus = Constant.DownStatus.CREATE;
        file.vod_id = 42;
        file.fileName = "a.mp4";
        for (int i = 0; i < 2; i++) {
            FileBlock block = new FileBlock();
            block.startPos = i * 100;
            block.endPos = i * 100 + 99;
            file.fileBlocks.add(block);
        }
        Thunder thunder = new Thunder();
        thunder.url = "magnet:?xt=urn:btih:0";
        thunder.isTorrent = true;
        thunder.index = 2;
        thunder.taskId = 7;
        file.thunder.setTarget(thunder);
        Aria2 aria2 = new Aria2();
        aria2.url = "ed2k://|file|a|1|0|/";
        aria2.index = 3;
        aria2.taskId = 7;
        file.aria2.setTarget(aria2);
        Xigua xigua = new Xigua();
        xigua.titleByte = new byte[]{1, 2};
        file.xigua.setTarget(xigua);
        box.put(file);

        Download read = box.get(file.id);
        assertEquals(42, read.vod_id);
        assertEquals("a.mp4", read.fileName);
        assertEquals(2, read.fileBlocks.size());
        assertEquals(199, read.fileBlocks.get(1).endPos);
        assertEquals(2, read.thunder.getTarget().index);
        assertEquals(3, read.aria2.getTarget().index);
        // The engines' task ids are not stored.
        assertEquals(0, read.thunder.getTarget().taskId);
        assertEquals(0, read.aria2.getTarget().taskId);
        assertEquals(2, read.xigua.getTarget().titleByte.length);
        assertNull(read.hls.getTarget());
    }

    @Test
    public void activeAndCompleteListsSplitOnStatus() {
        Box<Download> box = store.boxFor(Download.class);
        long[] completeTimes = {0, 10, 30, 20};
        int[] statuses = {Constant.DownStatus.DOWNING, Constant.DownStatus.COMPLETE,
                Constant.DownStatus.COMPLETE, Constant.DownStatus.COMPLETE};
        for (int i = 0; i < statuses.length; i++) {
            Download download = new Download();
            download.downStatus = statuses[i];
            download.completeTime = completeTimes[i];
            box.put(download);
        }

        List<Download> active = box.query().notEqual(Download_.downStatus, 5L).build().find();
        assertEquals(1, active.size());
        List<Download> complete = box.query().equal(Download_.downStatus, 5L)
                .orderDesc(Download_.completeTime).build().find();
        assertEquals(3, complete.size());
        assertEquals(30, complete.get(0).completeTime);
        assertEquals(10, complete.get(2).completeTime);
    }
}
