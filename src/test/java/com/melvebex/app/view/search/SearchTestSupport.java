package com.melvebex.app.view.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvebex.app.TestServer;
import com.melvebex.app.app.App;
import com.melvebex.app.base.Forum;
import com.melvebex.app.base.SearchRecord;
import com.melvebex.app.base.Video;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.view.adapter.VideosAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the browse, search and records tests share: the stand-in server, empty search records and
 * feedback boxes, screens opened through their ARouter routes, and waiting while the main looper
 * runs the answers and RxBus deliveries.
 */
public abstract class SearchTestSupport {
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private String serverUrl;

    @Before
    public void setUpSearch() throws Exception {
        serverUrl = TestServer.start().url();
        // ARouter keeps the application of the first test; navigation() starts activities
        // through it, so it is pointed at this test's application.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication());
        ObjectBox.get().boxFor(SearchRecord.class).removeAll();
        ObjectBox.get().boxFor(Forum.class).removeAll();
        // The pool is static: rows of earlier tests' screens must not come back here.
        App.recycledViewPool.clear();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void tearDownSearch() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        idle(100);
        TestServer.stop();
    }

    /** Navigates as the app does and launches the activity the route started. */
    protected <T extends Activity> T open(Postcard postcard, Class<T> type) {
        postcard.navigation();
        Intent intent = nextStarted(type.getSimpleName());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle(200);
        return controller.get();
    }

    protected static Intent nextStarted(String what) {
        await(what, 3000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Calls the stand-in server directly (to set up or read its state): the whole answer. */
    protected JSONObject server(String service, String... params) throws IOException {
        HttpUrl.Builder url = HttpUrl.get(serverUrl).newBuilder().addQueryParameter("service", service);
        for (int i = 0; i < params.length; i += 2) {
            url.addQueryParameter(params[i], params[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url.build()).build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** The sub-adapters of a screen's list that are of one type, in list order. */
    protected static <A> List<A> adapters(RecyclerView list, Class<A> type) {
        DelegateAdapter delegate = (DelegateAdapter) list.getAdapter();
        List<A> found = new ArrayList<>();
        for (int i = 0; i < delegate.getAdaptersCount(); i++) {
            if (type.isInstance(delegate.findAdapterByIndex(i))) {
                found.add(type.cast(delegate.findAdapterByIndex(i)));
            }
        }
        return found;
    }

    /** The list position of the first row of a sub-adapter. */
    protected static int start(RecyclerView list, DelegateAdapter.Adapter<?> adapter) {
        DelegateAdapter delegate = (DelegateAdapter) list.getAdapter();
        int position = 0;
        for (int i = 0; i < delegate.getAdaptersCount() && delegate.findAdapterByIndex(i) != adapter; i++) {
            position += delegate.findAdapterByIndex(i).getItemCount();
        }
        return position;
    }

    /** The ids of the videos in the list's grids, in list order. */
    protected static List<Long> videoIds(RecyclerView list) {
        List<Long> ids = new ArrayList<>();
        for (VideosAdapter grid : adapters(list, VideosAdapter.class)) {
            for (Video video : grid.getData().getVideos()) {
                ids.add(video.getVod_id());
            }
        }
        return ids;
    }

    /** The row at a list position, scrolled to and laid out. */
    protected static View itemAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row at " + position, holder);
        return holder.itemView;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks a view and lets ButterKnife's debouncing listener take the next click. */
    protected static void click(View view) {
        view.performClick();
        idle(100);
    }

    /** Pull-to-refresh and load-more through the layout's header and footer, once it is at rest. */
    protected static void refresh(SmartRefreshLayout layout) {
        await("the refresh layout at rest", 3000, () -> layout.getState() == RefreshState.None);
        assertTrue(layout.autoRefresh());
    }

    protected static void loadMore(SmartRefreshLayout layout) {
        await("the refresh layout at rest", 3000, () -> layout.getState() == RefreshState.None);
        assertTrue(layout.autoLoadMore());
    }

    /** Whether the screen marked its list as ended (answer 9999). */
    protected static boolean noMoreData(SmartRefreshLayout layout) {
        return ReflectionHelpers.<Boolean>getField(layout, "mFooterNoMoreData");
    }

    /** The first TextView under root whose text starts with prefix, or null. */
    protected static TextView findText(View root, String prefix) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper (and its clock) for about ms milliseconds of real time. */
    protected static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    protected static void await(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            step();
        }
    }

    protected static void await(String what, BooleanSupplier condition) {
        await(what, 5000, condition);
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
