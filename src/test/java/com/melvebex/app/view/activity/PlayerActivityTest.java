/*
 * Drives the video page end to end under Robolectric. Each test opens PlayerActivity for a video
 * id and name, then waits on the page's sections, player state or source URI. It acts through
 * clicks, RxBus posts, swipes or direct calls, and checks the result in the page, the ObjectBox
 * store or what the server answers back. Tests share state through ObjectBox records put before
 * open, App.currentUser, App.userSettings and TestServer, which h10 and h14 stop and restart. A
 * second page in the same test is opened only after closeScreens.
 */
package com.melvebex.app.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hwangjr.rxbus.RxBus;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.receiver.ICover;
import com.melvebex.app.R;
import com.melvebex.app.TestServer;
import com.melvebex.app.app.App;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.Player;
import com.melvebex.app.base.Player_;
import com.melvebex.app.base.PlayerItem;
import com.melvebex.app.base.Videos;
import com.melvebex.app.down.hlsDown.HlsCreate;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.view.adapter.ForumAdapter;
import com.melvebex.app.view.adapter.ListVideosAdapter;
import com.melvebex.app.view.adapter.PlayersAdapter;
import com.melvebex.app.view.adapter.SpecialsAdapter;
import com.melvebex.app.view.adapter.TitleAdapter;
import com.melvebex.app.view.adapter.VideoInfoAdapter;
import com.melvebex.app.view.dialog.ClingDevicesDialog;
import com.melvebex.app.view.dialog.DownPlayersDialog;
import com.melvebex.app.view.dialog.PlayerItemDialog;
import com.melvebex.app.view.dialog.PlayersDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the video page (/player/video) against the stand-in server, one test per job.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class PlayerActivityTest extends PlayerTestSupport {

    /**
     * Builds a watch-history record. In h02, 第3集 at time 1000 outranks 第2集 at 500, so the larger
     * time marks the episode the page resumes.
     */
    private static Player watched(long vodId, String title, long time) {
        Player player = new Player();
        player.vod_id = vodId;
        player.title = title;
        player.time = time;
        return player;
    }

    /**
     * Looks a cover up by its receiver key in the page's receiver group and returns its view, so
     * tests can check its visibility or find controls inside it; the keys used are
     * controller_cover, loading_cover and error_cover.
     */
    private View cover(PlayerActivity activity, String key) {
        return ((ICover) group(activity).getReceiver(key)).getView();
    }

    @Test
    public void h01_pageShowsSectionsRefreshesAndPagesComments() throws Exception {
        PlayerActivity activity = open(13, "江湖夜雨");
        // The page counts as built once both the episode and related-video sections exist; the
        // info section is then kept as info so a reload can be told apart by identity.
        await("video page", 5000, () -> section(activity, PlayersAdapter.class) != null
                && section(activity, ListVideosAdapter.class) != null);
        VideoInfoAdapter info = section(activity, VideoInfoAdapter.class);
        assertEquals("江湖夜雨", info.getData().getVideo().getVod_name());
        assertEquals("江湖夜雨", get(activity, "videoName"));

        // pull-to-refresh reloads the page, load-more pages the comments
        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh);
        // SmartRefreshLayout starts autoRefresh and autoLoadMore only from RefreshState.None, so
        // each waits for the idle state first.
        await("idle", 3000, () -> refresh.getState() == RefreshState.None);
        refresh.autoRefresh();
        // A reload shows as a new VideoInfoAdapter instance, different from info, with loading
        // back to false.
        await("reloaded page", 5000, () -> section(activity, VideoInfoAdapter.class) != null
                && section(activity, VideoInfoAdapter.class) != info && !(boolean) get(activity, "loading"));

        await("idle", 3000, () -> refresh.getState() == RefreshState.None);
        refresh.autoLoadMore();
        await("comments page 1", 5000, () -> section(activity, ForumAdapter.class) != null);
        // The first load-more fetches comment page 1, so page reads 1 afterwards.
        assertEquals(1, (int) get(activity, "page"));

        // a video with no episode group yet: the gap is reported
        closeScreens();
        PlayerActivity none = open(29, "笑谈天下");
        // Video 29 has no episode group: the page still builds its info section but no
        // PlayersAdapter.
        await("page without episodes", 5000, () -> section(none, VideoInfoAdapter.class) != null && !(boolean) get(none, "loading"));
        assertNull(section(none, PlayersAdapter.class));
        // The 500 ms idle lets the report request reach the server before the forum list for video
        // 29 is read back, with the report expected at index 0.
        idle(500);
        List<Videos> reports = call(OKHttpUtils.INSTANCE.getApi().getForums("App.Forum.GetForums", 29, 3, 1, 48));
        assertEquals("笑谈天下 - 缺少播放组", reports.get(0).getForum().getForum_content());
    }

    @Test
    public void h02_lastWatchedEpisodePlaysAndDownloadedOnesAreMarked() throws Exception {
        // Two history rows and one finished download are stored before the page opens, so the page
        // reads them during its first load.
        ObjectBox.get().boxFor(Player.class).put(watched(13, "第2集", 500), watched(13, "第3集", 1000));
        ObjectBox.get().boxFor(Download.class).put(completed(13, "第5集", mediaFile()));
        PlayerActivity activity = open(13, "江湖夜雨");
        awaitPlaying(activity, "media/master.m3u8");
        // 第3集 has the larger time, 1000 against 500, so it is the one resumed.
        assertEquals("第3集", currentPlayer(activity).title);

        List<Player> players = section(activity, PlayersAdapter.class).getData().getPlayers();
        // Indexes 0 to 4 are 第1集 to 第5集 here: click is 2 for the playing 第3集, 1 for the watched
        // 第2集 and 0 for the unwatched 第1集.
        assertEquals(2, players.get(2).click);
        assertEquals(1, players.get(1).click);
        assertEquals(0, players.get(0).click);
        // Only 第5集 has a Download record, so only index 4 is marked isDown.
        assertTrue(players.get(4).isDown);
        assertFalse(players.get(3).isDown);
    }

    @Test
    public void h03_episodePlaysItsFirstSourceOrItsCompletedDownload() throws Exception {
        File file = mediaFile();
        ObjectBox.get().boxFor(Download.class).put(completed(13, "第1集", file));
        PlayerActivity activity = open(13, "江湖夜雨");
        // With 第1集 downloaded and no history, the first episode opens and plays the file path
        // rather than a server URL.
        awaitPlaying(activity, file.getPath());
        // The episode still carries both of its server sources while its download plays.
        assertEquals(2, currentPlayer(activity).playerItems.size());

        // the next episode has no download: its first source plays
        RxBus.get().post("analyzePalyer", section(activity, PlayersAdapter.class).getData().getPlayers().get(1));
        awaitPlaying(activity, "media/master.m3u8");
        assertEquals("第2集", currentPlayer(activity).title);
        assertEquals(2, currentPlayer(activity).playerItems.get(0).click);
    }

    @Test
    public void h04_sourceIsPlayedByItsPlayerType() {
        // Video 3's first source is a type 1 item.
        PlayerActivity activity = open(3, "星海来客");
        // type 1: the JSON item the link answers is played
        awaitPlaying(activity, "media/hd/index.m3u8");

        closeScreens();
        activity = open(8, "银河守望");
        // type 8: a form POST, its answer appended to the url, then as type 1
        awaitPlaying(activity, "media/sd/index.m3u8");
        // playerItemIndex picks a source of the current episode by index: index 1 is the JSON
        // variant, index 2 a type this build cannot play, which shows a snackbar instead.
        RxBus.get().post("playerItemIndex", 1);
        // the JSON variant
        awaitPlaying(activity, "media/vod/index.m3u8");
        RxBus.get().post("playerItemIndex", 2);
        // activity is reassigned in this test, so the lambda needs this effectively final copy.
        PlayerActivity shown = activity;
        await("unsupported type", 3000, () -> snackbarShows(shown, "当前版本不支持该资源"));

        closeScreens();
        PlayerActivity web = open(4, "笑到最后");
        // type 2: the page plays in the web view; the native player frame is hidden
        await("web player", 5000, () -> web.findViewById(R.id.video_view).getVisibility() == View.GONE);
        // The web view is checked through its Robolectric shadow, whose last loaded URL must end
        // in media/page.html.
        assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.video_web_view)).getLastLoadedUrl().endsWith("media/page.html"));
        assertTrue(get(web.findViewById(R.id.video_web_view), "isWebPlayer"));
    }

    @Test
    public void h05_failedSourceFallsBackToTheNextThenReports() throws Exception {
        PlayerActivity activity = open(1, "长夜行舟");
        awaitPlaying(activity, "media/movie.mp4");
        // Video 1 has two sources, player type 0 then 7, and the first one is played.
        assertEquals(0, ((PlayerItem) get(activity, "currentItem")).player_type);

        // what the error cover posts when the player fails
        RxBus.get().post("playerFail", "出错了！该资源无法播放");
        // The failure moves playback to the next source: currentItem becomes the type 7 item and
        // the player starts again.
        await("second source", 5000, () -> ((PlayerItem) get(activity, "currentItem")).player_type == 7
                && player(activity).getState() == IPlayer.STATE_STARTED);
        // After the switch the failed first source has click 1 and the playing second one has
        // click 2.
        assertEquals(1, currentPlayer(activity).playerItems.get(0).click);
        assertEquals(2, currentPlayer(activity).playerItems.get(1).click);

        // A second failure leaves no source, so the page shows the message and posts a report
        // whose text contains it.
        RxBus.get().post("playerFail", "出错了！该资源无法播放");
        await("all failed", 3000, () -> snackbarShows(activity, "出错了！该资源无法播放"));
        idle(500);
        // Same forum query as in h01, here for video 1.
        List<Videos> reports = call(OKHttpUtils.INSTANCE.getApi().getForums("App.Forum.GetForums", 1, 3, 1, 48));
        assertNotNull(reports);
        assertTrue(reports.get(0).getForum().getForum_content().contains("出错了！该资源无法播放"));
    }

    @Test
    public void h06_episodeSwitchesFromRowDialogPanelAndAtTheEnd() {
        PlayerActivity activity = open(13, "江湖夜雨");
        awaitPlaying(activity, "media/master.m3u8");
        await("episode row", 5000, () -> row(activity, PlayersAdapter.class) != null);

        // Item 1 of the row's player_rv is 第2集.
        click(itemAt(row(activity, PlayersAdapter.class).findViewById(R.id.player_rv), 1));
        await("第2集", 5000, () -> "第2集".equals(currentPlayer(activity).title));
        // Playing 第2集 stores a history record for it, looked up by title, whose time must be above
        // 0.
        Player stored = ObjectBox.get().boxFor(Player.class).query().equal(Player_.title, "第2集").build().findFirst();
        assertTrue(stored.time > 0);

        // moreTextView opens PlayersDialog with the full list; item 2 there is 第3集.
        click(row(activity, PlayersAdapter.class).findViewById(R.id.moreTextView));
        await("episode dialog", 3000, () -> dialog(activity, PlayersDialog.class) != null);
        click(itemAt(dialog(activity, PlayersDialog.class).getView().findViewById(R.id.playRecyclerView), 2));
        await("第3集", 5000, () -> "第3集".equals(currentPlayer(activity).title));

        View controller = cover(activity, "controller_cover");
        // The episode button on the controller is used after the switch to full screen; item 5 of
        // its panel list is 第6集.
        click(activity.findViewById(R.id.cover_player_image_view_switch_screen));
        click(controller.findViewById(R.id.cover_player_controller_text_view_episode));
        click(itemAt(controller.findViewById(R.id.player_setting_recycler_view2), 5));
        await("第6集", 5000, () -> "第6集".equals(currentPlayer(activity).title));

        awaitPlaying(activity, "media/master.m3u8");
        // shown in full screen, the controls offer the episode panel and the next episode
        assertEquals(View.VISIBLE, controller.findViewById(R.id.cover_player_controller_text_view_episode).getVisibility());
        assertEquals(View.VISIBLE, controller.findViewById(R.id.player_image_view_next_episode).getVisibility());
        // Seeking to the duration ends 第6集, and the page moves on to the next episode, 第7集.
        player(activity).seekTo(player(activity).getDuration());
        await("第7集 at the end of 第6集", 5000, () -> "第7集".equals(currentPlayer(activity).title));
    }

    @Test
    public void h07_sourceSwitchesFromTheQualityDialog() {
        PlayerActivity activity = open(13, "江湖夜雨");
        awaitPlaying(activity, "media/master.m3u8");
        click(cover(activity, "controller_cover").findViewById(R.id.cover_player_controller_text_view_picture_quality));
        await("quality dialog", 3000, () -> dialog(activity, PlayerItemDialog.class) != null);
        // The quality dialog lists the current episode's sources; item 1 is the media/vod source,
        // so itemIndex becomes 1 and that source's click becomes 2.
        click(itemAt(dialog(activity, PlayerItemDialog.class).getView().findViewById(R.id.player_item_recyclerView), 1));
        awaitPlaying(activity, "media/vod/index.m3u8");
        assertEquals(1, (int) get(activity, "itemIndex"));
        assertEquals(2, currentPlayer(activity).playerItems.get(1).click);
    }

    @Test
    public void h08_controlsReachThePlayerAndTheScreen() {
        // The rotation setting is set before open, and the page carries it into the group value
        // isCanRotate.
        App.userSettings.isCanPlayerRotate = true;
        PlayerActivity activity = open(13, "江湖夜雨");
        awaitPlaying(activity, "media/master.m3u8");
        assertTrue(group(activity).getGroupValue().getBoolean("isCanRotate"));
        View videoView = activity.findViewById(R.id.video);

        // Full screen moves the video frame under android.R.id.content, asks for landscape and
        // adds the gesture cover; leaving full screen undoes all three.
        click(activity.findViewById(R.id.cover_player_image_view_switch_screen));
        assertEquals(android.R.id.content, ((View) videoView.getParent()).getId());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertNotNull(group(activity).getReceiver("gesture_cover"));

        // locked: back does not leave full screen
        click(activity.findViewById(R.id.cover_player_controller_image_view_lock));
        // With the lock on, onBackPressed leaves the frame under content.
        activity.onBackPressed();
        assertEquals(android.R.id.content, ((View) videoView.getParent()).getId());
        click(activity.findViewById(R.id.cover_player_controller_image_view_lock));
        activity.onBackPressed();
        assertEquals(R.id.video_view, ((View) videoView.getParent()).getId());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertNull(group(activity).getReceiver("gesture_cover"));

        // The 2x speed button: after 2000 ms of main-looper time the position must have moved 2000
        // × 2 = 4000 ms, within 100.
        click(activity.findViewById(R.id.player_setting_speed_text_view200));
        int position = player(activity).getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(position + 4000, player(activity).getCurrentPosition(), 100);

        // 4:3 fitted into a 1600x900 frame
        click(activity.findViewById(R.id.player_setting_text_view_ratio_4by3));
        ViewGroup frame = activity.findViewById(R.id.video);
        // The frame is measured at exactly 1600 by 900; 4:3 fitted by height gives 900 × 4 / 3 =
        // 1200 wide and 900 high.
        frame.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        // The picture view is the first child of the frame's first child.
        View picture = ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
        assertEquals(1200, picture.getMeasuredWidth());
        assertEquals(900, picture.getMeasuredHeight());

        // back from the controls closes the page when not in full screen
        click(activity.findViewById(R.id.mBack));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void h09_gesturesInFullScreenSeekAndSetVolumeAndBrightness() {
        PlayerActivity activity = open(13, "江湖夜雨");
        awaitPlaying(activity, "media/master.m3u8");
        click(activity.findViewById(R.id.cover_player_image_view_switch_screen));
        // The frame size is read after a 200 ms idle following the switch, so w and h come from
        // the full-screen layout; every swipe point below is a fraction of them.
        idle(200);
        View videoView = activity.findViewById(R.id.video);
        float w = videoView.getWidth();
        float h = videoView.getHeight();

        // half the width to the right
        int position = player(activity).getCurrentPosition();
        // A quarter to three quarters of the width is half the width rightwards; after 500 ms the
        // position must be at least 150000 ms further on.
        swipe(videoView, w / 4, h / 2, w * 3 / 4, h / 2);
        idle(500);
        assertTrue(player(activity).getCurrentPosition() >= position + 150000);

        // up by half the height on the right
        AudioManager audio = (AudioManager) activity.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Three quarters to one quarter of the height on the right half is half the height up: the
        // volume rises by max / 2, capped at max, so max 15 and volume 5 give 5 + 7 = 12.
        swipe(videoView, w * 3 / 4, h * 3 / 4, w * 3 / 4, h / 4);
        assertEquals(Math.min(max, volume + max / 2), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // up by a quarter of the height on the left, from the default brightness (taken as 0.5)
        swipe(videoView, w / 4, h * 3 / 4, w / 4, h / 2);
        // A quarter of the height up adds 0.25 to 0.5, giving 0.75.
        assertEquals(0.75f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    /**
     * Sends one down, a single move straight to the end point and one up, all sharing down time t
     * with event times 50 ms apart, so a gesture handler sees the whole distance in one move;
     * SystemClock.uptimeMillis under Robolectric follows the looper clock.
     */
    private static void swipe(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void h10_loadingShowsWhileOpeningAndErrorRetries() throws Exception {
        PlayerActivity activity = open(13, "江湖夜雨");
        awaitPlaying(activity, "media/master.m3u8");
        // what the "playerItemIndex" post reaches
        activity.playerItemIndex(1);
        assertEquals(View.VISIBLE, cover(activity, "loading_cover").getVisibility());
        awaitPlaying(activity, "media/vod/index.m3u8");
        assertEquals(View.GONE, cover(activity, "loading_cover").getVisibility());

        // the media host goes away: both sources fail, the error cover offers a retry
        TestServer.stop();
        // Index 0 is reloaded with the server down; trying both sources takes longer, hence the
        // 15000 ms wait.
        RxBus.get().post("playerItemIndex", 0);
        await("error", 15000, () -> snackbarShows(activity, "出错了"));
        assertEquals(View.VISIBLE, cover(activity, "error_cover").getVisibility());

        TestServer.start();
        // After TestServer.start the retry must reach STATE_STARTED, with the error cover hidden
        // again.
        click(cover(activity, "error_cover").findViewById(R.id.cover_player_controller_btn_retry));
        await("retried", 10000, () -> player(activity).getState() == IPlayer.STATE_STARTED);
        assertEquals(View.GONE, cover(activity, "error_cover").getVisibility());
    }

    @Test
    public void h11_castingIsForVipsAndPlaysTheDownloadOnTheTv() throws Exception {
        // A completed 第1集 download makes the first episode play from a local file, which is what
        // the cast serves later.
        ObjectBox.get().boxFor(Download.class).put(completed(13, "第1集", mediaFile()));
        PlayerActivity activity = open(13, "江湖夜雨");
        await("local copy", 10000, () -> player(activity).getState() == IPlayer.STATE_STARTED);
        // Without a VIP user, mShare only shows the snackbar and opens no device list.
        click(activity.findViewById(R.id.mShare));
        assertTrue(snackbarShows(activity, "抱歉，您不是VIP用户"));
        assertNull(dialog(activity, ClingDevicesDialog.class));

        // Setting App.currentUser to a VIP user lets the same button open ClingDevicesDialog.
        App.currentUser = vipUser();
        click(activity.findViewById(R.id.mShare));
        await("device list", 3000, () -> dialog(activity, ClingDevicesDialog.class) != null);
        // closed without a choice, the sheet stops browsing
        dialog(activity, ClingDevicesDialog.class).getDialog().cancel();
        idle(200);
        // The SDK's browsing flag is read after the cancel to check that the sheet stopped it.
        assertFalse(get(LelinkSourceSDK.getInstance(), "browsing"));
        click(activity.findViewById(R.id.mShare));
        await("device list", 3000, () -> dialog(activity, ClingDevicesDialog.class) != null);
        RecyclerView devices = dialog(activity, ClingDevicesDialog.class).getView().findViewById(R.id.recycler_ClingDevicesDialog_devices);
        // The device list fills asynchronously; the first device is picked once one appears.
        await("a TV", 5000, () -> devices.getAdapter() != null && devices.getAdapter().getItemCount() > 0);
        click(itemAt(devices, 0));
        // Casting sets dlna_show in the group value and pauses the local player, and casting and
        // localSource are then true on the page.
        await("casting", 3000, () -> group(activity).getGroupValue().getBoolean("dlna_show")
                && player(activity).getState() == IPlayer.STATE_PAUSED);
        assertTrue(get(activity, "casting"));
        assertTrue(get(activity, "localSource"));
        // the TV fetches the file from the app's file server; a failure would end the cast
        idle(3000);
        assertFalse(snackbarShows(activity, "投屏失败"));
        assertTrue(group(activity).getGroupValue().getBoolean("dlna_show"));
        // and nothing outside the cast file's folder
        File other = new File(activity.getFilesDir(), "other.txt");
        Files.write(other.toPath(), new byte[]{1});
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:64434" + other.getPath()).build()).execute()) {
            assertEquals(404, response.code());
        }

        // once closed, a connection the cast SDK reports does not reach it
        closeScreens();
        // No assertion follows: the test passes if the connect callback, arriving after the page
        // closed, throws nothing during the 200 ms idle.
        LelinkSourceSDK.getInstance().connect(new LelinkServiceInfo("客厅电视", "stand-in-tv"));
        idle(200);
    }

    @Test
    public void h12_likeAndUnlike() throws Exception {
        PlayerActivity activity = open(13, "江湖夜雨");
        await("info row", 5000, () -> row(activity, VideoInfoAdapter.class) != null);
        AppCompatImageView like = row(activity, VideoInfoAdapter.class).findViewById(R.id.video_like);
        // A click swaps the drawable at once; the request is checked separately, first by its
        // likeRecoreVideo post and then by the server's like list holding video 13.
        click(like);
        assertEquals(R.drawable.ic_like, shadowOf(like.getDrawable()).getCreatedFromResId());
        await("liked", 5000, () -> posts.of("likeRecoreVideo").size() == 1);
        assertEquals(13, call(OKHttpUtils.INSTANCE.getApi().likeRecords("App.Record.LikeRecords", 1, 48))
                .get(0).getVideos().get(0).getVod_id());

        // A second click toggles back, and after the second post the like-list call returns null.
        click(like);
        assertEquals(R.drawable.ic_like_border, shadowOf(like.getDrawable()).getCreatedFromResId());
        await("unliked", 5000, () -> posts.of("likeRecoreVideo").size() == 2);
        assertNull(call(OKHttpUtils.INSTANCE.getApi().likeRecords("App.Record.LikeRecords", 1, 48)));
    }

    @Test
    public void h13_commentIsPosted() throws Exception {
        // a page with specials, one section of several rows
        PlayerActivity activity = open(24, "歌声传奇");
        // The first load must be finished, with loading false, before the refresh below.
        await("specials", 5000, () -> section(activity, SpecialsAdapter.class) != null && !(boolean) get(activity, "loading"));
        // a refresh announces every row of the page as inserted from the top
        RecyclerView list = activity.findViewById(R.id.main_list);
        // watchInserts records the insert announced on the list's adapter; the assertion expects
        // start 0 and a count equal to every item of the reloaded page.
        int[] inserted = watchInserts(list);
        refresh(activity.findViewById(R.id.refresh));
        await("reloaded page", 5000, () -> inserted[1] > 0 && !(boolean) get(activity, "loading"));
        assertArrayEquals(new int[]{0, list.getAdapter().getItemCount()}, inserted);
        loadMore(activity.findViewById(R.id.refresh));
        await("comments page 1", 5000, () -> section(activity, ForumAdapter.class) != null);
        EditText text = activity.findViewById(R.id.forums_edit_text);
        text.setText("好看，期待下一集");
        click(activity.findViewById(R.id.forum_send_button));
        // Sending shows a dialog straight away; the post is done when the text is cleared and that
        // dialog no longer shows.
        assertNotNull(ShadowDialog.getLatestDialog());
        await("posted", 5000, () -> text.getText().length() == 0 && !ShadowDialog.getLatestDialog().isShowing());
        // Comments are read with 1 as the second numeric argument, where h01 and h05 read reports
        // with 3.
        List<Videos> comments = call(OKHttpUtils.INSTANCE.getApi().getForums("App.Forum.GetForums", 24, 1, 1, 48));
        assertEquals("好看，期待下一集", comments.get(0).getForum().getForum_content());
        // the new comment is the first row under the video sections, above the older ones
        assertEquals("好看，期待下一集", text(firstRow(activity, ForumAdapter.class), R.id.item_desc));
    }

    @Test
    public void h14_batchDownloadIsForVipsAndCreatesOneJobPerEpisode() {
        PlayerActivity activity = open(13, "江湖夜雨");
        await("episode row", 5000, () -> row(activity, PlayersAdapter.class) != null);
        click(row(activity, PlayersAdapter.class).findViewById(R.id.downBatchTextView));
        // Without a VIP user the batch button only shows the snackbar, and no picker opens.
        assertTrue(snackbarShows(activity, "抱歉，您不是VIP用户"));
        assertNull(dialog(activity, DownPlayersDialog.class));

        App.currentUser = vipUser();
        click(row(activity, PlayersAdapter.class).findViewById(R.id.downBatchTextView));
        await("episode picker", 3000, () -> dialog(activity, DownPlayersDialog.class) != null);
        View picker = dialog(activity, DownPlayersDialog.class).getView();
        // Items 1 and 2, 第2集 and 第3集, are picked, so two create posts are expected.
        click(itemAt(picker.findViewById(R.id.player_recyclerView), 1));
        click(itemAt(picker.findViewById(R.id.player_recyclerView), 2));
        click(picker.findViewById(R.id.confirm_btn));
        await("two jobs", 10000, () -> posts.of("onCreate").size() == 2);
        // The first job is an HlsCreate, in line with the episodes' m3u8 sources.
        assertTrue(posts.of("onCreate").get(0) instanceof HlsCreate);
        // downloadQueueBusy goes back to false once every picked episode is handled.
        await("batch done", 3000, () -> !(boolean) get(activity, "downloadQueueBusy"));
    }

    @Test
    public void h14_batchMovesOnPastEpisodesWithoutAJob() {
        App.currentUser = vipUser();
        // a web page that gives no stream in 30 s: a late sniff result makes no second job
        PlayerActivity web = open(4, "笑到最后");
        downloadFirstEpisode(web);
        // Video 4 plays through a web page; advance(30000) runs out the wait for a sniffed stream,
        // after which the queue is free again.
        advance(30000);
        assertFalse(get(web, "downloadQueueBusy"));
        ConcurrentHashMap<String, HashMap<String, String>> late = new ConcurrentHashMap<>();
        late.put(media("movie.mp4"), new HashMap<>());
        // A sniff result for movie.mp4 posted after the wait must create no job.
        RxBus.get().post("onSnifferDown", late);
        idle(200);
        assertTrue(posts.of("onCreate").isEmpty());

        // an episode without sources, then an episode request that fails
        closeScreens();
        // Video 10's first episode has no sources, so its batch ends without a job.
        PlayerActivity none = open(10, "夏日恋曲");
        downloadFirstEpisode(none);
        await("batch done", 3000, () -> !(boolean) get(none, "downloadQueueBusy"));
        // With the server stopped the episode request fails, and the batch must still end.
        TestServer.stop();
        downloadFirstEpisode(none);
        await("failed batch done", 3000, () -> !(boolean) get(none, "downloadQueueBusy"));
    }

    @Test
    public void h15_relatedVideoPlaysInPlaceSpecialOpensTitleLinkNavigates() {
        PlayerActivity activity = open(13, "江湖夜雨");
        await("related row", 5000, () -> row(activity, ListVideosAdapter.class) != null);
        ListVideosAdapter related = section(activity, ListVideosAdapter.class);
        // The first related video's id and name are read before the click, along with the current
        // info section, so the reload can be told apart.
        long next = related.getData().getVideos().get(0).getVod_id();
        String name = related.getData().getVideos().get(0).getVod_name();
        VideoInfoAdapter before = section(activity, VideoInfoAdapter.class);

        // The related video opens in the same activity: videoId changes and a new info section
        // appears.
        click(itemAt(row(activity, ListVideosAdapter.class).findViewById(R.id.cube_rv), 0));
        await("new page", 5000, () -> section(activity, VideoInfoAdapter.class) != null
                && section(activity, VideoInfoAdapter.class) != before);
        assertEquals(next, (long) get(activity, "videoId"));
        assertEquals(name, section(activity, VideoInfoAdapter.class).getData().getVideo().getVod_name());

        // a page with specials: a special opens its page, the title's app:// link navigates
        closeScreens();
        PlayerActivity music = open(24, "歌声传奇");
        await("specials", 5000, () -> section(music, SpecialsAdapter.class) != null);
        Videos specials = section(music, SpecialsAdapter.class).getData();
        // The first special row starts SpecialActivity with that special's id as the special_id
        // extra.
        click(firstRow(music, SpecialsAdapter.class));
        Intent special = nextStarted("special");
        assertEquals(SpecialActivity.class.getName(), special.getComponent().getClassName());
        assertEquals(specials.getSpecials().get(0).getSpecial_id(), special.getLongExtra("special_id", 0));

        click(firstRow(music, TitleAdapter.class).findViewById(R.id.subtitle));
        // nextStarted gives the next intent started, which here must target AllVideosActivity.
        assertEquals(AllVideosActivity.class.getName(), nextStarted("all videos").getComponent().getClassName());
    }
}
