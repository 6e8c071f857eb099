package com.melvebex.app.down;

import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.FileBlock;
import com.melvebex.app.down.fileDown.CallFileBlockDown;
import com.melvebex.app.down.fileDown.FileBlockDown;
import com.melvebex.app.down.fileDown.FileCreate;
import com.melvebex.app.down.service.DownService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * I6: a plain file is split into ranged blocks that are fetched in parallel into one file, and a
 * block resumes at the offset it had reached.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownTest extends DownTestSupport {

    @Test
    public void i6_blocksCoverTheFileAndJoinIntoIt() throws Exception {
        bindService();
        RxBus.get().post("onCreate", new FileCreate(media("movie.mp4"), null, saveDir.getPath(), null, "电影", 5L, "正片"));
        await("file download created", 10000, () -> DownService.downloadList.size() == 1);
        Download download = DownService.downloadList.get(0);
        assertEquals("电影.mp4", download.fileName);
        assertEquals(2, download.downType);

        // threadsNumber (3) inclusive ranges, back to back, the last one taking the remainder
        byte[] movie = fetch(media("movie.mp4"));
        assertEquals(movie.length, download.fileLenth);
        assertEquals(3, download.fileBlocks.size());
        long next = 0;
        for (FileBlock block : download.fileBlocks) {
            assertEquals(next, block.startPos);
            assertEquals(block.endPos - block.startPos + 1, block.fileLenth);
            next = block.endPos + 1;
        }
        assertEquals(movie.length, next);

        await("file download complete", 15000, () -> download.downStatus == 5);
        assertEquals(100, download.progress);
        assertArrayEquals(movie, Files.readAllBytes(new File(download.savePath, download.fileName).toPath()));
    }

    @Test
    public void blockResumesAtStartPlusUpDownPos() throws Exception {
        byte[] movie = fetch(media("movie.mp4"));
        File file = new File(saveDir, "part.mp4");
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(movie, 0, 150000);
        }
        FileBlock block = new FileBlock();
        block.url = media("movie.mp4");
        block.savePath = saveDir.getPath();
        block.fileName = "part.mp4";
        block.startPos = 100000;
        block.endPos = 299999;
        block.fileLenth = 200000;
        block.upDownPos = 50000;
        FileBlock[] done = new FileBlock[1];
        new FileBlockDown(block, new CallFileBlockDown() {
            @Override
            public void onProgress(FileBlock fileBlock) {
            }

            @Override
            public void onDownloadComplete(FileBlock fileBlock) {
                done[0] = fileBlock;
            }

            @Override
            public void onFail(FileBlock fileBlock, Exception error) {
            }
        }, Executors.newSingleThreadExecutor()).onDown();
        await("block complete", 10000, () -> done[0] != null);

        // only bytes 150000..299999 were asked for this time, and they landed at their offset
        assertEquals(5, block.downStatus);
        assertEquals(150000, block.downLenth);
        assertArrayEquals(Arrays.copyOf(movie, 300000), Files.readAllBytes(file.toPath()));
    }
}
