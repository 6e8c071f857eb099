/*
 * Checks the update flow MainActivity starts on launch. An answer with version 2.0.0 shows the
 * update dialog with title and notices. Closing it stores a digest of the put-off version in
 * shared preferences, and a later launch with the same answer shows no new dialog. The download
 * button swaps itself for a progress bar and ends in a package-install intent for the saved APK.
 */
package com.melvebex.app.view;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.melvebex.app.R;
import com.melvebex.app.app.App;
import com.melvebex.app.utils.SharedPreferencesUtils;
import com.melvebex.app.utils.Utils;
import com.melvebex.app.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * A4 the update check: a newer version than the installed 1.0.0 offers the update dialog with its
 * notices; putting it off is remembered; the download ends in the install intent.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends MainTestSupport {

    /**
     * The latest dialog is only taken as the update dialog once it contains update_title, since
     * another dialog may be the latest at first.
     */
    private Dialog updateDialog() {
        await("update dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.update_title) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void a4_newerVersionShowsNoticesAndPutOffIsRemembered() {
        launch();
        Dialog dialog = updateDialog();
        assertTrue(dialog.isShowing());
        assertEquals("2.0.0", ((TextView) dialog.findViewById(R.id.update_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.update_content)).getText().toString().startsWith("欢迎使用影视"));
        assertNotNull(App.appUpdate);
        // Closing stores the MD5 of "VersionName" followed by the version under the key
        // VersionName, here for 2.0.0.
        dialog.findViewById(R.id.dialog_update_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Utils.stringToMD5("VersionName2.0.0"),
                SharedPreferencesUtils.getData(RuntimeEnvironment.getApplication(), "VersionName", ""));

        // After the screens are closed, App.appUpdate is cleared so the wait below ends only when
        // the new launch has its own answer.
        closeScreens();
        App.appUpdate = null;
        launch();
        await("update answered", () -> App.appUpdate != null);
        idle(300);
        // The same dialog instance is still the latest, so the remembered version stopped a second
        // dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void a4_downloadEndsInInstallIntent() {
        MainActivity activity = launch();
        Dialog dialog = updateDialog();
        NumberProgressBar progress = dialog.findViewById(R.id.update_progress);
        // The button hides itself and shows the progress bar before any data arrives.
        dialog.findViewById(R.id.update_button).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.update_button).getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());

        // The install intent comes only after the download; by then progress is 100, the APK is
        // saved as VIDEO_2.0.0.apk under the apk folder and the dialog is dismissed.
        Intent install = nextStarted("install");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.melvebex.app.fileprovider", install.getData().getAuthority());
        assertEquals(100, progress.getProgress());
        File apk = new File(Utils.getNormalSDCardPath(activity) + "/apk", "VIDEO_2.0.0.apk");
        assertTrue(apk.length() > 0);
        assertFalse(dialog.isShowing());
    }
}
