/*
 * Compares Build.MANUFACTURER with fixed maker names, ignoring case, so callers can branch for
 * particular devices.
 */
package com.melvebex.app.utils;

import android.os.Build;

/**
 * Tells device makers apart where their systems need their own settings screens.
 */
public class SimpleDeviceUtils {

    public static boolean isEmui() {
        // Honor devices count as EMUI too.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
