/*
 * Hosts the download screen. On first creation it asks the router for the fragment at the main
 * download path and adds it to the container view. On recreation it adds nothing.
 */
package com.melvebex.app.view.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.melvebex.app.R;

@Route(path = "/down/videos")
public class DownActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_down;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A recreated screen gets its main fragment back from the fragment manager.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The router returns an Object, and the cast assumes that path is registered to a Fragment
        // subclass.
        Fragment mainFragment = (Fragment) ARouter.getInstance().build("/fragment/down/main").navigation();
        fragmentTransaction.add(R.id.container, mainFragment);

        fragmentTransaction.commit();
    }
}
