/*
 * Binds DownPlayerActivity's two required FrameLayouts: the render container videoView and its
 * holder mVideoViewFrameLayout. A lookup throws if an id is absent or has another type. unbind
 * clears both fields once and throws on any repeated call.
 */
package com.melvebex.app.view.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvebex.app.R;

public class DownPlayerActivity_ViewBinding implements Unbinder {
    private DownPlayerActivity target;

    @UiThread
    public DownPlayerActivity_ViewBinding(DownPlayerActivity target, View source) {
        this.target = target;

        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", FrameLayout.class);
        target.mVideoViewFrameLayout = Utils.findRequiredViewAsType(source, R.id.mVideoViewFrameLayout, "field 'mVideoViewFrameLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DownPlayerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so a second unbind fails at the null check rather than
        // writing to the screen again.
        this.target = null;

        target.videoView = null;
        target.mVideoViewFrameLayout = null;
    }
}
