/*
 * Connects the gesture cover's seven @BindView fields to views under the inflated cover layout and
 * clears them again. Each id goes through a required lookup, and the typed lookups also check the
 * view class, so a missing view or a wrong type fails when binding rather than later. unbind nulls
 * all seven fields and drops its target.
 */
package com.melvebex.app.view.video.cover;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvebex.app.R;

public class GestureCover_ViewBinding implements Unbinder {
  private GestureCover target;

  @UiThread
  public GestureCover_ViewBinding(GestureCover target, View source) {
    this.target = target;

    target.mVolumeBox = Utils.findRequiredView(source, R.id.id_volume_box, "field 'mVolumeBox'");
    target.mBrightnessBox = Utils.findRequiredView(source, R.id.id_brightness_box, "field 'mBrightnessBox'");
    target.mVolumeProgressBar = Utils.findRequiredViewAsType(source, R.id.volume_progressbar, "field 'mVolumeProgressBar'", ProgressBar.class);
    target.mBrightnessProgressBar = Utils.findRequiredViewAsType(source, R.id.brightness_progressbar, "field 'mBrightnessProgressBar'", ProgressBar.class);
    target.mFastForwardBox = Utils.findRequiredView(source, R.id.fast_forward_box, "field 'mFastForwardBox'");
    target.mFastForwardStepTime = Utils.findRequiredViewAsType(source, R.id.fast_forward_target, "field 'mFastForwardStepTime'", AppCompatTextView.class);
    target.mFastForwardProgressTime = Utils.findRequiredViewAsType(source, R.id.fast_forward_all, "field 'mFastForwardProgressTime'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GestureCover target = this.target;
    // A second unbind finds the target already null and throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVolumeBox = null;
    target.mBrightnessBox = null;
    target.mVolumeProgressBar = null;
    target.mBrightnessProgressBar = null;
    target.mFastForwardBox = null;
    target.mFastForwardStepTime = null;
    target.mFastForwardProgressTime = null;
  }
}
