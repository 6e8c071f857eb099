/*
 * Base fragment that injects ARouter route parameters in onCreate, then inflates the layout from
 * getLayoutId, binds it with ButterKnife and calls initView, all on the first onCreateView. Later
 * onCreateView calls return the same cached root view. Because of that cache, unbinding waits
 * until onDestroy, so bound fields stay valid for as long as the root view is reused. Back presses
 * go to shouldInterceptBackPress first and only then to BackPressHelper.
 */
package com.melvebex.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;

public abstract class BaseFragment extends Fragment implements
        BackPressHelper.BackPressHandler {

    private Unbinder unbinder;
    private View rootView;

    /**
     * Called once per instance, right after binding, so subclasses can use bound fields here.
     */
    protected abstract void initView();

    // 从此方法获取layout id
    protected abstract int getLayoutId();

    // 返回 true 时由当前 Fragment 拦截返回事件
    protected boolean shouldInterceptBackPress() {
        return false;
    }

    @Override
    public final boolean onBackPressed() {
        // Short-circuits, so BackPressHelper is not consulted when the subclass intercepts.
        return shouldInterceptBackPress() || BackPressHelper.handleBackPress(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A View can have only one parent, so the cached root is detached from its old container
        // before it is returned for reuse.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Binding must come before initView, which reads the bound fields.
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Unbinder throws IllegalStateException on a second unbind; this catch only logs that,
        // and any other failure, instead of crashing destruction.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
