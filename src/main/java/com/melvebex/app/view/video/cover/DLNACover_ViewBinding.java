/*
 * Binds the single back control of a DLNACover layout and sends its debounced clicks to
 * onViewClicked. unbind clears the target, detaches that listener, and throws if run twice.
 */
package com.melvebex.app.view.video.cover;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvebex.app.R;

public class DLNACover_ViewBinding implements Unbinder {
  private DLNACover target;

  private View backView;

  @UiThread
  public DLNACover_ViewBinding(final DLNACover target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cover_dlna_back_view, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The click view is dropped because onViewClicked takes no argument.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first marks the binding as released before the listener is removed.
    target = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
