/*
 * Binds DownFragment's dataRecyclerView by id from the given root view in the constructor; unbind
 * clears that field and the target once and throws on a second call.
 */
package com.melvebex.app.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvebex.app.R;

public class DownFragment_ViewBinding implements Unbinder {
  private DownFragment target;

  @UiThread
  public DownFragment_ViewBinding(DownFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a RecyclerView.
    target.dataRecyclerView = Utils.findRequiredViewAsType(source, R.id.dataRecyclerView, "field 'dataRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataRecyclerView = null;
  }
}
