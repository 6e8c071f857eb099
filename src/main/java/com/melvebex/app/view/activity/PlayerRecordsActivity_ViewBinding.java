/*
 * Assigns PlayerRecordsActivity's toolbar, list and refresh-layout fields from views under a
 * source view, and fails fast if an id is missing or a view has the wrong type. unbind clears the
 * same three fields once and throws on a second call.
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

public class PlayerRecordsActivity_ViewBinding implements Unbinder {
  private PlayerRecordsActivity target;

  @UiThread
  public PlayerRecordsActivity_ViewBinding(PlayerRecordsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.dataRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_list, "field 'dataRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerRecordsActivity target = this.target;
    // target is nulled right after this check, so a repeated unbind hits the exception rather than
    // touching an already released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.dataRecyclerView = null;
    target.refreshLayout = null;
  }
}
