/*
 * Shows a buffering indicator over the player, with a text line for load progress or network
 * speed. Visibility is driven three ways: by the "load_show" group value, by player events, and,
 * when the cover is attached during playback, by the player's current buffering flag. Hiding
 * always resets the text to "0%", and error events hide the indicator as well.
 */
package com.melvebex.app.view.video.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.melvebex.app.R;

public class LoadingCover extends BaseCover{

    @BindView(R.id.cover_player_loading_view_textview)
    AppCompatTextView coverPlayerLoadingViewTextview;

    private Unbinder unbinder;

    public LoadingCover(Context context) {
        super(context);
    }


    @Override
    public int getCoverLevel() {
        return levelMedium(1);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        unbinder = ButterKnife.bind(this, getView());
        // Registered after binding and removed in onReceiverUnBind before unbind, so no "load_show" update
        // reaches the cleared text view.
        getGroupValue().registerOnGroupValueUpdateListener(dataReceiver);
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        getGroupValue().unregisterOnGroupValueUpdateListener(dataReceiver);
        unbinder.unbind();
    }

    private final IReceiverGroup.OnGroupValueUpdateListener dataReceiver = new IReceiverGroup.OnGroupValueUpdateListener() {

        @Override
        public String[] filterKeys() {
            //设置你需要监听的key
            return new String[]{
                    "load_show"
            };
        }

        @Override
        public void onValueUpdate(String key, Object data) {
            //当监听到了相应key的数据改变后，会回调到这里
            if (key.equals("load_show")) {
                setLoadingShown((Boolean) data);
            }
        }
    };

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        PlayerStateGetter stateGetter = getPlayerStateGetter();
        // Resyncs with a player that is already running, so attaching during buffering still shows
        // the indicator. For states that isPlayingState rejects, the visibility is left as it is.
        if (stateGetter != null && isPlayingState(stateGetter)) {
            setLoadingShown(stateGetter.isBuffering());
        }
    }

    /**
     * 设置缓冲圈的显示状态
     */
    private void setLoadingShown(boolean shown) {
        // Hiding resets the text so the next show does not start from a stale value. Showing keeps
        // whatever text is currently set.
        if (!shown)
            coverPlayerLoadingViewTextview.setText("0%");
        setCoverVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否播放过程中的状态
     */
    private boolean isPlayingState(PlayerStateGetter stateGetter) {
        int state = stateGetter.getState();
        // State codes -2, -1, 0, 1 and 5 count as not playing. Every other value, including
        // unknown ones, counts as playing.
        return state != -2
                && state != -1
                && state != 0
                && state != 1
                && state != 5;
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        setLoadingShown(false);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            // These two codes, together with render start, buffering end and stop, all hide the
            // indicator.
            case -99052:
            case -99023:
            case OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START:
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END:
            case OnPlayerEventListener.PLAYER_EVENT_ON_STOP:
                setLoadingShown(false);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START:
                // Buffering start resets the speed text before showing. The missing break is what
                // makes it share the show branch below.
                if (coverPlayerLoadingViewTextview != null) {
                    coverPlayerLoadingViewTextview.setText("0K/s");
                }
                //继续执行，显示缓冲圈
            case -99050:
            case OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_TO:
            case OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET:
                setLoadingShown(true);
                break;
            case -99012:
                // Event -99012 carries a speed string under "string_data". It updates the text and
                // the text view's visibility but not the cover's own visibility.
                if (coverPlayerLoadingViewTextview != null) {
                    String netSpeedText = bundle.getString("string_data");
                    coverPlayerLoadingViewTextview.setVisibility(View.VISIBLE);
                    coverPlayerLoadingViewTextview.setText(netSpeedText);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.vp_cover_player_controller_loading, null);
    }
}
