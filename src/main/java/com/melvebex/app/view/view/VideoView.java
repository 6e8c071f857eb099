/*
 * Overlays gesture controls on a playing video. A vertical drag on the right half changes the
 * music stream volume, a drag on the left half changes the activity window's brightness, a
 * horizontal drag builds a seek offset, and a double tap toggles play or pause through the
 * attached VideoWebView. Every touch passes through dispatchTouchEvent, which ends the gesture on
 * up or cancel and then feeds a GestureDetector whose listener tracks the drag. onDown records the
 * starting volume and arms firstTouch, so the first onScroll fixes the direction and side for the
 * whole gesture. onEndGesture hides the three indicator boxes, sends any pending seek and resets
 * the shared state.
 */
package com.melvebex.app.view.view;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvebex.app.R;
import com.melvebex.app.view.activity.BaseActivity;

public class VideoView extends RelativeLayout {
    @BindView(R.id.volume_box)
    ConstraintLayout mVolumeBox;
    @BindView(R.id.brightness_box)
    ConstraintLayout mBrightnessBox;
    @BindView(R.id.volume_value)
    ProgressBar mVolumeProgressBar;

    @BindView(R.id.brightness_value)
    ProgressBar mBrightnessProgressBar;

    @BindView(R.id.fast_forward_box)
    LinearLayout mFastForwardBox;

    @BindView(R.id.fast_forward_step_time)   //快进时间
    AppCompatTextView mFastForwardStepTime;

    private int mMaxVolume;
    /**
     * Volume at the moment of touch-down; vertical slides add their offset to this baseline rather
     * than to the live volume, so repeated onScroll calls do not compound.
     */
    private int volume;
    /**
     * Negative means not yet read; the first left slide of a gesture loads it from the window, and
     * onEndGesture sets it back to -1.
     */
    private float brightness = -1f;
    private AudioManager audioManager;
    /**
     * Pending seek amount built during a horizontal drag and only sent to the player when the
     * gesture ends.
     */
    private int seekTime;
    private GestureDetector mGestureDetector; //手势检测
    private boolean firstTouch; //指第一次触碰屏幕进行滑动，而不是重复获取焦点。
    private boolean horizontalSlide; //水平还是垂直，false算垂直。
    private boolean rightVerticalSlide; //右边还是左边垂直滑动。

    private VideoWebView videoWebView;

    /**
     * Receives events from mGestureDetector; its return values are ignored because
     * dispatchTouchEvent discards the detector's result.
     */
    private GestureDetector.SimpleOnGestureListener simpleOnGestureListener=new GestureDetector.SimpleOnGestureListener(){

        @Override
        public boolean onDown(MotionEvent e) {
            firstTouch = true;
            volume = getVolume();
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if(videoWebView != null){  //双击，继续或暂停
                videoWebView.videoPauseOrPlay();
            }
            return super.onDoubleTap(e);
        }

        @SuppressWarnings("SuspiciousNameCombination")
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float startX = e1.getX();
            // Distances are measured from the gesture's first down event, not per step; upDistance
            // is positive when the finger has moved up.
            float upDistance = e1.getY() - e2.getY();
            float leftDistance = startX - e2.getX();
            final int screenWidth = getWidth();
            final int screenHeight = getHeight();

            if (firstTouch) {
                // Only the first scroll step's incremental distances decide the direction, and
                // later steps keep that choice even if the drag turns.
                VideoView.this.horizontalSlide = Math.abs(distanceX) >= Math.abs(distanceY);
                VideoView.this.rightVerticalSlide = startX > screenWidth * 0.5f;
                VideoView.this.firstTouch = false;
            }

            if (VideoView.this.horizontalSlide) {  //水平方向
                // Dragging right gives a positive fraction of the width, e.g. 500 px right on a
                // 1000 px view is 0.5.
                onHorizontalSlide(-leftDistance / screenWidth);
            } else {   //垂直方向
                //忽略超过视图高度的位移
                if (Math.abs(upDistance) > screenHeight) {
                    return false;
                }
                if(VideoView.this.rightVerticalSlide) {   //右边垂直手势调音量
                    onRightVerticalSlide(upDistance / screenHeight);
                }else{   //左边垂直手势调亮度
                    onLeftVerticalSlide(upDistance/screenHeight);
                }
            }
            return false;
        }
    };

    public VideoView(Context context){
        super(context);
        initView(context);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_video, this);
        ButterKnife.bind(this);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Maximum index of the music stream, used to scale slide fractions into volume steps.
        mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volume = getVolume();
        mGestureDetector = new GestureDetector(context, simpleOnGestureListener);
    }

    private int getVolume() {
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume < 0) {
            volume = 0;
        }
        return volume;
    }

    private void onEndGesture() {
        // Resetting brightness makes the next gesture re-read the window value, which now holds
        // whatever this gesture set.
        volume = -1;
        brightness = -1f;
        setVolumeBoxState(false);
        setBrightnessBoxState(false);
        setFastForwardState(false);
        if (horizontalSlide){   //进度变换
            // seekTime is zero after a cancel or a drag too short to reach one unit, so no seek is
            // sent.
            if(seekTime!=0){
                if(videoWebView!=null){
                    videoWebView.videoSeek(seekTime);
                }
                seekTime = 0;
            }
        }
        horizontalSlide=false;
        rightVerticalSlide=false;
    }

    private void onHorizontalSlide(float percent) {
        // A full view-width drag maps to 300; e.g. 0.5 gives 150 and the label "+150/S", while
        // -0.1 gives -30 and "-30/S".
        seekTime = (int) (percent * 300);
        if (seekTime != 0) {
            setFastForwardState(true);
            String offset = (seekTime > 0 ? "+" : "") + seekTime + "/S";
            setFastForwardStepTime(offset);
        }
    }

    private void onLeftVerticalSlide(float percent) {
        BaseActivity activity=(BaseActivity) getContext();
        if(activity==null) return;
        if(brightness<0){   //初始化亮度值
            this.brightness = activity.getWindow().getAttributes().screenBrightness;
            // A value of zero or below, such as -1 when the window has no brightness override,
            // starts the slide from 0.5.
            if (this.brightness <= 0.00f) {
                this.brightness = 0.50f;
            } else if (this.brightness < 0.01f) {
                this.brightness = 0.01f;
            }
        }

        setVolumeBoxState(false);
        setFastForwardState(false);
        setBrightnessBoxState(true);

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = this.brightness + percent;   //percent正负，降低升高亮度
        if (params.screenBrightness > 1.0f) {
            params.screenBrightness = 1.0f;
        } else if (params.screenBrightness < 0.01f) {
            params.screenBrightness = 0.01f;
        }
        if (mBrightnessProgressBar != null) {
            mBrightnessProgressBar.setProgress((int) (params.screenBrightness * 100));
        }
        activity.getWindow().setAttributes(params);
    }

    private void onRightVerticalSlide(float percent) {
            // E.g. max 15, starting volume 5, upward drag of 0.4 of the height: 6 + 5 = 11, shown
            // as progress 73 (11/15 of 100, truncated).
            int v = (int) (percent * mMaxVolume) + volume;
            if (v > mMaxVolume) {
                v = mMaxVolume;
            } else if (v < 0) {
                v = 0;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);
            //换算为进度条的百分比
            v = (int) ((v * 1.0 / mMaxVolume) * 100);
            setBrightnessBoxState(false);
            setFastForwardState(false);
            setVolumeBoxState(true);
            if (mVolumeProgressBar != null) {
                mVolumeProgressBar.setProgress(v);
            }
    }

    public void setBrightnessBoxState(boolean show) {
        // The bound views are null after the binding is cleared, so these helpers then do nothing.
        if(mBrightnessBox == null){return;}
        mBrightnessBox.setVisibility(show?VISIBLE:GONE);
    }

    public void setVolumeBoxState(boolean show) {
        if(mVolumeBox == null){return;}
        mVolumeBox.setVisibility(show?VISIBLE:GONE);
    }

    private void setFastForwardState(boolean show){
        if(mFastForwardBox == null)return;
        mFastForwardBox.setVisibility(show?VISIBLE:GONE);
    }

    private void setFastForwardStepTime(String text){
        if(mFastForwardStepTime==null)return;
        mFastForwardStepTime.setText(text==null?"":text);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The release is handled before the detector sees ACTION_UP, so the seek happens as the
        // gesture ends. A cancelled gesture ends the same way but drops its seek.
        if(ev.getAction()==MotionEvent.ACTION_CANCEL){
            seekTime = 0;
        }
        if(ev.getAction()==MotionEvent.ACTION_UP || ev.getAction()==MotionEvent.ACTION_CANCEL){
            onEndGesture();
        }
        mGestureDetector.onTouchEvent(ev);
        // The event still goes through normal dispatch, so child views receive it as well.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * May be left null; double tap and the end-of-gesture seek then do nothing.
     */
    public void setVideoWebView(VideoWebView videoWebView) {
        this.videoWebView = videoWebView;
    }
}
