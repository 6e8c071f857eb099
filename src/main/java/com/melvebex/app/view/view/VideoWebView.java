/*
 * Extends WebView into a browser that finds video stream URLs on the pages it loads and drops ad
 * requests. Every GET passes through shouldInterceptRequest, which blocks stored ad URLs and
 * loaded block rules, passes candidate media URLs to sniffer, and refetches page and frame HTML
 * with OkHttp in proxyHttp so two asset scripts can be inserted. Pages report media and frame
 * sources back through the mSnifferWeb bridge. Found URLs collect with their request headers in
 * one shared map that is posted whole on the RxBus topic "onSniffer". Each loadUrl call resets
 * this state through clearSniffer.
 */
package com.melvebex.app.view.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.adblock.AdBlockLoader;
import com.melvebex.app.app.App;
import com.melvebex.app.base.AdUrl;
import com.melvebex.app.base.BrowsingHistory;
import com.melvebex.app.base.VideoMatch;
import com.melvebex.app.base.VideoMatch_;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.utils.Utils;
import com.melvebex.app.utils.WindowUtil;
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

public class VideoWebView extends WebView {

    /**
     * Text of the asset script that proxyHttp inserts into the head of every proxied page; it
     * stays null if the asset cannot be read.
     */
    private String crossFire;
    /**
     * Text of the second asset script, inserted after crossFire, or at the end of the body when
     * the raw HTML lacks closing head and body tags.
     */
    private String inject_Code;

    /**
     * Maps each sniffed media URL to the headers needed to request it again; the same map instance
     * is posted on every "onSniffer" event, so receivers see later additions too.
     */
    private ConcurrentHashMap<String, HashMap<String, String>> videoUrl = new ConcurrentHashMap<>();
    /**
     * Every intercepted http(s) GET keyed by its trimmed URL, so a source later reported by page
     * script can reuse that request's real headers. clearSniffer does not empty it, so entries
     * from earlier pages remain.
     */
    private Map<String, WebResourceRequest> webResourceRequestMaps = new ConcurrentHashMap<>();
    /**
     * URLs whose HTML must be proxied even when their Accept header does not ask for HTML; the top
     * page URL and frame sources reported by script are added here.
     */
    private List<String> iframeUrls = new CopyOnWriteArrayList<>();
    /**
     * Referer to send for a frame URL when the WebView's own request carries none; proxyHttp reads
     * it.
     */
    private Map<String, String> iframeUrlReferers = new ConcurrentHashMap<>();

    private VideoView videoView;
    private ViewGroup contentView;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private FrameLayout.LayoutParams params;

    /**
     * Parsed URL of the last loadUrl call; relative frame sources are resolved against it, and
     * proxyHttp refuses to run while it is null.
     */
    private Uri currentPageUrl;

    private CookieManager cookieManager;

    private String userAgent;

    /**
     * When true, resource load errors are forwarded as "playerFail" events.
     */
    private boolean isWebPlayer;

    /**
     * Stored ad URL fragments, read again from ObjectBox on every page load so new entries apply
     * without a restart.
     */
    private List<AdUrl> adUrlList;
    /**
     * Block rules filled by a background thread in initView; isAdBlock blocks nothing until that
     * thread has finished.
     */
    private List<String> adBlocks;

    /**
     * Referrer mode read from page meta tags: 0 for "never" or "origin" (no referer is recorded),
     * -1 for "always", 1 for "default" on an https page. It is not reset between pages, so a page
     * without such a tag keeps the last page's mode.
     */
    private int addReferer = -1;
    /**
     * Last page URL recorded by analyzeMeta while addReferer is non-zero; it becomes the stored
     * referer for HTML and frame URLs seen afterwards.
     */
    private String referer = null;

    /**
     * Every constructor ends in initView, so all the clients, bridges and settings are in place
     * whichever inflation path builds the view.
     */
    public VideoWebView(Context context) {
        super(context);
        initView();
    }

    public VideoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public VideoWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        initView();
    }

    public VideoWebView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView();
    }

    /**
     * Saves a sniffed request's headers under its URL and announces the whole map. Range is left
     * out so a later fetch gets the full stream and not just the slice the page asked for.
     */
    private void addVideoUrl(WebResourceRequest resourceRequest) {
        HashMap<String, String> headers = new HashMap<>();
        if (resourceRequest.getRequestHeaders() != null && resourceRequest.getRequestHeaders().size() > 0) {
            for (Map.Entry<String, String> entry : resourceRequest.getRequestHeaders().entrySet()) {
                if (TextUtils.equals(entry.getKey(), "Range") || TextUtils.equals(entry.getKey(), "range")) {
                    continue;
                }
                headers.put(entry.getKey(), entry.getValue());
            }
        }
        // The cookie store is asked separately because a WebView request's header map need not
        // include its cookies.
        String video_cookie = cookieManager.getCookie(resourceRequest.getUrl().toString());
        if (!TextUtils.isEmpty(video_cookie)) {
            headers.put("Cookie", video_cookie);
        }
        videoUrl.put(resourceRequest.getUrl().toString(), headers);
        RxBus.get().post("onSniffer", videoUrl);
    }

    // Reads the page charset and referrer policy from its meta tags.
    private String analyzeMeta(String requestUrl, Document doc) {
        // Starts from UTF-8; a charset attribute or a content value holding "charset=" overrides
        // it, and the last matching meta tag wins. For content "text/html; charset=gbk" the regex
        // strips everything up to "charset=", leaving "gbk", returned as "GBK".
        String charset = "UTF-8";
        for (Element meta : doc.select("meta")) {
            String content = meta.attr("content");
            if (!TextUtils.isEmpty(meta.attr("charset"))) {
                charset = meta.attr("charset");
            }
            if (!TextUtils.isEmpty(content)) {
                if (content.contains("charset")) {
                    charset = content.replaceAll("(.*)charset=", "");
                } else {
                    // Any other content value, such as a viewport or description, matches no case
                    // and leaves addReferer unchanged.
                    switch (content) {
                        case "never":
                        case "origin": {
                            addReferer = 0;
                        }
                        break;
                        case "always": {
                            addReferer = -1;
                        }
                        break;
                        case "default": {
                            if (requestUrl.startsWith("https://")) {
                                addReferer = 1;
                            } else {
                                addReferer = -1;
                            }
                        }
                        break;
                    }
                }
            }
        }
        // The page URL becomes the referer for frames and HTML requests seen later unless the
        // policy is "never" or "origin".
        if (addReferer != 0) {
            this.referer = requestUrl;
        }
        // Pages from this one host are always treated as UTF-8, whatever their meta tags say.
        if (requestUrl.contains(".myzyzy.com/")) {
            charset = "UTF-8";
        }
        // Upper case lets the caller compare the result with "UTF-8" and pass it straight to the
        // String and getBytes decoding calls.
        return charset.toUpperCase();
    }

    /**
     * Called right after every loadUrl, so results from the previous page are dropped before the
     * new page's requests are sniffed.
     */
    private void clearSniffer(String url) {
        adUrlList = ObjectBox.get().boxFor(AdUrl.class).query().build().find();
        videoUrl.clear();
        iframeUrls.clear();
        iframeUrlReferers.clear();
        currentPageUrl = Uri.parse(url);
        // The portal home page is reported as an empty URL and is not seeded into iframeUrls, so
        // its document is not proxied; isHtml also refuses this URL.
        if (!url.equalsIgnoreCase("http://api.portal.example/home/index.php")) {
            RxBus.get().post("onWebLoadUrl", url);
            // Seeding the top URL makes shouldInterceptRequest proxy the main document even when
            // its Accept header is missing or unusual.
            iframeUrls.add(url.trim());
        } else {
            RxBus.get().post("onWebLoadUrl", "");
        }
    }

    private void initView() {
        // The layout editor has no activity, assets or database, so setup is skipped there.
        if (isInEditMode()) return;
        new Thread() {
            @Override
            public void run() {
                adBlocks = AdBlockLoader.loadRules(getContext());
            }
        }.start();
        adUrlList = ObjectBox.get().boxFor(AdUrl.class).query().build().find();
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The context must be a BaseActivity; the fullscreen player is added to that activity's
        // root content view.
        contentView = ((BaseActivity) getContext()).findViewById(android.R.id.content);
        // videoView is the fullscreen container that onShowCustomView lays over the activity
        // content.
        videoView = new VideoView(getContext());
        videoView.setVideoWebView(this);
        // Scripts are read before the clients are set, since proxyHttp needs their text from the
        // first intercepted page.
        injectCode();
        setWebViewSettings();
        // Removing each name first avoids leaving an older bridge object under the same name.
        removeJavascriptInterface("webSettings");
        addJavascriptInterface(new UserAgentJsBridge(), "webSettings");
        removeJavascriptInterface("mSnifferWeb");
        addJavascriptInterface(new SnifferJsBridge(), "mSnifferWeb");
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // With no network the page is reported to observers as failed (-1) rather than as
                // finished.
                if (!Utils.isNetworkConnected(getContext())) {
                    RxBus.get().post("onWebProgress", -1);
                }
                Uri uri = Uri.parse(url);
                // Only http(s) URLs with a host are saved to history, so internal and data pages
                // never appear there.
                if (!TextUtils.isEmpty(url) && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) && !TextUtils.isEmpty(uri.getHost())) {
                    BrowsingHistory browsingHistory = new BrowsingHistory();
                    browsingHistory.scheme = uri.getScheme();
                    browsingHistory.host = uri.getHost();
                    browsingHistory.url = uri.toString();
                    // The title is filled only when the WebView has one; otherwise the history
                    // entry has no title.
                    if (VideoWebView.this.copyBackForwardList() != null && webView != null) {
                        if (!TextUtils.isEmpty(webView.getTitle())) {
                            browsingHistory.title = webView.getTitle();
                        }
                    }
                    browsingHistory.time = System.currentTimeMillis();
                    if (!url.equalsIgnoreCase("http://api.portal.example/home/index.php")) {
                        ObjectBox.get().boxFor(BrowsingHistory.class).put(browsingHistory);
                        RxBus.get().post("onWebLoadUrl", url);
                    } else {
                        RxBus.get().post("onWebLoadUrl", "");
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (isWebPlayer) RxBus.get().post("playerFail", TextUtils.isEmpty(error.getDescription()) ? "" : error.getDescription());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error stops that load; there is no path that continues past it.
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Requests without a scheme or a method are left entirely to the WebView.
                if (request == null || request.getUrl() == null || TextUtils.isEmpty(request.getUrl().getScheme())) {
                    return super.shouldInterceptRequest(view, request);
                }
                if (TextUtils.isEmpty(request.getMethod())) return super.shouldInterceptRequest(view, request);
                if (request.getMethod().equalsIgnoreCase("GET")) {
                    if ("http".equalsIgnoreCase(request.getUrl().getScheme()) || "https".equalsIgnoreCase(request.getUrl().getScheme())) {
                        // Recorded before the ad check, so even blocked URLs can later supply
                        // headers to addVideoSrc.
                        webResourceRequestMaps.put(request.getUrl().toString().trim(), request);
                        if (isAdUri(request.getUrl()) || isAdBlock(request.getUrl())) {
                            // An ad request gets an empty script body with status 200, so the page
                            // sees a loaded but empty resource rather than a network error.
                            return new WebResourceResponse("application/javascript", "utf-8", new ByteArrayInputStream("".getBytes()));
                        }
                    } else {
                        return super.shouldInterceptRequest(view, request);
                    }
                    // A sniffer failure is logged and the request continues as normal.
                    if (!TextUtils.isEmpty(request.getUrl().getPath())) {
                        try {
                            sniffer(request);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // HTML documents and known frame URLs are refetched and rewritten; any
                        // exception from proxyHttp falls through to the WebView's own load of the
                        // same request.
                        if (iframeUrls.contains(request.getUrl().toString().trim()) || isHtml(request)) {
                            return proxyHttp(request);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every path returns true, so the WebView never follows a link by itself: http(s)
                // links go through this class's loadUrl, which resets the sniffer, and links with
                // other schemes are not opened.
                Uri uri = Uri.parse(url);
                if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
                    return true;
                }
                if (TextUtils.isEmpty(url)) {
                    return true;
                }
                if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
                    loadUrl(url);
                    return true;
                }
                return true;
            }
        });

        setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Each progress value is forwarded unchanged on "onWebProgress"; onPageFinished
                // may later post -1 on the same topic.
                RxBus.get().post("onWebProgress", newProgress);
            }

            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Only one fullscreen view is shown at a time; a second request is refused at once
                // through its callback.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomView = view;
                if (contentView != null && mCustomView != null && videoView != null) {
                    WindowUtil.hideStatusBar(getContext());
                    WindowUtil.hideNavKey(getContext());
                    // The player container is laid over the whole activity content with
                    // MATCH_PARENT, and the page's custom view is placed at index 0 inside it.
                    contentView.addView(videoView, params);
                    videoView.setBackgroundColor(Color.BLACK);
                    videoView.addView(mCustomView, 0, params);
                    mCustomViewCallback = callback;
                    ((BaseActivity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }

            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onHideCustomView() {
                // Undoes onShowCustomView in reverse: bars back, view detached, WebView told the
                // view is hidden, orientation back to portrait. Nothing happens if no custom view
                // is showing.
                if (mCustomView != null && contentView != null && videoView != null) {
                    WindowUtil.showStatusBar(getContext());
                    WindowUtil.showNavKey(getContext());
                    mCustomView.setVisibility(View.GONE);
                    videoView.removeView(mCustomView);
                    contentView.removeView(videoView);
                    mCustomViewCallback.onCustomViewHidden();
                    mCustomView = null;
                    ((BaseActivity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    super.onHideCustomView();
                }
            }
        });

        setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in-app; the URL goes to whichever activity handles it
                // through ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                getContext().startActivity(intent);
            }
        });
    }

    private void injectCode() {
        try {
            // The whole asset is copied into memory in 1 KB chunks, and toString decodes it with
            // the platform default charset.
            InputStream inputStream = getContext().getAssets().open("js/SnifferWeb_CrossFire.js");
            int length;
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while ((length = inputStream.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            crossFire = output.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The second script is read on its own, so a failure with the first does not stop this one
        // from loading.
        try {
            InputStream inputStream = getContext().getAssets().open("js/inject_code.js");
            int length;
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while ((length = inputStream.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            inject_Code = output.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean isAdBlock(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            return false;
        }
        // Returns false while the background loader is still running or found no rules.
        if (adBlocks == null || adBlocks.size() == 0) {
            return false;
        }
        for (String adBlock : adBlocks) {
            // Only rules containing the "(.*)" wildcard are compiled as regular expressions, each
            // once per request; all others match as plain substrings of the full URL.
            if (adBlock.contains("(.*)")) {
                if (Pattern.compile(adBlock).matcher(uri.toString()).find()) {
                    return true;
                }
            } else {
                if (uri.toString().contains(adBlock)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isAdUri(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            return false;
        }
        if (currentPageUrl != null && !TextUtils.isEmpty(currentPageUrl.getHost()) && !TextUtils.isEmpty(uri.getHost())) {
            currentPageUrl.getHost().equalsIgnoreCase(uri.getHost());
        }
        // The URL is lower-cased, so stored ad entries match only if they are lower case too; any
        // substring hit blocks the request.
        String requestUrl = uri.toString().toLowerCase();
        for (AdUrl adUrl : adUrlList) {
            if (requestUrl.toLowerCase().contains(adUrl.getUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Treats a request as HTML when its Accept header, under either capitalisation, mentions
     * text/html. As a side effect it stores the current referer for that URL unless this would
     * send an https referer to an http page, which returns true before storing.
     */
    private boolean isHtml(WebResourceRequest resourceRequest) {
        if (resourceRequest.getUrl() == null) return false;
        if (TextUtils.isEmpty(resourceRequest.getUrl().toString())) return false;
        if (resourceRequest.getUrl().toString().equalsIgnoreCase("http://api.portal.example/home/index.php")) {
            return false;
        }
        Map<String, String> headers = resourceRequest.getRequestHeaders();
        // A request without headers cannot be classed, so it is never proxied through this check.
        if (headers == null || headers.size() <= 0) {
            return false;
        }
        if (headers.containsKey("Accept") && !TextUtils.isEmpty(headers.get("Accept")) && headers.get("Accept").toLowerCase().contains("text/html")) {
            if (addReferer != 0 && !TextUtils.isEmpty(referer)) {
                if (resourceRequest.getUrl().toString().startsWith("http://") && referer.startsWith("https://")) {
                    return true;
                } else {
                    iframeUrlReferers.put(resourceRequest.getUrl().toString(), referer);
                }
            }
            return true;
        }
        // Only reached when no usable "Accept" key exists, since that branch always returns.
        if (headers.containsKey("accept") && !TextUtils.isEmpty(headers.get("accept")) && headers.get("accept").toLowerCase().contains("text/html")) {
            if (addReferer != 0 && !TextUtils.isEmpty(referer)) {
                if (resourceRequest.getUrl().toString().startsWith("http://") && referer.startsWith("https://")) {
                    return true;
                } else {
                    iframeUrlReferers.put(resourceRequest.getUrl().toString(), referer);
                }
            }
            return true;
        }
        return false;
    }

    // Loads the page itself and injects the sniffer scripts into its HTML.
    private WebResourceResponse proxyHttp(WebResourceRequest request) throws Exception {
        // Any missing input throws, which the caller catches and turns into the WebView's own
        // load.
        if (request == null || request.getUrl() == null || TextUtils.isEmpty(request.getUrl().toString()) || currentPageUrl == null) {
            throw new Exception("null");
        }
        String requestUrl = request.getUrl().toString().trim();
        Request.Builder httpRequestBuilder = new Request.Builder();
        // The client comes from OKHttpUtils with fixed flags; its redirect and timeout behaviour
        // is decided there.
        OkHttpClient httpClient = OKHttpUtils.getHttpClient(getContext(), null, null, true, false);
        httpRequestBuilder.url(requestUrl);
        String cookie = cookieManager.getCookie(requestUrl);
        if (!TextUtils.isEmpty(cookie)) {
            httpRequestBuilder.addHeader("Cookie", cookie);
        }
        // A stored referer is used only when the WebView request does not already carry one.
        if (!request.getRequestHeaders().containsKey("Referer")) {
            if (iframeUrlReferers != null && iframeUrlReferers.size() > 0 && iframeUrlReferers.containsKey(requestUrl) && !TextUtils.isEmpty(iframeUrlReferers.get(requestUrl))) {
                httpRequestBuilder.addHeader("Referer", iframeUrlReferers.get(requestUrl));
            }
        }
        // All of the WebView's own request headers are copied after the cookie and referer, so the
        // refetch looks like the original request.
        if (request.getRequestHeaders() != null && request.getRequestHeaders().size() > 0) {
            for (Map.Entry<String, String> entry : request.getRequestHeaders().entrySet()) {
                httpRequestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // The request runs synchronously on the WebView's interception thread, which waits for the
        // full body.
        Response httpResponse = httpClient.newCall(httpRequestBuilder.build()).execute();
        Map<String, String> responseHeaders = new ConcurrentHashMap<>();
        for (int i = 0; i < httpResponse.headers().size(); i++) {
            // The page is rewritten below, so its original length does not hold.
            if (!"Content-Length".equalsIgnoreCase(httpResponse.headers().name(i)))
                responseHeaders.put(httpResponse.headers().name(i), httpResponse.headers().value(i));
        }
        List<String> cookies = httpResponse.headers().values("Set-Cookie");
        if (cookies.size() > 0) {
            // All Set-Cookie values are joined into one header with the List's bracketed text
            // form; the cookies themselves go into the CookieManager separately on the UI thread.
            responseHeaders.put("Set-Cookie", cookies.toString());
            ((Activity) getContext()).runOnUiThread(() -> syncCookie(requestUrl, cookies));
        }
        byte[] dataBytes = httpResponse.body().bytes();
        // The body is first decoded as UTF-8 only to read its meta tags; if they name another
        // charset the same bytes are decoded again with it and the meta tags are read once more.
        String charSet = "UTF-8";
        String htmlMatch = new String(dataBytes, charSet);
        Document document = Jsoup.parse(htmlMatch);
        if (document == null) throw new Exception("null");
        String metaCharSet = analyzeMeta(requestUrl, document);
        if (!"UTF-8".equalsIgnoreCase(metaCharSet)) {
            htmlMatch = new String(dataBytes, metaCharSet);
            document = Jsoup.parse(htmlMatch);
            metaCharSet = analyzeMeta(requestUrl, document);
        }
        // With both closing tags in the raw text, both scripts go just before every "</head>",
        // crossFire first; string replacement keeps the page's own markup untouched.
        if (htmlMatch.contains("</head>") && htmlMatch.contains("</body>")) {
            htmlMatch = htmlMatch.replace("</head>", "<script type=\"text/javascript\">" + crossFire + "</script>\n</head>");
            htmlMatch = htmlMatch.replace("</head>", "<script type=\"text/javascript\">" + inject_Code + "</script>\n</head>");
        } else {
            // Otherwise jsoup inserts the scripts into the parsed tree and the page is serialised
            // again; a document with no head or body throws, so the WebView loads the page itself.
            if (document.head() != null && document.body() != null) {
                document.head().append("<script type=\"text/javascript\">" + crossFire + "</script>");
                document.body().append("<script type=\"text/javascript\">" + inject_Code + "</script>");
                htmlMatch = document.html();
            } else {
                throw new Exception("null");
            }
        }
        // The upstream status code is kept, but the reason text is always "OK"; the body is
        // encoded in the same charset that is declared to the WebView.
        return new WebResourceResponse("text/html", TextUtils.isEmpty(metaCharSet) ? "UTF-8" : metaCharSet, httpResponse.code(), "OK", responseHeaders, new ByteArrayInputStream(htmlMatch.getBytes(!TextUtils.isEmpty(metaCharSet) ? metaCharSet : charSet)));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewSettings() {
        // cookieManager is first set here, and addVideoUrl, proxyHttp and syncCookie all rely on
        // it.
        cookieManager = CookieManager.getInstance();
        WebSettings webSettings = getSettings();
        if (webSettings == null) return;
        // The default user agent is kept so modifyUA can restore it when given an empty string.
        userAgent = webSettings.getUserAgentString();
        webSettings.setMediaPlaybackRequiresUserGesture(true);
        WebView.setWebContentsDebuggingEnabled(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Pages may load http resources from https pages, which is needed because proxyHttp can
        // serve an http frame inside an https page.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCachePath(getContext().getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(getContext().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * Runs for every intercepted GET with a path, so the cheap checks come first and the database
     * lookup last. Results reach observers only through addVideoUrl.
     */
    private void sniffer(final WebResourceRequest request) {
        final String url = request.getUrl().toString();
        // A URL already in the result map is never reported twice.
        if (videoUrl.containsKey(url)) {
            return;
        }
        if (TextUtils.isEmpty(request.getUrl().getHost()) || TextUtils.isEmpty(request.getUrl().getPath())) {
            return;
        }
        // Requests to these two analytics host suffixes are never treated as media.
        if (request.getUrl().getHost().toLowerCase().endsWith(".51.la")) {
            return;
        }
        if (request.getUrl().getHost().toLowerCase().endsWith(".umeng.com")) {
            return;
        }
        // Pages, scripts, styles, images and .ts stream segments are skipped, so a stream is
        // reported once by its playlist and not once per segment.
        if (request.getUrl().getPath().toLowerCase().endsWith(".php")
                || request.getUrl().getPath().toLowerCase().endsWith(".html")
                || request.getUrl().getPath().toLowerCase().endsWith(".gif")
                || request.getUrl().getPath().toLowerCase().endsWith(".js")
                || request.getUrl().getPath().toLowerCase().endsWith(".css")
                || request.getUrl().getPath().toLowerCase().endsWith(".png")
                || request.getUrl().getPath().toLowerCase().endsWith(".jpg")
                || request.getUrl().getPath().toLowerCase().endsWith(".ts")
                || request.getUrl().getPath().toLowerCase().endsWith(".tft")) {
            return;
        }
        // A hit on any pattern in the app-wide App.videoMatches list ends the check, so that list
        // excludes URLs rather than selecting them.
        for (VideoMatch videoMatch : App.videoMatches) {
            Pattern pattern = Pattern.compile(videoMatch.getMatch());
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                return;
            }
        }
        // An .m3u8 path or a path that Utils.isMedia accepts is reported at once; any other path
        // is reported only if a stored rule for its host matches the full URL.
        if (!request.getUrl().getPath().toLowerCase().endsWith(".m3u8") && !Utils.isMedia(request.getUrl().getPath().toLowerCase())) {
            // Look up the host's match rules off the UI thread.
            new Thread() {
                @Override
                public void run() {
                    QueryBuilder<VideoMatch> queryBuilder = ObjectBox.get().boxFor(VideoMatch.class).query();
                    queryBuilder.equal(VideoMatch_.host, request.getUrl().getHost());
                    List<VideoMatch> matches = queryBuilder.build().find();
                    // The first matching rule reports the URL and stops, so one request is added
                    // at most once from this thread.
                    for (VideoMatch videoMatch : matches) {
                        Pattern pattern = Pattern.compile(videoMatch.getMatch());
                        Matcher matcher = pattern.matcher(url);
                        if (matcher.find()) {
                            addVideoUrl(request);
                            break;
                        }
                    }
                }
            }.start();
        } else {
            addVideoUrl(request);
        }
    }

    @Override
    public void destroy() {
        try {
            // The view is detached from its parent before being torn down; any failure on the way
            // is logged and the rest of the steps are skipped.
            ViewParent parent = getParent();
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

    @Override
    public void loadUrl(String url) {
        // The super call comes first, so the new page's load has already been requested when the
        // sniffer state is cleared.
        super.loadUrl(url);
        clearSniffer(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
        clearSniffer(url);
    }

    public void setWebPlayer(boolean webPlayer) {
        isWebPlayer = webPlayer;
    }

    /**
     * Called on the UI thread by proxyHttp, with the request URL as the cookie domain.
     */
    public void syncCookie(String domain, List<String> cookies) {
        if (cookies.isEmpty()) return;
        // Cookies must be accepted for setCookie to store them; flush writes them to persistent
        // storage at once.
        cookieManager.setAcceptCookie(true);
        // Each Set-Cookie value is one cookie with its attributes.
        for (String cookie : cookies) {
            cookieManager.setCookie(domain, cookie);
        }
        cookieManager.flush();
    }

    /**
     * Exposed to page script as "webSettings"; its methods run on a WebView background thread.
     */
    class UserAgentJsBridge {

        @JavascriptInterface
        public void modifyUA(String ua) {
            ((BaseActivity) getContext()).runOnUiThread(() -> getSettings().setUserAgentString(TextUtils.isEmpty(ua) ? userAgent : ua));
        }
    }

    /**
     * Exposed to page script as "mSnifferWeb"; pages report media sources and frame sources to it.
     */
    class SnifferJsBridge {

        @JavascriptInterface
        public void addVideoSrc(String videoStr) {
            // Blob URLs and the text "undefined" are ignored because they cannot be fetched again
            // outside the page.
            if (TextUtils.isEmpty(videoStr)) return;
            if (videoStr.startsWith("blob:")) return;
            if (videoStr.startsWith("BLOB:")) return;
            if (videoStr.equalsIgnoreCase("undefined")) {
                return;
            }
            final String url = videoStr.trim();
            if (videoUrl.containsKey(url)) return;
            // If the WebView already made this request, its real headers are reused; otherwise
            // only the cookie store's cookie is attached.
            if (webResourceRequestMaps.containsKey(url)) {
                addVideoUrl(webResourceRequestMaps.get(url));
            } else {
                HashMap<String, String> headers = new HashMap<>();
                String video_cookie = cookieManager.getCookie(url);
                if (!TextUtils.isEmpty(video_cookie)) {
                    headers.put("Cookie", video_cookie);
                }
                videoUrl.put(url, headers);
                RxBus.get().post("onSniffer", videoUrl);
            }
        }

        @JavascriptInterface
        public void addIframeSrc(String iframeStr) {
            if (TextUtils.isEmpty(iframeStr)) return;
            if (currentPageUrl == null) return;
            String url = iframeStr.trim();
            if (!TextUtils.isEmpty(currentPageUrl.getScheme()) && !TextUtils.isEmpty(currentPageUrl.getHost())) {
                if (url.startsWith("//")) {
                    url = currentPageUrl.getScheme() + ":" + url;
                }
                if (url.startsWith("/")) {
                    url = currentPageUrl.getScheme() + "://" + currentPageUrl.getHost() + url;
                }
            }
            // The list keeps one entry per URL, and every listed URL is proxied when the WebView
            // requests it.
            if (!iframeUrls.contains(url)) {
                iframeUrls.add(url);
            }
            // A frame gets the stored referer unless the policy is "never" or "origin", or the
            // frame is http while the referer is https.
            if (addReferer != 0 && !TextUtils.isEmpty(referer)) {
                if (url.startsWith("http://") && referer.startsWith("https://")) {
                    return;
                } else {
                    iframeUrlReferers.put(url, referer);
                }
            }
        }
    }

    public void videoPauseOrPlay() {
        // Calls a function that the loaded page has to define; evaluateJavascript ignores the
        // result.
        evaluateJavascript("javascript:native_call_pause_or_play();", null);
    }

    public void videoSeek(int time) {
        // The integer is placed unchanged into the script call as the seek argument.
        evaluateJavascript("javascript:native_call_change_video_seek(" + time + ");", null);
    }
}
