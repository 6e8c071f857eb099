/*
 * Fills ClingDevicesDialog's recycler and spinner fields from the inflated layout, and unbind()
 * sets both back to null. No click handlers are attached here; device taps go through the
 * adapter's item listener instead. A missing view fails at bind time with a message naming the
 * field.
 */
package com.melvebex.app.view.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.melvebex.app.R;

public class ClingDevicesDialog_ViewBinding implements Unbinder {
  private ClingDevicesDialog target;

  @UiThread
  public ClingDevicesDialog_ViewBinding(ClingDevicesDialog target, View source) {
    this.target = target;

    target.clingDevicesRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_ClingDevicesDialog_devices, "field 'clingDevicesRecyclerView'", RecyclerView.class);
    target.spinKitView = Utils.findRequiredViewAsType(source, R.id.spin_ClingDevicesDialog_connectionWaiting, "field 'spinKitView'", SpinKitView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClingDevicesDialog target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clingDevicesRecyclerView = null;
    target.spinKitView = null;
  }
}
