/*
 * Opens videos whose sources go through a download engine and checks the URI the player is given:
 * a local proxy URL on P2PClass.port, a file: URI inside the torrent's media, or the file aria2 is
 * still writing, which must go away together with its task once the page closes.
 */
package com.melvebex.app.view.activity;

import android.net.Uri;

import com.p2p.P2PClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The download-engine source types (4 Xigua P2P, 5 Thunder, 6 aria2) as the video page plays them,
 * and the task cleanup when the page closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class PlayerRulesTest extends PlayerTestSupport {

    @Test
    public void xiguaSourcePlaysThroughTheP2pProxyPort() {
        PlayerActivity activity = open(5, "樱花之约");
        // Only the URI is matched here; currentXigua must hold the engine task meanwhile.
        await("p2p source", 5000, () -> source(activity).equals("http://127.0.0.1:" + P2PClass.port + "/movie.mp4"));
        assertNotNull(get(activity, "currentXigua"));
        // the stand-in client runs no proxy, so the only source fails and the failure is shown
        await("failure", 10000, () -> snackbarShows(activity, "出错了"));
    }

    @Test
    public void thunderTorrentPlaysItsFirstMediaFile() {
        PlayerActivity activity = open(6, "铁拳擂台");
        awaitPlaying(activity, "/players/movie/movie.mp4");
        assertTrue(source(activity).startsWith("file:"));
    }

    @Test
    public void aria2SourcePlaysTheFileBeingLoadedAndClosingRemovesIt() {
        PlayerActivity activity = open(7, "最后一班车");
        awaitPlaying(activity, "/players/movie");
        File file = new File(Uri.parse(source(activity)).getPath());
        await("file", 5000, file::exists);

        // closeScreens plus 300 ms of idle let the page's close run its cleanup before the file
        // and aria2Task are checked.
        closeScreens();
        idle(300);
        assertFalse(file.exists());
        assertTrue(get(activity, "aria2Task") == null);
    }
}
