/*
 * DownService is driven only through RxBus posts and one connectivity broadcast. Each check reads
 * both the in-memory Download in DownService.downloadList and its ObjectBox row, because a status
 * change must reach both. As the awaits use them, status 3 is running, 4 paused, 5 complete, 6
 * failed and 7 waiting. Xigua downloads serve as long-running jobs.
 */
package com.melvebex.app.down;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.app.App;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.Xigua;
import com.melvebex.app.down.fileDown.FileCreate;
import com.melvebex.app.down.service.DownService;
import com.melvebex.app.down.xiguaDown.XiguaCraste;
import com.melvebex.app.utils.ObjectBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.objectbox.Box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * DownService as MainActivity binds it: I1 (restore and listen), I10 (pause/resume and the queue
 * limit), I12 (pause all, network changes) and the VIP gate on every new download.
 */
@RunWith(RobolectricTestRunner.class)
public class DownServiceTest extends DownTestSupport {

    /**
     * The row is put before bindService, so the service finds it when it restores on bind.
     */
    private Download stored(int status) {
        Download download = new Download();
        download.downType = 2;
        download.downStatus = status;
        download.fileName = "stored-" + status + ".mp4";
        download.savePath = saveDir.getPath();
        ObjectBox.get().boxFor(Download.class).put(download);
        return download;
    }

    /** A Xigua download never gets bytes from the stand-in P2P client, so it keeps running. */
    private Download createXigua(String name) {
        // The new download is appended at index `before`, so the list size beforehand locates it.
        int before = DownService.downloadList.size();
        RxBus.get().post("onCreate", new XiguaCraste("xg://127.0.0.1/media/" + name, null, saveDir.getPath(), null, null, 1L, name));
        await("xigua download " + name, 5000, () -> DownService.downloadList.size() > before);
        return DownService.downloadList.get(before);
    }

    private static int storedStatus(Download download) {
        // This reads the row back from the box, so the check sees what was persisted, not the
        // shared in-memory object.
        return ObjectBox.get().boxFor(Download.class).get(download.id).downStatus;
    }

    @Test
    public void i1_bindRestoresUnfinishedDownloadsAsPausedAndListens() {
        Download running = stored(3);
        Download waiting = stored(7);
        Download failed = stored(6);
        // A complete download (5) is not restored into the list, so only 3 of the 4 rows appear.
        stored(5);

        bindService();

        assertEquals(3, DownService.downloadList.size());
        Box<Download> box = ObjectBox.get().boxFor(Download.class);
        // Running and waiting rows come back as paused, while the failed row keeps status 6.
        assertEquals(4, box.get(running.id).downStatus);
        assertEquals(4, box.get(waiting.id).downStatus);
        assertEquals(6, box.get(failed.id).downStatus);

        // it listens on RxBus: a pause for a download with no runner is stored
        Download listed = DownService.downloadList.get(2);
        RxBus.get().post("onPause", listed);
        // The onPause handler runs after the post, so idle lets it finish before the box is read.
        idle(100);
        assertEquals(4, storedStatus(listed));
    }

    @Test
    public void newDownloadsNeedVip() {
        bindService();
        // With no user the VIP gate refuses the download: the toast text is checked and nothing is
        // stored.
        App.currentUser = null;
        RxBus.get().post("onCreate", new FileCreate(media("movie.mp4"), null, saveDir.getPath(), null, "x", 0L, null));
        idle(300);
        assertEquals("抱歉，您不是VIP用户！(邀请好友可获得VIP)", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ObjectBox.get().boxFor(Download.class).count());
    }

    @Test
    public void i10_pauseResumeAndQueueLimit() {
        // With one slot, the second Xigua download must wait with status 7.
        App.userSettings.taskNumber = 1;
        bindService();
        Download first = createXigua("a.mp4");
        await("first running", 5000, () -> first.downStatus == 3);
        Download second = createXigua("b.mp4");
        await("second waiting", 2000, () -> second.downStatus == 7);
        assertEquals(7, storedStatus(second));

        // pausing the running one frees its slot: the waiting one starts 800 ms later
        RxBus.get().post("onPause", first);
        await("first paused", 2000, () -> first.downStatus == 4);
        assertEquals(4, storedStatus(first));
        // The linked Xigua entity, reached through getTargetId, is stored as paused too.
        assertEquals(4, ObjectBox.get().boxFor(Xigua.class).get(first.xigua.getTargetId()).downStatus);
        // The 3000 ms wait covers the 800 ms delay before the queued download starts.
        await("second running", 3000, () -> second.downStatus == 3);

        // resuming the first while the slot is taken queues it
        RxBus.get().post("onDown", first);
        await("first waiting", 2000, () -> first.downStatus == 7);
    }

    @Test
    public void i12_pauseAllAndNetworkChanges() {
        bindService();
        Download a = createXigua("a.mp4");
        Download b = createXigua("b.mp4");
        await("both running", 5000, () -> a.downStatus == 3 && b.downStatus == 3);

        // Neither state 1 nor state 2 pauses anything, even after isMobileNetworkDown is set
        // between them. Only the no-network broadcast and state 3 pause below.
        RxBus.get().post("onNetStateChange", 1);
        App.userSettings.isMobileNetworkDown = true;
        RxBus.get().post("onNetStateChange", 2);
        idle(300);
        assertTrue(a.downStatus == 3 && b.downStatus == 3);

        // the connectivity broadcast reaches DownService through NetStateChangeReceiver
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the broadcast below reads as a lost connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("paused on no network", 2000, () -> a.downStatus == 4 && b.downStatus == 4);

        App.userSettings.isMobileNetworkDown = false;
        RxBus.get().post("onDown", a);
        RxBus.get().post("onDown", b);
        await("running again", 3000, () -> a.downStatus == 3 && b.downStatus == 3);
        // State 3 pauses both downloads, even though isMobileNetworkDown was cleared before they
        // resumed.
        RxBus.get().post("onNetStateChange", 3);
        await("paused on mobile network", 2000, () -> a.downStatus == 4 && b.downStatus == 4);

        RxBus.get().post("onDown", a);
        await("running again", 3000, () -> a.downStatus == 3);
        RxBus.get().post("onPauseAllDownLoad", new Object());
        await("all paused", 2000, () -> a.downStatus == 4);
        // The pause-all must reach the stored row as well as the in-memory object.
        assertEquals(4, storedStatus(a));
    }
}
