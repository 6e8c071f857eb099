/*
 * Tests the Thunder and aria2 engines end to end. Each case posts a creation object on the RxBus
 * "onCreate" event, finds the resulting Download, waits for it to finish and compares the saved
 * file byte for byte with what the test server serves. For torrents a fragment manager goes with
 * the creation so a file-choice dialog can appear; pick() then selects a row, and the chosen file
 * becomes its own Download. The bound service, the ObjectBox store, saveDir and
 * App.userSettings.taskNumber are shared state, and the last aria2 step lowers taskNumber so that
 * a download stays queued.
 */
package com.melvebex.app.down;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.R;
import com.melvebex.app.app.App;
import com.melvebex.app.base.Aria2;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.Thunder;
import com.melvebex.app.down.aria2Down.Aria2Craste;
import com.melvebex.app.down.thunderDown.ThunderCraste;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.view.dialog.Aria2TorrentDialog;
import com.melvebex.app.view.dialog.TorrentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * I8 (Thunder engine, TorrentDialog) and I9 (aria2 engine, Aria2TorrentDialog): plain links are
 * downloaded through the engine, a torrent's file list is offered and the chosen file fetched
 * (from the torrent's web seed), a magnet link fails plainly.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineDownTest extends DownTestSupport {

    /** Waits for the torrent dialog, picks its row at position and confirms. */
    private void pick(FragmentManager fragmentManager, Class<? extends Fragment> type, int position, int list, int confirm) {
        // The dialog only appears once the torrent has been fetched and parsed, so the wait is
        // generous.
        await("torrent dialog", 10000, () -> fragment(fragmentManager, type) != null);
        View dialog = fragment(fragmentManager, type).getView();
        RecyclerView files = dialog.findViewById(list);
        // The list is measured and laid out by hand at 480x800 so its rows exist as child views;
        // without this, getChildCount would report none and getChildAt(position) would return
        // null.
        files.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        files.layout(0, 0, 480, 800);
        // The shared sample torrent lists two files: Thunder's row 0 yields movie.mp4 and aria2's
        // row 1 yields clip.mp4.
        assertEquals(2, files.getChildCount());
        // The row click only selects; the confirm click below commits it, so the order matters.
        files.getChildAt(position).performClick();
        dialog.findViewById(confirm).performClick();
    }

    /**
     * I8: a plain link and then a torrent through Thunder, both saved under saveDir.
     */
    @Test
    public void i8_thunderDownloadsLinksAndChosenTorrentFiles() throws Exception {
        bindService();
        FragmentManager fragmentManager = openManager().getSupportFragmentManager();

        // No fragment manager is given: a plain link needs no dialog.
        RxBus.get().post("onCreate", new ThunderCraste(media("clip.mp4"), null, saveDir.getPath(), null, null, 0L, null));
        Download plain = listed("clip.mp4");
        // The test expects downType 4 for Thunder downloads; aria2 ones get 5 below.
        assertEquals(4, plain.downType);
        // Status 5 is the state this test waits on as finished.
        await("plain link downloaded", 15000, () -> plain.downStatus == 5);
        assertArrayEquals(fetch(media("clip.mp4")), Files.readAllBytes(new File(plain.savePath, plain.fileName).toPath()));

        // The torrent carries the fragment manager so TorrentDialog can be shown.
        RxBus.get().post("onCreate", new ThunderCraste(media("sample.torrent"), null, saveDir.getPath(), null, null, 0L, null)
                .setFragmentManager(fragmentManager));
        pick(fragmentManager, TorrentDialog.class, 0, R.id.torrentRecyclerView, R.id.confirmTextView);
        Download chosen = listed("movie.mp4");
        Thunder thunder = chosen.thunder.getTarget();
        assertTrue(thunder.isTorrent);
        assertEquals("movie.mp4", chosen.fileName);
        // The chosen file is saved in a "movie" subfolder of saveDir, not in saveDir itself as the
        // plain link was.
        assertEquals(new File(saveDir, "movie").getPath(), chosen.savePath);
        await("torrent file downloaded", 15000, () -> chosen.downStatus == 5);
        assertArrayEquals(fetch(media("movie.mp4")), Files.readAllBytes(new File(chosen.savePath, chosen.fileName).toPath()));
    }

    /**
     * I9: the same flow through aria2, then a slow torrent host, a magnet link that fails, and a
     * pause issued before the engine task exists.
     */
    @Test
    public void i9_aria2DownloadsLinksAndChosenTorrentFiles() throws Exception {
        bindService();
        FragmentManager fragmentManager = openManager().getSupportFragmentManager();

        RxBus.get().post("onCreate", new Aria2Craste(media("movie.mp4"), null, saveDir.getPath(), null, null, 0L, null));
        Download plain = listed("movie.mp4");
        // downType 5 marks an aria2 download.
        assertEquals(5, plain.downType);
        await("plain link downloaded", 15000, () -> plain.downStatus == 5);
        assertArrayEquals(fetch(media("movie.mp4")), Files.readAllBytes(new File(plain.savePath, plain.fileName).toPath()));

        // the torrent comes 6.5 s late, as from a slow host: creation waits for it
        RxBus.get().post("onCreate", new Aria2Craste(media("sample.torrent?wait=6500"), null, saveDir.getPath(), null, null, 0L, null)
                .setFragmentManager(fragmentManager));
        // Row 1 is picked this time, and the dialog's own select button confirms it.
        pick(fragmentManager, Aria2TorrentDialog.class, 1, R.id.recycler_Aria2TorrentDialog_torrentList, R.id.button_Aria2TorrentDialog_select);
        Download chosen = listed("clip.mp4");
        Aria2 aria2 = chosen.aria2.getTarget();
        assertTrue(aria2.isTorrent);
        assertEquals("clip.mp4", chosen.fileName);
        await("torrent file downloaded", 15000, () -> chosen.downStatus == 5);
        assertArrayEquals(fetch(media("clip.mp4")), Files.readAllBytes(new File(chosen.savePath, chosen.fileName).toPath()));

        // no peer-to-peer transfer: a magnet link's torrent cannot be had
        RxBus.get().post("onCreate", new Aria2Craste("magnet:?xt=urn:btih:" + "CIRKNGN5WAXXKZ5IUYOTG7NW3QOJZ4KZ", null, saveDir.getPath(), null, null, 0L, null));
        // Failure shows only as a toast, so the test waits for that exact text.
        await("magnet fails", 10000, () -> "链接链接失败".equals(ShadowToast.getTextOfLatestToast()));
        // Only the plain download and the chosen torrent file are stored, so the failed magnet
        // left no Download row.
        assertEquals(2, ObjectBox.get().boxFor(Download.class).count());
        // magnetToHex turns the 32-character base32 info-hash into its 40-character uppercase hex
        // form. Both carry 160 bits. It is checked directly because this magnet never becomes a
        // download.
        assertEquals("1222A699BDB02F7567A8A61D337DB6DC1C9CF159", Aria2Craste.magnetToHex("magnet:?xt=urn:btih:CIRKNGN5WAXXKZ5IUYOTG7NW3QOJZ4KZ"));

        // a pause right after the start, before the engine task is added, holds
        App.userSettings.taskNumber = 0;
        // With taskNumber 0, the new download is listed but not started.
        RxBus.get().post("onCreate", new Aria2Craste(media("update.apk"), null, saveDir.getPath(), null, null, 0L, null));
        Download queued = listed("update.apk");
        // The limit is restored so onDown can start it by hand.
        App.userSettings.taskNumber = 2;
        service.get().onDown(queued);
        // The pause follows the start at once, before the engine has added its task.
        service.get().onPause(queued);
        // The 1.5 s gives a late engine start time to overwrite the status; the assertion proves
        // it does not.
        idle(1500);
        assertEquals(4, queued.downStatus);
    }
}
