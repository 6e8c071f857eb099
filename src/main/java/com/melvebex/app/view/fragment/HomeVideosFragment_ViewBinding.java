/*
 * Binds the RecyclerView and SmartRefreshLayout in a HomeVideosFragment's layout to its fields,
 * looking them up from the given root view. unbind clears those fields again, and it may run only
 * once per binding.
 */
package com.melvebex.app.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.melvebex.app.R;

public class HomeVideosFragment_ViewBinding implements Unbinder {
  private HomeVideosFragment target;

  @UiThread
  public HomeVideosFragment_ViewBinding(HomeVideosFragment target, View source) {
    this.target = target;

    target.dataRecyclerView = Utils.findRequiredViewAsType(source, R.id.data_recyclerView, "field 'dataRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeVideosFragment target = this.target;
    // A second unbind fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataRecyclerView = null;
    target.refreshLayout = null;
  }
}
