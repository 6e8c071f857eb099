/*
 * Runs the app's start path under Robolectric and records where it ends. It starts the test server
 * and resolves the launcher intent from the package manager. It then builds each screen through
 * setup() until one does not finish, and runs the looper for a while so that delayed work lands.
 * Finally it draws the last screen's view tree to a PNG and prints that tree. The server is
 * stopped in finally, even when a step throws.
 */
package com.melvebex.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.melvebex.app.down.service.DownService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-in server, launches the manifest's launcher
 * activity, follows the screens it opens until one stays, lets the main looper run for
 * -Dstart.millis (default 3000), writes target/screenshots/start.png and prints the visible views
 * with a "START" prefix. Surefire's default includes skip it; run it with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Started before any screen, so requests made from onCreate have a server to reach.
        TestServer.start();
        try {
            Context context = ApplicationProvider.getApplicationContext();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            assertNotNull("no MAIN/LAUNCHER activity in AndroidManifest.xml", intent);
            // Robolectric starts no service for bindService(): the download service is created
            // and bound here, as the system would do for MainActivity's bindService().
            Intent service = new Intent(context, DownService.class);
            // onBind of a created service yields the binder. Registering it under the service's
            // component makes the activity's bindService receive that binder.
            IBinder binder = Robolectric.buildService(DownService.class, service).create().get().onBind(service);
            shadowOf((Application) context).setComponentNameAndServiceForBindService(service.getComponent(), binder);
            Activity activity = null;
            while (intent != null) {
                // Loads the class named in the intent; asSubclass throws a ClassCastException at
                // once if that class is not an Activity.
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup() runs create, start, postCreate, resume and visible, so each screen is
                // fully shown before it is checked for finishing.
                activity = Robolectric.buildActivity(screen, intent).setup().get();
                System.out.println("START opened " + screen.getName());
                // A screen that finishes at once (the splash) has opened the next one.
                intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
            }
            // Long.getLong reads the system property, so -Dstart.millis=5000 waits five seconds; a
            // missing value or one that is not a number gives 3000.
            long end = System.currentTimeMillis() + Long.getLong("start.millis", 3000L);
            while (System.currentTimeMillis() < end) {
                // Runs what is due on the main looper, then sleeps 20 ms so background threads can
                // post their answers.
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // One last pass, so that work posted during the final sleep is also drawn.
            ShadowLooper.idleMainLooper();
            // activity is the last screen opened. It is not null here, because the assertion above
            // guarantees the loop ran at least once.
            View root = activity.getWindow().getDecorView().getRootView();
            File png = screenshot(root, "start");
            System.out.println("START screenshot " + png.getAbsolutePath());
            dump(root, "");
        } finally {
            TestServer.stop();
        }
    }

    static File screenshot(View root, String name) throws Exception {
        // Uses the root's current size; a root whose width or height is 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        // Creates missing parent folders as well, and does nothing when the folder already exists;
        // the path is relative to the working directory.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void dump(View view, String indent) {
        // Off-screen views (other pager pages) count as not visible.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String id = "";
        // A view without an id has View.NO_ID (-1), so only positive ids are looked up.
        if (view.getId() > 0) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = "";
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A view with neither an id nor text is not printed, but its children are still visited.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println("START " + indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level adds two spaces of indent, so the depth of a view shows in the
                // output.
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
