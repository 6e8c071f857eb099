/*
 * Links a PlayersDialog to its inflated layout. The constructor finds the recycler view by id and
 * stores it in the dialog's field, and unbind drops that reference again; a binding can be unbound
 * only once.
 */
package com.melvebex.app.view.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvebex.app.R;

public class PlayersDialog_ViewBinding implements Unbinder {
  private PlayersDialog target;

  @UiThread
  public PlayersDialog_ViewBinding(PlayersDialog target, View source) {
    this.target = target;

    target.playerRecyclerView = Utils.findRequiredViewAsType(source, R.id.playRecyclerView, "field 'playerRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayersDialog target = this.target;
    // A second unbind fails here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerRecyclerView = null;
  }
}
