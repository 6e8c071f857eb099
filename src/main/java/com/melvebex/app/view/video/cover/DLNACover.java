/*
 * Shows a DLNA screen over the player, toggled through the shared group value and hidden by any
 * error. Its back control forwards a receiver event instead of acting itself.
 */
package com.melvebex.app.view.video.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.melvebex.app.R;

/**
 * Cover inflated from cover_player_controller_dlna. Its visibility follows the "dlna_show" value,
 * and every onErrorEvent call hides it.
 */
public class DLNACover extends BaseCover {

    private Unbinder butterKnifeUnbinder;

    public DLNACover(Context context) {
        super(context);
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.cover_player_controller_dlna, null);
    }

    /**
     * Player and receiver events are ignored, so visibility changes come only from the group value
     * and from errors.
     */
    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        setDlnaVisible(false);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle extra) {

    }

    @Override
    public int getCoverLevel() {
        // Placed in the high cover level with priority 2, whereas ErrorCover uses levelHigh(1).
        return levelHigh(2);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        // Bound here and unbound in onReceiverUnBind. Calling that without a prior bind would throw on
        // the null butterKnifeUnbinder.
        butterKnifeUnbinder = ButterKnife.bind(this,getView());
        getGroupValue().registerOnGroupValueUpdateListener(coverListener);
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        getGroupValue().unregisterOnGroupValueUpdateListener(coverListener);
        butterKnifeUnbinder.unbind();
    }

    /**
     * Receives updates only for the keys returned by filterKeys, which here is just dlna_show.
     */
    private IReceiverGroup.OnGroupValueUpdateListener coverListener = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public void onValueUpdate(String key, Object value) {
            if (key.equals("dlna_show")) {
                // The value is unboxed from Boolean, so a null or non-Boolean value for dlna_show
                // throws here.
                setDlnaVisible((Boolean) value);
            }
        }

        @Override
        public String[] filterKeys() {
            return new String[]{"dlna_show"};
        }
    };

    private void setDlnaVisible(boolean visible) {
        setCoverVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.cover_dlna_back_view)
    public void onViewClicked() {
        // Sends receiver event -106 with no extras to the group rather than handling the back tap
        // locally.
        notifyReceiverEvent(-106,null);
    }
}
