/*
 * Stand-in for RetrofitCache's CacheForceInterceptorNoNet (ren.yale.android.retrofitcachelibrx2),
 * which is not served. Without a network it answers from OkHttp's cache, however old the entry;
 * when the cache has none (504) the request goes out as it is.
 */
package ren.yale.android.retrofitcachelibrx2.intercept;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import ren.yale.android.retrofitcachelibrx2.RetrofitCache;

public class CacheForceInterceptorNoNet implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!isConnected()) {
            Response cached = chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build());
            if (cached.code() != 504) {
                return cached;
            }
            cached.close();
        }
        return chain.proceed(request);
    }

    private static boolean isConnected() {
        Context context = RetrofitCache.getInstance().getContext();
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
