/*
 * Connects a SnifferVideoDialog to its layout by looking up the required recycler view and
 * assigning it to the dialog's field. unbind later clears that field, and the binding can be
 * unbound only once.
 */
package com.melvebex.app.view.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvebex.app.R;

public class SnifferVideoDialog_ViewBinding implements Unbinder {
  private SnifferVideoDialog target;

  @UiThread
  public SnifferVideoDialog_ViewBinding(SnifferVideoDialog target, View source) {
    this.target = target;

    target.snifferVideoRecyclerView = Utils.findRequiredViewAsType(source, R.id.snifferVideoRecyclerView, "field 'snifferVideoRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SnifferVideoDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field, so a repeat unbind hits the exception above.
    this.target = null;

    target.snifferVideoRecyclerView = null;
  }
}
