/*
 * Connects DownMainFragment to three views in its inflated layout. The constructor looks up the
 * tab layout, the NoScrollViewPager and the toolbar by id in source and stores them in the
 * fragment's fields. unbind clears those fields again, so the constructor must run first and
 * unbind can run only once.
 */
package com.melvebex.app.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.melvebex.app.R;
import com.melvebex.app.view.view.NoScrollViewPager;

public class DownMainFragment_ViewBinding implements Unbinder {
  private DownMainFragment target;

  @UiThread
  public DownMainFragment_ViewBinding(DownMainFragment target, View source) {
    this.target = target;

    target.mainSmartTabLayout = Utils.findRequiredViewAsType(source, R.id.main_smart_tab_layout, "field 'mainSmartTabLayout'", SmartTabLayout.class);
    target.mainViewPager = Utils.findRequiredViewAsType(source, R.id.main_view_pager, "field 'mainViewPager'", NoScrollViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownMainFragment target = this.target;
    // After the first unbind, target is null, so a second call throws here instead of clearing
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainSmartTabLayout = null;
    target.mainViewPager = null;
    target.toolbar = null;
  }
}
