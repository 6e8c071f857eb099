/*
 * Connects SearchActivity to its layout. The constructor looks up the edit text and app bar by id
 * and assigns them to the activity's fields, and it routes clicks on the search button to
 * onViewClicked. unbind clears both fields and removes the click listener; it may be called only
 * once.
 */
package com.melvebex.app.view.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.melvebex.app.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View searchButton;

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.searchEditText, "field 'searchEditText'", AppCompatEditText.class);
    target.appBarLayoutContainer = Utils.findRequiredViewAsType(source, R.id.appBarLayoutContainer, "field 'appBarLayoutContainer'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.searchButton, "method 'onViewClicked'");
    searchButton = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a double tap does not start two
    // searches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind throws, because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEditText = null;
    target.appBarLayoutContainer = null;

    // Removing the listener drops its reference to the activity held by the captured target.
    searchButton.setOnClickListener(null);
    searchButton = null;
  }
}
