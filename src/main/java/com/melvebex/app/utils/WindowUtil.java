/*
 * Finds the activity behind any context by unwrapping ContextWrappers, then changes that
 * activity's window. The status bar is handled by the window's fullscreen flag, and the navigation
 * bar by the decor view's system UI flags. Every method does nothing when no activity is found, as
 * with an application context.
 */
package com.melvebex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows and hides the status bar and the navigation keys of the activity behind a context.
 */
public class WindowUtil {

    public static Activity scanForActivity(Context context) {
        // Activity is itself a ContextWrapper, so it must be tested first.
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            // Recurses through each base context until it reaches an activity or a context that
            // wraps nothing.
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static void hideStatusBar(Context context) {
        Activity activity = scanForActivity(context);
        if (activity != null) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void showStatusBar(Context context) {
        Activity activity = scanForActivity(context);
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void hideNavKey(Context context) {
        Activity activity = scanForActivity(context);
        if (activity != null) {
            // Sticky immersive mode: a swipe shows the bars briefly and they hide again. This call
            // replaces any system UI flags set earlier.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public static void showNavKey(Context context) {
        Activity activity = scanForActivity(context);
        if (activity != null) {
            // Clears every system UI flag at once, not only the ones hideNavKey set.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
