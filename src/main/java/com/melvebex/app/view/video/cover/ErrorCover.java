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
import com.kk.taurus.playerbase.else_.break_;
import com.kk.taurus.playerbase.else_.if__2;
import com.kk.taurus.playerbase.new_.do__2;
import com.melvebex.app.R;
import com.melvebex.app.app.App;
import com.melvebex.app.base.UserSettings;
import com.melvebex.app.utils.ObjectBox;

public class ErrorCover extends if__2 {

    private Unbinder butterKnifeUnbinder;

    @BindView(R.id.cover_error_info_view)
    AppCompatTextView mInfo;
    @BindView(R.id.cover_error_retry_view)
    AppCompatTextView mRetry;

    private boolean errorShown;
    /**
     * Set from "int_arg1" on event -99019 and reset to 0 on -99001. It is sent back as "int_data"
     * whenever playback resumes from this cover.
     */
    private int savedData;
    // -1: playback error, 1: mobile network confirmation, 2: no network
    int retryAction = 0;

    public ErrorCover(Context context) {
        super(context);
    }

    @Override
    protected void default__2() {
        super.default__2();
        // Network state is checked here as well as on event -99001.
        int networkState = com.kk.taurus.playerbase.catch_.do__2.do__4(const__2());
        handleNetworkState(networkState);
    }

    @Override
    public View finally__2(Context context) {
        return View.inflate(context, R.layout.cover_player_controller_error, null);
    }

    @Override
    public void if__4(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -99001:
                savedData = 0;
                int networkState = com.kk.taurus.playerbase.catch_.do__2.do__4(const__2());
                handleNetworkState(networkState);
                break;
            case -99019:
                // The bundle must be non-null for -99019, or this throws.
                savedData = bundle.getInt("int_arg1");
                break;
            case -99007:
            case -99004:
                showError(false, true);
                break;
        }
    }

    @Override
    public void do__4(int eventCode, Bundle bundle) {
        retryAction = -1;
        if (bundle != null) {
            // getString returns the default when the key is missing or null, so errorMsg is never
            // null. Nothing is shown for a null bundle.
            String errorMsg = bundle.getString("string_data", "出错了！该资源无法播放\n可尝试安装更多插件获取更多资源");
            setInfoText(errorMsg);
            setRetryText("重试");
            showError(true, true);
            RxBus.get().post("playerFail",TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
        }
    }

    @Override
    public void for__4(int eventCode, Bundle bundle) {
        
    }

    @Override
    public int native__2() {
        return return__2(1);
    }

    @Override
    public void new__4() {
        super.new__4();
        butterKnifeUnbinder = ButterKnife.bind(this, public__2());
        final__2().catch__2(coverListener);
    }

    @Override
    public void case__3() {
        super.case__3();
        final__2().class__2(coverListener);
        butterKnifeUnbinder.unbind();
    }

    @Override
    public void try__3(String key, Object value) {
        super.try__3(key, value);
        if ("network_state".equals(key)) {
            int networkState = (int) value;
            // The resume bundle is sent before handleNetworkState runs, because that call hides
            // the cover and clears errorShown.
            if (networkState == 1) {
                if (errorShown) {
                    Bundle bundle = do__2.do__4();
                    bundle.putInt("int_data", savedData);
                    continue__2(bundle);
                }
            }
            handleNetworkState(networkState);
        }
    }

    private break_.do__2 coverListener = new break_.do__2() {
        @Override
        public void if__4(String key, Object value) {
            if (key.equals("error_show")) {
                // Throws on a null value.
                errorShown = (boolean) value;
                interface__2(errorShown ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public String[] do__4() {
            return new String[]{"error_show"};
        }
    };

    /**
     * Showing forwards -111 for a video error or -113 otherwise, and hiding resets retryAction to
     * 0. Both paths publish "error_show".
     */
    private void showError(boolean show, boolean isVideoError) {
        errorShown = show;
        interface__2(errorShown ? View.VISIBLE : View.GONE);
        if (!show) {
            retryAction = 0;
        } else {
            int code = isVideoError ? -111 : -113;
            throw__2(code, null);
        }
        final__2().this__2("error_show", show);
    }

    private void handleNetworkState(int networkState) {
        // Skips every network check unless final__2().try__3("network_resource") is true.
        if(!final__2().try__3("network_resource"))return;
        if (networkState < 0) {
            retryAction = 2;
            setInfoText("无网络！");
            setRetryText("重试");
            showError(true, false);
        } else {
            // State 1 only hides an error already shown. Any other non-negative state prompts
            // unless mobile playback is already allowed.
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
            case R.id.cover_error_retry_view:
                retryPlay();
                break;
            case R.id.cover_error_back_view:
                throw__2(-100, null);
                break;
        }
    }

    private void retryPlay() {
        Bundle bundle = do__2.do__4();
        bundle.putInt("int_data", savedData);
        // With retryAction 0 the tap does nothing. Case 1 records the allowance before resuming
        // through abstract__2 instead of continue__2.
        switch (retryAction) {
            case -1:
                // 视频错误
                showError(false, true);
                continue__2(bundle);
                break;
            case 1:
                App.userSettings.isMobileNetworkPlayer = true;
                ObjectBox.get().interface__2(UserSettings.class).class__2(App.userSettings);
                showError(false, false);
                abstract__2(bundle);
                break;
            case 2:
                showError(false, false);
                continue__2(bundle);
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
