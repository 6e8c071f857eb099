package com.melvebex.app.network.api;

/**
 * Retrofit interface on http://ali.android.speed.auth.vip.xunlei.com; the app calls none of its
 * methods.
 */
public interface ThunderApi {
}
