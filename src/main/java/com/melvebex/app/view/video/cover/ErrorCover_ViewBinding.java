/*
 * Wires an error cover's info text and retry button to views in its layout, and sends clicks on
 * both the retry and back buttons to the same onViewClick method, which has to tell them apart by
 * the clicked view. The clickable views are kept in fields so unbind can remove their listeners.
 * Unbind also nulls the target's fields, and a second call throws.
 */
package com.melvebex.app.view.video.cover;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvebex.app.R;

public class ErrorCover_ViewBinding implements Unbinder {
  private ErrorCover target;

  private View retryView;

  private View backView;

  @UiThread
  public ErrorCover_ViewBinding(final ErrorCover target, View source) {
    this.target = target;

    View view;
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_text_view, "field 'mInfo'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.cover_player_controller_btn_retry, "field 'mRetry' and method 'onViewClick'");
    target.mRetry = Utils.castView(view, R.id.cover_player_controller_btn_retry, "field 'mRetry'", AppCompatTextView.class);
    retryView = view;
    // The debouncing listener ignores further clicks until a reset it posts has run on the main
    // thread, so a fast double tap fires onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cover_player_controller_btn_back, "method 'onViewClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorCover target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInfo = null;
    target.mRetry = null;

    retryView.setOnClickListener(null);
    retryView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
