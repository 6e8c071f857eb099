/*
 * Drives a video player's control overlay: top and bottom bars, seek bar, play/pause icon, lock,
 * episode and picture-quality lists, speed and aspect settings, and a skip-intro seek bar. State
 * arrives through group values that eventListener filters, through player events and through timer
 * ticks. Clicks and gestures send play, seek and receiver events back. onReceiverBind must run
 * before any of this works, because it binds the views, builds both list adapters and registers
 * the listener; onReceiverUnBind undoes it. A main-looper handler hides the controller 3 s after
 * it is shown and delays seeks by 300 ms, and the constructor starts a device-orientation
 * listener.
 */
package com.melvebex.app.view.video.cover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.hwangjr.rxbus.RxBus;
import com.kk.taurus.playerbase.touch.OnTouchGestureListener;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.player.OnTimerUpdateListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.melvebex.app.R;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Player;
import com.melvebex.app.base.Videos;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.utils.SharedPreferencesUtils;
import com.melvebex.app.utils.WindowUtil;
import com.melvebex.app.view.activity.BaseActivity;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;
import com.melvebex.app.view.adapter.PlayerAdapter;
import com.melvebex.app.view.adapter.PlayerItemAdapter;
import com.melvebex.app.view.dialog.PlayerItemDialog;

import java.util.List;

/**
 * A low-level cover that also takes the player's timer ticks and touch gestures; every view field
 * below is null until ButterKnife binds it in onReceiverBind.
 */
public class ControllerCover extends BaseCover implements OnTimerUpdateListener, OnTouchGestureListener {

    @BindView(R.id.mBottomContainer)
    View mBottomContainer;
    @BindView(R.id.mTopContainer)
    View mTopContainer;
    /**
     * Thin progress bar that stays visible only while the screen is locked in landscape, so
     * progress can still be seen when the bars are hidden.
     */
    @BindView(R.id.mCircleProgress)
    ProgressBar mBottom_progress;
    @BindView(R.id.mStateIcon)
    AppCompatImageView mStateIcon;
    @BindView(R.id.mSeekBar)
    AppCompatSeekBar mSeekBar;
    @BindView(R.id.mCurrTime)
    AppCompatTextView mCurrTime;
    @BindView(R.id.mTotalTime)
    AppCompatTextView mTotalTime;
    @BindView(R.id.mTopTitle)
    AppCompatTextView mTopTitle;
    @BindView(R.id.mMenu)
    AppCompatImageView mMenu;
    @BindView(R.id.nextEpisode)
    AppCompatImageView nextEpisode;
    @BindView(R.id.episode)
    AppCompatTextView episode;
    @BindView(R.id.episodeRecyclerView)
    RecyclerView episodeRecyclerView;
    @BindView(R.id.episodeMain)
    ConstraintLayout episodeMain;
    @BindView(R.id.pictureQuality)
    AppCompatTextView pictureQuality;
    @BindView(R.id.pictureQualityRecyclerView)
    RecyclerView pictureQualityRecyclerView;
    @BindView(R.id.pictureQualityMain)
    ConstraintLayout pictureQualityMain;
    @BindView(R.id.playerSettingView)
    ConstraintLayout playerSettingView;
    @BindView(R.id.skipTimeSeekBar)
    AppCompatSeekBar skipTimeSeekBar;
    @BindView(R.id.skipTimeTextview)
    AppCompatTextView skipTimeTextview;
    @BindView(R.id.mLock)
    AppCompatImageView mLock;
    @BindView(R.id.seep100)
    AppCompatTextView seep100;
    @BindView(R.id.seep125)
    AppCompatTextView seep125;
    @BindView(R.id.seep150)
    AppCompatTextView seep150;
    @BindView(R.id.seep175)
    AppCompatTextView seep175;
    @BindView(R.id.seep200)
    AppCompatTextView seep200;
    @BindView(R.id.ASPECT_16_9)
    AppCompatTextView ASPECT_16_9;
    @BindView(R.id.ASPECT_4_3)
    AppCompatTextView ASPECT_4_3;
    @BindView(R.id.ASPECT_FILL)
    AppCompatTextView ASPECT_FILL;
    @BindView(R.id.ASPECT_MATCH)
    AppCompatTextView ASPECT_MATCH;
    @BindView(R.id.ASPECT_FIT)
    AppCompatTextView ASPECT_FIT;
    @BindView(R.id.ASPECT_ORIGIN)
    AppCompatTextView ASPECT_ORIGIN;
    @BindView(R.id.mSwitchScreen)
    AppCompatImageView mSwitchScreen;
    /**
     * The two layout managers and delegate adapters are created in onReceiverBind; group updates
     * that touch them assume that binding already happened.
     */
    private VirtualLayoutManager episodeLayoutManager;
    private BaseDelegateAdapter episodeAdapter;
    private BaseDelegateAdapter pictureQualityAdapter;
    private VirtualLayoutManager pictureQualityLayoutManager;
    private Unbinder unbinder;
    /**
     * Set from "controller_top_episode_data"; playNextEpisode and the episode click listener
     * dereference it without a null check.
     */
    private Videos videoData;
    /**
     * Set from "controller_top_picture_quality_data"; its playerItems feed the quality list, and a
     * selected item is the one whose click equals 2.
     */
    private Player currentPlayer;
    private ObjectAnimator bottomAnimator;
    private ObjectAnimator topAnimator;
    /**
     * A negative value means no seek is pending, and seekRunnable then returns without requesting
     * anything.
     */
    private int seekPosition = -1;
    /**
     * When false, animateTopBar skips the fade and hides the top container, screen switch, lock
     * and episode label at once.
     */
    private boolean controllerTopEnabled;
    private boolean screenSwitchEnabled = true;
    /**
     * While false, onTimerUpdate ignores ticks, so the seek bar keeps the position the user
     * dropped it at.
     */
    private boolean timerUpdateEnabled = true;
    /**
     * Message 101 is the auto-hide timer; scheduleAutoHide posts it and cancelAutoHide removes it,
     * so only one hide is ever pending.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    setControllerVisible(false);
                    break;
            }
        }
    };
    /**
     * Gates onSingleTapUp and onDoubleTap; it starts true and nothing in this class changes it.
     */
    private boolean controllerEnabled = true;
    /**
     * Format pattern for the time labels; it is rebuilt when it is null or when the duration
     * changes.
     */
    private String timeFormat;
    private IReceiverGroup.OnGroupValueUpdateListener eventListener = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public String[] filterKeys() {
            return new String[]{
                    "timer_update_enable",
                    "data_source",
                    "isLandscape", "isCanRotate",
                    "isAlwaysLandscap", "onDestroy",
                    "controller_top_enable",
                    "screen_switch_enable",
                    "controller_top_episode_data",
                    "controller_top_picture_quality_data"
            };
        }

        @Override
        public void onValueUpdate(String key, Object value) {
            // The boolean keys are cast and unboxed directly, so each must hold a Boolean; a null
            // value would throw here.
            if (key.equals("controller_top_enable")) {
                controllerTopEnabled = (boolean) value;
                if (!controllerTopEnabled)
                    animateTopBar(false);
            } else if (key.equals("screen_switch_enable")) {
                setScreenSwitchVisible((boolean) value);
            } else if (key.equals("isLandscape")) {
                applyLandscapeLayout((boolean) value);
            } else if (key.equals("onDestroy")) {
                // Stops orientation callbacks when the host reports destruction; nothing in this
                // class enables the listener again afterwards.
                if (ControllerCover.this.orientationListener != null) {
                    ControllerCover.this.orientationListener.disable();
                }
            } else if (key.equals("isCanRotate")) {
                canRotate = (boolean) value;
            } else if (key.equals("isAlwaysLandscap")) {
                alwaysLandscape = (boolean) value;
            } else if (key.equals("timer_update_enable")) {
                timerUpdateEnabled = (boolean) value;
            } else if (key.equals("data_source")) {
                DataSource dataSource = (DataSource) value;
                applyDataSource(dataSource);
            } else if (key.equals("controller_top_episode_data")) {
                videoData = (Videos) value;
                // Clears the episode list before checking the new value, so a null value or a
                // single-episode value leaves the list empty, which setControllerVisible reads as
                // "no episodes".
                episodeAdapter.clear();
                if (videoData != null) {
                    //是否要考虑其他情况
                    if (videoData.getItemType() == Constant.VideoData.PLAYERS && videoData.getPlayers() != null && videoData.getPlayers().size() > 1)
                        episodeAdapter.addAdapter(new PlayerAdapter(null, new GridLayoutHelper(5), videoData));
                }
                episodeAdapter.notifyDataSetChanged();
            } else if (key.equals("controller_top_picture_quality_data")) {
                currentPlayer = (Player) value;
                pictureQualityAdapter.clear();
                // One quality item or none hides the label. With three items where item 1 has
                // click 2, the label shows item 1's title, the list scrolls to 1, and each item
                // gets its own PlayerItemAdapter.
                if (currentPlayer != null && currentPlayer.playerItems != null && currentPlayer.playerItems.size() > 1) {
                    // If the layout manager or label is missing the list stays empty and the
                    // label's visibility is left as it was.
                    if (pictureQualityLayoutManager != null && pictureQuality != null) {
                        for (int i = 0; i < currentPlayer.playerItems.size(); i++) {
                            // There is no break, so if several items carry click 2 the last one
                            // sets the label and scroll position.
                            if (currentPlayer.playerItems.get(i).click == 2) {
                                pictureQuality.setText(currentPlayer.playerItems.get(i).title);
                                pictureQualityLayoutManager.scrollToPosition(i);
                            }
                            pictureQualityAdapter.addAdapter(new PlayerItemAdapter(new LinearLayoutHelper(), currentPlayer.playerItems.get(i), false));
                        }
                        pictureQuality.setVisibility(View.VISIBLE);
                    }
                } else
                    pictureQuality.setVisibility(View.GONE);
                pictureQualityAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Dragging only moves the displayed time and bars; the actual seek is sent once, on release.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags update the labels, so the setProgress calls made by timer ticks do
            // not run this path again.
            if (fromUser)
                updateTimeDisplay(progress, seekBar.getMax());

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            ControllerCover.this.scheduleSeek(seekBar.getProgress());
        }
    };
    /**
     * Runs 300 ms after the last release and sends seekPosition in "int_data" through a pooled
     * bundle.
     */
    private Runnable seekRunnable = () -> {
        if (seekPosition < 0) return;
        Bundle bundle = com.kk.taurus.playerbase.event.BundlePool.obtain();
        bundle.putInt("int_data", seekPosition);
        requestSeek(bundle);
    };
    /**
     * Set from "isCanRotate"; while false the orientation listener reports nothing.
     */
    private boolean canRotate;
    /**
     * Set from "isAlwaysLandscap"; blocks only the upright (340 and above) branch, so the two side
     * bands still report.
     */
    private boolean alwaysLandscape;
    /**
     * Toggled by the lock button; silences rotation and double tap and keeps the bars from fading
     * in.
     */
    private boolean locked;
    /**
     * Written by applyLandscapeLayout; it decides which controls setControllerVisible shows and
     * how the orientation listener treats band changes.
     */
    private boolean landscape;
    private OrientationEventListener orientationListener;

    public ControllerCover(Context context) {
        super(context);
        if (orientationListener == null) {
            // The null check always passes here, because the field has no initializer and the
            // constructor is the first code to touch it.
            orientationListener = new OrientationEventListener(getContext()) {
                // Records which band last reported: 0 before any, 1 for 340 and above, 2 for 260
                // to 280, 3 for 70 to 90.
                private int lastSide = 0;

                @Override
                public void onOrientationChanged(int orientation) {
                    // A locked screen or disabled rotation drops every reading, and lastSide is
                    // not updated, so the first reading after unlocking is compared with the old
                    // band.
                    if (locked)
                        return;
                    if (!canRotate) {
                        return;
                    }
                    // Readings outside the three bands, such as 0 to 69 or 100 to 250, match no
                    // branch and leave lastSide unchanged.
                    if (orientation >= 340) { //0度
                        if (alwaysLandscape)
                            return;
                        if (lastSide == 1) {
                            return;
                        }
                        // Coming back from a side band while not in landscape only records the
                        // band. For example lastSide 2, landscape false, reading 350 gives
                        // lastSide 1 and no event.
                        if (lastSide == 2 || lastSide == 3) {
                            if (!landscape) {
                                lastSide = 1;
                                return;
                            }
                        }
                        lastSide = 1;
                        notifyReceiverEvent(-99, null);
                    } else if (orientation >= 260 && orientation <= 280) {
                        if (lastSide == 2) {
                            return;
                        }
                        // Moving from the upright band to a side band while already in landscape
                        // only records the band; otherwise event -98 is sent.
                        if (lastSide == 1) {
                            if (landscape) {
                                lastSide = 2;
                                return;
                            }
                        }
                        lastSide = 2;
                        notifyReceiverEvent(-98, null);
                    } else if (orientation >= 70 && orientation <= 90) {
                        if (lastSide == 3) {
                            return;
                        }
                        // Mirrors the 260 to 280 branch for the opposite side, sending event -97.
                        if (lastSide == 1) {
                            if (landscape) {
                                lastSide = 3;
                                return;
                            }
                        }
                        lastSide = 3;
                        notifyReceiverEvent(-97, null);
                    }
                }
            };
        }
        // Enabled once per instance; only the "onDestroy" group value turns it off.
        orientationListener.enable();
    }

    /**
     * Bottom bar visibility stands in for the whole controller's visibility when toggling.
     */
    private boolean isBottomVisible() {
        return mBottomContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * The current episode is the first player with click 2, or index 0 if none has it.
     * isPlayers_order true steps backwards. With four players and current index 2, forward order
     * gives 3; with current 3 it gives 4, which equals the size, so only the toast is shown. The
     * chosen player is stamped with the time, stored, marked with click 2 and posted on
     * "viewAnalyzePalyer".
     */
    private void playNextEpisode() {
        // Throws if videoData is still null; both callers catch the exception.
        List<Player> players = videoData.getPlayers();
        if (players != null && players.size() >= 1) {
            int currentIndex = 0;
            for (int i = 0; i < players.size(); i++) {
                if (players.get(i).click == 2) {
                    currentIndex = i;
                    break;
                }
            }
            int nextIndex = 0;
            if (videoData.isPlayers_order()) {
                nextIndex = currentIndex - 1;
            } else {
                nextIndex = currentIndex + 1;
            }
            // Every old selection is cleared and its cell refreshed before the new one is marked,
            // so only one player keeps click 2.
            if (nextIndex >= 0 && videoData.getPlayers().size() > nextIndex) {
                for (int i = 0; i < videoData.getPlayers().size(); i++) {
                    if (videoData.getPlayers().get(i).click == 2) {
                        videoData.getPlayers().get(i).click = 1;
                        episodeAdapter.notifyItemChanged(i);
                    }
                }
                videoData.getPlayers().get(nextIndex).time = System.currentTimeMillis();
                ObjectBox.get().boxFor(Player.class).put(videoData.getPlayers().get(nextIndex));
                videoData.getPlayers().get(nextIndex).click = 2;
                episodeAdapter.notifyItemChanged(nextIndex);
                RxBus.get().post("viewAnalyzePalyer", videoData.getPlayers().get(nextIndex));
            } else {
                // nextIndex equal to the list size (or -1 in reverse order) means the current
                // episode is the last one, and only then is the toast shown.
                if (nextIndex == -1 || videoData.getPlayers().size() == nextIndex)
                    Toast.makeText(getContext(), "已经是最后一集", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Removes only the pending hide message; a seek runnable queued on the same handler is
     * untouched.
     */
    private void cancelAutoHide() {
        handler.removeMessages(101);
    }

    private void scheduleAutoHide() {
        // Cancelling first makes each show restart the 3000 ms countdown instead of adding a
        // second hide.
        cancelAutoHide();
        handler.sendEmptyMessageDelayed(101, 3000);
    }

    /**
     * Debounces seeking. timerUpdateEnabled goes false first so timer ticks stop pulling the
     * thumb back while the seek is pending. It is turned back on only by events -99014 and -99015.
     * Each new release replaces the queued runnable, so only the last release within 300 ms is
     * sent.
     */
    private void scheduleSeek(int progress) {
        timerUpdateEnabled = false;
        seekPosition = progress;
        handler.removeCallbacks(seekRunnable);
        handler.postDelayed(seekRunnable, 300);
    }

    /**
     * Greys all six ratio labels, then whitens the chosen one, so exactly one looks active; the
     * event code alone tells the player which ratio to use.
     */
    private void selectAspectRatio(AppCompatTextView textView, int event) {
        ASPECT_16_9.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray));
        ASPECT_4_3.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray));
        ASPECT_FILL.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray));
        ASPECT_MATCH.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray));
        ASPECT_FIT.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray));
        ASPECT_ORIGIN.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray));
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_fff));
        notifyReceiverEvent(event, com.kk.taurus.playerbase.event.BundlePool.obtain());
    }

    /**
     * Fades alpha from 0 to 1 or 1 to 0 over 300 ms. The view becomes VISIBLE at the start of a
     * show and GONE only at the end of a hide, so both fades can be seen.
     */
    private void animateBottomBar(boolean show) {
        mBottomContainer.clearAnimation();
        // Cancelling the previous animator and dropping its listeners keeps an earlier hide's end
        // callback from setting GONE after a newer show has started.
        cancelBottomAnimator();
        bottomAnimator = ObjectAnimator.ofFloat(mBottomContainer, "alpha", show ? 0f : 1f, show ? 1f : 0f).setDuration(300);
        bottomAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!show) {
                    mBottomContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (show) {
                    mBottomContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        bottomAnimator.start();
    }

    /**
     * Shows or hides the overlay. In landscape a show also reveals lock and menu, and the episode
     * and quality entries only when their lists have content. Showing starts the timer and the 3 s
     * auto-hide; hiding stops both.
     */
    private void setControllerVisible(boolean visible) {
        if (visible) {
            if (landscape) {
                mLock.setVisibility(View.VISIBLE);
                mMenu.setVisibility(View.VISIBLE);
                // A non-empty episode adapter implies videoData has more than one player, because
                // adapters are only added in that case, so the loop below can dereference it.
                if (episodeAdapter != null && !episodeAdapter.getAdapters().isEmpty()) {
                    episodeAdapter.notifyDataSetChanged();
                    if (episodeLayoutManager != null)
                        for (int i = 0; i < videoData.getPlayers().size(); i++) {
                            if (videoData.getPlayers().get(i).click == 2) {
                                episodeLayoutManager.scrollToPosition(i);
                                break;
                            }
                        }
                    episode.setVisibility(View.VISIBLE);
                    nextEpisode.setVisibility(View.VISIBLE);
                } else {
                    episode.setVisibility(View.GONE);
                    nextEpisode.setVisibility(View.GONE);
                    episodeMain.setVisibility(View.GONE);
                }
                // Counts sub-adapters, one per quality item, so two or more items are needed; for
                // example two items give two adapters and the label is shown.
                if (pictureQualityAdapter != null && pictureQualityAdapter.getAdapters().size() > 1) {
                    pictureQualityAdapter.notifyDataSetChanged();
                    if (pictureQualityLayoutManager != null)
                        for (int i = 0; i < currentPlayer.playerItems.size(); i++) {
                            if (currentPlayer.playerItems.get(i).click == 2) {
                                pictureQuality.setText(currentPlayer.playerItems.get(i).title);
                                pictureQualityLayoutManager.scrollToPosition(i);
                                break;
                            }
                        }
                    pictureQuality.setVisibility(View.VISIBLE);
                } else {
                    pictureQuality.setVisibility(View.GONE);
                    pictureQualityMain.setVisibility(View.GONE);
                }
            }
            // While locked in landscape only the thin progress bar appears, because the bar
            // animations below are skipped.
            if (locked && landscape) {
                mBottom_progress.setVisibility(View.VISIBLE);
            } else {
                mBottom_progress.setVisibility(View.GONE);
            }
            //这里要显示状态栏和navKey 无论全屏还是小屏
            WindowUtil.showStatusBar(getContext());
            WindowUtil.showNavKey(getContext());
            // Timer callbacks are requested only while the controller is shown and stopped on
            // hide.
            requestNotifyTimer();
            scheduleAutoHide();
        } else {
            mLock.setVisibility(View.GONE);
            mBottom_progress.setVisibility(View.GONE);
            if (landscape) {
                // System bars are hidden only in landscape; in portrait they stay up after the
                // controller hides.
                WindowUtil.hideStatusBar(getContext());
                WindowUtil.hideNavKey(getContext());

            }
            requestStopTimer();
            cancelAutoHide();
        }
        // A hide always animates, but a show is skipped while locked, so tapping a locked screen
        // brings up only the thin progress bar.
        if ((!visible) || (!locked)) {
            animateTopBar(visible);
            animateBottomBar(visible);
        }
    }

    private void updateCurrentTime(int position) {
        // Uses the cached timeFormat, which is null between a data-source change and the next
        // timer tick.
        mCurrTime.setText(com.kk.taurus.playerbase.utils.TimeUtil.getTime(timeFormat, position));
    }

    private void setScreenSwitchVisible(boolean visible) {
        mSwitchScreen.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the buffered level on both bars so the thin bar matches the full seek bar.
     */
    private void updateSecondaryProgress(int second) {
        mSeekBar.setSecondaryProgress(second);
        mBottom_progress.setSecondaryProgress(second);
    }

    /**
     * Both bars share one max and one position. Buffered progress is a share of the duration:
     * duration 200000 and bufferedPercent 25 give 0.25 * 200000 = 50000.
     */
    private void updateProgress(int position, int duration) {
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(position);

        mBottom_progress.setMax(duration);
        mBottom_progress.setProgress(position);
        updateSecondaryProgress((int) ((bufferedPercent * 1.0f / 100) * duration));
    }

    /**
     * Pads the top container by the platform's status_bar_height dimension in landscape only, or
     * by 0 if that resource is not found, and always closes the settings panel.
     */
    private void applyLandscapeLayout(boolean isLandscape) {
        int resId = getContext().getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        int height = resId > 0 ? getContext().getResources().getDimensionPixelOffset(resId) : 0;
        mTopContainer.setPadding(0, isLandscape ? height : 0, 0, 0);

        playerSettingView.setVisibility(View.GONE);
        // Portrait hides every landscape-only control directly, so nothing from a landscape
        // session stays on screen.
        if (!isLandscape) {
            mLock.setVisibility(View.GONE);
            nextEpisode.setVisibility(View.GONE);
            episode.setVisibility(View.GONE);
            episodeMain.setVisibility(View.GONE);
            mMenu.setVisibility(View.GONE);
            pictureQualityMain.setVisibility(View.GONE);
        }
        // The flag is written after the controls are hidden and before the icon swap, so
        // setControllerVisible and the orientation listener see the new mode from here on.
        landscape = isLandscape;
        mSwitchScreen.setImageDrawable(ContextCompat.getDrawable(getContext(),
                isLandscape ? R.drawable.ic_play_shrink : R.drawable.ic_play_enlarge));
        setScreenSwitchVisible(screenSwitchEnabled);
    }

    /**
     * Uses the title first and falls back to getData; if both are empty, nothing changes,
     * including the speed and aspect settings.
     */
    private void applyDataSource(DataSource dataSource) {
        if (dataSource != null) {
            String title = dataSource.getTitle();
            if (!TextUtils.isEmpty(title)) {
                showTitle(title);
            } else {
                String subTitle = dataSource.getData();
                if (!TextUtils.isEmpty(subTitle)) showTitle(subTitle);
            }
        }
    }

    /**
     * Each new title also resets speed to 1x and aspect to fit, which sends events -105 and -118
     * to the player.
     */
    private void showTitle(String title) {
        mTopTitle.setText(title);
        selectPlaybackSpeed(seep100, 1f);
        selectAspectRatio(ASPECT_FIT, -118);
    }

    /**
     * With the top bar enabled this fades like animateBottomBar; otherwise it hides the top area
     * and its controls at once, whatever show asks for.
     */
    private void animateTopBar(boolean show) {
        if (controllerTopEnabled) {
            mTopContainer.clearAnimation();
            cancelTopAnimator();
            topAnimator = ObjectAnimator.ofFloat(mTopContainer, "alpha", show ? 0f : 1f, show ? 1f : 0f).setDuration(300);
            topAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!show) {
                        mTopContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (show) {
                        mTopContainer.setVisibility(View.VISIBLE);
                        // Re-applies the screen-switch setting because the disabled branch below
                        // may have hidden that button.
                        setScreenSwitchVisible(screenSwitchEnabled);
                    }
                }
            });
            topAnimator.start();
        } else {
            mTopContainer.setVisibility(View.GONE);
            mSwitchScreen.setVisibility(View.GONE);
            mLock.setVisibility(View.GONE);
            episode.setVisibility(View.GONE);
        }
    }

    private void updateTotalTime(int duration) {
        // Same format as the current time, so both labels keep the same width pattern.
        mTotalTime.setText(com.kk.taurus.playerbase.utils.TimeUtil.getTime(timeFormat, duration));
    }

    /**
     * Greys the five speed labels, whitens the chosen one, and sends event -105 with the speed
     * under "float_data".
     */
    private void selectPlaybackSpeed(AppCompatTextView textView, float speed) {
        seep100.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray));
        seep125.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray));
        seep150.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray));
        seep175.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray));
        seep200.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray));
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_fff));
        Bundle bundle = com.kk.taurus.playerbase.event.BundlePool.obtain();
        bundle.putFloat("float_data", speed);
        notifyReceiverEvent(-105, bundle);
    }

    private void toggleController() {
        // Hidden controllers are shown and shown ones are hidden, with bottom-bar visibility as
        // the test.
        setControllerVisible(!isBottomVisible());
    }

    @OnClick({R.id.mBack, R.id.mStateIcon, R.id.nextEpisode, R.id.mLock, R.id.mMenu, R.id.mSwitchScreen, R.id.ASPECT_16_9, R.id.ASPECT_4_3, R.id.ASPECT_FILL, R.id.ASPECT_MATCH, R.id.ASPECT_FIT, R.id.ASPECT_ORIGIN, R.id.seep100, R.id.seep125, R.id.seep150, R.id.seep175, R.id.seep200, R.id.episode, R.id.episodeMain, R.id.pictureQuality, R.id.pictureQualityMain, R.id.playerSettingView, R.id.mShare})
    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.cover_player_controller_image_view_state) {
            boolean selected = mStateIcon.isSelected();
            if (selected) {
                requestResume(null);
                mStateIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_play));
            } else {
                requestPause(null);
                mStateIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_pause));

            }
            mStateIcon.setSelected(!selected);
        } else if (id == R.id.cover_player_image_view_switch_screen) {
            notifyReceiverEvent(-104, null);
        } else if (id == R.id.player_setting_speed_text_view1 || id == R.id.player_setting_speed_text_view125 || id == R.id.player_setting_speed_text_view150 || id == R.id.player_setting_speed_text_view175 || id == R.id.player_setting_speed_text_view200) {
            // Starts at 1x, so an id that matched the outer test but none of the inner ones still
            // selects normal speed.
            float speed = 1f;
            AppCompatTextView v = (AppCompatTextView) view;
            if (id == R.id.player_setting_speed_text_view1) {
                speed = 1f;
                v = (AppCompatTextView) view;
            } else if (id == R.id.player_setting_speed_text_view125) {
                speed = 1.25f;
                v = (AppCompatTextView) view;
            } else if (id == R.id.player_setting_speed_text_view150) {
                speed = 1.5f;
                v = (AppCompatTextView) view;
            } else if (id == R.id.player_setting_speed_text_view175) {
                speed = 1.75f;
                v = (AppCompatTextView) view;
            } else if (id == R.id.player_setting_speed_text_view200) {
                speed = 2f;
                v = (AppCompatTextView) view;
            }
            selectPlaybackSpeed(v, speed);
        } else if (id == R.id.player_setting_text_view_ratio_16by9 || id == R.id.player_setting_text_view_ratio_4by3 || id == R.id.player_setting_text_view_ratio_fill || id == R.id.player_setting_text_view_ratio_match || id == R.id.player_setting_text_view_ratio_fit || id == R.id.player_setting_text_view_ratio_origin) {
            // Defaults to -118, the same code the fit label sends and showTitle applies.
            int event = -118;
            AppCompatTextView v = (AppCompatTextView) view;
            if (id == R.id.player_setting_text_view_ratio_16by9) {
                event = -114;
                v = (AppCompatTextView) view;
            } else if (id == R.id.player_setting_text_view_ratio_4by3) {
                event = -115;
                v = (AppCompatTextView) view;
            } else if (id == R.id.player_setting_text_view_ratio_fill) {
                event = -116;
                v = (AppCompatTextView) view;
            } else if (id == R.id.player_setting_text_view_ratio_match) {
                event = -117;
                v = (AppCompatTextView) view;
            } else if (id == R.id.player_setting_text_view_ratio_fit) {
                event = -118;
                v = (AppCompatTextView) view;
            } else if (id == R.id.player_setting_text_view_ratio_origin) {
                event = -119;
                v = (AppCompatTextView) view;
            }
            selectAspectRatio(v, event);
        } else if (id == R.id.cover_player_controller_text_view_episode) {
            if (episodeMain != null) episodeMain.setVisibility(View.VISIBLE);
        } else if (id == R.id.cover_player_controller_image_view_menu) {
            playerSettingView.setVisibility(View.VISIBLE);
        } else if (id == R.id.player_image_view_next_episode) {
            // playNextEpisode throws when no episode data has arrived; the exception is printed
            // and the click does nothing else.
            try {
                playNextEpisode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.player_setting_view2) {
            if (episodeMain != null) episodeMain.setVisibility(View.GONE);
        } else if (id == R.id.cover_player_controller_text_view_picture_quality) {
            // Portrait opens a dialog fragment for quality choice; landscape opens the inline
            // panel instead. Both need more than one item.
            if (!landscape && currentPlayer != null && currentPlayer.playerItems.size() > 1) {
                PlayerItemDialog itemDialog = new PlayerItemDialog(currentPlayer);
                // The cast requires getContext() to return a BaseActivity.
                itemDialog.show(((BaseActivity) getContext()).getSupportFragmentManager(), itemDialog.getTag());
            } else if (landscape && currentPlayer != null && currentPlayer.playerItems.size() > 1) {
                if (pictureQualityMain != null) pictureQualityMain.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.player_setting_view3) {
            if (pictureQualityMain != null) pictureQualityMain.setVisibility(View.GONE);
        } else if (id == R.id.mShare) {
            notifyReceiverEvent(-96, null);
        } else if (id == R.id.player_setting_view) {
            playerSettingView.setVisibility(View.GONE);
        } else if (id == R.id.cover_player_controller_image_view_lock) {
            // Unlocking shows the controller and locking hides it, and the new state is then sent
            // as event -94 under the key "look".
            if (locked) {
                mLock.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_lock));
                locked = false;
                setControllerVisible(true);
            } else {
                locked = true;
                mLock.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_lock_close));
                setControllerVisible(false);
            }
            Bundle bundle = com.kk.taurus.playerbase.event.BundlePool.obtain();
            bundle.putBoolean("look", locked);
            notifyReceiverEvent(-94, bundle);
        } else if (id == R.id.mBack) {
            notifyReceiverEvent(-100, null);
        }
    }

    private void updateTimeDisplay(int position, int duration) {
        updateProgress(position, duration);
        updateCurrentTime(position);
        updateTotalTime(duration);
    }

    private void cancelBottomAnimator() {
        if (bottomAnimator != null) {
            bottomAnimator.cancel();
            bottomAnimator.removeAllListeners();
            bottomAnimator.removeAllUpdateListeners();
        }
    }

    private void cancelTopAnimator() {
        if (topAnimator != null) {
            topAnimator.cancel();
            topAnimator.removeAllListeners();
            topAnimator.removeAllUpdateListeners();
        }
    }

    /**
     * Cancels the animators and pending handler work before unbinding views, so no fade end, hide
     * message or seek runnable reaches an unbound view.
     */
    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        cancelTopAnimator();
        cancelBottomAnimator();
        getGroupValue().unregisterOnGroupValueUpdateListener(eventListener);
        cancelAutoHide();
        handler.removeCallbacks(seekRunnable);
        unbinder.unbind();
    }

    @Override
    public Bundle onPrivateEvent(int commandCode, Bundle bundle) {
        if (commandCode == -201) {
            if (bundle != null) {
                int position = bundle.getInt("int_arg1");
                int duration = bundle.getInt("int_arg2");
                updateTimeDisplay(position, duration);
            }
        }
        return null;
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        applyDataSource((DataSource) getGroupValue().get("data_source"));
        controllerTopEnabled = getGroupValue().getBoolean("controller_top_enable", false);
        if (!controllerTopEnabled) animateTopBar(false);
        screenSwitchEnabled = getGroupValue().getBoolean("screen_switch_enable", true);
        setScreenSwitchVisible(screenSwitchEnabled);
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
    }

    @Override
    protected void onCoverDetachedToWindow() {
        super.onCoverDetachedToWindow();
        mTopContainer.setVisibility(View.GONE);
        mBottomContainer.setVisibility(View.GONE);
        cancelAutoHide();
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.video_controller_layout, null);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }

    /**
     * Last buffer percentage from the timer, 0 to 100; it is reset to 0 when a new source is set.
     */
    private int bufferedPercent;

    @Override
    public void onTimerUpdate(int currentPosition, int duration, int bufferPercent) {
        if (!timerUpdateEnabled)
            return;
        if (timeFormat == null || duration != mSeekBar.getMax()) {
            timeFormat = com.kk.taurus.playerbase.utils.TimeUtil.getFormat(duration);
        }
        bufferedPercent = bufferPercent;
        updateTimeDisplay(currentPosition, duration);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE:
                // Together with render start, this is the only place that turns timer updates back
                // on after scheduleSeek.
                timerUpdateEnabled = true;
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_STATUS_CHANGE:
                int playState = bundle.getInt("int_data");
                // State 4 and state 3 set the selected flag and icon the same way the click
                // handler does, so the next tap sends the opposite request.
                if (playState == 4) {
                    mStateIcon.setSelected(true);
                    mStateIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_pause));
                } else if (playState == 3) {
                    mStateIcon.setSelected(false);
                    mStateIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_play));
                }
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE://开始下一集
                try {
                    playNextEpisode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START:
                // Shows the controls and re-enables ticks before any skip seek is sent.
                setControllerVisible(true);
                timerUpdateEnabled = true;
                // A source that starts inside the intro jumps to the saved "skip_time" (ms).
                int skipTime = (int) SharedPreferencesUtils.getData(getContext(), "skip_time", 0);
                // Skips only when the start is before the saved point and the point is inside the
                // video: skip 90000 with duration 1500000 seeks to 90000, while a 60000 ms video
                // is not skipped.
                if (getPlayerStateGetter().getCurrentPosition() < skipTime && skipTime < getPlayerStateGetter().getDuration()) {
                    Bundle skipBundle = com.kk.taurus.playerbase.event.BundlePool.obtain();
                    skipBundle.putInt("int_data", skipTime);
                    requestSeek(skipBundle);
                }
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET://set source
                // Clears the buffer level, format and labels first so nothing from the previous
                // source shows, then stores and applies the new source.
                bufferedPercent = 0;
                timeFormat = null;
                updateTimeDisplay(0, 0);
                DataSource dataSource = (DataSource) bundle.getSerializable("serializable_data");
                getGroupValue().putObject("data_source", dataSource);
                applyDataSource(dataSource);
                break;
        }
    }

    @Override
    public int getCoverLevel() {
        // Places this cover on the low level at priority 2 among the player's covers.
        return levelLow(2);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        unbinder = ButterKnife.bind(this, getView());
        int time = ((int) SharedPreferencesUtils.getData(getContext(), "skip_time", 0));
        time = time > 0 ? time / 1000 : time;
        if (time < 0) {
            time = 0;
        } else {
            time = time > 120 ? 120 : time;
        }
        skipTimeTextview.setText("跳过片头：" + time + "秒");
        skipTimeSeekBar.setMax(120);
        skipTimeSeekBar.setProgress(time);
        skipTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                skipTimeTextview.setText("跳过片头：" + seekBar.getProgress() + "秒");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                skipTimeTextview.setText("跳过片头：" + seekBar.getProgress() + "秒");
                // Saved as seconds times 1000 so the value matches the millisecond units that
                // render start compares with.
                SharedPreferencesUtils.saveData(getContext(), "skip_time", seekBar.getProgress() * 1000);
            }
        });
        episodeLayoutManager = new VirtualLayoutManager(getContext());
        episodeRecyclerView.setLayoutManager(episodeLayoutManager);
        episodeAdapter = new BaseDelegateAdapter(episodeLayoutManager, true);
        episodeRecyclerView.setAdapter(episodeAdapter);
        episodeRecyclerView.setItemAnimator(null);//去掉动画效果
        // Does what playNextEpisode does, but for the tapped position: clears the old selection,
        // stamps, stores and marks the tapped player, posts it, then closes the panel.
        episodeAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (videoData.getPlayers().size() > position && position >= 0) {
                for (int i = 0; i < videoData.getPlayers().size(); i++) {
                    if (videoData.getPlayers().get(i).click == 2) {
                        videoData.getPlayers().get(i).click = 1;
                        adapter.notifyItemChanged(i);
                    }
                }
                videoData.getPlayers().get(position).time = System.currentTimeMillis();
                ObjectBox.get().boxFor(Player.class).put(videoData.getPlayers().get(position));
                videoData.getPlayers().get(position).click = 2;
                adapter.notifyItemChanged(position);
                RxBus.get().post("viewAnalyzePalyer", videoData.getPlayers().get(position));
                episodeMain.setVisibility(View.GONE);
            }
        });
        pictureQualityLayoutManager = new VirtualLayoutManager(getContext());
        pictureQualityRecyclerView.setLayoutManager(pictureQualityLayoutManager);
        pictureQualityAdapter = new BaseDelegateAdapter(pictureQualityLayoutManager, true);
        pictureQualityRecyclerView.setAdapter(pictureQualityAdapter);
        pictureQualityRecyclerView.setItemAnimator(null);//去掉动画效果
        // Moves the click-2 mark to the tapped quality item and posts only its index on
        // "playerItemIndex"; nothing is stored here.
        pictureQualityAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (currentPlayer.playerItems.size() > position && position >= 0) {
                for (int i = 0; i < currentPlayer.playerItems.size(); i++) {
                    if (currentPlayer.playerItems.get(i).click == 2) {
                        currentPlayer.playerItems.get(i).click = 1;
                        adapter.notifyItemChanged(i);
                    }
                }
                currentPlayer.playerItems.get(position).click = 2;
                adapter.notifyItemChanged(position);
                RxBus.get().post("playerItemIndex", position);
                pictureQualityMain.setVisibility(View.GONE);
            }
        });
        // The group listener is registered last, so no value update can reach the adapters before
        // they exist.
        mSeekBar.setOnSeekBarChangeListener(seekBarListener);
        getGroupValue().registerOnGroupValueUpdateListener(eventListener);
    }

    @Override
    public void onDoubleTap(MotionEvent event) {
        if (controllerEnabled && !locked) {
            boolean selected = mStateIcon.isSelected();
            if (selected) {
                requestResume(null);
                mStateIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_play));
            } else {
                requestPause(null);
                mStateIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_pause));
            }
            mStateIcon.setSelected(!selected);
        }
    }

    @Override
    public void onDown(MotionEvent event) {

    }

    @Override
    public void onSingleTapUp(MotionEvent event) {
        if (!controllerEnabled) return;
        toggleController();
    }

    @Override
    public void onScroll(MotionEvent firstEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public void onEndGesture() {
    }
}
