/*
 * Generated ButterKnife binding that assigns the item list view from the inflated layout and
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

public class PlayerItemDialog_ViewBinding implements Unbinder {
  private PlayerItemDialog target;

  @UiThread
  public PlayerItemDialog_ViewBinding(PlayerItemDialog target, View source) {
    this.target = target;

    // Throws if the id is missing or the view found is not a RecyclerView.
    target.playerItemRecyclerView = Utils.findRequiredViewAsType(source, R.id.player_item_recyclerView, "field 'playerItemRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerItemDialog target = this.target;
    // Calling unbind a second time throws, so each binding is released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerItemRecyclerView = null;
  }
}
