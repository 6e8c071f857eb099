/*
 * Holds one BoxStore for the whole process: init builds it once from the application context, and
 * get hands out that same store afterwards.
 */
package com.melvebex.app.utils;

import android.content.Context;

import com.melvebex.app.base.MyObjectBox;

import io.objectbox.BoxStore;

/**
 * The one BoxStore of the process, opened by App before any screen runs.
 */
public class ObjectBox {
    private static BoxStore boxStore;

    public static void init(Context context) {
        // Later init calls keep the first store and do nothing.
        if (boxStore == null) {
            boxStore = MyObjectBox.builder().androidContext(context.getApplicationContext()).build();
        }
    }

    public static BoxStore get() {
        // Null until init has run.
        return boxStore;
    }
}
