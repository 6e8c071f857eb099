/*
 * Stand-in for RetrofitCache's CacheInterceptorListener (ren.yale.android.retrofitcachelibrx2), which
 * is not served: asked for every answer from the network whether it may be cached.
 */
package ren.yale.android.retrofitcachelibrx2;

import okhttp3.Request;
import okhttp3.Response;

public interface CacheInterceptorListener {
    boolean canCache(Request request, Response response);
}
