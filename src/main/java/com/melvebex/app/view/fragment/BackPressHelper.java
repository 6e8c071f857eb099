/*
 * Lets an activity or a fragment pass a back press on to its child fragments that implement
 * BackPressHandler. A true result means some fragment consumed the press, and the caller should
 * skip its own back handling.
 */
package com.melvebex.app.view.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Offers a back press to the visible fragments, the last added first; the first one that handles
 * it stops the search.
 */
public class BackPressHelper {

    public interface BackPressHandler {
        boolean onBackPressed();
    }

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    public static boolean handleBackPress(Fragment fragment) {
        // Only this fragment's direct children are asked; a handler can call this again on itself
        // to reach one level deeper.
        return handleBackPress(fragment.getChildFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        // Walks from the end of the manager's list, so the most recently added fragment is asked
        // first.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment child = fragments.get(i);
            // Hidden fragments are skipped, and a handler that returns false lets the search go on
            // to earlier fragments.
            if (child.isVisible() && child instanceof BackPressHandler && ((BackPressHandler) child).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
