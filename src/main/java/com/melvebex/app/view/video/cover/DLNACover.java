package com.melvebex.app.view.video.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.kk.taurus.playerbase.else_.break_;
import com.kk.taurus.playerbase.else_.if__2;
import com.melvebex.app.R;

/**
 * Cover inflated from cover_player_controller_dlna. Its visibility follows the "dlna_show" value,
 * and every do__4 call hides it.
 */
public class DLNACover extends if__2 {

    private Unbinder butterKnifeUnbinder;

    public DLNACover(Context context) {
        super(context);
    }

    @Override
    protected void default__2() {
        super.default__2();
    }

    @Override
    public View finally__2(Context context) {
        return View.inflate(context, R.layout.cover_player_controller_dlna, null);
    }

    @Override
    public void if__4(int eventCode, Bundle bundle) {

    }

    @Override
    public void do__4(int eventCode, Bundle bundle) {
        setDlnaVisible(false);
    }

    @Override
    public void for__4(int eventCode, Bundle extra) {

    }

    @Override
    public int native__2() {
        return return__2(2);
    }

    @Override
    public void new__4() {
        super.new__4();
        // Bound here and unbound in case__3. Calling case__3 without a prior new__4 would throw on
        // the null butterKnifeUnbinder.
        butterKnifeUnbinder = ButterKnife.bind(this,public__2());
        final__2().catch__2(coverListener);
    }

    @Override
    public void case__3() {
        super.case__3();
        final__2().class__2(coverListener);
        butterKnifeUnbinder.unbind();
    }

    private break_.do__2 coverListener = new break_.do__2() {
        @Override
        public void if__4(String key, Object value) {
            if (key.equals("dlna_show")) {
                // A null or non-Boolean value throws here.
                setDlnaVisible((Boolean) value);
            }
        }

        @Override
        public String[] do__4() {
            return new String[]{"dlna_show"};
        }
    };

    private void setDlnaVisible(boolean visible) {
        interface__2(visible ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.cover_dlna_back_view)
    public void onViewClicked() {
        // The back tap sends -106 with no bundle.
        throw__2(-106,null);
    }
}
