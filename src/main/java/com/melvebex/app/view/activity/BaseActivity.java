/*
 * Base screen that runs one start-up sequence for every subclass: route-argument injection, a
 * permission helper, optional layout inflation with view binding, and then the subclass's
 * initData. It also reports each pause and resume to the analytics agent.
 */
package com.melvebex.app.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity {
    static {
        // Runs once when the class loads, before any subclass screen inflates a layout that uses
        // vector drawables.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    protected RxPermissions rxPermissions;

    protected abstract int getLayoutId();
    protected abstract void initData(Bundle savedInstanceState);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before initData, so autowired fields such as route extras are already
        // filled when a subclass reads them.
        ARouter.getInstance().inject(this);
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        int layout = getLayoutId();
        // A subclass that returns zero or a negative id skips both setContentView and ButterKnife
        // binding, but initData still runs.
        if (layout > 0) {
            setContentView(layout);
            ButterKnife.bind(this);
        }
        initData(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
