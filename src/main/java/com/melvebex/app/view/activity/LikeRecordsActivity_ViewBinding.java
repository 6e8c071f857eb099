/*
 * Assigns LikeRecordsActivity's toolbar, list and refresh layout from views found under the source
 * root, failing with an exception if any required id is missing. No click listeners are attached
 * here. unbind clears the three fields again. It may run only once, because the first call drops
 * the target reference.
 */
package com.melvebex.app.view.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.melvebex.app.R;

public class LikeRecordsActivity_ViewBinding implements Unbinder {
  private LikeRecordsActivity target;

  @UiThread
  public LikeRecordsActivity_ViewBinding(LikeRecordsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.dataRecyclerView = Utils.findRequiredViewAsType(source, R.id.dataRecyclerView, "field 'dataRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LikeRecordsActivity target = this.target;
    // Once the first call has set target to null, any later unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The three fields are cleared in the same set the constructor assigned.
    target.toolbar = null;
    target.dataRecyclerView = null;
    target.refreshLayout = null;
  }
}
