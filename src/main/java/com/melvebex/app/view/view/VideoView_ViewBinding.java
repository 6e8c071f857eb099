/*
 * Fills VideoView's package-visible view fields from the inflated layout and clears them again.
 * The constructor looks up each id under the given root and casts it to the field's type, with
 * ButterKnife's Utils failing if a view is missing or of another type.
 */
package com.melvebex.app.view.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvebex.app.R;

public class VideoView_ViewBinding implements Unbinder {
  private VideoView target;

  @UiThread
  public VideoView_ViewBinding(VideoView target, View view) {
    this.target = target;

    target.mVolumeBox = Utils.findRequiredViewAsType(view, R.id.volume_box, "field 'mVolumeBox'", ConstraintLayout.class);
    target.mBrightnessBox = Utils.findRequiredViewAsType(view, R.id.brightness_box, "field 'mBrightnessBox'", ConstraintLayout.class);
    target.mVolumeProgressBar = Utils.findRequiredViewAsType(view, R.id.volume_value, "field 'mVolumeProgressBar'", ProgressBar.class);
    target.mBrightnessProgressBar = Utils.findRequiredViewAsType(view, R.id.brightness_value, "field 'mBrightnessProgressBar'", ProgressBar.class);
    target.mFastForwardBox = Utils.findRequiredViewAsType(view, R.id.fast_forward_box, "field 'mFastForwardBox'", LinearLayout.class);
    target.mFastForwardStepTime = Utils.findRequiredViewAsType(view, R.id.fast_forward_step_time, "field 'mFastForwardStepTime'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoView target = this.target;
    // Unbinding is allowed once; the target is cleared next, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are nulled, VideoView's show, hide and progress updates return early
    // instead of touching detached views.
    target.mVolumeBox = null;
    target.mBrightnessBox = null;
    target.mVolumeProgressBar = null;
    target.mBrightnessProgressBar = null;
    target.mFastForwardBox = null;
    target.mFastForwardStepTime = null;
  }
}
