/*
 * Connects Aria2TorrentDialog to its inflated layout for ButterKnife. The constructor fills
 * torrentRecyclerView and attaches the select button's click handler, and unbind() undoes both. A
 * missing view fails at bind time with a message naming the field or method. Unbinding can be done
 * only once.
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

public class Aria2TorrentDialog_ViewBinding implements Unbinder {
  private Aria2TorrentDialog target;

  private View selectButton;

  @UiThread
  public Aria2TorrentDialog_ViewBinding(Aria2TorrentDialog target, View source) {
    this.target = target;

    View view;
    target.torrentRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_Aria2TorrentDialog_torrentList, "field 'torrentRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.button_Aria2TorrentDialog_select, "method 'onViewClicked'");
    selectButton = view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs its next posted
    // task, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Aria2TorrentDialog target = this.target;
    // A second call throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.torrentRecyclerView = null;

    selectButton.setOnClickListener(null);
    selectButton = null;
  }
}
