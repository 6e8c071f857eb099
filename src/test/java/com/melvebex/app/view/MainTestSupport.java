package com.melvebex.app.view;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melvebex.app.R;
import com.melvebex.app.TestServer;
import com.melvebex.app.app.App;
import com.melvebex.app.base.AD;
import com.melvebex.app.base.AdUrl;
import com.melvebex.app.base.AppHost;
import com.melvebex.app.base.Forum;
import com.melvebex.app.base.User;
import com.melvebex.app.base.VideoMatch;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.view.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the main-shell tests share: the stand-in server, a signed-out start with empty start-up
 * boxes, MainActivity launched as SplashActivity's route opens it, and waiting while the main
 * looper runs the answers, RxBus deliveries and handler messages.
 */
public abstract class MainTestSupport {
    protected ActivityController<MainActivity> controller;

    @Before
    public void setUpMain() throws Exception {
        TestServer.start();
        // ARouter keeps the context of the first test's application; navigation() without a
        // context starts activities through it, so it is pointed at this test's application.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication());
        // FileProvider keeps the roots it read first, which lie in an earlier test's folders
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        for (Class<?> type : new Class<?>[]{AD.class, AdUrl.class, AppHost.class, VideoMatch.class, Forum.class, User.class}) {
            ObjectBox.get().boxFor(type).removeAll();
        }
        App.currentUser = null;
        App.appUpdate = null;
        App.invitationCode = null;
    }

    @After
    public void tearDownMain() {
        if (controller != null) {
            controller.pause().stop().destroy();
            idle(100);
        }
        App.currentUser = null;
        TestServer.stop();
    }

    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(200);
        return controller.get();
    }

    /** Launches and waits until the start-up sign-in has answered. */
    protected MainActivity launchSignedIn() {
        MainActivity activity = launch();
        await("sign-in", 5000, () -> App.currentUser != null);
        idle(200);
        return activity;
    }

    /** The page of the main pager at index, shown. */
    protected Fragment page(int index) {
        ViewPager pager = controller.get().findViewById(R.id.main_view_pager);
        pager.setCurrentItem(index);
        idle(200);
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** The next activity started, past the permission requests RxPermissions starts. */
    protected static Intent nextStarted(String what) {
        Intent[] next = new Intent[1];
        await(what, 3000, () -> (next[0] = nextScreen()) != null);
        return next[0];
    }

    protected static Intent nextScreen() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && PERMISSION_REQUEST.equals(intent.getAction()));
        return intent;
    }

    private static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** Clicks a view and lets ButterKnife's debouncing listener take the next click. */
    protected static void click(View view) {
        view.performClick();
        idle(100);
    }

    /** The first TextView under root whose text starts with prefix, or null. */
    protected static TextView findText(View root, String prefix) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected boolean snackbarShows(String prefix) {
        return findText(controller.get().getWindow().getDecorView(), prefix) != null;
    }

    /** Moves the clock on by ms and runs what falls due. */
    protected static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper (and its clock) for about ms milliseconds of real time. */
    protected static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    protected static void await(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
