/*
 * Binds the tab layout and pager fields of a MenuHomeFragment and routes clicks on four header
 * buttons to its onViewClicked. unbind reverses both and may run only once. The button views are
 * held here rather than in the fragment so that their listeners can be removed on unbind.
 */
package com.melvebex.app.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.melvebex.app.R;
import com.melvebex.app.view.view.NoScrollViewPager;

public class MenuHomeFragment_ViewBinding implements Unbinder {
  private MenuHomeFragment target;

  /**
   * Held only so unbind can detach the listener from this button, and the other three button
   * fields serve the same purpose.
   */
  private View searchButton;

  private View allVideosButton;

  private View historyButton;

  private View likeButton;

  @UiThread
  public MenuHomeFragment_ViewBinding(final MenuHomeFragment target, View source) {
    this.target = target;

    View view;
    target.mainSmartTabLayout = Utils.findRequiredViewAsType(source, R.id.main_smartTabLayout, "field 'mainSmartTabLayout'", SmartTabLayout.class);
    target.mainViewPager = Utils.findRequiredViewAsType(source, R.id.main_viewPager, "field 'mainViewPager'", NoScrollViewPager.class);
    // The view is required, so the lookup fails if the layout lacks this id, with a message naming
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.search_button, "method 'onViewClicked'");
    searchButton = view;
    // DebouncingOnClickListener drops a click that comes right after one it has just passed on, so
    // a quick double tap navigates only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_all_videos, "method 'onViewClicked'");
    allVideosButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.history_btn, "method 'onViewClicked'");
    historyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.like_btn, "method 'onViewClicked'");
    likeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuHomeFragment target = this.target;
    // A second call fails here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainSmartTabLayout = null;
    target.mainViewPager = null;

    // Clearing each listener drops the reference that the anonymous listener holds to the
    // fragment.
    searchButton.setOnClickListener(null);
    searchButton = null;
    allVideosButton.setOnClickListener(null);
    allVideosButton = null;
    historyButton.setOnClickListener(null);
    historyButton = null;
    likeButton.setOnClickListener(null);
    likeButton = null;
  }
}
