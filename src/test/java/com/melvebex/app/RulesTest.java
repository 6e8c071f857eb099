/*
 * The tests check Utils, OKHttpUtils, AdBlockLoader and BaseDelegateAdapter directly, without
 * opening any screen. They rely on the shared server and the await helper from AppTestSupport.
 * Asynchronous results, such as the redirect callback and connection release, are polled with
 * await rather than read straight after the call. The redirect test also runs a second NanoHTTPD
 * of its own and stops it before its last assertion.
 */
package com.melvebex.app;

import android.net.Uri;
import android.view.View;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.kk.taurus.playerbase.entity.DataSource;
import com.melvebex.app.adblock.AdBlockLoader;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.utils.Utils;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;
import okhttp3.ConnectionPool;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Rules the jobs rest on, below the screens: link resolution and redirects of the media sources,
 * the sizes, speeds and dates the lists show, BaseDelegateAdapter's own list of sections, the
 * ad-block rules read from the easylist asset and the cookie jar.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestSupport {

    @Test
    public void relativeLinksResolveAgainstThePage() {
        // The page lies in directory /a/b/. Full URLs stay as they are. "//" and "://" take the
        // page's http scheme. A leading "/" keeps only the host. Bare and "./" names replace
        // page.m3u8 within /a/b/.
        Uri page = Uri.parse("http://127.0.0.1/a/b/page.m3u8");
        assertEquals("https://cdn/x.ts", Utils.getUrl(page, "https://cdn/x.ts"));
        assertEquals("http://cdn/x.ts", Utils.getUrl(page, "//cdn/x.ts"));
        assertEquals("http://cdn/x.ts", Utils.getUrl(page, "://cdn/x.ts"));
        assertEquals("http://127.0.0.1/x.ts", Utils.getUrl(page, "/x.ts"));
        assertEquals("http://127.0.0.1/a/b/x.ts", Utils.getUrl(page, "x.ts"));
        assertEquals("http://127.0.0.1/a/b/x.ts", Utils.getUrl(page, "./x.ts"));
    }

    @Test
    public void redirectsAreFollowedKeepingOnlyTheUserAgent() throws IOException {
        // This is the pool of the client that getHttpClient returns for these arguments. Its busy
        // and idle counts are compared at the end of the first part.
        ConnectionPool pool = OKHttpUtils.getHttpClient(null, null, null, false, false).connectionPool();
        // a relative Location, then an absolute one, then the file
        DataSource source = new DataSource();
        // Uri.encode keeps the inner "redirect?to=..." whole inside the outer to= parameter, so
        // the server can unwrap one hop at a time.
        source.setUri(Uri.parse(media("redirect?to=" + Uri.encode("redirect?to=/media/clip.mp4"))));
        HashMap<String, String> headers = new HashMap<>();
        // The key is lower-case here but comes back as "User-Agent", and the Referer is dropped.
        // So the result carries only this one header, under its standard name.
        headers.put("user-agent", "Player/1.0");
        headers.put("Referer", server.url());
        source.setExtra(headers);
        // The lambda can't assign a local directly, so it writes into a one-element array. Because
        // the callback may arrive later, the test polls it.
        DataSource[] done = new DataSource[1];
        Utils.getRedirectDataSource(RuntimeEnvironment.getApplication(), source, dataSource -> done[0] = dataSource);
        await("redirects followed", () -> done[0] != null);
        assertEquals(media("clip.mp4"), done[0].getUri().toString());
        assertEquals(Collections.singletonMap("User-Agent", "Player/1.0"), done[0].getExtra());
        // every response is closed, so no connection stays taken
        await("connections released", () -> pool.connectionCount() == pool.idleConnectionCount());

        // redirects that form a loop end after the last hop allowed
        NanoHTTPD loop = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                // Every request gets a 302 pointing back at its own path, so the chain never ends
                // unless the follower stops it.
                Response response = newFixedLengthResponse(Response.Status.FOUND, "text/plain", "");
                response.addHeader("Location", session.getUri());
                return response;
            }
        };
        loop.start();
        // Port 0 at construction lets the system pick a free port, which getListeningPort reads
        // back once the server has started.
        source.setUri(Uri.parse("http://127.0.0.1:" + loop.getListeningPort() + "/again"));
        // This is cleared so that the await below waits for the loop's result, not the earlier
        // one.
        done[0] = null;
        Utils.getRedirectDataSource(RuntimeEnvironment.getApplication(), source, dataSource -> done[0] = dataSource);
        await("loop ended", () -> done[0] != null);
        loop.stop();
        // Each hop points at the same path, so the URL left when the hop limit runs out is the
        // starting one.
        assertEquals("http://127.0.0.1:" + loop.getListeningPort() + "/again", done[0].getUri().toString());
    }

    @Test
    public void progressSpeedSizeAndDateRules() {
        // 512 of 2048 is 25 percent. A zero done count gives 0, and so does a zero or negative
        // total, with no division by zero.
        assertEquals(25, Utils.getProgress(512, 2048));
        assertEquals(0, Utils.getProgress(0, 2048));
        assertEquals(0, Utils.getProgress(512, 0));
        assertEquals(0, Utils.getProgress(512, -1));
        // bytes over milliseconds
        assertEquals("500K/S", Utils.getSpeed(512000, 1000));
        assertEquals("5.00M/S", Utils.getSpeed(5242880, 1000));
        assertEquals("2.00G/S", Utils.getSpeed(2147483648L, 1000));
        assertEquals("0K/S", Utils.getSpeed(500, 1000));
        assertEquals("0K/S", Utils.getSpeed(512000, 0));
        // Zero gives the fixed text. 524288 is 512 KiB, 1572864 is 1.5 MiB and 3221225472 is 3
        // GiB, so each unit keeps its own count of decimals.
        assertEquals("未知", Utils.getSize(0L));
        assertEquals("512K", Utils.getSize(524288L));
        assertEquals("1.5M", Utils.getSize(1572864L));
        assertEquals("3.000G", Utils.getSize(3221225472L));
        // seconds and milliseconds give the same date
        assertEquals(Utils.getDate2String(1700000000000L), Utils.getDate2String(1700000000L));
    }

    @Test
    public void delegateAdapterKeepsItsListInStepWithTheParent() {
        BaseDelegateAdapter delegate = new BaseDelegateAdapter(new VirtualLayoutManager(RuntimeEnvironment.getApplication()));
        List<DelegateAdapter.Adapter> sections = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            sections.add(DelegateAdapter.simpleAdapter(new View(RuntimeEnvironment.getApplication())));
        }
        // Trace of the list: add a gives [a]. b at 0 gives [b,a]. Adding c,d gives [b,a,c,d], and
        // e at 1 gives [b,e,a,c,d]. Removing a, then index 0, then c leaves [e,d].
        DelegateAdapter.Adapter a = sections.get(0), b = sections.get(1), c = sections.get(2), d = sections.get(3), e = sections.get(4);
        delegate.addAdapter(a);
        delegate.addAdapter(0, b);
        delegate.addAdapters(Arrays.asList(c, d));
        delegate.addAdapters(1, Collections.singletonList(e));
        assertInStep(delegate, b, e, a, c, d);
        delegate.removeAdapter(a);
        delegate.removeAdapter(0);
        delegate.removeAdapters(Collections.singletonList(c));
        assertInStep(delegate, e, d);
        delegate.setAdapters(Arrays.asList(a, b));
        assertInStep(delegate, a, b);
        delegate.clear();
        assertInStep(delegate);
    }

    /**
     * The parent's order is read through getAdaptersCount and findAdapterByIndex. It must equal
     * both the expected order and BaseDelegateAdapter's own getAdapters list.
     */
    private static void assertInStep(BaseDelegateAdapter delegate, DelegateAdapter.Adapter... expected) {
        List<DelegateAdapter.Adapter> parent = new ArrayList<>();
        for (int i = 0; i < delegate.getAdaptersCount(); i++) {
            parent.add(delegate.findAdapterByIndex(i));
        }
        assertEquals(Arrays.asList(expected), parent);
        assertEquals(parent, delegate.getAdapters());
    }

    @Test
    public void adBlockRulesSkipWhatIsNoPlainUrlPart() {
        // The rules come from the easylist asset through the Robolectric application context.
        List<String> rules = AdBlockLoader.loadRules(RuntimeEnvironment.getApplication());
        // "||host^" becomes "host/", "|http://ads." loses its bar; comments, the header, wildcards,
        // options, exceptions, element hiding and paths are skipped
        assertEquals(16, rules.size());
        assertEquals("doubleclick.net/", rules.get(0));
        assertEquals("allyes.com/", rules.get(14));
        assertEquals("http://ads.", rules.get(15));
    }

    @Test
    public void cookieJarKeepsLiveCookiesPerHost() {
        HttpUrl url = HttpUrl.get(server.url());
        // "a" has no expiry and "b" lasts an hour. "c" with Max-Age=0 is already expired, so it is
        // never sent.
        OKHttpUtils.cookieJar.saveFromResponse(url, Arrays.asList(Cookie.parse(url, "a=1"),
                Cookie.parse(url, "b=2; Max-Age=3600"), Cookie.parse(url, "c=3; Max-Age=0")));
        // a "deleted" value takes every cookie of that name away
        OKHttpUtils.cookieJar.saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "b=deleted")));
        List<Cookie> sent = OKHttpUtils.cookieJar.loadForRequest(url);
        assertEquals(1, sent.size());
        assertEquals("a", sent.get(0).name());
        assertEquals("1", sent.get(0).value());
        // Cookies are kept per host, so a different host gets none.
        assertTrue(OKHttpUtils.cookieJar.loadForRequest(HttpUrl.get("http://localhost/")).isEmpty());
        // a new value replaces the stored one
        OKHttpUtils.cookieJar.saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "a=5")));
        sent = OKHttpUtils.cookieJar.loadForRequest(url);
        assertEquals(1, sent.size());
        assertEquals("5", sent.get(0).value());
    }
}
