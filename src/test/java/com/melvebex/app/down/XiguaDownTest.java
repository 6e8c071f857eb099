package com.melvebex.app.down;

import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.app.App;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.Xigua;
import com.melvebex.app.down.service.DownService;
import com.melvebex.app.down.xiguaDown.XiguaCraste;
import com.melvebex.app.utils.ObjectBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * I7: an xg:// link becomes a Xigua download driven through the P2P client; the stand-in client
 * does no peer transfer, so the download runs at 0 until it is paused or removed.
 */
@RunWith(RobolectricTestRunner.class)
public class XiguaDownTest extends DownTestSupport {

    @Test
    public void i7_xiguaDownloadRunsThroughTheP2pClient() {
        bindService();
        // The path is percent-encoded, and its decoded form appears in titleByte below.
        RxBus.get().post("onCreate", new XiguaCraste("xg://127.0.0.1/media/%E7%94%B5%E5%BD%B1.mp4", null, saveDir.getPath(), "pic.png", null, 9L, "第9集"));
        await("xigua download created", 5000, () -> DownService.downloadList.size() == 1);
        Download download = DownService.downloadList.get(0);
        assertEquals(3, download.downType);
        // The save directory comes from the P2P client's root, not the saveDir passed in.
        assertEquals(App.getP2pClient().getRootPath() + "/Downloads", download.savePath);
        Xigua xigua = download.xigua.getTarget();
        // The xg scheme becomes ftp, and the percent escapes are kept.
        assertEquals("ftp://127.0.0.1/media/%E7%94%B5%E5%BD%B1.mp4", xigua.url);
        // titleByte holds the decoded ftp URL encoded as GBK bytes.
        assertArrayEquals("ftp://127.0.0.1/media/电影.mp4".getBytes(Charset.forName("GBK")), xigua.titleByte);

        // Running means status 3 and a positive task id from the client.
        await("xigua running", 5000, () -> download.downStatus == 3 && xigua.taskId > 0);

        RxBus.get().post("onPause", download);
        await("xigua paused", 2000, () -> download.downStatus == 4);
        // The paused status is written to the stored Xigua row too.
        assertEquals(4, ObjectBox.get().boxFor(Xigua.class).get(xigua.id).downStatus);

        // With isDeleteFile set, the cancel must remove both the Download row and the Xigua row.
        download.isDeleteFile = true;
        RxBus.get().post("onCancel", download);
        await("xigua rows removed", 3000, () -> ObjectBox.get().boxFor(Download.class).count() == 0
                && ObjectBox.get().boxFor(Xigua.class).count() == 0);

        // a title with a URL path without an extension gets ".mp4"
        RxBus.get().post("onCreate", new XiguaCraste("xg://127.0.0.1/media/video", null, saveDir.getPath(), null, "标题", 9L, "第9集"));
        assertEquals(3, listed("标题.mp4").downType);
    }
}
