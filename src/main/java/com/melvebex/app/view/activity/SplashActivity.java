/*
 * Forwards at once to the /main/videos route, then finishes so back navigation does not return
 * here.
 */
package com.melvebex.app.view.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

public class SplashActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ARouter.getInstance().build("/main/videos").navigation();
        finish();
    }
}
