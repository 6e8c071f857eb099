/*
 * Turns scroll gestures over the video into seeking, volume changes and brightness changes, and
 * shows a matching hint box for each. onDown resets the per-gesture flags and reads the current
 * volume. onScroll picks direction and side from the first scroll step and routes to
 * seekByGesture, adjustVolume or adjustBrightness. onEndGesture hides the boxes and hands any seek
 * to a runnable delayed by 300 ms. Gestures act only while enabled, in landscape, and not locked
 * by the "look" flag; these arrive through player events, group values and receiver events.
 */
package com.melvebex.app.view.video.cover;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kk.taurus.playerbase.touch.OnTouchGestureListener;
import com.kk.taurus.playerbase.utils.TimeUtil;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.melvebex.app.R;

public class GestureCover extends BaseCover implements OnTouchGestureListener {

    //自定义数据接收器
    private final IReceiverGroup.OnGroupValueUpdateListener dataReceiver = new IReceiverGroup.OnGroupValueUpdateListener() {

        @Override
        public String[] filterKeys() {
            //设置你需要监听的key
            return new String[]{
                    "isLandscape",
                    "isAlwaysLandscap"
            };
        }

        @Override
        public void onValueUpdate(String key, Object data) {
            //当监听到了相应key的数据改变后，会回调到这里
            if (key.equals("isLandscape") || key.equals("isAlwaysLandscap")) {
                landscape = (boolean) data;
            }
        }
    };
    /**
     * One bundle is reused for every seek-progress private event. It is created in onReceiverBind,
     * so it is null until the cover is bound.
     */
    private Bundle argsBundle;
    /**
     * maxVolume is read once in initAudio. currentVolume is captured in onDown as the base that
     * adjustVolume offsets from, and onEndGesture sets it to -1.
     */
    private int maxVolume, currentVolume;
    private boolean horizontalScroll = false;
    private boolean seeking = false;
    /**
     * firstScroll stays true from onDown until the first onScroll, which then fixes
     * horizontalScroll and rightSide for the rest of the gesture.
     */
    private boolean firstScroll, rightSide;
    /**
     * These are filled by a one-shot layout listener. They stay zero until the first layout and
     * are used as divisors in onScroll.
     */
    private int viewWidth, viewHeight;
    /**
     * This is the position read by seekRunnable; -1 means nothing is queued, and the runnable then
     * returns early.
     */
    private int pendingSeekPosition = -1;

    //滑动播放的时间
    private long seekPosition;
    /**
     * This holds the window brightness at the start of a brightness gesture. -1 means not yet
     * captured; onEndGesture resets it so the next gesture reads the window again.
     */
    private float originalBrightness = -1;
    private boolean gestureEnabled = true;
    private boolean landscape = false;
    private AudioManager audioManager;

    private Unbinder unbinder;

    @BindView(R.id.id_volume_box)
    View mVolumeBox;

    @BindView(R.id.id_brightness_box)
    View mBrightnessBox;

    @BindView(R.id.volume_progressbar)
    ProgressBar mVolumeProgressBar;
    @BindView(R.id.brightness_progressbar)
    ProgressBar mBrightnessProgressBar;

    @BindView(R.id.fast_forward_box)
    View mFastForwardBox;

    @BindView(R.id.fast_forward_target)
    AppCompatTextView mFastForwardStepTime;

    @BindView(R.id.fast_forward_all)
    AppCompatTextView mFastForwardProgressTime;


    public GestureCover(Context context) {
        super(context);
    }

    @Override
    public int getCoverLevel() {
        return levelLow(1);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        // The unbinder is kept so onReceiverUnBind can null the bound fields.
        unbinder = ButterKnife.bind(this, getView());
        argsBundle = new Bundle();
        initAudio(getContext());
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        unbinder.unbind();
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        //绑定数据
        getGroupValue().registerOnGroupValueUpdateListener(dataReceiver);

        //获取控制器UI大小
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewWidth = getView().getWidth();
                viewHeight = getView().getHeight();
                // The listener removes itself after the first callback, so the size is captured
                // once per attach and later size changes are not read here.
                getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    protected void onCoverDetachedToWindow() {
        super.onCoverDetachedToWindow();
        //解绑数据
        getGroupValue().unregisterOnGroupValueUpdateListener(dataReceiver);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -94:
                // Event -94 carries a "look" boolean. While it is true, onScroll ignores every
                // gesture.
                lookEnabled = bundle.getBoolean("look", false);
                break;
        }
    }

    private boolean lookEnabled = false;


    @Override
    public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
        return null;
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
    }


    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START:
                // This class itself only ever sets gestures to enabled, and it does so at render
                // start.
                setGestureEnabled(true);
                break;
        }
    }


    @Override
    public void onSingleTapUp(MotionEvent e) {

    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public void onDoubleTap(MotionEvent e) {

    }

    @Override
    public void onDown(MotionEvent e) {
        // Each new touch clears the seek flag, re-arms direction detection and snapshots the
        // volume that adjustVolume offsets from.
        seeking = false;
        firstScroll = true;
        getCurrentVolume();
    }

    @Override
    public void onEndGesture() {
        currentVolume = -1;
        originalBrightness = -1;
        setVolumeBoxVisible(false);
        setBrightnessBoxVisible(false);
        setFastForwardBoxVisible(false);

        // A seek is scheduled only if this gesture moved the seek position. Otherwise the progress
        // timer that seekByGesture may have paused is switched back on.
        if (seekPosition >= 0 && seeking) {
            scheduleSeek((int) seekPosition);
            seekPosition = 0;
        } else {
            getGroupValue().putBoolean("timer_update_enable", true);
        }
        seeking = false;
    }

    @Override
    public void onScroll(MotionEvent firstTouch, MotionEvent currentTouch, float dx, float dy) {
        // These are distances from the first touch, not per-event steps. upDistance is positive
        // when the finger moved up, and leftDistance is positive when it moved left.
        float startX = firstTouch.getX();
        float upDistance = firstTouch.getY() - currentTouch.getY();
        float leftDistance = startX - currentTouch.getX();
        // Nothing changes state before this guard, so a blocked gesture leaves everything as
        // onDown set it.
        if (!gestureEnabled || lookEnabled || !landscape) {
            return;
        }

        if (firstScroll) {
            // Direction is chosen once from the first step's dx and dy, and a tie counts as
            // horizontal. For example, dx=8 and dy=3 make the whole gesture a seek even if the
            // finger later moves vertically.
            horizontalScroll = Math.abs(dx) >= Math.abs(dy);
            // Vertical gestures that start right of the midline change volume; those that start
            // left of it change brightness.
            rightSide = startX > viewWidth * .5f;
            firstScroll = false;
        }

        if (horizontalScroll) {
            // Swiping right gives a positive fraction: moving 300 px right on a 1200 px wide view
            // passes 0.25.
            seekByGesture(-leftDistance / viewWidth);
        } else if (Math.abs(upDistance) > viewHeight) {
            //滑动距离超出控件高度时忽略
        } else {
            if (rightSide) {
                // This is the fraction of the view height moved upward; a 270 px upward drag on a
                // 1080 px tall view passes 0.25.
                adjustVolume(upDistance / viewHeight);
            } else {
                adjustBrightness(upDistance / viewHeight);
            }
        }
    }

    /**
     * 通过手势滑动改变播放时间
     */
    private void seekByGesture(float percent) {
        int duration = getVideoDuration();
        if (duration <= 0) {
            return;
        }
        seeking = true;
        // Pauses the progress timer while dragging, so the timer does not overwrite the position
        // being chosen.
        if (getGroupValue().getBoolean("timer_update_enable")) {
            getGroupValue().putBoolean("timer_update_enable", false);
        }

        long currentPosition = getCurrentPosition();
        long videoDuration = getVideoDuration();
        // The seek span grows with the current position and caps at ten minutes. At position 60000
        // ms, range is 660000 and max is min(330000, 600000) = 330000, so a full-width right swipe
        // adds 330 s. From 600000 ms on, max stays at 600000.
        long range = 10 * 60 * 1000 + currentPosition;
        long max = Math.min(range / 2, range - currentPosition);
        long delta = (long) (max * percent);
        seekPosition = delta + currentPosition;
        // The result is clamped to 0..duration. At the lower end, delta is recomputed so the hint
        // shows the real backward step, for example -60 s from position 60000.
        if (seekPosition > videoDuration) {
            seekPosition = videoDuration;
        } else if (seekPosition <= 0) {
            seekPosition = 0;
            delta = -currentPosition;
        }
        // The cast binds before the division, so delta is turned into whole seconds truncated
        // toward zero. A delta of 999 ms gives 0, and nothing on screen is updated for it.
        int showDelta = (int) delta / 1000;
        if (showDelta != 0) {
            argsBundle.putInt("int_arg1", (int) seekPosition);
            argsBundle.putInt("int_arg2", (int) videoDuration);
            // Sends the target position and total duration as private event -201 to the receiver
            // keyed "controller_cover", using the shared argsBundle.
            notifyReceiverPrivateEvent("controller_cover", -201, argsBundle);
            setFastForwardBoxVisible(true);
            String text = showDelta > 0 ? ("+" + showDelta) : ("" + showDelta);
            setFastForwardStepTime(text + "s");
            String currentTime = TimeUtil.getTimeSmartFormat(seekPosition);
            String totalTime = TimeUtil.getTimeSmartFormat(videoDuration);
            setFastForwardProgressTime(currentTime + "/" + totalTime);
        }
    }

    private void scheduleSeek(final int position) {
        //中断进度条定时更新
        getGroupValue().putBoolean("timer_update_enable", false);
        pendingSeekPosition = position;
        // Removing the earlier post keeps only the latest request, so quick successive gestures
        // give one seek 300 ms after the last.
        handler.removeCallbacks(seekRunnable);
        handler.postDelayed(seekRunnable, 300);
    }

    private void adjustBrightness(float percent) {
        seeking = false;
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Captured once per gesture, so every scroll offsets from the starting value instead of
        // compounding. A non-positive window value, such as the platform's -1 for no override,
        // becomes 0.5, and tiny positive values are raised to 0.01.
        if (originalBrightness < 0) {
            originalBrightness = activity.getWindow().getAttributes().screenBrightness;
            if (originalBrightness <= 0.00f) {
                originalBrightness = 0.50f;
            } else if (originalBrightness < 0.01f) {
                originalBrightness = 0.01f;
            }
        }
        setVolumeBoxVisible(false);
        setFastForwardBoxVisible(false);
        setBrightnessBoxVisible(true);
        WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
        // Example: a start of 0.50 and a percent of 0.30 give 0.80, shown as progress 80. The
        // result is kept within 0.01..1.0.
        layout.screenBrightness = originalBrightness + (percent);
        if (layout.screenBrightness > 1.0f) {
            layout.screenBrightness = 1.0f;
        } else if (layout.screenBrightness < 0.01f) {
            layout.screenBrightness = 0.01f;
        }
        if (mBrightnessProgressBar != null)
            mBrightnessProgressBar.setProgress((int) (layout.screenBrightness * 100));
        activity.getWindow().setAttributes(layout);
    }

    private void adjustVolume(float percent) {
        seeking = false;
        // Example with maxVolume 15, currentVolume 5 and percent 0.4: (int) 6.0 + 5 = 11, clamped
        // to 0..15, shown as (11/15)*100 = 73 percent.
        int index = (int) (percent * maxVolume) + currentVolume;
        if (index > maxVolume) {
            index = maxVolume;
        } else if (index < 0) {
            index = 0;
        }
        // Flags 0 change the volume without the system volume panel; the cover's own box shows the
        // level instead.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        int volumePercent = (int) ((index * 1.0 / maxVolume) * 100);
        setBrightnessBoxVisible(false);
        setFastForwardBoxVisible(false);
        setVolumeBoxVisible(true);

        if (mVolumeProgressBar != null)
            mVolumeProgressBar.setProgress(volumePercent);
    }

    /**
     * 设置是否启用手势控制
     */
    public void setGestureEnabled(boolean enabled) {
        this.gestureEnabled = enabled;
    }

    /**
     * 获取视频总时长
     */
    private int getVideoDuration() {
        PlayerStateGetter stateGetter = getPlayerStateGetter();
        // Returning 0 here makes seekByGesture stop at its duration check.
        if (stateGetter == null) {
            return 0;
        }
        return stateGetter.getDuration();
    }

    /**
     * 获取当前位置
     */
    private int getCurrentPosition() {
        PlayerStateGetter stateGetter = getPlayerStateGetter();
        if (stateGetter == null) {
            return 0;
        }
        return stateGetter.getCurrentPosition();
    }

    /**
     * 初始化音频服务
     */
    private void initAudio(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 获取当前音量
     */
    private int getCurrentVolume() {
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Negative readings are raised to 0 so the base in adjustVolume is never below zero.
        if (currentVolume < 0) {
            currentVolume = 0;
        }
        return currentVolume;
    }

    /**
     * 设置亮度控制提示View可视化状态
     */
    public void setBrightnessBoxVisible(boolean visible) {
        if (mBrightnessBox != null) {
            mBrightnessBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置音量调节提示view的可视化状态
     */
    public void setVolumeBoxVisible(boolean visible) {
        if (mVolumeBox != null) {
            mVolumeBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.vp_cover_player_controller_gesture, null);
    }


    //////////////////////异步Handler与Runnable//////////////////////////////

    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on the main looper 300 ms after the last gesture end and passes the position as
     * "int_data" to requestSeek.
     */
    private Runnable seekRunnable = () -> {
        if (pendingSeekPosition < 0) {
            return;
        }

        setFastForwardBoxVisible(false);
        // The seek request uses a pooled bundle of its own rather than argsBundle, which the
        // progress events keep rewriting.
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("int_data", pendingSeekPosition);
        requestSeek(bundle);
    };


    private Activity getActivity() {
        Context context = getContext();
        // A non-Activity context yields null, and adjustBrightness then does nothing.
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    private void setFastForwardProgressTime(String time) {
        mFastForwardProgressTime.setText(time);
    }

    private void setFastForwardBoxVisible(boolean visible) {
        if (mFastForwardBox != null)
            mFastForwardBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setFastForwardStepTime(String time) {
        mFastForwardStepTime.setText(time);
    }
}
