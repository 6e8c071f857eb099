/*
 * Passes each API request unchanged down the OkHttp chain and returns the response it gets back.
 */
package com.melvebex.app.network.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Interceptor of the API client. The session travels in the cookies of OKHttpUtils.apiCookieJar,
 * so requests go out as they are.
 */
public class ApiInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // proceed runs the remaining interceptors and the network call; its IOExceptions pass
        // straight to the caller.
        return chain.proceed(chain.request());
    }
}
