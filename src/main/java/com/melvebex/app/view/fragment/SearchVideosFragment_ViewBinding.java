/*
 * Butter Knife binding for SearchVideosFragment: the constructor finds the recycler view and the
 * refresh layout in the inflated view and assigns them to the fragment's fields, failing if either
 * is absent. unbind clears both fields.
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

public class SearchVideosFragment_ViewBinding implements Unbinder {
  private SearchVideosFragment target;

  @UiThread
  public SearchVideosFragment_ViewBinding(SearchVideosFragment target, View source) {
    this.target = target;

    target.dataRecyclerView = Utils.findRequiredViewAsType(source, R.id.data_recycler_view, "field 'dataRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchVideosFragment target = this.target;
    // unbind works once; the first call nulls the target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataRecyclerView = null;
    target.refreshLayout = null;
  }
}
