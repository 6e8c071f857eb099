/*
 * Stand-in for RetrofitCache's CacheTransformer (ren.yale.android.retrofitcachelibrx2), which is not
 * served. The library uses it to note each call's method for its @Cache settings; the app's
 * interfaces carry none, so the stream passes through unchanged.
 */
package ren.yale.android.retrofitcachelibrx2.transformer;

import io.reactivex.ObservableTransformer;

public class CacheTransformer {
    public static <T> ObservableTransformer<T, T> emptyTransformer() {
        return upstream -> upstream;
    }
}
