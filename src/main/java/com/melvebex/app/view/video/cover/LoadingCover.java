package com.melvebex.app.view.video.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kk.taurus.playerbase.else_.break_;
import com.kk.taurus.playerbase.else_.class_;
import com.kk.taurus.playerbase.else_.if__2;
import com.melvebex.app.R;

/**
 * Shows the buffering view and its speed or percent text. The view is driven by the "load_show"
 * key and by player events.
 */
public class LoadingCover extends if__2{

    @BindView(R.id.cover_player_loading_view_textview)
    AppCompatTextView coverPlayerLoadingViewTextview;

    private Unbinder unbinder;

    public LoadingCover(Context context) {
        super(context);
    }


    @Override
    public int native__2() {
        return switch__2(1);
    }

    @Override
    public void new__4() {
        super.new__4();
        unbinder = ButterKnife.bind(this, public__2());
        // Registered after binding and removed in case__3 before unbind, so no "load_show" update
        // reaches the cleared text view.
        final__2().catch__2(dataReceiver);
    }

    @Override
    public void case__3() {
        super.case__3();
        final__2().class__2(dataReceiver);
        unbinder.unbind();
    }

    private final break_.do__2 dataReceiver = new break_.do__2() {

        @Override
        public String[] do__4() {
            //设置你需要监听的key
            return new String[]{
                    "load_show"
            };
        }

        @Override
        public void if__4(String key, Object data) {
            //当监听到了相应key的数据改变后，会回调到这里
            if (key.equals("load_show")) {
                setLoadingShown((Boolean) data);
            }
        }
    };

    @Override
    protected void default__2() {
        super.default__2();
        class_ stateGetter = this__2();
        // The shown state is restored only when the player state is none of -2, -1, 0, 1 or 5.
        if (stateGetter != null && isPlayingState(stateGetter)) {
            setLoadingShown(stateGetter.do__4());
        }
    }

    /**
     * 设置缓冲圈的显示状态
     */
    private void setLoadingShown(boolean shown) {
        // Hiding resets the text to "0%", so the next show starts from that text.
        if (!shown)
            coverPlayerLoadingViewTextview.setText("0%");
        interface__2(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否播放过程中的状态
     */
    private boolean isPlayingState(class_ stateGetter) {
        int state = stateGetter.getState();
        return state != -2
                && state != -1
                && state != 0
                && state != 1
                && state != 5;
    }

    @Override
    public void do__4(int eventCode, Bundle bundle) {
        // Every event delivered here hides the view, whatever its code.
        setLoadingShown(false);
    }

    @Override
    public void for__4(int eventCode, Bundle bundle) {

    }

    @Override
    public void if__4(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -99052:
            case -99023:
            case -99015:
            case -99011:
            case -99007:
                setLoadingShown(false);
                break;
            // -99010 sets the text to "0K/s" and then falls through to show the view.
            case -99010:
                if (coverPlayerLoadingViewTextview != null) {
                    coverPlayerLoadingViewTextview.setText("0K/s");
                }
                //继续执行，显示缓冲圈
            case -99050:
            case -99013:
            case -99001:
                setLoadingShown(true);
                break;
            case -99012:
                if (coverPlayerLoadingViewTextview != null) {
                    String netSpeedText = bundle.getString("string_data");
                    // Sets the speed text from "string_data" without changing whether the cover
                    // itself is shown.
                    coverPlayerLoadingViewTextview.setVisibility(View.VISIBLE);
                    coverPlayerLoadingViewTextview.setText(netSpeedText);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View finally__2(Context context) {
        return View.inflate(context, R.layout.vp_cover_player_controller_loading, null);
    }
}
