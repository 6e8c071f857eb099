/*
 * Robolectric tests drive the player activity's web views through their shadows: the
 * WebChromeClient's custom-view callbacks, touch events on the full-screen overlay, and the
 * WebViewClient's request interception. Every simulated request goes through request(), which
 * builds a fake GET request, and load(), which runs interception on a worker thread, waits for it
 * to finish and then idles the main looper so that any work the client posted has run before the
 * assertions. text() drains a response body into a string. The tests look up view and activity
 * state by name through get(), and use helpers such as open, await, idle, media, call and posts
 * from PlayerTestSupport.
 */
package com.melvebex.app.view.activity;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.R;
import com.melvebex.app.app.App;
import com.melvebex.app.base.AdUrl;
import com.melvebex.app.base.BrowsingHistory;
import com.melvebex.app.base.VideoMatch;
import com.melvebex.app.down.hlsDown.HlsCreate;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.view.view.ADWeb;
import com.melvebex.app.view.view.DownVideoWebView;
import com.melvebex.app.view.view.VideoView;
import com.melvebex.app.view.view.VideoWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web views of the video page: the web player with its full-screen overlay and gestures,
 * sniffing of media requests (match and exclusion rules), ad blocking and the injected scripts,
 * and the app links of the ad view.
 * The page's own requests are handed to the view's WebViewClient the way the WebView hands them,
 * on a thread of their own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class VideoWebViewTest extends PlayerTestSupport {

    /**
     * The one accept argument decides two things: an Accept header is added only when it is
     * non-null, and isForMainFrame returns true on the same test. So passing an Accept value means
     * a top-level page load, and null means a sub-resource such as a segment or script. Redirect
     * and gesture are always false, and the method is always GET.
     */
    private static WebResourceRequest request(String url, String accept) {
        Map<String, String> headers = new HashMap<>();
        if (accept != null) {
            headers.put("Accept", accept);
        }
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return accept != null;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return headers;
            }
        };
    }

    /** What the view answers for one request of its page. */
    private static WebResourceResponse load(WebView view, String url, String accept) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        AtomicReference<WebResourceResponse> response = new AtomicReference<>();
        // shouldInterceptRequest is called off the main thread, as a real WebView calls it, so the
        // client's threading is exercised. The AtomicReference carries the answer back to the test
        // thread.
        Thread thread = new Thread(() -> response.set(client.shouldInterceptRequest(view, request(url, accept))));
        thread.start();
        // Allows up to 10 s for the worker thread to end. A null result means the client let the
        // request go to the network; the check on pic/v1.png below relies on this.
        await("request " + url, 10000, () -> !thread.isAlive());
        idle(100);
        return response.get();
    }

    private static String text(WebResourceResponse response) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = response.getData();
        byte[] buffer = new byte[4096];
        // Copies the body in 4 KB chunks until read stops returning bytes. A blocked request gives
        // the empty string, which is how the ad tests tell a blocked request from a passed one
        // (passed ones return null).
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // Decodes as UTF-8 so the injected markers and script names compare exactly as written.
        return out.toString("UTF-8");
    }

    @Test
    public void h16_webPlayerFullScreenOverlayGesturesAndHistory() {
        PlayerActivity activity = open(4, "笑到最后");
        VideoWebView web = activity.findViewById(R.id.video_web_view);
        // The web player counts as active once the native video_view is GONE.
        await("web player", 5000, () -> activity.findViewById(R.id.video_view).getVisibility() == View.GONE);

        // A finished page load must store a BrowsingHistory row holding the page URL and that
        // URL's host.
        shadowOf(web).getWebViewClient().onPageFinished(web, media("page.html"));
        BrowsingHistory history = ObjectBox.get().boxFor(BrowsingHistory.class).query().build().findFirst();
        assertEquals(media("page.html"), history.url);
        assertEquals("127.0.0.1", history.host);

        View pageVideo = new View(activity);
        boolean[] hidden = {false};
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // The callback sets hidden[0], so the test can check later that leaving full screen gave
        // control back to the page.
        chrome.onShowCustomView(pageVideo, () -> hidden[0] = true);
        VideoView overlay = get(web, "videoView");
        // Full screen puts the overlay on the activity's content root, puts the page's own view
        // inside the overlay as its first child, and turns the activity to landscape.
        assertEquals(android.R.id.content, ((View) overlay.getParent()).getId());
        assertEquals(pageVideo, overlay.getChildAt(0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // Gives the overlay a size of 1600 by 900 so that the gesture distances below have a known
        // base.
        overlay.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        overlay.layout(0, 0, 1600, 900);
        long t = SystemClock.uptimeMillis();
        // Two taps at the centre, 150 ms apart from down to down, are read as a double tap, which
        // evaluates the page's pause-or-play function.
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 800, 450, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 800, 450, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 800, 450, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 800, 450, 0));
        assertEquals("javascript:native_call_pause_or_play();", shadowOf(web).getLastEvaluatedJavascript());

        // half the width to the right seeks the page's video by 150 s
        t = SystemClock.uptimeMillis() + 1000;
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 450, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 1200, 450, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1200, 450, 0));
        assertEquals("javascript:native_call_change_video_seek(150);", shadowOf(web).getLastEvaluatedJavascript());

        // Hiding the custom view detaches the overlay, calls the page's callback and returns the
        // activity to portrait.
        chrome.onHideCustomView();
        assertNull(overlay.getParent());
        assertTrue(hidden[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void sniffedStreamPlaysByTheMatchAndExclusionRules() throws Exception {
        // Stores the match rules in ObjectBox and the exclusion rules in App.videoMatches before
        // the activity opens.
        ObjectBox.get().boxFor(VideoMatch.class).put(call(OKHttpUtils.INSTANCE.getApi().videoMatchs("App.App.VideoMatchs")));
        App.videoMatches = call(OKHttpUtils.INSTANCE.getApi().videoExceptionMatchs("App.App.VideoExceptionMatchs"));
        PlayerActivity activity = open(4, "笑到最后");
        VideoWebView web = activity.findViewById(R.id.video_web_view);
        // the second source of this video is a page to sniff
        RxBus.get().post("playerItemIndex", 1);
        idle(200);
        // Posting index 1 on "playerItemIndex" switches the source, and the web view then loads
        // the page to sniff.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("media/page.html"));
        // A live map keyed by the request URL. Each value is a map of request headers; the cookie
        // check at the end reads its Cookie entry.
        Map<String, ?> sniffed = get(web, "videoUrl");

        // segments, scripts, excluded hosts and the global exclusions are not taken
        load(web, media("vod/seg0.ts"), null);
        load(web, media("app.js"), null);
        load(web, "http://x.umeng.com/media/movie.mp4", null);
        load(web, media("ad/clip.mp4"), null);
        // not media and matched by no rule of its host
        load(web, media("item.json?media=movie"), null);
        // Gives any late handling time to run before the test checks that nothing was sniffed and
        // sniffFinished is still false.
        idle(300);
        assertTrue(sniffed.isEmpty());
        assertFalse(get(activity, "sniffFinished"));

        // not a media path, but the host's match rule takes it, with the cookies of its host
        CookieManager.getInstance().setCookie(media("clip.mp4"), "uid=7");
        // The redirect URL is recorded under its own URL, with the Cookie that CookieManager holds
        // for its host. The player is then expected to end up playing the clip it redirects to.
        load(web, media("redirect?to=/media/clip.mp4"), null);
        awaitPlaying(activity, "media/clip.mp4");
        assertEquals("uid=7", ((Map<?, ?>) sniffed.get(media("redirect?to=/media/clip.mp4"))).get("Cookie"));
        assertTrue(get(activity, "sniffFinished"));
    }

    @Test
    public void adsAreBlockedAndPagesGetTheSnifferScripts() throws Exception {
        List<AdUrl> adUrls = call(OKHttpUtils.INSTANCE.getApi().adUrl("App.App.AdUrl"));
        ObjectBox.get().boxFor(AdUrl.class).put(adUrls);
        PlayerActivity activity = open(4, "笑到最后");
        VideoWebView web = activity.findViewById(R.id.video_web_view);
        await("web player", 5000, () -> activity.findViewById(R.id.video_view).getVisibility() == View.GONE);
        // The ad rules load asynchronously. Interception is only tested once adBlocks is set.
        await("ad rules", 3000, () -> get(web, "adBlocks") != null);

        // the app's own ad urls and the easylist asset
        WebResourceResponse blocked = load(web, media("ad/banner.png"), null);
        assertEquals("", text(blocked));
        assertEquals("", text(load(web, "http://pos.baidu.com/s?id=1", null)));
        assertEquals("", text(load(web, "https://www.googletagservices.example/x.js?ref=googlesyndication.com/", null)));
        assertNull(load(web, media("pic/v1.png"), null));

        // the page comes through the app with both scripts in its head, its cookies sent and
        // kept, and no length of the original page
        CookieManager.getInstance().setCookie(media("page.html"), "uid=7");
        // The Accept header makes this a main-frame request, which the client fetches itself. The
        // cookie marker in the body echoes the Cookie the server received. The sid=1 that joins
        // uid=7 in the cookie jar shows the response's cookies are stored. Content-Length is
        // dropped because the injected scripts change the body's length.
        WebResourceResponse response = load(web, media("page.html"), "text/html,application/xhtml+xml");
        String page = text(response);
        assertTrue(page.contains("<!-- cookie: uid=7 -->"));
        assertEquals("uid=7; sid=1", CookieManager.getInstance().getCookie(media("page.html")));
        assertNull(response.getResponseHeaders().get("Content-Length"));
        assertTrue(page.contains("mSnifferWeb.addVideoSrc"));
        assertTrue(page.contains("function native_call_pause_or_play"));
        assertTrue(page.contains("function native_call_change_video_seek"));
        // Both script functions must be placed inside the head, before its closing tag.
        assertTrue(page.indexOf("native_call_pause_or_play") < page.indexOf("</head>"));
        // The injected script calls mSnifferWeb.addVideoSrc, so that JavaScript interface must be
        // registered on the view.
        assertNotNull(shadowOf(web).getJavascriptInterface("mSnifferWeb"));
    }

    @Test
    public void adLinkToTheAppNavigates() throws Exception {
        // The ad view is built on its own with the application context; no activity is needed for
        // its bridge.
        ADWeb ad = new ADWeb(RuntimeEnvironment.getApplication());
        // what the ad page's script calls
        Object bridge = shadowOf(ad).getJavascriptInterface("browserUtils");
        Method gotoBrowser = bridge.getClass().getMethod("gotoBrowser", String.class);
        // The bridge is called by reflection, by the method name the ad page's script uses.
        gotoBrowser.setAccessible(true);
        gotoBrowser.invoke(bridge, "app://com.melvebex.app/player/video?video_id=7");
        assertEquals(PlayerActivity.class.getName(), nextStarted("ad link").getComponent().getClassName());
    }

    @Test
    public void batchDownloadOfAWebSourceSniffsItsStream() throws Exception {
        // A VIP user is set before the activity opens, so the batch download of the first episode
        // goes ahead.
        App.currentUser = vipUser();
        PlayerActivity activity = open(4, "笑到最后");
        downloadFirstEpisode(activity);

        DownVideoWebView down = activity.findViewById(R.id.down_video_web_view);
        // The download web view loads the source page on its own, apart from the player's web
        // view.
        await("download sniff", 5000, () -> shadowOf(down).getLastLoadedUrl() != null
                && shadowOf(down).getLastLoadedUrl().endsWith("media/page.html"));
        // the page and the stream go with the cookies of their host
        CookieManager.getInstance().setCookie(media("page.html"), "uid=7");
        // This view gets the same page handling as the player's web view: it sends its cookies and
        // drops Content-Length.
        WebResourceResponse page = load(down, media("page.html"), "text/html");
        assertTrue(text(page).contains("<!-- cookie: uid=7 -->"));
        assertNull(page.getResponseHeaders().get("Content-Length"));
        // A request for an m3u8 playlist creates exactly one HlsCreate job, posted on "onCreate",
        // carrying the cookies of the stream's host.
        load(down, media("vod/index.m3u8"), null);
        await("job", 5000, () -> posts.of("onCreate").size() == 1);
        assertTrue(posts.of("onCreate").get(0) instanceof HlsCreate);
        assertEquals("uid=7; sid=1", ((HlsCreate) posts.of("onCreate").get(0)).headers.get("Cookie"));
        // downloadQueueBusy clears once the batch has handled its last item.
        await("batch done", 3000, () -> !(boolean) get(activity, "downloadQueueBusy"));
    }
}
