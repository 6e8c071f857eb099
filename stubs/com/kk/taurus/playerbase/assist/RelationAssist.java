// Stand-in for PlayerBase's RelationAssist (player framework, not served): a player with no
// decoder. play() opens the source only to see that it can be read (a local file that exists, an
// http(s) URL that answers below 400); then a clock runs over a nominal duration at the set speed
// and the player events go to the covers and to the listener: data source set, buffering
// start/end, start, render start, timer updates, pause, resume, seek, stop, complete at the end,
// an error event when the source cannot be opened.
package com.kk.taurus.playerbase.assist;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.kk.taurus.playerbase.config.AppContextAttach;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.player.OnTimerUpdateListener;
import com.kk.taurus.playerbase.receiver.ICover;
import com.kk.taurus.playerbase.receiver.IReceiver;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;
import com.kk.taurus.playerbase.render.AspectRatio;
import com.kk.taurus.playerbase.widget.SuperContainer;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

public class RelationAssist implements AssistPlay {

    /** How long every opened source plays: nothing is decoded, so the real length is unknown. */
    private static final int NOMINAL_DURATION = 10 * 60 * 1000;
    /** The error event code sent to the covers when the source cannot be opened. */
    private static final int ERROR_EVENT_OPEN = -88011;
    private static final int TIMER_INTERVAL = 1000;
    private static final int OPEN_TIMEOUT = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SuperContainer superContainer;
    private final Runnable timerRunnable = this::onTimer;
    private OnPlayerEventListener onPlayerEventListener;
    private OnAssistPlayEventHandler eventAssistHandler;
    private IReceiverGroup receiverGroup;
    private DataSource dataSource;
    private int state = IPlayer.STATE_IDLE;
    private boolean buffering;
    private float speed = 1f;
    private int duration;
    /** The position at clockBase; while started it runs on from there at speed. */
    private int basePosition;
    private long clockBase;
    /** Counts opens, stops and resets, so the result of an open that was given up is dropped. */
    private int openCount;

    private final PlayerStateGetter stateGetter = new PlayerStateGetter() {
        @Override
        public int getState() {
            return state;
        }

        @Override
        public int getCurrentPosition() {
            return RelationAssist.this.getCurrentPosition();
        }

        @Override
        public int getDuration() {
            return duration;
        }

        @Override
        public boolean isBuffering() {
            return buffering;
        }
    };

    public RelationAssist(Context context) {
        AppContextAttach.attach(context.getApplicationContext());
        superContainer = new SuperContainer(context);
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        onPlayerEventListener = listener;
    }

    /** Gets every event the receivers send (requests included) before the other receivers do. */
    public void setEventAssistHandler(OnAssistPlayEventHandler handler) {
        eventAssistHandler = handler;
    }

    /** Joins the group's receivers (and those added later) to this player and lays out its covers. */
    public void setReceiverGroup(IReceiverGroup receiverGroup) {
        this.receiverGroup = receiverGroup;
        superContainer.setReceiverGroup(receiverGroup);
        for (IReceiver receiver : receiverGroup.getReceivers()) {
            bindReceiver(receiver);
        }
        receiverGroup.setOnReceiverGroupChangeListener(new IReceiverGroup.OnReceiverGroupChangeListener() {
            @Override
            public void onReceiverAdded(String key, IReceiver receiver) {
                bindReceiver(receiver);
            }

            @Override
            public void onReceiverRemoved(String key, IReceiver receiver) {
                unbindReceiver(receiver);
            }
        });
    }

    /** Puts the player view (picture and covers) into container, moving it from any other. */
    public void attachContainer(ViewGroup container) {
        ViewParent parent = superContainer.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(superContainer);
        }
        container.addView(superContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Kept for play() and rePlay(). */
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public int getState() {
        return state;
    }

    /** Started or paused: a paused source still counts, so the activities pause it when they go to
     * the background and resume it when they come back. */
    public boolean isPlaying() {
        // PlayerBase's RelationAssist asks its decoder instead, and there a paused player does not
        // count as playing.
        return state == IPlayer.STATE_STARTED || state == IPlayer.STATE_PAUSED;
    }

    public int getCurrentPosition() {
        if (state != IPlayer.STATE_STARTED) {
            return basePosition;
        }
        return (int) Math.min(duration, basePosition + (long) ((SystemClock.uptimeMillis() - clockBase) * speed));
    }

    /** Ten minutes (NOMINAL_DURATION) once a source is open, else 0. */
    public int getDuration() {
        return duration;
    }

    public void play() {
        rePlay(0);
    }

    /** Opens the data source again and starts it at msc. Local files are checked on the main
     * thread in a posted message, http(s) URLs on a thread of their own. */
    @Override
    public void rePlay(int msc) {
        if (dataSource == null) {
            return;
        }
        halt();
        int open = openCount;
        DataSource source = dataSource;
        duration = 0;
        basePosition = 0;
        updateState(IPlayer.STATE_INITIALIZED);
        Bundle bundle = BundlePool.obtain();
        bundle.putSerializable(EventKey.SERIALIZABLE_DATA, source);
        sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET, bundle);
        if (open != openCount) {
            return;
        }
        setBuffering(true);
        if (isHttp(source.getUri())) {
            new Thread(() -> {
                boolean opened = canOpen(source);
                handler.post(() -> onOpened(open, opened, msc));
            }).start();
        } else {
            handler.post(() -> onOpened(open, canOpen(source), msc));
        }
    }

    @Override
    public void pause() {
        if (state != IPlayer.STATE_STARTED) {
            return;
        }
        basePosition = getCurrentPosition();
        handler.removeCallbacks(timerRunnable);
        updateState(IPlayer.STATE_PAUSED);
        sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE, BundlePool.obtain());
    }

    @Override
    public void resume() {
        if (state != IPlayer.STATE_PAUSED) {
            return;
        }
        clockBase = SystemClock.uptimeMillis();
        updateState(IPlayer.STATE_STARTED);
        sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_RESUME, BundlePool.obtain());
        restartTimer();
    }

    /** While started or paused; the position is kept within 0..duration. */
    @Override
    public void seekTo(int msc) {
        if (state != IPlayer.STATE_STARTED && state != IPlayer.STATE_PAUSED) {
            return;
        }
        basePosition = Math.max(0, Math.min(duration, msc));
        clockBase = SystemClock.uptimeMillis();
        Bundle bundle = BundlePool.obtain();
        bundle.putInt(EventKey.INT_DATA, basePosition);
        sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_TO, bundle);
        setBuffering(true);
        setBuffering(false);
        sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE, BundlePool.obtain());
        if (state == IPlayer.STATE_STARTED) {
            restartTimer();
        }
    }

    /** From opening or playback; a failed, idle or stopped player stays as it is. */
    public void stop() {
        if (state != IPlayer.STATE_INITIALIZED && state != IPlayer.STATE_STARTED
                && state != IPlayer.STATE_PAUSED && state != IPlayer.STATE_PLAYBACK_COMPLETE) {
            return;
        }
        basePosition = getCurrentPosition();
        halt();
        updateState(IPlayer.STATE_STOPPED);
        sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_STOP, BundlePool.obtain());
    }

    /** Back to idle; the data source is kept for rePlay(). */
    public void reset() {
        halt();
        duration = 0;
        basePosition = 0;
        updateState(IPlayer.STATE_IDLE);
    }

    /** Ends the player: its view leaves the container and the receivers are let go. */
    public void destroy() {
        halt();
        updateState(IPlayer.STATE_END);
        sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DESTROY, BundlePool.obtain());
        if (receiverGroup != null) {
            receiverGroup.setOnReceiverGroupChangeListener(null);
            for (IReceiver receiver : receiverGroup.getReceivers()) {
                unbindReceiver(receiver);
            }
            receiverGroup = null;
        }
        ViewParent parent = superContainer.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(superContainer);
        }
    }

    public void setSpeed(float speed) {
        basePosition = getCurrentPosition();
        clockBase = SystemClock.uptimeMillis();
        this.speed = speed;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        superContainer.setAspectRatio(aspectRatio);
    }

    private void onOpened(int open, boolean opened, int msc) {
        if (open != openCount) {
            return;
        }
        if (!opened) {
            buffering = false;
            updateState(IPlayer.STATE_ERROR);
            for (IReceiver receiver : receivers()) {
                receiver.onErrorEvent(ERROR_EVENT_OPEN, BundlePool.obtain());
            }
            return;
        }
        setBuffering(false);
        if (open != openCount) {
            return;
        }
        duration = NOMINAL_DURATION;
        basePosition = Math.max(0, Math.min(duration, msc));
        clockBase = SystemClock.uptimeMillis();
        updateState(IPlayer.STATE_STARTED);
        sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_START, BundlePool.obtain());
        if (open != openCount) {
            return;
        }
        sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START, BundlePool.obtain());
        if (open == openCount && state == IPlayer.STATE_STARTED) {
            restartTimer();
        }
    }

    /** Sends a timer update, then the next one a second later, or completes at the end. */
    private void onTimer() {
        if (state != IPlayer.STATE_STARTED) {
            return;
        }
        int position = getCurrentPosition();
        if (position >= duration) {
            basePosition = duration;
            updateState(IPlayer.STATE_PLAYBACK_COMPLETE);
            sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE, BundlePool.obtain());
            return;
        }
        sendTimerUpdate();
        handler.postDelayed(timerRunnable, Math.min(TIMER_INTERVAL, (long) Math.ceil((duration - position) / speed)));
    }

    private void restartTimer() {
        handler.removeCallbacks(timerRunnable);
        onTimer();
    }

    private void sendTimerUpdate() {
        Bundle bundle = BundlePool.obtain();
        bundle.putInt(EventKey.INT_ARG1, getCurrentPosition());
        bundle.putInt(EventKey.INT_ARG2, duration);
        bundle.putInt(EventKey.INT_ARG3, 0);
        sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE, bundle);
    }

    /** Gives up a pending open and the timer. */
    private void halt() {
        openCount++;
        buffering = false;
        handler.removeCallbacks(timerRunnable);
    }

    private void setBuffering(boolean buffering) {
        if (this.buffering == buffering) {
            return;
        }
        this.buffering = buffering;
        sendPlayerEvent(buffering ? OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START
                : OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END, BundlePool.obtain());
    }

    private void updateState(int state) {
        this.state = state;
        Bundle bundle = BundlePool.obtain();
        bundle.putInt(EventKey.INT_DATA, state);
        sendPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_STATUS_CHANGE, bundle);
    }

    /** To the receivers first (timer updates also to OnTimerUpdateListener), then the listener. */
    private void sendPlayerEvent(int eventCode, Bundle bundle) {
        for (IReceiver receiver : receivers()) {
            if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE && receiver instanceof OnTimerUpdateListener) {
                ((OnTimerUpdateListener) receiver).onTimerUpdate(bundle.getInt(EventKey.INT_ARG1),
                        bundle.getInt(EventKey.INT_ARG2), bundle.getInt(EventKey.INT_ARG3));
            }
            receiver.onPlayerEvent(eventCode, bundle);
        }
        if (onPlayerEventListener != null) {
            onPlayerEventListener.onPlayerEvent(eventCode, bundle);
        }
    }

    /** An event from receiver: to the event handler, then to the group's other receivers. */
    private void onReceiverEvent(IReceiver sender, int eventCode, Bundle bundle) {
        // In PlayerBase this request turns timer updates on through the timer proxy; here it sends
        // a single update at once, and only while started or paused.
        if (eventCode == InterEvent.CODE_REQUEST_NOTIFY_TIMER) {
            if (state == IPlayer.STATE_STARTED || state == IPlayer.STATE_PAUSED) {
                sendTimerUpdate();
            }
            return;
        }
        if (eventAssistHandler != null) {
            eventAssistHandler.onAssistHandle(this, eventCode, bundle);
        }
        for (IReceiver receiver : receivers()) {
            if (receiver != sender) {
                receiver.onReceiverEvent(eventCode, bundle);
            }
        }
    }

    private void bindReceiver(IReceiver receiver) {
        receiver.bindStateGetter(stateGetter);
        receiver.bindReceiverEventListener((eventCode, bundle) -> onReceiverEvent(receiver, eventCode, bundle));
        if (receiver instanceof ICover) {
            superContainer.addCover((ICover) receiver);
        }
    }

    private void unbindReceiver(IReceiver receiver) {
        if (receiver instanceof ICover) {
            superContainer.removeCover((ICover) receiver);
        }
        receiver.bindReceiverEventListener(null);
        receiver.bindStateGetter(null);
    }

    private Iterable<IReceiver> receivers() {
        return receiverGroup == null ? Collections.<IReceiver>emptyList() : receiverGroup.getReceivers();
    }

    private static boolean isHttp(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
    }

    /** A path or file: URI must name an existing file; an http(s) URL must answer below 400 (with
     * the source's headers); anything else cannot be opened here. */
    private static boolean canOpen(DataSource source) {
        Uri uri = source.getUri();
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equalsIgnoreCase("file")) {
            return uri.getPath() != null && new File(uri.getPath()).isFile();
        }
        // Content URIs and every scheme other than a file path or http(s) fail here, unlike the
        // Android media decoder, which can open content URIs.
        if (!isHttp(uri)) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(OPEN_TIMEOUT);
            connection.setReadTimeout(OPEN_TIMEOUT);
            if (source.getExtra() != null) {
                for (Map.Entry<String, String> header : source.getExtra().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            return connection.getResponseCode() < 400;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
