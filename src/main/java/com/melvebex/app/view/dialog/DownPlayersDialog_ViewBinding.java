/*
 * Generated ButterKnife binding for DownPlayersDialog. The constructor looks up the list view and
 * the confirm button in the inflated layout and routes confirm taps to onViewClicked; unbind
 * undoes both.
 */
package com.melvebex.app.view.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvebex.app.R;

public class DownPlayersDialog_ViewBinding implements Unbinder {
  private DownPlayersDialog target;

  private View confirmView;

  @UiThread
  public DownPlayersDialog_ViewBinding(DownPlayersDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout, naming the field or method
    // in the message.
    target.playerRecyclerView = Utils.findRequiredViewAsType(source, R.id.player_recyclerView, "field 'playerRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'onViewClicked'");
    confirmView = view;
    // The debouncing listener ignores a tap that follows another too closely, so confirm is not
    // run twice from a double tap.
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
    DownPlayersDialog target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerRecyclerView = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
