/*
 * A WebView that loads pages, blocks requests that match ad rules, routes HTML documents through
 * OkHttp to splice two bundled scripts into them, and collects likely media URLs together with the
 * headers needed to fetch them. Each loadUrl call resets the per-page state in clearSniffer. After
 * that, shouldInterceptRequest records every http/https GET, answers ad hits with an empty body,
 * runs sniffer, and hands pages and known frame URLs to proxyHttp. The injected scripts report
 * back through the mSnifferWeb bridge (video and iframe sources) and the webSettings bridge (user
 * agent). Each new media URL causes the whole videoUrl map to be posted on RxBus under
 * "onSnifferDown".
 */
package com.melvebex.app.view.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.app.App;
import com.melvebex.app.base.AdUrl;
import com.melvebex.app.base.VideoMatch;
import com.melvebex.app.base.VideoMatch_;
import com.melvebex.app.adblock.AdBlockLoader;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.utils.Utils;
import com.melvebex.app.view.activity.BaseActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import io.objectbox.query.QueryBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Fields are reached from the UI thread, the WebView request thread, the JavaScript bridge thread
 * and ad-hoc worker threads, which is why the collections are concurrent types.
 */
@SuppressWarnings("deprecation")
public class DownVideoWebView extends WebView {

    /**
     * Set by clearSniffer on every load. addIframeSrc uses it to resolve relative frame URLs, and
     * proxyHttp refuses to run while it is null.
     */
    private Uri currentPageUrl;

    /**
     * Text of the asset js/inject_code.js, read once by injectCode and appended to every proxied
     * page after crossFire; it stays null if the asset cannot be read.
     */
    private String inject_Code;

    /**
     * Text of the asset js/SnifferWeb_CrossFire.js; proxyHttp inserts it ahead of inject_Code.
     */
    private String crossFire;

    /**
     * Default user agent captured before any change, so modifyUA can restore it when it receives
     * an empty string.
     */
    private String userAgent;

    /**
     * Media URL mapped to the headers a downloader should replay: the request headers without
     * Range, plus the Cookie. Key presence is the duplicate check, and clearSniffer empties it on
     * each load.
     */
    private ConcurrentHashMap<String, HashMap<String, String>> videoUrl = new ConcurrentHashMap<>();


    /**
     * Every intercepted http/https GET, keyed by its trimmed URL, so addVideoSrc can reuse the
     * original headers for a URL a script reports. clearSniffer does not clear it, so entries pile
     * up across page loads.
     */
    private Map<String, WebResourceRequest> webResourceRequestMaps = new ConcurrentHashMap<>();


    /**
     * URLs whose responses are always proxied and injected, whatever their Accept header.
     * clearSniffer seeds it with the page URL and addIframeSrc adds frame sources.
     */
    private List<String> iframeUrls = new CopyOnWriteArrayList<>();


    /**
     * URL mapped to the Referer that proxyHttp adds when fetching that URL itself.
     */
    private Map<String, String> iframeUrlReferers = new ConcurrentHashMap<>();

    // Referer 策略,由页面 meta 决定;0 表示不发送 Referer
    private int addReferer = -1;

    /**
     * URL of the last page analyzed while the policy allowed a Referer; isHtml and addIframeSrc
     * copy it to later requests.
     */
    private String referer = null;

    /**
     * Process-wide CookieManager, assigned first in setWebViewSettings. addVideoUrl, proxyHttp and
     * the bridges read cookies from it.
     */
    private CookieManager cookieManager;

    /**
     * AdUrl rows from ObjectBox, loaded in initView and reloaded on each loadUrl. isAdUri matches
     * them as substrings.
     */
    private List<AdUrl> adUrlList;

    /**
     * Filled by a background thread in initView; until that thread finishes it is null and
     * isAdBlock lets every request through.
     */
    private List<String> adBlocks;

    /**
     * Every constructor ends in initView, so all inflation paths get the same settings, bridges
     * and client.
     */
    public DownVideoWebView(Context context) {
        super(context);
        initView();
    }

    public DownVideoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DownVideoWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public DownVideoWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public DownVideoWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        initView();
    }

    /**
     * Builds the replay headers for one media request and publishes them. It can run on the
     * request thread, the bridge thread or a sniffer worker thread.
     */
    private void addVideoUrl(WebResourceRequest request) {
        HashMap<String, String> headers = new HashMap<>();
        if (request.getRequestHeaders() != null && request.getRequestHeaders().size() > 0) {
            for (Map.Entry<String, String> entry : request.getRequestHeaders().entrySet()) {
                // Range is dropped in both casings so the saved entry fetches the whole file
                // rather than the slice a player asked for.
                if (!TextUtils.equals(entry.getKey(), "Range") && !TextUtils.equals(entry.getKey(), "range")) {
                    headers.put(entry.getKey(), entry.getValue());
                }
            }
        }

        // The cookie comes from the shared CookieManager for this exact URL. Because put uses the
        // same key, it replaces any "Cookie" header copied above.
        String video_cookie = cookieManager.getCookie(request.getUrl().toString());

        if (!TextUtils.isEmpty(video_cookie)) {
            headers.put("Cookie", video_cookie);
        }

        videoUrl.put(request.getUrl().toString(), headers);
        // The live map is posted, not a snapshot, so subscribers see later additions and the clear
        // done by the next load.
        RxBus.get().post("onSnifferDown", videoUrl);
    }

    /**
     * Scans every meta tag, letting later tags override earlier ones, to find the page charset and
     * the Referer policy. It then records this URL as the referer unless the policy is 0.
     */
    private String analyzeMeta(String url, Document doc) {
        String charset = "UTF-8";
        for (Element element : doc.select("meta")) {
            String content = element.attr("content");
            if (!TextUtils.isEmpty(element.attr("charset"))) {
                charset = element.attr("charset");
            }
            if (!TextUtils.isEmpty(content)) {
                if (content.contains("charset")) {
                    // Everything up to and including "charset=" is removed. For example, content
                    // "text/html; charset=gbk" leaves "gbk", which becomes "GBK" on return.
                    charset = content.replaceAll("(.*)charset=", "");
                } else {
                    // origin and never set 0, meaning no Referer; always sets -1; default sets 1
                    // on an https page and -1 otherwise. Any other content value leaves the policy
                    // unchanged.
                    switch (content) {
                        case "origin":
                            addReferer = 0;
                            break;
                        case "default":
                            if (url.startsWith("https://")) {
                                addReferer = 1;
                            } else {
                                addReferer = -1;
                            }
                            break;
                        case "always":
                            addReferer = -1;
                            break;
                        case "never":
                            addReferer = 0;
                            break;
                    }
                }
            }
        }

        // addReferer is not reset by clearSniffer, so a page without a policy meta keeps the
        // previous page's value.
        if (addReferer != 0) {
            referer = url;
        }

        // One host suffix is always treated as UTF-8, whatever its meta tags say.
        if (url.contains(".myzyzy.com/")) {
            return "UTF-8";
        }
        return charset.toUpperCase();
    }

    /**
     * Runs after each loadUrl to start a fresh sniffing session: it refreshes the ad list, drops
     * the previous page's media and frame data, and remembers the new page URL.
     */
    @SuppressWarnings("deprecation")
    private void clearSniffer(String url) {
        adUrlList = ObjectBox.get().boxFor(AdUrl.class).query().build().find();
        videoUrl.clear();
        iframeUrls.clear();
        iframeUrlReferers.clear();
        currentPageUrl = Uri.parse(url);

        // Adding the page URL makes proxyHttp inject into the top document even without a
        // text/html Accept header. One fixed endpoint is left out, so it loads untouched.
        if (!url.equalsIgnoreCase("http://api.app.example/home/index.php"))
            iframeUrls.add(url.trim());
    }

    /**
     * In the layout editor it returns at once, so assets, ObjectBox and the network are never
     * touched there. Otherwise the order is rules, ad list, scripts, settings, bridges, then the
     * client.
     */
    private void initView() {
        if (isInEditMode()) {
            return;
        }

        // Rule loading runs off the constructing thread; requests made before it finishes are not
        // checked against these rules.
        new Thread() {
            @Override
            public void run() {
                adBlocks = AdBlockLoader.loadRules(getContext());
            }
        }.start();

        adUrlList = ObjectBox.get().boxFor(AdUrl.class).query().build().find();

        injectCode();

        // 初始化 WebView 设置
        setWebViewSettings();

        // Removing first leaves only the new bridge object bound under each name.
        removeJavascriptInterface("webSettings");
        // 添加 WebView 设置 JS
        addJavascriptInterface(new SettingsJsBridge(), "webSettings");

        removeJavascriptInterface("mSnifferWeb");
        addJavascriptInterface(new SnifferJsBridge(), "mSnifferWeb");

        // 设置 WebView 的 WebViewClient 实例
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load instead of proceeding.
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {

                // The method runs on the WebView's background thread. Only http/https GET requests
                // with a scheme and method go further; everything else loads normally.
                if (request == null || request.getUrl() == null || TextUtils.isEmpty(request.getUrl().getScheme())) {
                    return super.shouldInterceptRequest(view, request);
                }

                if (TextUtils.isEmpty(request.getMethod())) {
                    return super.shouldInterceptRequest(view, request);
                }

                if (!request.getMethod().equalsIgnoreCase("GET") ||
                        (!"http".equalsIgnoreCase(request.getUrl().getScheme()) &&
                                !"https".equalsIgnoreCase(request.getUrl().getScheme())
                        )) {
                    return super.shouldInterceptRequest(view, request);
                }

                // Requests are recorded before the ad check, so addVideoSrc can later find headers
                // even for URLs that were blocked.
                webResourceRequestMaps.put(request.getUrl().toString().trim(), request);

                if (isAdUri(request.getUrl()) || isAdBlock(request.getUrl())) {
                    // An ad hit is answered with an empty body labelled as JavaScript, so the page
                    // receives an empty resource instead of the real one.
                    return new WebResourceResponse("application/javascript", "utf-8", new ByteArrayInputStream("".getBytes()));
                }

                // Exceptions are swallowed so that an invalid match pattern in sniffer cannot
                // break the page load.
                if (!TextUtils.isEmpty(request.getUrl().getPath())) {
                    try {
                        sniffer(request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // A failure inside proxyHttp falls through to normal loading, so the page
                    // still shows, just without the injected scripts.
                    if (iframeUrls.contains(request.getUrl().toString().trim()) || isHtml(request)) {
                        return proxyHttp(request);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldInterceptRequest(view, request);
            }

            // http/https links are loaded again through this view's loadUrl, which also resets the
            // sniffer state. Returning true for every URL means links with other schemes are
            // dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (uri != null && !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(url) && (
                        "http".equalsIgnoreCase(uri.getScheme()) ||
                                "https".equalsIgnoreCase(uri.getScheme())
                )
                ) {
                    loadUrl(url);
                }
                return true;
            }
        });

        setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {

        });

    }

    /**
     * Reads both asset scripts fully into strings, 1024 bytes at a time, until read returns -1.
     * They are decoded with the platform default charset.
     */
    private void injectCode() {
        try {
            InputStream inputStream = getContext().getAssets().open("js/SnifferWeb_CrossFire.js");
            byte[] buffer = new byte[1024];
            int count = 0;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            while ((count = inputStream.read(buffer)) > 0) {
                byteArrayOutputStream.write(buffer, 0, count);
            }
            crossFire = byteArrayOutputStream.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }


        try {
            InputStream inputStream = getContext().getAssets().open("js/inject_code.js");
            byte[] buffer = new byte[1024];
            int count = 0;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            while ((count = inputStream.read(buffer)) > 0) {
                byteArrayOutputStream.write(buffer, 0, count);
            }
            inject_Code = byteArrayOutputStream.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean isAdBlock(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            return false;
        }

        if (adBlocks != null) {
            if (adBlocks.size() == 0) {
                return false;
            }
            for (String rule : adBlocks) {
                if (rule.contains("(.*)")) {
                    Pattern pattern = Pattern.compile(rule);
                    Matcher matcher = pattern.matcher(uri.toString());
                    if (matcher.find()) {
                        return true;
                    }
                } else if (uri.toString().contains(rule)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The request URL is lowercased and tested for containing each stored AdUrl string; the first
     * hit marks it as an ad.
     */
    private boolean isAdUri(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            return false;
        }

        if (currentPageUrl != null && !TextUtils.isEmpty(currentPageUrl.getHost()) && !TextUtils.isEmpty(uri.getHost())) {
            currentPageUrl.getHost().equalsIgnoreCase(uri.getHost());
        }

        String requestUrl = uri.toString().toLowerCase();
        for (AdUrl adUrl : adUrlList) {
            if (requestUrl.toLowerCase().contains(adUrl.getUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides whether a request is a document to proxy: its Accept header must mention text/html.
     * As a side effect, it records the current referer for that URL when the policy allows one.
     */
    private boolean isHtml(WebResourceRequest request) {
        if (request.getUrl() == null) {
            return false;
        }

        if (TextUtils.isEmpty(request.getUrl().toString())) {
            return false;
        }

        if (request.getUrl().toString().equalsIgnoreCase("http://api.app.example/home/index.php"))
            return false;

        // Header map keys are case-sensitive, so both "Accept" and "accept" are tried; other
        // casings are not recognised.
        Map<String, String> requestHeader = request.getRequestHeaders();
        if (requestHeader != null && requestHeader.size() > 0) {
            if (requestHeader.containsKey("Accept")) {
                if (!TextUtils.isEmpty(requestHeader.get("Accept")) && requestHeader.get("Accept").toLowerCase().contains("text/html")) {
                    if (addReferer != 0 && !TextUtils.isEmpty(referer)) {
                        //https 引用 http
                        if (request.getUrl().toString().startsWith("http://") && referer.startsWith("https://")) {
                            return true;
                        }
                        iframeUrlReferers.put(request.getUrl().toString(), referer);
                    }
                    return true;
                }
            }
            if (requestHeader.containsKey("accept")) {
                if (!TextUtils.isEmpty(requestHeader.get("accept")) && requestHeader.get("accept").toLowerCase().contains("text/html")) {
                    if (addReferer != 0 && !TextUtils.isEmpty(referer)) {
                        //https 引用 http
                        if (request.getUrl().toString().startsWith("http://") && referer.startsWith("https://")) {
                            return true;
                        }
                        iframeUrlReferers.put(request.getUrl().toString(), referer);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Refetches a page with OkHttp, carrying over cookies, the recorded Referer and the original
     * headers. It decodes the body in the page's charset, injects both scripts and returns the
     * result. Throwing makes the caller fall back to normal loading.
     */
    private WebResourceResponse proxyHttp(WebResourceRequest request) throws Exception {

        if (request == null || request.getUrl() == null || TextUtils.isEmpty(request.getUrl().toString()) || currentPageUrl == null) {
            throw new Exception("null");
        }

        String url = request.getUrl().toString().trim();

        OkHttpClient okHttpClient = OKHttpUtils.getHttpClient(getContext(), null, null, true, false);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        String cookie = cookieManager.getCookie(url);

        if (!TextUtils.isEmpty(cookie)) {
            requestBuilder.addHeader("Cookie", cookie);
        }

        // Only URLs given a referer by isHtml or addIframeSrc get this header.
        if (iframeUrlReferers != null && iframeUrlReferers.size() > 0 && iframeUrlReferers.containsKey(url)
                && !TextUtils.isEmpty(iframeUrlReferers.get(url))) {
            requestBuilder.addHeader("Referer", iframeUrlReferers.get(url));
        }

        // The original headers are added after Cookie and Referer. addHeader appends rather than
        // replaces, so none of the earlier values is removed.
        if (request.getRequestHeaders() != null && request.getRequestHeaders().size() > 0) {
            for (Map.Entry<String, String> entry : request.getRequestHeaders().entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // The call is synchronous, which blocks only the WebView request thread that called
        // shouldInterceptRequest.
        Response response = okHttpClient.newCall(requestBuilder.build()).execute();

        Map<String, String> responseHeaders = new ConcurrentHashMap<>();
        for (int i = 0; i < response.headers().size(); i++) {
            // 页面会被改写,原长度不再成立
            if (!"Content-Length".equalsIgnoreCase(response.headers().name(i))) {
                responseHeaders.put(response.headers().name(i), response.headers().value(i));
            }
        }

        // All Set-Cookie values are joined into one list string, for example "[a=1, b=2]", for the
        // WebView response. They are also written to CookieManager on the UI thread, which
        // requires the context to be an Activity; if it is not, the cast throws and the caller
        // falls back.
        List<String> cookies = response.headers().values("Set-Cookie");
        if (cookies.size() > 0) {
            responseHeaders.put("Set-Cookie", cookies.toString());
            ((Activity) getContext()).runOnUiThread(() -> {
                syncCookie(url, cookies);
            });
        }

        // The whole body is read into memory. It is first decoded as UTF-8 because the real
        // charset is only known after the meta tags are read.
        byte[] body = response.body().bytes();
        String charset = "UTF-8";
        String html = new String(body, charset);
        Document document = Jsoup.parse(html);

        if (document == null) {
            throw new Exception("null");
        }

        charset = analyzeMeta(url, document);

        // For example, a page declaring "GBK" is decoded again as GBK, parsed again and analyzed
        // again. An unknown charset name throws, and the caller falls back.
        if (!"UTF-8".equalsIgnoreCase(charset)) {
            html = new String(body, charset);
            document = Jsoup.parse(html);
            charset = analyzeMeta(url, document);
        }

        // Both replacements target the same "</head>". crossFire is inserted first, and
        // inject_Code then lands between crossFire and "</head>", so crossFire runs first.
        if (html.contains("</head>") && html.contains("</body>")) {
            html = html.replace("</head>", "<script type=\"text/javascript\">" + crossFire + "</script>\n</head>");
            html = html.replace("</head>", "<script type=\"text/javascript\">" + inject_Code + "</script>\n</head>");
        } else if (document.head() != null && document.body() != null) {
            // When the closing tags are missing from the raw text, Jsoup's head and body are used
            // instead: crossFire goes at the end of head, inject_Code at the end of body, and the
            // document is serialized again.
            document.head().append("<script type=\"text/javascript\">" + crossFire + "</script>");
            document.body().append("<script type=\"text/javascript\">" + inject_Code + "</script>");
            html = document.html();
        } else {
            throw new Exception("null");
        }

        // The upstream status code is kept with reason "OK", and the rewritten HTML is encoded
        // with the same charset it declares.
        return new WebResourceResponse("text/html", TextUtils.isEmpty(charset) ? "UTF-8" : charset, response.code(), "OK", responseHeaders,
                new ByteArrayInputStream(html.getBytes(TextUtils.isEmpty(charset) ? "UTF-8" : charset)));
    }


    /**
     * The cookie manager is assigned before the null check, so it is available to the request code
     * even if getSettings returns null.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewSettings() {
        cookieManager = CookieManager.getInstance();
        WebSettings webSettings = getSettings();
        if (webSettings == null) {
            return;
        }

        // Captured before any setting changes, so it holds the WebView's built-in user agent.
        userAgent = webSettings.getUserAgentString();

        webSettings.setMediaPlaybackRequiresUserGesture(true);
        // This is a static call and applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(false);

        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Allows http resources inside https pages, the same cross-scheme case the referer rules
        // handle for frames.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);

        // 开启 Database storage API 功能
        webSettings.setDatabaseEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //支持js
        webSettings.setJavaScriptEnabled(true);
        // 不允许通过JS自动打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        // 启动地理定位
        webSettings.setGeolocationEnabled(true);

        // 设置缓存、数据库与定位数据库路径
        webSettings.setAppCachePath(getContext().getDir("appcache", android.content.Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(getContext().getDir("databases", android.content.Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(getContext().getDir("geolocation", android.content.Context.MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }



    /**
     * Decides whether an intercepted request is media: it skips URLs already recorded and excluded
     * hosts or extensions, then accepts direct media paths or, on a worker thread, per-host
     * patterns stored in ObjectBox.
     */
    private void sniffer(WebResourceRequest request) {
        String url = request.getUrl().toString();

        if (videoUrl.containsKey(url)) {
            return;
        }

        if (TextUtils.isEmpty(request.getUrl().getHost()) || TextUtils.isEmpty(request.getUrl().getPath())) {
            return;
        }

        // Two analytics hosts and page, script, style, image, .ts and .tft paths are never
        // recorded.
        if (request.getUrl().getHost().toLowerCase().endsWith(".51.la") ||
                request.getUrl().getHost().toLowerCase().endsWith(".umeng.com") ||
                request.getUrl().getPath().toLowerCase().endsWith(".php") ||
                request.getUrl().getPath().toLowerCase().endsWith(".html") ||
                request.getUrl().getPath().toLowerCase().endsWith(".gif") ||
                request.getUrl().getPath().toLowerCase().endsWith(".js") ||
                request.getUrl().getPath().toLowerCase().endsWith(".css") ||
                request.getUrl().getPath().toLowerCase().endsWith(".png") ||
                request.getUrl().getPath().toLowerCase().endsWith(".jpg") ||
                request.getUrl().getPath().toLowerCase().endsWith(".ts") ||
                request.getUrl().getPath().toLowerCase().endsWith(".tft")
        ) {
            return;
        }

        // Here a match against any global App.videoMatches pattern is an exclusion. The per-host
        // rows queried below count as inclusions instead.
        for (VideoMatch videoMatch : App.videoMatches) {
            Pattern pattern = Pattern.compile(videoMatch.getMatch());
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                return;
            }
        }

        // .m3u8 or any path that Utils.isMedia accepts is recorded at once, without a database
        // lookup.
        if (request.getUrl().getPath().toLowerCase().endsWith(".m3u8") || Utils.isMedia(request.getUrl().getPath().toLowerCase())) {
            addVideoUrl(request);
            return;
        }

        // The host lookup runs on its own thread, so addVideoUrl may post after
        // shouldInterceptRequest has already returned. Only the first matching pattern adds the
        // URL.
        new Thread() {
            @Override
            public void run() {
                QueryBuilder<VideoMatch> builder = ObjectBox.get().boxFor(VideoMatch.class).query();
                builder.equal(VideoMatch_.host, request.getUrl().getHost());
                List<VideoMatch> list = builder.build().find();
                for (VideoMatch videoMatch : list) {
                    Pattern pattern = Pattern.compile(videoMatch.getMatch());
                    Matcher matcher = pattern.matcher(url);
                    if (matcher.find()) {
                        addVideoUrl(request);
                        break;
                    }
                }
            }
        }.start();
    }

    /**
     * Detaches from the parent and stops loading and JavaScript before super.destroy. Exceptions
     * are printed, not thrown.
     */
    @Override
    public void destroy() {
        try {
            ViewParent parent = this.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this);
            }
            stopLoading();
            getSettings().setJavaScriptEnabled(false);
            clearHistory();
            clearView();
            removeAllViews();
            super.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Methods called by the injected scripts on the JavaScript bridge thread.
     */
    @SuppressLint("JavascriptInterface")
    class SnifferJsBridge {
        /**
         * Ignores empty values, "blob:" or "BLOB:" URLs and "undefined". A URL already intercepted
         * reuses its recorded headers; otherwise only the cookie is saved.
         */
        @JavascriptInterface
        public void addVideoSrc(String url) {
            if (TextUtils.isEmpty(url) ||
                    url.startsWith("blob:") ||
                    url.startsWith("BLOB:") ||
                    url.equalsIgnoreCase("undefined")
            ) {
                return;
            }

            // Trimming matches the trimmed keys stored in webResourceRequestMaps.
            url = url.trim();

            if (videoUrl.containsKey(url)) {
                return;
            }

            if (webResourceRequestMaps.containsKey(url)) {
                addVideoUrl(webResourceRequestMaps.get(url));
            } else {
                HashMap<String, String> headers = new HashMap<>();

                String video_cookie = cookieManager.getCookie(url);

                if (!TextUtils.isEmpty(video_cookie)) {
                    headers.put("Cookie", video_cookie);
                }

                videoUrl.put(url, headers);
                RxBus.get().post("onSnifferDown", videoUrl);
            }
        }


        /**
         * Resolves a frame source against the current page, registers it for proxying and records
         * a referer under the same rules as isHtml.
         */
        @JavascriptInterface
        public void addIframeSrc(String url) {

            if (TextUtils.isEmpty(url) || currentPageUrl == null) {
                return;
            }

            url = url.trim();

            if (!TextUtils.isEmpty(currentPageUrl.getScheme()) && !TextUtils.isEmpty(currentPageUrl.getHost())) {

                if (url.startsWith("//")) {
                    url = currentPageUrl.getScheme() + ":" + url;
                }

                if (url.startsWith("/")) {
                    url = currentPageUrl.getScheme() + "://" + currentPageUrl.getHost() + url;
                }
            }

            if (!iframeUrls.contains(url)) {
                iframeUrls.add(url);
            }

            if (addReferer != 0 && !TextUtils.isEmpty(referer)) {
                //https 引用 http
                if (url.startsWith("http://") && referer.startsWith("https://")) {
                    return;
                }
                iframeUrlReferers.put(url, referer);
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    class SettingsJsBridge {
        /**
         * An empty value restores the saved default user agent. The change is posted to the UI
         * thread, where WebSettings calls belong; this requires the context to be a BaseActivity.
         */
        @JavascriptInterface
        public void modifyUA(String ua) {
            ((BaseActivity) getContext()).runOnUiThread(() -> getSettings().setUserAgentString(TextUtils.isEmpty(ua) ? userAgent : ua));
        }
    }

    /**
     * super.loadUrl runs first and the sniffer state is reset after it; shouldOverrideUrlLoading
     * also navigates through here.
     */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        clearSniffer(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
        clearSniffer(url);
    }

    /**
     * Each Set-Cookie value is set separately for the URL, and flush then persists the store.
     * proxyHttp calls this on the UI thread.
     */
    public void syncCookie(String url, List<String> cookies) {
        if (cookies.isEmpty()) {
            return;
        }
        cookieManager.setAcceptCookie(true);
        // 每个 Set-Cookie 值是一个带属性的 cookie
        for (String cookie : cookies) {
            cookieManager.setCookie(url, cookie);
        }
        cookieManager.flush();
    }

}
