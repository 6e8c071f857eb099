/*
 * Exercises the user tab on pager page 3 after a real start-up sign-in. It shows the profile,
 * updated by updateUserInfo posts on RxBus, and the flipping notices. The points-to-VIP sheet is
 * gated on score, and settings go into the stored UserSettings row and are read back by a new
 * screen. Player-cache clearing and the links to other screens are also covered. Helpers read
 * views through the tab field, so after a recreate each test looks the new MenuUserFragment up
 * again.
 */
package com.melvebex.app.view;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.R;
import com.melvebex.app.app.App;
import com.melvebex.app.base.AppUpdate;
import com.melvebex.app.base.User;
import com.melvebex.app.base.UserSettings;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.utils.Utils;
import com.melvebex.app.view.activity.DownActivity;
import com.melvebex.app.view.activity.FeedbackActivity;
import com.melvebex.app.view.activity.LikeRecordsActivity;
import com.melvebex.app.view.activity.MainActivity;
import com.melvebex.app.view.activity.PlayerRecordsActivity;
import com.melvebex.app.view.activity.ScoreActivity;
import com.melvebex.app.view.dialog.FileDialog;
import com.melvebex.app.view.dialog.VipExchangeDialog;
import com.melvebex.app.view.fragment.MenuUserFragment;
import com.melvebex.app.view.view.NoticeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The user tab: E1 profile, E2 notices, E3 points to VIP, E4 settings, E5 player cache, E6
 * navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest extends MainTestSupport {
    /**
     * Holds the fragment the helpers read from; a recreate replaces the fragment, so it must be
     * reassigned or the helpers would read the old, detached views.
     */
    private MenuUserFragment tab;

    /**
     * Waits for the signed-in name, so the profile has been bound before any test reads it.
     */
    private View openTab() {
        launchSignedIn();
        tab = (MenuUserFragment) page(3);
        await("profile", () -> "影迷10001".equals(text(R.id.user_name)));
        return tab.getView();
    }

    /**
     * Reads through the current tab, so it needs openTab, or a reassignment of tab, first.
     */
    private String text(int id) {
        return ((TextView) tab.getView().findViewById(id)).getText().toString();
    }

    private View view(int id) {
        return tab.getView().findViewById(id);
    }

    @Test
    public void e1_profileOfTheSignedInUser() {
        openTab();
        // The freshly signed-in user is an ordinary one: no deadline and the VIP badge hidden.
        assertTrue(text(R.id.user_score).startsWith("积分：2"));
        assertEquals("已邀请：2", text(R.id.user_invitationSize));
        assertEquals("普通用户", text(R.id.user_deadtime));
        assertEquals(View.GONE, view(R.id.user_vip).getVisibility());

        // the VIP state as the profile shows it: a deadline, or the permanent VIP text first
        User vip = new User();
        vip.setUser_name("测试VIP");
        vip.setUser_vip(true);
        // The deadline is in seconds: now plus 86400, one day ahead, so the profile shows it as a
        // VIP expiry.
        vip.setUser_deadtime(System.currentTimeMillis() / 1000 + 86400);
        RxBus.get().post("updateUserInfo", vip);
        idle(100);
        assertEquals("测试VIP", text(R.id.user_name));
        assertTrue(text(R.id.user_deadtime).startsWith("VIP到期："));
        assertEquals(View.VISIBLE, view(R.id.user_vip).getVisibility());
        // Once permanent_vip is set, its text replaces the expiry line even though the deadline is
        // still set.
        vip.setPermanent_vip("永久VIP");
        RxBus.get().post("updateUserInfo", vip);
        idle(100);
        assertEquals("永久VIP", text(R.id.user_deadtime));

        // pull-to-refresh signs in again
        SmartRefreshLayout refresh = (SmartRefreshLayout) view(R.id.refreshLayout);
        // The refresh signs in again, so the server's ordinary user replaces the posted VIP.
        refresh.autoRefresh();
        await("signed in again", () -> "影迷10001".equals(text(R.id.user_name)) && !refresh.isRefreshing());
        assertEquals("普通用户", text(R.id.user_deadtime));
    }

    @Test
    public void e2_noticesFlip() {
        openTab();
        NoticeView notices = (NoticeView) view(R.id.notice_view);
        // Three notices come with the start-up update answer, and flipping starts once they are
        // added.
        await("notices", () -> notices.getChildCount() == 3);
        assertTrue(notices.isFlipping());
        assertEquals("欢迎使用影视，每日登录赠送积分", ((TextView) notices.getChildAt(0)).getText().toString());
        int shown = notices.getDisplayedChild();
        // 3500 ms of scheduler time is enough for at least one flip, so the shown child changes.
        advance(3500);
        assertTrue(notices.getDisplayedChild() != shown);

        // an update without notices shows the built-in ones
        RxBus.get().post("updateAppUpdate", new AppUpdate());
        idle(100);
        assertEquals(6, notices.getChildCount());
    }

    private VipExchangeDialog exchangeDialog() {
        return fragment(tab.getChildFragmentManager(), VipExchangeDialog.class);
    }

    @Test
    public void e3_scoreBelowNineIsGatedAndExchangeIsRefused() {
        openTab();
        User signedIn = App.currentUser;
        User poor = new User();
        // A score of 5 is under the gate, so the click only shows the shortage snackbar and adds
        // no sheet.
        poor.setUser_score(5);
        App.currentUser = poor;
        click(view(R.id.user_exchange_vip_constraintLayout));
        idle(200);
        assertTrue(snackbarShows(controller.get(), "积分不足"));
        assertNull(exchangeDialog());

        App.currentUser = signedIn;
        long score = App.currentUser.getUser_score();
        click(view(R.id.user_exchange_vip_constraintLayout));
        idle(200);
        View root = exchangeDialog().getView();
        SeekBar seekBar = root.findViewById(R.id.vipExchangeSeekBar);
        // The bar counts days at 10 points each, so its max is score / 10, e.g. 25 points gives 2;
        // progress 2 reads as 20 points for 2 days.
        assertEquals(score / 10, seekBar.getMax());
        seekBar.setProgress(2);
        assertEquals("使用 20 积分兑换 2 天VIP", ((TextView) root.findViewById(R.id.vipExchangeTextView)).getText().toString());
        root.findViewById(R.id.button_vip_exchange).performClick();
        // The server refuses the exchange, so a failure snackbar shows and the user stays non-VIP.
        await("refused", () -> snackbarShows(controller.get(), "兑换失败"));
        assertFalse(App.currentUser.isUser_vip());

        // recreated while shown (rotation), the sheet without its listener closes
        click(view(R.id.user_exchange_vip_constraintLayout));
        idle(200);
        // The sheet is open when the activity is recreated; in the new fragment it is gone.
        controller.recreate();
        idle(200);
        tab = fragment(controller.get().getSupportFragmentManager(), MenuUserFragment.class);
        assertNull(exchangeDialog());
    }

    private static UserSettings stored() {
        // Reads the row by App.userSettings.id from the store each time, so the asserts see what
        // was saved, not the in-memory object.
        return ObjectBox.get().boxFor(UserSettings.class).get(App.userSettings.id);
    }

    @Test
    public void e4_settingsSavedAndReadBack() {
        openTab();
        ((AppCompatSpinner) view(R.id.threads_spinner)).setSelection(4);
        ((AppCompatSpinner) view(R.id.task_spinner)).setSelection(3);
        ((AppCompatSpinner) view(R.id.retry_spinner)).setSelection(1);
        idle(300);
        assertEquals(5, stored().threadsNumber);
        assertEquals(4, stored().taskNumber);
        assertEquals(1, stored().retry);
        // Changing the task spinner also posts onModifyTaskNumber.
        assertFalse(posts.of("onModifyTaskNumber").isEmpty());
        // Clicking a row toggles its switch, just as clicking the switch itself does for player
        // rotation.
        click(view(R.id.is_mobile_network_down_constraintLayout));
        click(view(R.id.is_mobile_network_player_constraintLayout));
        view(R.id.is_can_player_rotate_switchMaterial).performClick();
        assertTrue(stored().isMobileNetworkDown);
        assertTrue(stored().isMobileNetworkPlayer);
        assertTrue(stored().isCanPlayerRotate);

        // the save path comes from FileDialog
        click(view(R.id.clear_down_caches_textView));
        idle(200);
        assertNotNull(fragment(tab.getChildFragmentManager(), FileDialog.class));
        // recreated while shown (rotation), the sheet is shown again
        controller.recreate();
        idle(200);
        tab = fragment(controller.get().getSupportFragmentManager(), MenuUserFragment.class);
        assertNotNull(fragment(tab.getChildFragmentManager(), FileDialog.class));
        // The chosen path arrives as an onSavePath post, which the tab writes into the save-path
        // text.
        RxBus.get().post("onSavePath", "/sdcard/films");
        idle(100);
        assertEquals("/sdcard/films", text(R.id.save_path_textView));

        // a new screen reads them back
        closeScreens();
        // The new screen builds its settings from App.userSettings, so the stored row is put there
        // before launch.
        App.userSettings = stored();
        launch();
        tab = (MenuUserFragment) page(3);
        assertEquals(4, ((AppCompatSpinner) view(R.id.threads_spinner)).getSelectedItemPosition());
        assertEquals(3, ((AppCompatSpinner) view(R.id.task_spinner)).getSelectedItemPosition());
        assertEquals(1, ((AppCompatSpinner) view(R.id.retry_spinner)).getSelectedItemPosition());
        assertTrue(((SwitchMaterial) view(R.id.is_mobile_network_down_switchMaterial)).isChecked());
        assertTrue(((SwitchMaterial) view(R.id.is_mobile_network_player_switchMaterial)).isChecked());
        assertTrue(((SwitchMaterial) view(R.id.is_can_player_rotate_switchMaterial)).isChecked());
    }

    @Test
    public void e4_nightThemeSavedAndApplied() {
        openTab();
        MainActivity before = controller.get();
        SwitchMaterial night = (SwitchMaterial) view(R.id.night_theme_switchMaterial);
        assertFalse(night.isChecked());
        // Switching the theme saves it and recreates the activity; the wait allows up to 3000 ms
        // for the new instance.
        night.performClick();
        await("recreated", 3000, () -> controller.get() != before);
        idle(1000);
        assertTrue(stored().isNightTheme);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        MenuUserFragment again = fragment(controller.get().getSupportFragmentManager(), MenuUserFragment.class);
        assertTrue(((SwitchMaterial) again.getView().findViewById(R.id.night_theme_switchMaterial)).isChecked());

        MainActivity dark = controller.get();
        // Setting day mode recreates the activity again, and the wait lets that finish before the
        // test ends.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        await("day theme again", 3000, () -> controller.get() != dark);
        idle(500);
    }

    @Test
    public void e5_playerCacheSizeAndClear() throws Exception {
        File players = new File(Utils.getNormalSDCardPath(RuntimeEnvironment.getApplication()) + "/players");
        players.mkdirs();
        // A 4096-byte file in the players folder gives the cache a size, which the label shows in
        // brackets.
        try (FileOutputStream out = new FileOutputStream(new File(players, "cache.ts"))) {
            out.write(new byte[4096]);
        }
        openTab();
        assertTrue(text(R.id.clear_player_cache_textView).startsWith("清除播放缓存 ("));
        // Clearing deletes the file and drops the size from the label.
        click(view(R.id.clear_player_cache_constraintLayout));
        assertEquals("清除播放缓存", text(R.id.clear_player_cache_textView));
        assertFalse(new File(players, "cache.ts").exists());
    }

    @Test
    public void e6_navigationAndTheDownloadsGate() {
        openTab();
        // Each row pairs a layout with the screen its click must start, checked in order against
        // the next started intent.
        Object[][] rows = {{R.id.my_score_constraintLayout, ScoreActivity.class}, {R.id.feedback_constraintLayout, FeedbackActivity.class},
                {R.id.player_records_constraintLayout, PlayerRecordsActivity.class}, {R.id.like_records_constraintLayout, LikeRecordsActivity.class}};
        for (Object[] row : rows) {
            click(view((Integer) row[0]));
            assertEquals(((Class<?>) row[1]).getName(), nextStarted("screen").getComponent().getClassName());
        }

        click(view(R.id.down_constraintLayout));
        idle(200);
        // The signed-in user is not VIP, so the downloads row only shows a snackbar and starts no
        // screen.
        assertTrue(snackbarShows(controller.get(), "抱歉，您不是VIP用户"));
        assertNull(nextScreen());

        // a test's own VIP user reaches the downloads
        App.currentUser = vipUser();
        click(view(R.id.down_constraintLayout));
        assertEquals(DownActivity.class.getName(), nextStarted("downloads").getComponent().getClassName());
    }
}
