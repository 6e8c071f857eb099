/*
 * Connects FeedbackActivity's toolbar and text field to views found under the source root, and
 * routes clicks on the submit view to onViewClicked. The lookups fail with an exception if a
 * required id is absent from the layout. unbind reverses the work: it clears the target's fields
 * and the click listener. It may run only once per binding.
 */
package com.melvebex.app.view.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvebex.app.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  /**
   * The submit view is kept so that unbind can remove its click listener.
   */
  private View submitView;

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.feedbackContent = Utils.findRequiredViewAsType(source, R.id.feedbackContent, "field 'feedbackContent'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClicked'");
    submitView = view;
    // The debouncing listener ignores rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.feedbackContent = null;

    // Removing the listener drops the lambda's reference to the activity.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
