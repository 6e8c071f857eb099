/*
 * Tests HLS downloading: variant choice through HlsBandwidthDialog, AES key handling, segment
 * files and the rewritten local playlist, plus live recording ended by a pause. Downloads are
 * created by posting HlsCreate on "onCreate" and found in DownService.downloadList. Finished
 * playlists are read back from disk and checked against the server's bytes, and TS and TSKey rows
 * are checked in ObjectBox. Two downloads of the same encrypted playlist show that a stored key is
 * shared.
 */
package com.melvebex.app.down;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.app.App;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.TS;
import com.melvebex.app.base.TSKey;
import com.melvebex.app.base.TS_;
import com.melvebex.app.down.hlsDown.HlsCreate;
import com.melvebex.app.down.service.DownService;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.utils.Utils;
import com.melvebex.app.view.dialog.HlsBandwidthDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * I4 (HLS download: variant choice, keys, segments, local playlist) and I5 (live recording), with
 * the playlist rewriting and the reuse of a stored key.
 */
@RunWith(RobolectricTestRunner.class)
public class HlsDownTest extends DownTestSupport {

    /**
     * Returns the entry appended at the old list size, which assumes each creation appends exactly
     * one download at the end. A null fragment manager suits playlists with a single variant.
     */
    private Download createHls(String url, String name, FragmentManager fragmentManager) {
        int before = DownService.downloadList.size();
        RxBus.get().post("onCreate", new HlsCreate(url, null, saveDir.getPath(), null, name, 3L, name).setFragmentManager(fragmentManager));
        await("hls download " + name, 10000, () -> DownService.downloadList.size() > before);
        return DownService.downloadList.get(before);
    }

    /** The playlist's lines that are not tags. */
    private static List<String> uris(File playlist) throws IOException {
        List<String> uris = new ArrayList<>();
        for (String line : Files.readAllLines(playlist.toPath(), StandardCharsets.UTF_8)) {
            // Blank lines and '#' tags are skipped; what remains are the URI lines.
            if (!line.isEmpty() && !line.startsWith("#")) {
                uris.add(line);
            }
        }
        return uris;
    }

    /**
     * I4: a master playlist with two variants, with headers that must follow the segments.
     */
    @Test
    public void i4_variantChoiceSegmentsAndLocalPlaylist() throws Exception {
        bindService();
        FragmentManager fragmentManager = openManager().getSupportFragmentManager();
        // The Referer header is the server's own address; every stored TS row is later checked to
        // carry it.
        Map<String, String> headers = Collections.singletonMap("Referer", server.url());
        RxBus.get().post("onCreate", new HlsCreate(media("master.m3u8"), headers, saveDir.getPath(), null, "选集", 3L, "第1集")
                .setFragmentManager(fragmentManager));

        // two variants: the choice is offered, and the first (640x360) is taken
        await("variant dialog", 10000, () -> fragment(fragmentManager, HlsBandwidthDialog.class) != null);
        // Unlike the torrent dialogs, this dialog's root view is the RecyclerView itself.
        RecyclerView variants = (RecyclerView) fragment(fragmentManager, HlsBandwidthDialog.class).getView();
        variants.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        variants.layout(0, 0, 480, 800);
        assertEquals(2, variants.getChildCount());
        // Row 0 is the 640x360 variant, whose segments live under sd/ as checked below.
        variants.getChildAt(0).performClick();

        Download download = listed("选集.m3u8");
        await("download complete", 15000, () -> download.downStatus == 5);

        // every segment line of the local playlist is a local file with the segment's bytes
        List<String> segments = uris(new File(download.savePath, download.fileName));
        // The chosen variant has five segments.
        assertEquals(5, segments.size());
        for (int i = 0; i < segments.size(); i++) {
            // Every segment line is rewritten to an absolute path under saveDir, so the playlist
            // plays from local files.
            assertTrue(segments.get(i).startsWith(saveDir.getPath()));
            assertArrayEquals(fetch(media("sd/seg" + i + ".ts")), Files.readAllBytes(new File(segments.get(i)).toPath()));
        }
        // ENDLIST marks the local playlist as complete.
        assertTrue(Files.readAllLines(new File(download.savePath, download.fileName).toPath()).contains("#EXT-X-ENDLIST"));
        // 5 segments of 50 TS packets of 188 bytes gives 47000, the sum of all segment sizes.
        assertEquals(5 * 50 * 188, download.downLenth);
        // The stored row is checked as well as the in-memory object, so the finish was persisted.
        assertEquals(5, ObjectBox.get().boxFor(Download.class).get(download.id).downStatus);
        // the playlist's headers go with its segments (same host) and are stored with them
        for (TS ts : ObjectBox.get().boxFor(TS.class).getAll()) {
            assertEquals(headers, ts.headers);
        }

        // a screen closed before the variants arrive can offer no choice: the creation is cancelled
        closeScreens();
        RxBus.get().post("onCreate", new HlsCreate(media("master.m3u8"), headers, saveDir.getPath(), null, "选集二", 3L, "第2集")
                .setFragmentManager(fragmentManager));
        await("creation cancelled", 10000, () -> posts.of("onCreateCancel").size() == 1);
    }

    /**
     * Two downloads of one encrypted playlist: the key is fetched and stored once, then written to
     * a local file for each playlist.
     */
    @Test
    public void keyIsWrittenLocallyAndReusedByTheNextDownload() throws Exception {
        bindService();
        Download first = createHls(media("aes/index.m3u8"), "加密", null);
        await("first complete", 15000, () -> first.downStatus == 5);
        // a signed query keeps its escapes; queued, then started here, its runner is at hand
        String signed = media("aes/index.m3u8?sig=a%2Bb%2Fc");
        // taskNumber 0 keeps the second download queued; onDown then starts it here, so its runner
        // pool can be captured.
        App.userSettings.taskNumber = 0;
        Download second = createHls(signed, "加密二", null);
        // The stored URL is the address as given, with its escapes intact.
        assertEquals(signed, second.hls.getTarget().url);
        App.userSettings.taskNumber = 2;
        service.get().onDown(second);
        ThreadPoolExecutor pool = runnerPool(second);
        await("second complete", 15000, () -> second.downStatus == 5);

        // one stored key, fetched once and shared by the segments of both downloads, though its
        // line comes twice; the segment after METHOD=NONE has none
        assertEquals(1, ObjectBox.get().boxFor(TSKey.class).count());
        TSKey key = ObjectBox.get().boxFor(TSKey.class).getAll().get(0);
        for (TS ts : ObjectBox.get().boxFor(TS.class).getAll()) {
            // seg4.ts follows METHOD=NONE, so its tsKey target id is 0, meaning no key.
            assertEquals(ts.url.endsWith("seg4.ts") ? 0 : key.id, ts.tsKey.getTargetId());
        }

        for (Download download : Arrays.asList(first, second)) {
            List<String> lines = Files.readAllLines(new File(download.savePath, download.fileName).toPath(), StandardCharsets.UTF_8);
            String keyLine = lines.stream().filter(l -> l.startsWith("#EXT-X-KEY")).findFirst().get();
            // The URI value runs from after URI=" to the line's last quote, which assumes URI is
            // the last quoted attribute.
            String keyPath = keyLine.substring(keyLine.indexOf("URI=\"") + 5, keyLine.lastIndexOf('"'));
            // The key line points at a local file, not an http address.
            assertFalse(keyPath.startsWith("http"));
            assertArrayEquals(fetch(media("aes/key.bin")), Files.readAllBytes(new File(keyPath).toPath()));
            assertEquals(5, uris(new File(download.savePath, download.fileName)).size());
            // each playlist lists its own segment files
            for (String segment : uris(new File(download.savePath, download.fileName))) {
                // Segment files sit in savePath/<MD5 of fileName>/, so different file names keep
                // the two downloads' segments apart.
                assertTrue(segment.startsWith(download.savePath + "/" + Utils.stringToMD5(download.fileName) + "/"));
            }
        }
        // the runner's threads end once it is done
        await("runner threads ended", 3000, () -> pool.getPoolSize() == 0);
    }

    /**
     * I5: a live playlist is polled for new segments until a pause ends the recording.
     */
    @Test
    public void i5_liveRecordingPollsAndPauseFinishesIt() throws Exception {
        bindService();
        Download download = createHls(media("live/index.m3u8"), "直播", null);
        ThreadPoolExecutor pool = runnerPool(download);
        assertTrue(download.isLive);
        // the live playlist gets one more segment every 2 s; polling adds it
        await("new live segments", 15000, () -> ObjectBox.get().boxFor(TS.class).query().equal(TS_.downStatus, 5).build().count() >= 5);
        assertTrue(download.speed.startsWith("直播-暂停完成下载"));

        // For a live download, a pause finishes it: status 5, not the 4 a pause gives elsewhere.
        RxBus.get().post("onPause", download);
        await("recording finished", 5000, () -> download.downStatus == 5);
        File playlist = new File(download.savePath, download.fileName);
        List<String> lines = Files.readAllLines(playlist.toPath(), StandardCharsets.UTF_8);
        // The recorded playlist is rewritten as VOD and ends with ENDLIST, so it plays as a
        // finished file.
        assertTrue(lines.contains("#EXT-X-PLAYLIST-TYPE:VOD"));
        assertEquals("#EXT-X-ENDLIST", lines.get(lines.size() - 1));
        List<String> segments = uris(playlist);
        assertTrue(segments.size() >= 5);
        // only downloaded segments are listed, never one still in flight at the pause
        for (String segment : segments) {
            assertTrue(new File(segment).isFile());
        }
        // Recording starts from the live playlist's first segment, seg0.
        assertArrayEquals(fetch(media("live/seg0.ts")), Files.readAllBytes(new File(segments.get(0)).toPath()));
        await("runner threads ended", 3000, () -> pool.getPoolSize() == 0);
    }
}
