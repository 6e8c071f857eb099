/*
 * Shows an error panel over the player, for playback failures and for network conditions, and
 * offers a retry or continue action. Player events keep lastPosition current and hide the panel on
 * start or stop. Error events fill the panel with the failure message, and network changes arrive
 * through onProducerData. showError sets errorShown, visibility and the error_show group value
 * together, while retryAction records which case is on screen so retryPlay knows how to recover.
 */
package com.melvebex.app.view.video.cover;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hwangjr.rxbus.RxBus;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.melvebex.app.R;
import com.melvebex.app.app.App;
import com.melvebex.app.base.UserSettings;
import com.melvebex.app.utils.ObjectBox;

public class ErrorCover extends BaseCover {

    private Unbinder butterKnifeUnbinder;

    @BindView(R.id.cover_error_info_view)
    AppCompatTextView mInfo;
    @BindView(R.id.cover_error_retry_view)
    AppCompatTextView mRetry;

    /**
     * Mirrors whether the panel is visible. It is set both by showError and by error_show updates
     * from the group.
     */
    private boolean errorShown;
    /**
     * Position from the timer update's int_arg1, passed as int_data on retry so playback can
     * restart there. It is reset to 0 for each new data source.
     */
    private int lastPosition;
    // -1: playback error, 1: mobile network confirmation, 2: no network
    int retryAction = 0;

    public ErrorCover(Context context) {
        super(context);
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        int networkState = com.kk.taurus.playerbase.utils.NetworkUtils.getNetworkState(getContext());
        handleNetworkState(networkState);
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.cover_player_controller_error, null);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET:
                lastPosition = 0;
                // Re-runs the network check for each new source, so a lost or mobile connection is
                // reported again.
                int networkState = com.kk.taurus.playerbase.utils.NetworkUtils.getNetworkState(getContext());
                handleNetworkState(networkState);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE:
                lastPosition = bundle.getInt("int_arg1");
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_STOP:
            // Starting or stopping hides the panel. showError(false, ...) also resets retryAction
            // to 0 and sends no notify code.
            case OnPlayerEventListener.PLAYER_EVENT_ON_START:
                showError(false, true);
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        retryAction = -1;
        // With a null bundle only retryAction changes; the text, visibility and RxBus post are all
        // skipped.
        if (bundle != null) {
            // The default message is used when string_data is absent or null.
            String errorMsg = bundle.getString("string_data", "出错了！该资源无法播放\n可尝试安装更多插件获取更多资源");
            setInfoText(errorMsg);
            setRetryText("重试");
            showError(true, true);
            // Posts the message to RxBus under the tag playerFail.
            RxBus.get().post("playerFail",TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
        }
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        
    }

    @Override
    public int getCoverLevel() {
        return levelHigh(1);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        butterKnifeUnbinder = ButterKnife.bind(this, getView());
        getGroupValue().registerOnGroupValueUpdateListener(coverListener);
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        getGroupValue().unregisterOnGroupValueUpdateListener(coverListener);
        butterKnifeUnbinder.unbind();
    }

    @Override
    public void onProducerData(String key, Object value) {
        super.onProducerData(key, value);
        if ("network_state".equals(key)) {
            // The value is unboxed to int, so it must be an Integer.
            int networkState = (int) value;
            if (networkState == 1) {
                // Example: with the panel visible, lastPosition 42000 and state 1, this sends
                // requestRetry with int_data 42000, and then handleNetworkState(1) hides the panel
                // if network_resource is set.
                if (errorShown) {
                    Bundle bundle = BundlePool.obtain();
                    bundle.putInt("int_data", lastPosition);
                    requestRetry(bundle);
                }
            }
            handleNetworkState(networkState);
        }
    }

    private IReceiverGroup.OnGroupValueUpdateListener coverListener = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public void onValueUpdate(String key, Object value) {
            // Lets another receiver that writes error_show show or hide this panel. Unlike
            // showError, it leaves retryAction and the notify codes untouched.
            if (key.equals("error_show")) {
                errorShown = (boolean) value;
                setCoverVisibility(errorShown ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public String[] filterKeys() {
            return new String[]{"error_show"};
        }
    };

    private void showError(boolean show, boolean isVideoError) {
        errorShown = show;
        setCoverVisibility(errorShown ? View.VISIBLE : View.GONE);
        if (!show) {
            retryAction = 0;
        } else {
            // Video errors notify -111 and network prompts notify -113, each with no extras.
            int code = isVideoError ? -111 : -113;
            notifyReceiverEvent(code, null);
        }
        // Publishing error_show lets other receivers in the group read the panel state.
        getGroupValue().putBoolean("error_show", show);
    }

    private void handleNetworkState(int networkState) {
        // Skips every network check unless getGroupValue().getBoolean("network_resource") is true.
        if(!getGroupValue().getBoolean("network_resource"))return;
        // A negative state shows the no-network prompt. State 1 only hides a visible panel. Any
        // other state shows the mobile-network prompt unless
        // App.userSettings.isMobileNetworkPlayer already allows playback.
        if (networkState < 0) {
            retryAction = 2;
            setInfoText("无网络！");
            setRetryText("重试");
            showError(true, false);
        } else {
            if (networkState == 1) {
                if (errorShown) {
                    showError(false, true);
                }
            } else {
                if (App.userSettings.isMobileNetworkPlayer) {
                    showError(false, false);
                } else {
                    retryAction = 1;
                    setInfoText("您正在使用移动网络！");
                    setRetryText("继续");
                    showError(true, false);
                }
            }
        }
    }

    @OnClick({R.id.cover_error_retry_view, R.id.cover_error_back_view})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.cover_player_controller_btn_retry:
                retryPlay();
                break;
            case R.id.cover_player_controller_btn_back:
                notifyReceiverEvent(-100, null);
                break;
        }
    }

    private void retryPlay() {
        // int_data carries lastPosition, so the retry or resume targets the last reported
        // position.
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("int_data", lastPosition);
        // With retryAction 0 the tap does nothing. Case 1 records the allowance before resuming
        // through requestResume instead of requestRetry.
        switch (retryAction) {
            case -1:
                // 视频错误
                showError(false, true);
                requestRetry(bundle);
                break;
            case 1:
                // Persists the allowance through ObjectBox, so later mobile-network checks take
                // the showError(false, false) branch and skip the prompt.
                App.userSettings.isMobileNetworkPlayer = true;
                ObjectBox.get().boxFor(UserSettings.class).put(App.userSettings);
                showError(false, false);
                requestResume(bundle);
                break;
            case 2:
                showError(false, false);
                requestRetry(bundle);
                break;
        }
    }

    private void setInfoText(String text) {
        mInfo.setText(text);
    }

    private void setRetryText(String text) {
        mRetry.setText(text);
    }
}
