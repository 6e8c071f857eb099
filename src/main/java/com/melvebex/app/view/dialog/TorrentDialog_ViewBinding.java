/*
 * Connects a TorrentDialog to its layout. It assigns the recycler view to the dialog's field and
 * routes clicks on the confirm view to onViewClicked. unbind reverses both, removing the click
 * listener and dropping the references, and may be called only once.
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

public class TorrentDialog_ViewBinding implements Unbinder {
  private TorrentDialog target;

  private View clickableView;

  @UiThread
  public TorrentDialog_ViewBinding(TorrentDialog target, View source) {
    this.target = target;

    target.torrentRecyclerView = Utils.findRequiredViewAsType(source, R.id.torrentRecyclerView, "field 'torrentRecyclerView'", RecyclerView.class);
    clickableView = Utils.findRequiredView(source, R.id.confirmTextView, "method 'onViewClicked'");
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
    TorrentDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.torrentRecyclerView = null;

    // Detaching the listener stops a later tap from calling into the unbound dialog.
    clickableView.setOnClickListener(null);
    clickableView = null;
  }
}
