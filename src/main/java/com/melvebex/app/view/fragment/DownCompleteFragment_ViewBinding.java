/*
 * Sets DownCompleteFragment's dataRecyclerView from the inflated root view, and unbind nulls the
 * field so a second call can be detected.
 */
package com.melvebex.app.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvebex.app.R;

public class DownCompleteFragment_ViewBinding implements Unbinder {
  private DownCompleteFragment target;

  @UiThread
  public DownCompleteFragment_ViewBinding(DownCompleteFragment target, View source) {
    this.target = target;

    // Looks up data_recycler_view in source, and the quoted field name labels the error if the
    // lookup fails.
    target.dataRecyclerView = Utils.findRequiredViewAsType(source, R.id.data_recycler_view, "field 'dataRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownCompleteFragment target = this.target;
    // A repeated unbind throws here, and BaseFragment.onDestroy catches that.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field marks this binding as spent.
    this.target = null;

    target.dataRecyclerView = null;
  }
}
