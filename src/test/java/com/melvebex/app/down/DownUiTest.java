/*
 * The manager screen is opened over a bound DownService, and rows are seeded either directly in
 * ObjectBox or through RxBus onCreate posts. Menu actions go through the toolbar menu and rows are
 * tapped or long-pressed. Results are then awaited in the RecyclerViews, in the stored Download
 * and FileBlock rows, and in the saved files, whose bytes are compared with the server's. Real
 * transfers from the local server are given up to 15 s to complete.
 */
package com.melvebex.app.down;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.R;
import com.melvebex.app.app.App;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.FileBlock;
import com.melvebex.app.base.SelectEvent;
import com.melvebex.app.down.service.DownService;
import com.melvebex.app.down.xiguaDown.XiguaCraste;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.view.activity.DownActivity;
import com.melvebex.app.view.activity.DownPlayerActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download manager screen (DownActivity with DownMainFragment's two tabs): I2 (tabs and select
 * mode), I3 (add by URL), I11 (bulk start/pause/delete), I13 (the two lists), I14 (play).
 */
@RunWith(RobolectricTestRunner.class)
public class DownUiTest extends DownTestSupport {
    /**
     * The service is bound first, so the screen finds DownService when it opens.
     */
    private DownActivity open() {
        bindService();
        return openManager();
    }

    private Menu menu() {
        return ((Toolbar) manager.get().findViewById(R.id.toolbar)).getMenu();
    }

    private void menuAction(int id) {
        // This runs the item's handler as a tap would, then idles so dialogs and posted events can
        // settle.
        menu().performIdentifierAction(id, 0);
        idle(300);
    }

    private Download stored(String name, int status, long completeTime) {
        Download download = new Download();
        download.downType = 2;
        download.downStatus = status;
        download.savePath = saveDir.getPath();
        download.fileName = name;
        download.completeTime = completeTime;
        ObjectBox.get().boxFor(Download.class).put(download);
        return download;
    }

    /**
     * A paused download of clip.mp4 in two blocks: the first (0-49999) complete, the second at
     * upDownPos 50000, so the file holds its first 100000 bytes.
     */
    private Download pausedClip(String name) throws Exception {
        byte[] clip = fetch(media("clip.mp4"));
        try (FileOutputStream out = new FileOutputStream(new File(saveDir, name))) {
            out.write(clip, 0, 100000);
        }
        Download download = stored(name, 4, 0);
        download.fileLenth = clip.length;
        long[][] blocks = {{0, 49999, 0, 5}, {50000, clip.length - 1, 50000, 4}};
        for (long[] range : blocks) {
            FileBlock block = new FileBlock();
            block.url = media("clip.mp4");
            block.savePath = saveDir.getPath();
            block.fileName = name;
            block.startPos = range[0];
            block.endPos = range[1];
            block.fileLenth = range[1] - range[0] + 1;
            block.upDownPos = range[2];
            block.downStatus = (int) range[3];
            download.fileBlocks.add(block);
        }
        ObjectBox.get().boxFor(Download.class).put(download);
        return download;
    }

    /**
     * This reads the file-name text of a row that is currently laid out, found by child index.
     */
    private static String rowFile(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.download_file)).getText().toString();
    }

    @Test
    public void i2_managerTabsAndSelectModeMenu() {
        DownActivity activity = open();
        SmartTabLayout tabs = activity.findViewById(R.id.main_smart_tab_layout);
        assertEquals("下载", ((TextView) tabs.getTabAt(0)).getText().toString());
        assertEquals("完成", ((TextView) tabs.getTabAt(1)).getText().toString());
        assertTrue(menu().findItem(R.id.action_add).isVisible());
        assertFalse(menu().findItem(R.id.action_delete).isVisible());

        // SelectEvent "SELECT_OPEN" switches the toolbar to select mode: add is hidden and the six
        // bulk actions are shown.
        RxBus.get().post("onSelect", new SelectEvent("SELECT_OPEN", true));
        idle(300);
        assertFalse(menu().findItem(R.id.action_add).isVisible());
        for (int id : new int[]{R.id.action_select_all, R.id.action_select_reverse, R.id.action_down, R.id.action_pause,
                R.id.action_delete, R.id.action_close}) {
            assertTrue(menu().findItem(id).isVisible());
        }

        menuAction(R.id.action_close);
        assertTrue(menu().findItem(R.id.action_add).isVisible());
        assertFalse(menu().findItem(R.id.action_close).isVisible());

        // recreated (a rotation): the restored tabs stay alone in the container
        manager.recreate();
        idle(300);
        // Exactly one fragment may sit in R.id.container after recreation, so the restored tabs
        // are not doubled.
        assertEquals(1, manager.get().getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.container).count());
    }

    @Test
    public void i3_addByUrlIsVipOnlyAndPicksTheJob() throws Exception {
        App.userSettings.savePath = saveDir.getPath();
        open();
        // The user is cleared after the screen opens, so the add action fails the VIP check and
        // opens no dialog.
        App.currentUser = null;
        menuAction(R.id.action_add);
        assertNull(ShadowDialog.getLatestDialog());

        App.currentUser = vipUser();
        menuAction(R.id.action_add);
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker is filled from App.userSettings.savePath, which was set above.
        assertEquals(saveDir.getPath(), ((TextView) input.findViewById(R.id.actv_pick)).getText().toString());
        ((EditText) input.findViewById(R.id.acet_url)).setText("magnet:?xt=urn:btih:CIRKNGN5WAXXKZ5IUYOTG7NW3QOJZ4KZ");
        // A magnet link does not start at once; a second dialog asks which downloader to use.
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(input, choice);
        assertEquals("选择下载的方式", ((TextView) choice.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Aria2", choice.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        choice.dismiss();

        // a thunder:// link of a plain file becomes a block download of that file
        String link = media("movie.mp4");
        menuAction(R.id.action_add);
        input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.acet_url)).setText("thunder://"
                + Base64.encodeToString(("AA" + link + "ZZ").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Download download = listed("movie.mp4");
        assertEquals(2, download.downType);
        await("download complete", 15000, () -> download.downStatus == 5);
        assertArrayEquals(fetch(link), Files.readAllBytes(new File(saveDir, "movie.mp4").toPath()));
    }

    @Test
    public void i11_bulkStartPauseAndDeleteInSelectMode() throws Exception {
        pausedClip("resume.mp4");
        pausedClip("delete.mp4");
        DownActivity activity = open();
        Download resumed = listed("resume.mp4");
        // This Xigua job supplies the running row that the pause step needs.
        RxBus.get().post("onCreate", new XiguaCraste("xg://127.0.0.1/media/p2p.mp4", null, saveDir.getPath(), null, null, 1L, null));
        Download running = listed("p2p.mp4");
        await("xigua running", 5000, () -> running.downStatus == 3);
        RecyclerView list = activity.findViewById(R.id.dataRecyclerView);
        // Three rows: the two paused clips and the Xigua job.
        await("three rows", 3000, () -> list.getChildCount() == 3);

        // start: the paused block continues from startPos + upDownPos and the download completes
        list.getChildAt(0).performLongClick();
        idle(200);
        menuAction(R.id.action_down);
        await("resumed download complete", 15000, () -> resumed.downStatus == 5);
        assertArrayEquals(fetch(media("clip.mp4")), Files.readAllBytes(new File(saveDir, "resume.mp4").toPath()));
        // Once the resumed download completes it leaves this list, so the two other rows remain.
        await("completed row leaves the list", 3000, () -> list.getChildCount() == 2);

        // pause
        list.getChildAt(1).performLongClick();
        idle(200);
        menuAction(R.id.action_pause);
        await("xigua paused", 3000, () -> running.downStatus == 4);

        // delete: both selected rows go, with their files and stored rows
        list.getChildAt(0).performLongClick();
        idle(200);
        list.getChildAt(1).performClick();
        idle(200);
        menuAction(R.id.action_delete);
        // Only resume.mp4 should remain: its Download row and its two FileBlock rows.
        await("rows removed", 5000, () -> ObjectBox.get().boxFor(Download.class).count() == 1
                && ObjectBox.get().boxFor(FileBlock.class).count() == 2);
        assertFalse(new File(saveDir, "delete.mp4").exists());
        assertTrue(new File(saveDir, "resume.mp4").exists());
        assertEquals(resumed.id, ObjectBox.get().boxFor(Download.class).getAll().get(0).id);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void i13_listsShowLiveProgressAndCompletedNewestFirst() {
        // The rows are stored out of order, so the completed tab must sort them by completeTime,
        // newest first.
        stored("old.mp4", 5, 1000);
        stored("new.mp4", 5, 3000);
        stored("mid.mp4", 5, 2000);
        // A status 4 row is listed in the downloading tab.
        stored("running.mp4", 4, 0);
        DownActivity activity = open();

        RecyclerView downloading = activity.findViewById(R.id.dataRecyclerView);
        await("downloading row", 3000, () -> downloading.getChildCount() == 1);
        Download row = DownService.downloadList.get(0);
        // The listed object is changed in place and announced with onDownProgress. 524288 bytes
        // shows as 512K and 1048576 as 1.0M.
        row.downStatus = 3;
        row.downLenth = 512 * 1024;
        row.fileLenth = 1024 * 1024;
        row.progress = 50;
        row.speed = "128K/S";
        RxBus.get().post("onDownProgress", row);
        idle(300);
        View item = downloading.getChildAt(0);
        assertEquals("128K/S", ((TextView) item.findViewById(R.id.download_speed)).getText().toString());
        assertEquals("512K / 1.0M", ((TextView) item.findViewById(R.id.file_length)).getText().toString());
        assertEquals(50, ((NumberProgressBar) item.findViewById(R.id.progress_bar)).getProgress());
        // With status 3 the spinner shows and the status text is hidden.
        assertEquals(View.VISIBLE, item.findViewById(R.id.loading_SpinKitView).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.download_status).getVisibility());

        ((ViewPager) activity.findViewById(R.id.main_view_pager)).setCurrentItem(1);
        idle(300);
        RecyclerView complete = activity.findViewById(R.id.data_recycler_view);
        await("completed rows", 3000, () -> complete.getChildCount() == 3);
        assertEquals(Arrays.asList("new.mp4", "mid.mp4", "old.mp4"),
                Arrays.asList(rowFile(complete, 0), rowFile(complete, 1), rowFile(complete, 2)));

        // addDownComplete inserts the new row at the top, since its completeTime of 4000 is the
        // newest.
        RxBus.get().post("addDownComplete", stored("fresh.mp4", 5, 4000));
        await("fresh row on top", 3000, () -> complete.getAdapter().getItemCount() == 4 && rowFile(complete, 0).equals("fresh.mp4"));
    }

    @Test
    public void i14_playCompletedDownload() throws Exception {
        Download done = stored("movie.mp4", 5, 1000);
        // A paused row fills the downloading tab for the second half of the test.
        stored("listed.mp4", 4, 0);
        DownActivity activity = open();

        ((ViewPager) activity.findViewById(R.id.main_view_pager)).setCurrentItem(1);
        idle(300);
        RecyclerView complete = activity.findViewById(R.id.data_recycler_view);
        await("completed row", 3000, () -> complete.getChildCount() == 1);
        complete.getChildAt(0).performClick();
        Intent player = nextStarted("player");
        assertEquals(DownPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(done.id, player.getLongExtra("downloadID", 0));

        // a row that finished while listed in the downloading tab opens in a video player app
        ((ViewPager) activity.findViewById(R.id.main_view_pager)).setCurrentItem(0);
        idle(300);
        RecyclerView downloading = activity.findViewById(R.id.dataRecyclerView);
        DownService.downloadList.get(0).downStatus = 5;
        downloading.getChildAt(0).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(saveDir.getPath() + "/listed.mp4", view.getData().toString());
    }
}
