/*
 * Stand-in for RetrofitCache's CacheInterceptorOnNet (ren.yale.android.retrofitcachelibrx2), which is
 * not served. As a network interceptor it marks answers cacheable (max-age 0: always fetched again
 * while there is a network), so OkHttp's cache keeps the last one for use without network.
 */
package ren.yale.android.retrofitcachelibrx2.intercept;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import ren.yale.android.retrofitcachelibrx2.CacheInterceptorListener;
import ren.yale.android.retrofitcachelibrx2.RetrofitCache;

public class CacheInterceptorOnNet implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        CacheInterceptorListener listener = RetrofitCache.getInstance().getCacheInterceptorListener();
        if (listener != null && !listener.canCache(request, response)) {
            return response;
        }
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=0")
                .build();
    }
}
