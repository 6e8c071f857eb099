/*
 * Gives the main-shell tests one way to start MainActivity and reach its pager pages. launch keeps
 * the Robolectric controller in the shared controller field, which page, the helpers and the
 * subclasses' lifecycle calls (pause, recreate) all use, so a launch must come before page.
 * launchSignedIn also waits until the static App.currentUser is set.
 */
package com.melvebex.app.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvebex.app.AppTestSupport;
import com.melvebex.app.R;
import com.melvebex.app.app.App;
import com.melvebex.app.view.activity.MainActivity;

import org.robolectric.android.controller.ActivityController;

/**
 * What the main-shell tests add: MainActivity launched as SplashActivity's route opens it, and
 * the pages of its pager.
 */
public abstract class MainTestSupport extends AppTestSupport {
    /**
     * Set by launch, or by a test that assigns start's result itself; page and content()
     * dereference it, so calling them before a launch fails.
     */
    protected ActivityController<MainActivity> controller;

    protected MainActivity launch() {
        controller = start(MainActivity.class, null);
        return controller.get();
    }

    /** Launches and waits until the start-up sign-in has answered. */
    protected MainActivity launchSignedIn() {
        MainActivity activity = launch();
        // The wait checks only the static App.currentUser, and the extra 200 ms idle lets
        // callbacks queued behind it run before the caller reads the screen.
        await("sign-in", () -> App.currentUser != null);
        idle(200);
        return activity;
    }

    /** The page of the main pager at index, shown. */
    protected Fragment page(int index) {
        ViewPager pager = controller.get().findViewById(R.id.main_view_pager);
        // Selecting the index first makes the pager attach that page, and the idle settles it
        // before the adapter's item is read.
        pager.setCurrentItem(index);
        idle(200);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }
}
