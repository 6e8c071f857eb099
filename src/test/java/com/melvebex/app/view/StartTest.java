/*
 * Covers start-up of the main shell through MainActivity and its content view. It covers the
 * splash route and the page/navigation mapping, and the splash ad overlay that counts down in
 * one-second ticks. It also covers the start-up refresh of hosts, ads, matches, the user, pending
 * feedback and a waiting invitation code, and the storage-permission request. The double back
 * press to exit runs under a SecurityManager that turns System.exit into an exception. Shared
 * state is the ObjectBox store, the static App fields and the controller from MainTestSupport.
 */
package com.melvebex.app.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melvebex.app.R;
import com.melvebex.app.app.App;
import com.melvebex.app.base.AD;
import com.melvebex.app.base.AdUrl;
import com.melvebex.app.base.AppHost;
import com.melvebex.app.base.Forum;
import com.melvebex.app.base.User;
import com.melvebex.app.base.VideoMatch;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.view.activity.MainActivity;
import com.melvebex.app.view.activity.SplashActivity;
import com.melvebex.app.view.dialog.CommentReplysDialog;
import com.melvebex.app.view.fragment.MenuHomeFragment;
import com.melvebex.app.view.fragment.MenuShareFragment;
import com.melvebex.app.view.fragment.MenuSpecialsFragment;
import com.melvebex.app.view.fragment.MenuUserFragment;
import com.tbruyelle.rxpermissions2.RxPermissionsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A1 launch and the main shell, A2 splash ad, A3 start-up refresh, A5 storage permission, A6 back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends MainTestSupport {

    @Test
    public void a1_splashOpensMainWithFourRoutedPages() {
        // SplashActivity must route to the main screen; its started intent is then fed to start,
        // so MainActivity gets the same extras as in the app.
        start(SplashActivity.class, null);
        Intent main = nextStarted("main screen");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        controller = start(MainActivity.class, main);
        MainActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.main_view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Each call selects the page first, so this also checks that all four pages can be shown
        // in order: home, specials, share, user.
        assertTrue(page(0) instanceof MenuHomeFragment);
        assertTrue(page(1) instanceof MenuSpecialsFragment);
        assertTrue(page(2) instanceof MenuShareFragment);
        assertTrue(page(3) instanceof MenuUserFragment);

        BottomNavigationView nav = activity.findViewById(R.id.main_nav_view);
        assertEquals(4, nav.getMenu().size());
        // The navigation ids map to pager indexes: navigation_dash_board to 1,
        // navigation_notification to 3, navigation_home to 0.
        nav.setSelectedItemId(R.id.navigation_dash_board);
        assertEquals(1, pager.getCurrentItem());
        nav.setSelectedItemId(R.id.navigation_notification);
        assertEquals(3, pager.getCurrentItem());
        nav.setSelectedItemId(R.id.navigation_home);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void a1_permanentVipHasNoShareTab() {
        User user = new User();
        user.setPermanent_vip("永久VIP");
        // The user is set before launch, so the shell is built with the share page and its menu
        // item left out.
        App.currentUser = user;
        MainActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.main_view_pager);
        Menu menu = ((BottomNavigationView) activity.findViewById(R.id.main_nav_view)).getMenu();
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, menu.size());
        assertNull(menu.findItem(R.id.navigation_star));
        // With the share page gone, the user page moves to index 2, and navigation_notification
        // now selects index 2 instead of 3.
        assertTrue(page(2) instanceof MenuUserFragment);
        ((BottomNavigationView) activity.findViewById(R.id.main_nav_view)).setSelectedItemId(R.id.navigation_notification);
        assertEquals(2, pager.getCurrentItem());
    }

    /**
     * Stores an AD named AppSplash before launch so MainActivity shows the splash overlay; it
     * returns the ad so its id can be looked up after the refresh.
     */
    private static AD splashAd() {
        AD ad = new AD();
        ad.ads_name = "AppSplash";
        ad.ads_content = "<p>开屏</p>";
        ObjectBox.get().boxFor(AD.class).put(ad);
        return ad;
    }

    /**
     * The content view holds 2 children while the ad overlay sits on top of the main layout, and 1
     * once it is removed.
     */
    private ViewGroup content() {
        return controller.get().findViewById(android.R.id.content);
    }

    @Test
    public void a2_splashAdCountsDownAndEnds() {
        splashAd();
        MainActivity activity = launch();
        assertEquals(2, content().getChildCount());
        TextView countDown = activity.findViewById(R.id.ad_count_down);
        assertEquals("跳过 5", countDown.getText().toString());
        assertNotNull(activity.findViewById(R.id.splash_ad_bg));
        // Each second of the scheduler clock lowers the count by one: 5 becomes 4 after 1000 ms,
        // and 4000 ms more reach 0.
        advance(1000);
        assertEquals("跳过 4", countDown.getText().toString());
        // the count reaching zero takes the ad away
        advance(4000);
        assertEquals(1, content().getChildCount());
        assertNull(activity.findViewById(R.id.ad_count_down));
    }

    @Test
    public void a2_tapSkipsAdAndLoadAdsRefreshesAdBoxes() {
        AD old = splashAd();
        MainActivity activity = launch();
        // Tapping the count-down removes the overlay at once, without waiting for the count.
        activity.findViewById(R.id.ad_count_down).performClick();
        assertEquals(1, content().getChildCount());
        // After the skip, the loaded ads fill the store with 3 AD and 2 AdUrl rows.
        await("ads stored", () -> ObjectBox.get().boxFor(AD.class).count() == 3
                && ObjectBox.get().boxFor(AdUrl.class).count() == 2);
        // The old ad's id is gone, so the load replaces the stored ads rather than merging into
        // them.
        assertNull(ObjectBox.get().boxFor(AD.class).get(old.id));
    }

    @Test
    public void a3_startUpRefreshesHostsMatchesUserRepliesAndSendsInvitation() throws Exception {
        // a host stored earlier keeps its row and its failed mark
        AppHost failed = new AppHost();
        // The stored host points at the test server, is marked failed and has host_oid 7; after
        // start-up the same row must remain with host_oid 0 and its error flag still set.
        failed.host = server.url();
        failed.error = true;
        failed.host_oid = 7;
        ObjectBox.get().boxFor(AppHost.class).put(failed);
        // Stores the Forum row the feedback API returns, which start-up treats as feedback waiting
        // for replies.
        ObjectBox.get().boxFor(Forum.class).put(call(OKHttpUtils.INSTANCE.getApi()
                .addLeaveComments("App.Forum.AddLeaveComments", "APP用户反馈", "播放卡顿")));

        MainActivity activity = launchSignedIn();
        await("hosts and matches", () -> ObjectBox.get().boxFor(AppHost.class).get(failed.id).host_oid == 0
                && ObjectBox.get().boxFor(VideoMatch.class).count() == 1 && App.videoMatches.size() == 1);
        // One row only: the refresh updates the stored host in place instead of adding another.
        assertEquals(1, ObjectBox.get().boxFor(AppHost.class).count());
        assertTrue(ObjectBox.get().boxFor(AppHost.class).get(failed.id).error);
        assertEquals("影迷10001", App.currentUser.getUser_name());
        assertFalse(App.currentUser.isUser_vip());
        // the replies to the unanswered feedback are shown and the feedback is done with
        await("replies dialog", () -> fragment(activity.getSupportFragmentManager(), CommentReplysDialog.class) != null);
        // Once the replies are shown, the stored feedback row is deleted.
        assertEquals(0, ObjectBox.get().boxFor(Forum.class).count());

        long score = App.currentUser.getUser_score();
        App.invitationCode = "FRIEND1";
        // Setting App.invitationCode and then passing through stop and restart makes the resumed
        // activity send the code.
        controller.pause().stop().restart().resume();
        idle(100);
        // The code is cleared once sent, and the signed-in score must rise by exactly 10 points.
        assertNull(App.invitationCode);
        await("invitation points", () -> App.currentUser.getUser_score() == score + 10);
    }

    @Test
    public void a5_grantedStoragePermissionAsksNoMore() {
        // With the permission already granted, launch must request nothing and must not finish the
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = launch();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void a5_neverAskAgainOffersAppSettings() {
        MainActivity activity = launch();
        // The idle lets the permission request add its RxPermissionsFragment before it is looked
        // up.
        idle(1000);
        RxPermissionsFragment fragment = fragment(activity.getSupportFragmentManager(), RxPermissionsFragment.class);
        assertNotNull(fragment);
        // Delivers a denial straight to the fragment, which must lead to the dialog that offers
        // the app settings.
        fragment.onRequestPermissionsResult(42, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(findText(dialog.getWindow().getDecorView(), "我们需要相关权限"));
    }

    @Test
    public void a6_onceShowsSnackbarTwiceExits() {
        MainActivity activity = launch();
        SecurityManager old = System.getSecurityManager();
        try {
            // The first back press only shows the snackbar and must not pause the downloads yet.
            activity.onBackPressed();
            idle(300);
            assertTrue(snackbarShows(activity, "再按一次退出程序"));
            assertEquals(0, posts.of("onPauseAllDownLoad").size());

            // Only exit is refused: the two permission checks allow everything, so other code
            // keeps running, while checkExit throws with the status so System.exit cannot end the
            // test JVM.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkPermission(Permission perm, Object context) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
            try {
                activity.onBackPressed();
                fail("the second back within 2 s exits");
            } catch (SecurityException expected) {
                // Status 0 shows the second press exits normally.
                assertEquals("exit 0", expected.getMessage());
            }
            // Restored before idling so queued work after the exit attempt runs under the usual
            // manager; the finally block restores it as well if an assertion fails.
            System.setSecurityManager(old);
            idle(100);
            // The exit attempt also posts onPauseAllDownLoad exactly once.
            assertEquals(1, posts.of("onPauseAllDownLoad").size());
        } finally {
            System.setSecurityManager(old);
        }
    }
}
