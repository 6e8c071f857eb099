/*
 * Stand-in for RetrofitCache (ren.yale.android.retrofitcachelibrx2), which is not served. It holds
 * what the two cache interceptors ask for: the app context (to see whether there is a network) and
 * the listener that decides which answers go into OkHttp's cache.
 */
package ren.yale.android.retrofitcachelibrx2;

import android.content.Context;

import retrofit2.Retrofit;

public class RetrofitCache {
    private static final RetrofitCache INSTANCE = new RetrofitCache();

    private Context context;
    private CacheInterceptorListener cacheInterceptorListener;

    public static RetrofitCache getInstance() {
        return INSTANCE;
    }

    public RetrofitCache init(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    /**
     * The library reads per-method @Cache settings from the Retrofit; the app's interfaces carry
     * none, so every answer is cached the default way (see CacheInterceptorOnNet).
     */
    public RetrofitCache addRetrofit(Retrofit retrofit) {
        return this;
    }

    public void setCacheInterceptorListener(CacheInterceptorListener listener) {
        cacheInterceptorListener = listener;
    }

    public CacheInterceptorListener getCacheInterceptorListener() {
        return cacheInterceptorListener;
    }

    public Context getContext() {
        return context;
    }
}
