package com.melvebex.app.view.video;

import android.app.Activity;
import android.app.Application;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.kk.taurus.playerbase.assist.AssistPlay;
import com.kk.taurus.playerbase.assist.OnAssistPlayEventHandler;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.receiver.ICover;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.render.AspectRatio;
import com.melvebex.app.R;
import com.melvebex.app.player.factory.CoverFactory;
import com.melvebex.app.utils.SharedPreferencesUtils;
import com.melvebex.app.view.video.cover.GestureCover;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's covers joined to the player as PlayerActivity and CoverFactory join them, with an
 * event handler that does what PlayerActivity's does for the codes used here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoversTest {
    private Activity activity;
    private FrameLayout container;
    private RelationAssist player;
    private ReceiverGroup receiverGroup;
    private final Map<Integer, Bundle> coverEvents = new HashMap<>();
    private File video;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        video = File.createTempFile("episode", ".mp4");
        Files.write(video.toPath(), new byte[]{0});

        player = new RelationAssist(activity);
        player.setEventAssistHandler(new OnAssistPlayEventHandler() {
            @Override
            public void onAssistHandle(AssistPlay assist, int event, Bundle extra) {
                super.onAssistHandle(assist, event, extra);
                coverEvents.put(event, extra);
                switch (event) {
                    case -111:
                        player.stop();
                        break;
                    case -105:
                        player.setSpeed(extra.getFloat("float_data", 1.0f));
                        break;
                    case -114:
                        player.setAspectRatio(AspectRatio.AspectRatio_16_9);
                        break;
                    case -115:
                        player.setAspectRatio(AspectRatio.AspectRatio_4_3);
                        break;
                    case -118:
                        player.setAspectRatio(AspectRatio.AspectRatio_FIT_PARENT);
                        break;
                }
            }
        });
        receiverGroup = CoverFactory.getInstance().createDefaultReceiverGroup(activity);
        receiverGroup.getGroupValue().putBoolean("network_resource", false);
        receiverGroup.getGroupValue().putBoolean("controller_top_enable", true);
        receiverGroup.getGroupValue().putBoolean("load_show", true);
        player.setReceiverGroup(receiverGroup);
        player.attachContainer(container);
    }

    private void startPlaying(File file) {
        DataSource dataSource = new DataSource();
        dataSource.setTitle("第1集");
        dataSource.setUri(Uri.parse(file.getPath()));
        player.setDataSource(dataSource);
        player.play();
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
        int now = player.getCurrentPosition();
        assertTrue("at " + now, now >= position && now < position + 1000);
    }

    private View coverView(String key) {
        return ((ICover) receiverGroup.getReceiver(key)).getView();
    }

    /** Lays the player out at 1600x900 px (the window lays it out again at its own size). */
    private void layOut() {
        container.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 1600, 900);
        container.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    /** A one-finger swipe on the player from (x1, y1) to (x2, y2). */
    private void swipe(float x1, float y1, float x2, float y2) {
        layOut();
        long t = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private void doubleTap(float x, float y) {
        layOut();
        long t = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    private GestureCover addGestureCover() {
        receiverGroup.getGroupValue().putBoolean("isLandscape", true);
        GestureCover gestureCover = new GestureCover(activity);
        receiverGroup.addReceiver("gesture_cover", gestureCover);
        layOut();
        return gestureCover;
    }

    @Test
    public void stateIconTogglesPauseAndResume() {
        startPlaying(video);
        AppCompatImageView stateIcon = container.findViewById(R.id.cover_player_controller_image_view_state);
        assertEquals(IPlayer.STATE_STARTED, player.getState());
        assertEquals(R.drawable.ic_play, shadowOf(stateIcon.getDrawable()).getCreatedFromResId());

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
        startPlaying(video);
        AppCompatSeekBar seekBar = container.findViewById(R.id.cover_player_controller_seek_bar);
        assertEquals(player.getDuration(), seekBar.getMax());

        seekBar.setProgress(120000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertTrue(player.getCurrentPosition() < 120000);
        idleFor(300);
        assertPlayingFrom(120000);
    }

    @Test
    public void lockBlocksDoubleTapAndTellsTheActivity() {
        startPlaying(video);
        doubleTap(800, 450);
        idle();
        assertEquals(IPlayer.STATE_PAUSED, player.getState());
        doubleTap(800, 450);
        idle();
        assertEquals(IPlayer.STATE_STARTED, player.getState());

        AppCompatImageView lock = container.findViewById(R.id.cover_player_controller_image_view_lock);
        lock.performClick();
        idle();
        assertTrue(coverEvents.get(-94).getBoolean("look"));
        assertEquals(R.drawable.ic_lock_close, shadowOf(lock.getDrawable()).getCreatedFromResId());
        doubleTap(800, 450);
        idle();
        assertEquals(IPlayer.STATE_STARTED, player.getState());
    }

    @Test
    public void speedAndAspectRatioReachThePlayer() {
        startPlaying(video);
        container.findViewById(R.id.player_setting_speed_text_view150).performClick();
        idle();
        int position = player.getCurrentPosition();
        idleFor(2000);
        assertEquals(position + 3000, player.getCurrentPosition());

        container.findViewById(R.id.player_setting_text_view_ratio_4by3).performClick();
        idle();
        layOut();
        View picture = ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertEquals(1200, picture.getMeasuredWidth());
        assertEquals(900, picture.getMeasuredHeight());
    }

    @Test
    public void horizontalSwipeSeeks() {
        startPlaying(video);
        addGestureCover();
        // half the width to the right at 0:00 jumps half of five minutes
        swipe(400, 450, 1200, 450);
        idleFor(300);
        assertPlayingFrom(150000);
    }

    @Test
    public void swipeOnTheRightSetsVolume() {
        startPlaying(video);
        addGestureCover();
        AudioManager audioManager = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int start = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // up by half the height
        swipe(1200, 700, 1200, 250);
        assertEquals(Math.min(max, start + max / 2), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void swipeOnTheLeftSetsBrightness() {
        startPlaying(video);
        addGestureCover();
        // up by a quarter of the height, from the default brightness (taken as 0.5)
        swipe(400, 700, 400, 475);
        assertEquals(0.75f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void loadingShowsWhileBufferingAndHidesOnStart() {
        receiverGroup.getGroupValue().putBoolean("load_show", false);
        assertEquals(View.GONE, coverView("loading_cover").getVisibility());
        DataSource dataSource = new DataSource();
        dataSource.setUri(Uri.parse(video.getPath()));
        player.setDataSource(dataSource);
        player.play();
        assertEquals(View.VISIBLE, coverView("loading_cover").getVisibility());
        idle();
        assertEquals(IPlayer.STATE_STARTED, player.getState());
        assertEquals(View.GONE, coverView("loading_cover").getVisibility());
    }

    @Test
    public void errorShowsAndRetryStartsAgain() throws Exception {
        File missing = new File(video.getParentFile(), video.getName() + ".missing");
        startPlaying(missing);
        assertEquals(IPlayer.STATE_ERROR, player.getState());
        assertEquals(View.VISIBLE, coverView("error_cover").getVisibility());
        TextView info = container.findViewById(R.id.cover_player_controller_text_view);
        assertTrue(info.getText().toString().startsWith("出错了"));

        Files.write(missing.toPath(), new byte[]{0});
        container.findViewById(R.id.cover_player_controller_btn_retry).performClick();
        idle();
        assertEquals(View.GONE, coverView("error_cover").getVisibility());
        assertEquals(IPlayer.STATE_STARTED, player.getState());
        missing.delete();
    }

    @Test
    public void savedSkipTimeSkipsTheIntro() {
        SharedPreferencesUtils.saveData(activity, "skip_time", 30000);
        startPlaying(video);
        assertPlayingFrom(30000);
    }

    @Test
    public void backAndCastReachTheActivity() {
        container.findViewById(R.id.mBack).performClick();
        idle();
        container.findViewById(R.id.mShare).performClick();
        idle();
        assertTrue(coverEvents.containsKey(-100));
        assertTrue(coverEvents.containsKey(-96));
    }
}
