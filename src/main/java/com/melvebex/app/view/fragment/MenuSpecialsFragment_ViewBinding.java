/*
 * Fills in the fragment's RecyclerView and refresh layout by id from the inflated view, and sets
 * both back to null on unbind. findRequiredViewAsType fails if a view is missing or is the wrong
 * type.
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

public class MenuSpecialsFragment_ViewBinding implements Unbinder {
  private MenuSpecialsFragment target;

  @UiThread
  public MenuSpecialsFragment_ViewBinding(MenuSpecialsFragment target, View source) {
    this.target = target;

    target.dataRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_data_list, "field 'dataRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuSpecialsFragment target = this.target;
    // unbind works only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataRecyclerView = null;
    target.refreshLayout = null;
  }
}
