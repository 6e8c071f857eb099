/*
 * Plays a finished download through the /down/player route with its downloadID, as
 * DownCompleteFragment opens it. The test stores a completed Download for a media file, opens the
 * route and waits until that file plays. It then checks the forced reverse landscape, the gesture
 * cover and the VIP-only cast button. It checks that the lock stops back from closing the screen,
 * and sends a cast connection once the screen is closed.
 */
package com.melvebex.app.view.activity;

import android.content.pm.ActivityInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.melvebex.app.R;
import com.melvebex.app.base.Download;
import com.melvebex.app.utils.ObjectBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Playing a finished download (/down/player, opened with its downloadID as DownCompleteFragment
 * opens it).
 */
@RunWith(RobolectricTestRunner.class)
public class DownPlayerActivityTest extends PlayerTestSupport {

    @Test
    public void downloadPlaysFullScreenWithLockAndVipCast() throws Exception {
        File file = mediaFile();
        // The id put returns is the one passed as downloadID, so the player finds this row.
        long id = ObjectBox.get().boxFor(Download.class).put(completed(13, "第1集", file));
        DownPlayerActivity activity = open(ARouter.getInstance().build("/down/player").withLong("downloadID", id), DownPlayerActivity.class);
        awaitPlaying(activity, file.getPath());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        // The group's isAlwaysLandscap value must be true, matching the requested reverse
        // landscape.
        assertTrue(group(activity).getGroupValue().getBoolean("isAlwaysLandscap"));
        assertNotNull(group(activity).getReceiver("gesture_cover"));

        // The cast button is VIP-only, and the default user gets the refusal snackbar.
        click(activity.findViewById(R.id.mShare));
        assertTrue(snackbarShows(activity, "抱歉，您不是VIP用户"));

        // With the lock on, back is ignored; the second click unlocks it and back then finishes
        // the screen.
        click(activity.findViewById(R.id.cover_player_controller_image_view_lock));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        click(activity.findViewById(R.id.cover_player_controller_image_view_lock));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // once closed, a connection the cast SDK reports does not reach it
        closeScreens();
        // Sent after closeScreens: the connection reaches the SDK while the player is already
        // closed.
        LelinkSourceSDK.getInstance().connect(new LelinkServiceInfo("客厅电视", "stand-in-tv"));
        idle(200);
    }
}
