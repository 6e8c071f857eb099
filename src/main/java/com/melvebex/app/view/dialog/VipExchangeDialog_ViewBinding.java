/*
 * Connects a VipExchangeDialog to its layout. It finds the text view and the seek bar by id,
 * assigns them to the dialog's fields, and routes clicks on the exchange button to onViewClicked.
 * Each lookup is required, so a layout that lacks one of these views fails while binding. unbind
 * clears the fields and the click listener and may run only once.
 */
package com.melvebex.app.view.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvebex.app.R;

public class VipExchangeDialog_ViewBinding implements Unbinder {
  private VipExchangeDialog target;

  private View clickableView;

  @UiThread
  public VipExchangeDialog_ViewBinding(VipExchangeDialog target, View source) {
    this.target = target;

    target.vipExchangeTextView = Utils.findRequiredViewAsType(source, R.id.vipExchangeTextView, "field 'vipExchangeTextView'", AppCompatTextView.class);
    target.vipExchangeSeekBar = Utils.findRequiredViewAsType(source, R.id.vipExchangeSeekBar, "field 'vipExchangeSeekBar'", AppCompatSeekBar.class);
    clickableView = Utils.findRequiredView(source, R.id.button_vip_exchange, "method 'onViewClicked'");
    // The debouncing listener drops a tap that arrives right after another one.
    clickableView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipExchangeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marks the binding as cleared first, so a second unbind throws above.
    this.target = null;

    target.vipExchangeTextView = null;
    target.vipExchangeSeekBar = null;

    clickableView.setOnClickListener(null);
    clickableView = null;
  }
}
