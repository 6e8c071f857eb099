/*
 * Generated ButterKnife binding that assigns the bandwidth list view from the inflated layout and
 * clears it again on unbind.
 */
package com.melvebex.app.view.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvebex.app.R;

public class HlsBandwidthDialog_ViewBinding implements Unbinder {
  private HlsBandwidthDialog target;

  @UiThread
  public HlsBandwidthDialog_ViewBinding(HlsBandwidthDialog target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view found is not a RecyclerView.
    target.hlsBandwidthRecyclerView = Utils.findRequiredViewAsType(source, R.id.hls_bandwidth_recyclerView, "field 'hlsBandwidthRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HlsBandwidthDialog target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hlsBandwidthRecyclerView = null;
  }
}
