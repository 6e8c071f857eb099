/*
 * Forwards each request untouched to the next step of the OkHttp chain.
 */
package com.melvebex.app.network.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Interceptor of the two Thunder APIs; requests go out as they are.
 */
public class ThunderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Any IOException from proceed propagates to the caller unchanged.
        return chain.proceed(chain.request());
    }
}
