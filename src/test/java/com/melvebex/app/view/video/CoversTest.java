/*
 * Tests the app's player covers without PlayerActivity, on a RelationAssist inside a plain
 * Activity. setUp attaches CoverFactory's default receiver group and a FrameLayout, with group
 * values set before the group is attached. startPlaying plays a temporary one-byte file. After
 * each click or touch the main looper is idled, so the cover updates posted by the action run
 * before the asserts. Touch tests first lay the container out at 1600x900 so their coordinates
 * land inside it.
 */
package com.melvebex.app.view.video;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.kk.taurus.playerbase.assist.OnAssistPlayEventHandler;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.melvebex.app.R;
import com.melvebex.app.base.Player;
import com.melvebex.app.base.Videos;
import com.melvebex.app.player.factory.CoverFactory;
import com.melvebex.app.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules of the app's covers (H8) joined to the player as PlayerActivity and CoverFactory join
 * them: play/pause, the seek bar's debounce, the lock against gestures, the skip-intro setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoversTest {
    private Activity activity;
    private FrameLayout container;
    private RelationAssist player;
    private ReceiverGroup receiverGroup;
    /**
     * Holds one zero byte; only its path is handed to the player.
     */
    private File video;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume before the container is set
        // as its content.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        video = File.createTempFile("episode", ".mp4");
        Files.write(video.toPath(), new byte[]{0});

        player = new RelationAssist(activity);
        // The default assist handler turns cover requests such as pause, resume and seek into
        // player calls, which the click tests rely on.
        player.setEventAssistHandler(new OnAssistPlayEventHandler());
        receiverGroup = CoverFactory.getInstance().createDefaultReceiverGroup(activity);
        // Values on the group are shared by every cover in it and are set here before the group is
        // attached.
        receiverGroup.getGroupValue().putBoolean("network_resource", false);
        receiverGroup.getGroupValue().putBoolean("controller_top_enable", true);
        receiverGroup.getGroupValue().putBoolean("load_show", true);
        player.setReceiverGroup(receiverGroup);
        player.attachContainer(container);
    }

    private void startPlaying() {
        DataSource dataSource = new DataSource();
        dataSource.setTitle("第1集");
        // A bare file path with no scheme, parsed as the URI.
        dataSource.setUri(Uri.parse(video.getPath()));
        player.setDataSource(dataSource);
        player.play();
        // Runs what play() posted, so the player is STARTED before the test asserts.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** At position, or up to a second on (the clock runs on while the covers animate). */
    private void assertPlayingFrom(int position) {
        // For example, after a skip to 30000 ms any reading from 30000 to 30999 passes and 31000
        // fails.
        int now = player.getCurrentPosition();
        assertTrue("at " + now, now >= position && now < position + 1000);
    }

    /** Lays the player out at 1600x900 px (the window lays it out again at its own size). */
    private void layOut() {
        // Exact measure specs and the layout call fix the size at 1600x900; dispatching global
        // layout runs the listeners that wait for a size.
        container.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 1600, 900);
        container.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    private void doubleTap(float x, float y) {
        layOut();
        long t = SystemClock.uptimeMillis();
        // Two 50 ms taps with 100 ms between the first up and the second down, which is inside the
        // platform's double-tap timeout, so a GestureDetector sees a double tap.
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void stateIconTogglesPauseAndResume() {
        startPlaying();
        AppCompatImageView stateIcon = container.findViewById(R.id.cover_player_controller_image_view_state);
        assertEquals(IPlayer.STATE_STARTED, player.getState());
        assertEquals(R.drawable.ic_play, shadowOf(stateIcon.getDrawable()).getCreatedFromResId());

        // The icon is selected and shows ic_pause only while paused.
        stateIcon.performClick();
        idle();
        assertEquals(IPlayer.STATE_PAUSED, player.getState());
        assertTrue(stateIcon.isSelected());
        assertEquals(R.drawable.ic_pause, shadowOf(stateIcon.getDrawable()).getCreatedFromResId());

        stateIcon.performClick();
        idle();
        assertEquals(IPlayer.STATE_STARTED, player.getState());
        assertFalse(stateIcon.isSelected());
        assertEquals(R.drawable.ic_play, shadowOf(stateIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void seekBarReleaseSeeksAfterDebounce() {
        startPlaying();
        AppCompatSeekBar seekBar = container.findViewById(R.id.cover_player_controller_seek_bar);
        // The bar's max is the duration in ms, so progress 120000 is the 2:00 mark.
        assertEquals(player.getDuration(), seekBar.getMax());

        seekBar.setProgress(120000);
        // setProgress alone does not seek; the release does, through this listener.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // Right after release the position is still before 120000: the seek is held back by the
        // debounce.
        assertTrue(player.getCurrentPosition() < 120000);
        // 300 ms of looper time lets the held-back seek run.
        idleFor(300);
        assertPlayingFrom(120000);
    }

    @Test
    public void lockBlocksDoubleTap() {
        startPlaying();
        // A double tap in the middle (800,450 of 1600x900) pauses, and a second one resumes.
        doubleTap(800, 450);
        idle();
        assertEquals(IPlayer.STATE_PAUSED, player.getState());
        doubleTap(800, 450);
        idle();
        assertEquals(IPlayer.STATE_STARTED, player.getState());

        AppCompatImageView lock = container.findViewById(R.id.cover_player_controller_image_view_lock);
        lock.performClick();
        idle();
        // Locked, the icon switches to ic_lock_close and the same double tap no longer pauses.
        assertEquals(R.drawable.ic_lock_close, shadowOf(lock.getDrawable()).getCreatedFromResId());
        doubleTap(800, 450);
        idle();
        assertEquals(IPlayer.STATE_STARTED, player.getState());
    }

    @Test
    public void savedSkipTimeSkipsTheIntro() {
        // Saved before play, so this start already skips to 0:30.
        SharedPreferencesUtils.saveData(activity, "skip_time", 30000);
        startPlaying();
        assertPlayingFrom(30000);
    }

    @Test
    public void nextEpisodeInReverseOrderStopsAtTheLast() {
        Player second = new Player();
        second.title = "第2集";
        second.click = 2;
        Player first = new Player();
        first.title = "第1集";
        Videos videos = new Videos();
        videos.setType("players");
        // The list runs 第2集 then 第1集 with players_order true; with second.click = 2, next must
        // find no further episode.
        videos.setPlayers(Arrays.asList(second, first));
        videos.setPlayers_order(true);
        // Put where the top cover reads its episodes; nothing is played in this test.
        receiverGroup.getGroupValue().putObject("controller_top_episode_data", videos);

        container.findViewById(R.id.player_image_view_next_episode).performClick();
        idle();
        // click is unchanged: the button only showed the toast.
        assertEquals(2, second.click);
        assertEquals("已经是最后一集", ShadowToast.getTextOfLatestToast());
    }
}
