/*
 * Binds the loading cover's single text view with a required, type-checked lookup and nulls it on
 * unbind. Because unbind clears the target, a second call throws.
 */
package com.melvebex.app.view.video.cover;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvebex.app.R;

public class LoadingCover_ViewBinding implements Unbinder {
  private LoadingCover target;

  @UiThread
  public LoadingCover_ViewBinding(LoadingCover target, View source) {
    this.target = target;

    target.coverPlayerLoadingViewTextview = Utils.findRequiredViewAsType(source, R.id.cover_player_loading_view_textview, "field 'coverPlayerLoadingViewTextview'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadingCover target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverPlayerLoadingViewTextview = null;
  }
}
