/*
 * Builds and holds the app's Retrofit services on OkHttp clients that all derive from one shared
 * base client, with cookies persisted in ObjectBox. init stores the context and creates each
 * service once through retrofit, which asks getHttpClient for a client with the given interceptor
 * and cookie jar, fixed timeouts, the system trust managers and, when a context exists, a disk
 * cache. The services live in static fields, so the getters return null until init has run. Io
 * composes the cache transformer and moves upstream work to the IO scheduler.
 */
package com.melvebex.app.network;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.melvebex.app.app.App;
import com.melvebex.app.base.Cookies;
import com.melvebex.app.base.Cookies_;
import com.melvebex.app.network.api.Api;
import com.melvebex.app.network.api.ThunderApi;
import com.melvebex.app.network.api.ThunderApi2;
import com.melvebex.app.network.converterFactory.ApiConverterFactory;
import com.melvebex.app.network.converterFactory.ThunderConverterFactory;
import com.melvebex.app.network.interceptor.ApiInterceptor;
import com.melvebex.app.network.interceptor.ThunderInterceptor;
import com.melvebex.app.utils.ObjectBox;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.Proxy;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import ren.yale.android.retrofitcachelibrx2.RetrofitCache;
import ren.yale.android.retrofitcachelibrx2.intercept.CacheForceInterceptorNoNet;
import ren.yale.android.retrofitcachelibrx2.intercept.CacheInterceptorOnNet;
import ren.yale.android.retrofitcachelibrx2.transformer.CacheTransformer;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * A single-constant enum serves as the singleton; the client, SSL context and services are static,
 * so every caller shares them.
 */
public enum OKHttpUtils {

    @SuppressLint("StaticFieldLeak") INSTANCE;
    /**
     * Created lazily on the first call and never replaced; each getHttpClient call derives a new
     * client from it with newBuilder, so all clients share its connection pool and dispatcher.
     */
    private static OkHttpClient okHttpClient;
    /**
     * Set once on the first successful attempt; if init fails it stays null and the next call
     * tries again.
     */
    private static SSLContext sslContext;
    private static Api api;
    private static ThunderApi thunderApi;
    private static ThunderApi2 thunderApi2;

    /**
     * Returns a new client on every call; only the base client and the SSL context are reused. A
     * null cookieJar, interceptor or context leaves that feature out, and useProxy false forces
     * direct connections whatever the system proxy is.
     */
    public static OkHttpClient getHttpClient(Context context, CookieJar cookieJar, Interceptor interceptor, boolean useProxy, boolean followRedirects) {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        if (sslContext == null) {
            try {
                // Null key managers mean no client certificate is offered; server chains are
                // checked with the trust managers from the static block.
                sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, trustManagers, new SecureRandom());

                builder.sslSocketFactory(sslContext.getSocketFactory(),
                        (X509TrustManager) (trustManagers[0]));
                builder.hostnameVerifier(OkHostnameVerifier.INSTANCE);
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                e.printStackTrace();
            }
        }
        if (!useProxy) {
            builder.proxy(Proxy.NO_PROXY);
        }
        if (cookieJar != null) {
            builder.cookieJar(cookieJar);
        }

        // Needed on every call, not just the first, because each builder starts from the base
        // client, which never received this socket factory.
        if (sslContext != null) {
            builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) (trustManagers[0]));
            builder.hostnameVerifier(OkHostnameVerifier.INSTANCE);
        }

        // Connect, read and write may each wait up to 60 seconds; retryOnConnectionFailure lets
        // OkHttp retry a failed connection attempt.
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        builder.followRedirects(followRedirects);

        // Added before the cache interceptors, so among application interceptors the caller's runs
        // first and sees the request before CacheForceInterceptorNoNet.
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        if (context != null) {
            try {
                // CacheForceInterceptorNoNet is an application interceptor, while
                // CacheInterceptorOnNet is a network interceptor and so runs only when a request
                // actually goes to the network, not on a cache hit.
                builder.addInterceptor(new CacheForceInterceptorNoNet());
                builder.addNetworkInterceptor(new CacheInterceptorOnNet());

            } catch (Exception e) {
                e.printStackTrace();
            }
            File cacheDirectory = new File(context.getCacheDir(), "httpcache");
            // Capped at 200 * 1024 * 1024 = 209,715,200 bytes; every client built with a context
            // gets its own Cache object over the same httpcache folder.
            Cache cache = new Cache(cacheDirectory, 200 * 1024 * 1024);
            builder.cache(cache);
            return builder.build();
        } else {
            return builder.build();
        }
    }

    /**
     * Set by init before any service is built; retrofit passes it on, so a service built while it
     * is null gets no disk cache.
     */
    private Context mContext;
    /**
     * Builds one Retrofit instance per service with its own base URL, converter and interceptor,
     * on a client with proxies off and redirects followed, and registers it with RetrofitCache
     * before creating the service proxy.
     */
    private <T> T retrofit(Class<T> service, String host, Converter.Factory converterFactory, Interceptor interceptor, CookieJar cookieJar) {

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(host);
        builder.client(getHttpClient(mContext, cookieJar, interceptor, false, true));
        builder.addConverterFactory(converterFactory);
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        Retrofit retrofit = builder.build();
        RetrofitCache.getInstance().addRetrofit(retrofit);

        return retrofit.create(service);
    }

    /**
     * The empty cache transformer is composed first; subscription then runs on the IO scheduler
     * and results are delivered on the given scheduler, for example the main thread.
     */
    public <T> ObservableTransformer<T, T> Io(@NonNull Scheduler scheduler) {
        return observable -> observable.compose(CacheTransformer.emptyTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(scheduler);
    }

    /**
     * Null until init has run.
     */
    public Api getApi() {
        return api;
    }

    public ThunderApi getThunderApi(){return thunderApi;}
    public ThunderApi2 getThunderApi2(){return thunderApi2;}

    // the system's trust managers: server certificate chains are checked against the trusted CAs
    static final TrustManager[] trustManagers;

    static {
        // A null KeyStore makes the factory use the platform's default trusted CAs; a failure here
        // is rethrown as IllegalStateException, so the class cannot be initialised at all.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            trustManagers = factory.getTrustManagers();
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keeps one Cookies record per request host. The box is fetched while this class is being
     * initialised, so ObjectBox must be ready before OKHttpUtils is first used.
     */
    public static CookieJar cookieJar = new CookieJar() {
        Box<Cookies> cookiesBox = ObjectBox.get().boxFor(Cookies.class);

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            // Returns every stored cookie for the host, without matching path or secure flag; the
            // returned list is the record's own list.
            QueryBuilder<Cookies> builder = cookiesBox.query();
            builder.equal(Cookies_.host, url.host());
            Cookies cookies = builder.build().findFirst();
            if (cookies != null) {
                // A record without a list yields an empty list and is not written back.
                if (cookies.cookieList == null) return new ArrayList<>();
                List<Cookie> expired = new ArrayList<>();
                for (Cookie cookie : cookies.cookieList) {
                    if (cookie.expiresAt() < System.currentTimeMillis()) {
                        expired.add(cookie);
                    }
                }
                if (expired.size() > 0) {
                    cookies.cookieList.removeAll(expired);
                }
                // Written back even when nothing expired, so the store always matches the pruned
                // list.
                cookiesBox.put(cookies);
                return cookies.cookieList == null ? new ArrayList<>() : cookies.cookieList;
            } else {
                return new ArrayList<>();
            }
        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookieList) {
            // An empty response list leaves the store untouched.
            if (cookieList.size() > 0) {
                QueryBuilder<Cookies> builder = cookiesBox.query();
                builder.equal(Cookies_.host, url.host());
                Cookies cookies = builder.build().findFirst();
                // First cookies for a host: a new record holding a copy of the response list.
                if (cookies == null) {
                    cookies = new Cookies();
                    cookies.host = url.host();
                    cookies.cookieList = new ArrayList<>(cookieList);
                } else {
                    // a new cookie replaces the stored one of the same name, domain and path
                    for (Cookie cookie : cookieList) {
                        for (int i = cookies.cookieList.size() - 1; i >= 0; i--) {
                            Cookie old = cookies.cookieList.get(i);
                            if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
                                cookies.cookieList.remove(i);
                            }
                        }
                    }
                    cookies.cookieList.addAll(cookieList);
                }
                // Expired cookies are dropped, and every name carrying a "deleted" value (any
                // case) is removed entirely, across all domains and paths. Example: stored
                // sid=abc, response sets sid=deleted; the merge swaps sid=abc for sid=deleted, sid
                // is then listed, and that cookie is dropped too, leaving no sid.
                List<Cookie> expired = new ArrayList<>();
                List<String> names = new ArrayList<>();
                for (Cookie cookie : cookies.cookieList) {
                    if (cookie.expiresAt() < System.currentTimeMillis()) {
                        expired.add(cookie);
                    }
                    if ("deleted".equalsIgnoreCase(cookie.value())) {
                        names.add(cookie.name());
                    }
                }
                if (expired.size() > 0) {
                    cookies.cookieList.removeAll(expired);
                }
                if (cookies.cookieList.size() > 0) {
                    for (int i = cookies.cookieList.size() - 1; i >= 0; i--) {
                        if (names.contains(cookies.cookieList.get(i).name())) {
                            cookies.cookieList.remove(i);
                        }
                    }
                }
                cookiesBox.put(cookies);
            }
        }
    };

    /**
     * Same logic as cookieJar, but every host shares one record under the fixed key
     * "com.melvebex.app", so cookies set by any host using this jar are sent to all of them.
     */
    public static CookieJar apiCookieJar = new CookieJar() {
        Box<Cookies> cookiesBox = ObjectBox.get().boxFor(Cookies.class);

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            QueryBuilder<Cookies> builder = cookiesBox.query();
            builder.equal(Cookies_.host, "com.melvebex.app");
            Cookies cookies = builder.build().findFirst();
            if (cookies != null) {
                if (cookies.cookieList == null) return new ArrayList<>();
                List<Cookie> expired = new ArrayList<>();
                for (Cookie cookie : cookies.cookieList) {
                    if (cookie.expiresAt() < System.currentTimeMillis()) {
                        expired.add(cookie);
                    }
                }
                if (expired.size() > 0) {
                    cookies.cookieList.removeAll(expired);
                }
                cookiesBox.put(cookies);
                return cookies.cookieList == null ? new ArrayList<>() : cookies.cookieList;
            } else {
                return new ArrayList<>();
            }
        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookieList) {
            if (cookieList.size() > 0) {
                QueryBuilder<Cookies> builder = cookiesBox.query();
                builder.equal(Cookies_.host, "com.melvebex.app");
                Cookies cookies = builder.build().findFirst();
                if (cookies == null) {
                    cookies = new Cookies();
                    cookies.host = "com.melvebex.app";
                    cookies.cookieList = new ArrayList<>(cookieList);
                } else {
                    // a new cookie replaces the stored one of the same name, domain and path
                    for (Cookie cookie : cookieList) {
                        for (int i = cookies.cookieList.size() - 1; i >= 0; i--) {
                            Cookie old = cookies.cookieList.get(i);
                            if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
                                cookies.cookieList.remove(i);
                            }
                        }
                    }
                    cookies.cookieList.addAll(cookieList);
                }
                List<Cookie> expired = new ArrayList<>();
                List<String> names = new ArrayList<>();
                for (Cookie cookie : cookies.cookieList) {
                    if (cookie.expiresAt() < System.currentTimeMillis()) {
                        expired.add(cookie);
                    }
                    if ("deleted".equalsIgnoreCase(cookie.value())) {
                        names.add(cookie.name());
                    }
                }
                if (expired.size() > 0) {
                    cookies.cookieList.removeAll(expired);
                }
                if (cookies.cookieList.size() > 0) {
                    for (int i = cookies.cookieList.size() - 1; i >= 0; i--) {
                        if (names.contains(cookies.cookieList.get(i).name())) {
                            cookies.cookieList.remove(i);
                        }
                    }
                }
                cookiesBox.put(cookies);
            }
        }
    };

    /**
     * Must run before the getters; mContext is set first because retrofit reads it. Each service
     * is built only once, so a later call keeps the existing services with their old host and
     * context, though RetrofitCache is initialised again.
     */
    public void init(Context context) {
        this.mContext = context;
        if (api == null) {
            api = retrofit(Api.class, App.currentHost.host, ApiConverterFactory.create(), new ApiInterceptor(), apiCookieJar);
        }
        if (thunderApi == null) {
            thunderApi = retrofit(ThunderApi.class, "http://ali.android.speed.auth.vip.xunlei.com", ThunderConverterFactory.create(), new ThunderInterceptor(), cookieJar);
        }
        if (thunderApi2 == null) {
            thunderApi2 = retrofit(ThunderApi2.class, "http://try.speed.cdn.vip.xunlei.com", ThunderConverterFactory.create(), new ThunderInterceptor(), cookieJar);
        }
        RetrofitCache.getInstance().init(context);
        RetrofitCache.getInstance().setCacheInterceptorListener((chain, indexCache) -> true);
    }
}
