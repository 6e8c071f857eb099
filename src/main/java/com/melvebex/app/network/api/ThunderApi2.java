package com.melvebex.app.network.api;

/**
 * Retrofit interface on http://try.speed.cdn.vip.xunlei.com; the app calls none of its methods.
 */
public interface ThunderApi2 {
}
