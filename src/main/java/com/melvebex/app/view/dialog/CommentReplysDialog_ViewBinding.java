/*
 * Fills CommentReplysDialog's one recycler field from the inflated layout, failing with a message
 * naming the field if the view is absent. unbind() clears the field again.
 */
package com.melvebex.app.view.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvebex.app.R;

public class CommentReplysDialog_ViewBinding implements Unbinder {
  private CommentReplysDialog target;

  @UiThread
  public CommentReplysDialog_ViewBinding(CommentReplysDialog target, View source) {
    this.target = target;

    target.commentReplysRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_restReply_comments, "field 'commentReplysRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentReplysDialog target = this.target;
    // Unbinding twice throws, so each binding is cleared exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentReplysRecyclerView = null;
  }
}
