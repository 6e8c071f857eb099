/*
 * Binds three required views from the inflated layout into AllVideosActivity's fields and clears
 * them again. The constructor looks up each view by id and casts it to the field's type.
 * ButterKnife's required lookup throws if an id is missing or has another type. unbind may run
 * once after that; a later call throws because the stored target has been cleared.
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

public class AllVideosActivity_ViewBinding implements Unbinder {
    private AllVideosActivity target;

    @UiThread
    public AllVideosActivity_ViewBinding(AllVideosActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.dataRecyclerView = Utils.findRequiredViewAsType(source, R.id.data_recycler_view, "field 'dataRecyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AllVideosActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are, so any second unbind call fails at the null
        // check above.
        this.target = null;

        target.toolbar = null;
        target.dataRecyclerView = null;
        target.refreshLayout = null;
    }
}
