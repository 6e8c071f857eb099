/*
 * Tests the plain-file downloader, which splits a file into ranged blocks. A FileCreate posted on
 * "onCreate" becomes a Download; its FileBlocks are checked for contiguous, complete coverage, and
 * the joined file for exact content. The test also checks that its HTTP connections and runner
 * threads are released afterwards. A second test checks how file names get an extension and that
 * signed query strings keep their escapes.
 */
package com.melvebex.app.down;

import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.FileBlock;
import com.melvebex.app.down.fileDown.FileCreate;
import com.melvebex.app.down.service.DownService;
import com.melvebex.app.network.OKHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.ConnectionPool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * I6: a plain file is split into ranged blocks that are fetched in parallel into one file.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownTest extends DownTestSupport {

    @Test
    public void i6_blocksCoverTheFileAndJoinIntoIt() throws Exception {
        bindService();
        // The shared client's connections in use are counted before the download, so the check at
        // the end measures only what this download leaves behind.
        ConnectionPool connections = OKHttpUtils.getHttpClient(null, null, null, true, true).connectionPool();
        int inUse = connections.connectionCount() - connections.idleConnectionCount();
        // The title "电影" plus the extension from the URL path gives the file name asserted below.
        RxBus.get().post("onCreate", new FileCreate(media("movie.mp4"), null, saveDir.getPath(), null, "电影", 5L, "正片"));
        await("file download created", 10000, () -> DownService.downloadList.size() == 1);
        Download download = DownService.downloadList.get(0);
        // The runner's pool is captured while the download runs, so its threads can be watched
        // ending later.
        ThreadPoolExecutor pool = runnerPool(download);
        assertEquals("电影.mp4", download.fileName);
        assertEquals(2, download.downType);

        // threadsNumber (3) inclusive ranges, back to back, the last one taking the remainder
        byte[] movie = fetch(media("movie.mp4"));
        assertEquals(movie.length, download.fileLenth);
        assertEquals(3, download.fileBlocks.size());
        // Each block must start one past the previous block's end, with inclusive length
        // end-start+1. For example, blocks 0..99 and 100..199 each have length 100.
        long next = 0;
        for (FileBlock block : download.fileBlocks) {
            assertEquals(next, block.startPos);
            assertEquals(block.endPos - block.startPos + 1, block.fileLenth);
            next = block.endPos + 1;
        }
        // After the loop, next equals the file length, so the last block ends exactly at length-1.
        assertEquals(movie.length, next);

        await("file download complete", 15000, () -> download.downStatus == 5);
        assertEquals(100, download.progress);
        assertArrayEquals(movie, Files.readAllBytes(new File(download.savePath, download.fileName).toPath()));
        // the probe and the blocks leave no connection in use, and the runner's threads end
        assertEquals(inUse, connections.connectionCount() - connections.idleConnectionCount());
        await("runner threads ended", 3000, () -> pool.getPoolSize() == 0);
    }

    @Test
    public void namesAndAddressesKeepTheirForm() {
        bindService();
        // a name with a dot and a path without one: ".mp4" is added
        RxBus.get().post("onCreate", new FileCreate(media("redirect?to=/media/clip.mp4"), null, saveDir.getPath(), null, "第1.5集", 5L, "正片"));
        // The length is read after the redirect is followed, so it is the target's 262144 bytes.
        assertEquals(262144, listed("第1.5集.mp4").fileLenth);
        // a signed query keeps its escapes: the blocks ask for the address as given
        String signed = media("clip.mp4?sig=a%2Bb%2Fc");
        RxBus.get().post("onCreate", new FileCreate(signed, null, saveDir.getPath(), null, "签名", 5L, "正片"));
        // The block URL is compared as an exact string, so a block that decoded %2B or %2F would
        // fail.
        assertEquals(signed, listed("签名.mp4").fileBlocks.get(0).url);
    }
}
