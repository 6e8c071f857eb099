/*
 * Base class for Robolectric tests of the app. setUpApp starts the server, resets the app's static
 * state and its stores, and registers a Posts collector on RxBus. tearDownApp closes every screen
 * opened through start, unregisters the collector and stops the server. The helpers open screens,
 * find rows, adapters, fragments and texts, and drive SmartRefreshLayout. All waiting goes through
 * step, which advances the paused main looper by 20 ms and sleeps 20 ms of real time: idle repeats
 * it for a time, and await repeats it until a condition holds or fails the test.
 */
package com.melvebex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.melvebex.app.app.App;
import com.melvebex.app.base.User;
import com.melvebex.app.base.UserSettings;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.utils.ObjectBox;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.TestObserver;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of the screens and services share: the stand-in server, a signed-out start with
 * empty tables and default settings, screens opened as the app opens them and closed after the
 * test, the RxBus posts the app sends, and waiting while the main looper runs the answers, RxBus
 * deliveries and handler messages.
 */
public abstract class AppTestSupport {
    /**
     * The action of the system permission dialog's intent; nextScreen skips intents with this
     * action.
     */
    private static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";
    /**
     * Every controller that start creates is kept here, so closeScreens can destroy the screens a
     * test left open.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * JUnit makes a new instance for each test, so this collector starts empty every time.
     */
    protected final Posts posts = new Posts();
    protected StandInServer server;

    @Before
    public void setUpApp() throws Exception {
        // Each test gets its own server, and media builds its URLs on it.
        server = TestServer.start();
        // ARouter keeps the application of the first test; navigation() without a context starts
        // activities through it, so it is pointed at this test's application.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication());
        // FileProvider keeps the roots it read first, which lie in an earlier test's folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The store and App's fields are static: nothing of an earlier test may come back here.
        for (Class<?> type : ObjectBox.get().getAllEntityClasses()) {
            // UserSettings is not wiped, because its row is overwritten below under the same id.
            // App.userSettings and the store then refer to one row.
            if (type != UserSettings.class) {
                ObjectBox.get().boxFor(type).removeAll();
            }
        }
        UserSettings defaults = new UserSettings();
        // Keeping the id makes put replace the existing row instead of adding a second one.
        defaults.id = App.userSettings.id;
        App.userSettings = defaults;
        ObjectBox.get().boxFor(UserSettings.class).put(defaults);
        // AppCompatDelegate keeps the night mode statically as well, so a test that switched the
        // theme would otherwise hand it on to the next test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        App.currentUser = null;
        App.appUpdate = null;
        App.invitationCode = null;
        App.videoMatches = new ArrayList<>();
        App.recycledViewPool.clear();
        // Registered after the reset, so only posts made by this test are collected.
        RxBus.get().register(posts);
    }

    @After
    public void tearDownApp() {
        // Screens are closed before the collector is unregistered, so posts made while they close
        // are still recorded.
        closeScreens();
        RxBus.get().unregister(posts);
        App.currentUser = null;
        TestServer.stop();
    }

    /** Collects what the app posts on the RxBus tags the tests watch. */
    public static class Posts {
        private final Map<String, List<Object>> sent = new ConcurrentHashMap<>();

        public List<Object> of(String tag) {
            // computeIfAbsent creates a list on first use, so of(tag) never returns null; a tag
            // nothing was posted to reads as an empty list. The concurrent collections let posts
            // be added while the test reads them.
            return sent.computeIfAbsent(tag, t -> new CopyOnWriteArrayList<>());
        }

        /**
         * Each handler files the posted object under its tag's name, in the order the posts
         * arrive.
         */
        @Subscribe(tags = {@Tag("onPauseAllDownLoad")})
        public void pauseAll(Object o) {
            of("onPauseAllDownLoad").add(o);
        }

        @Subscribe(tags = {@Tag("onModifyTaskNumber")})
        public void taskNumber(Object o) {
            of("onModifyTaskNumber").add(o);
        }

        @Subscribe(tags = {@Tag("likeRecoreVideo")})
        public void like(Object o) {
            of("likeRecoreVideo").add(o);
        }

        @Subscribe(tags = {@Tag("onCreate")})
        public void create(Object o) {
            of("onCreate").add(o);
        }

        @Subscribe(tags = {@Tag("onCreateComplete")})
        public void created(Object o) {
            of("onCreateComplete").add(o);
        }

        @Subscribe(tags = {@Tag("onCreateCancel")})
        public void cancelled(Object o) {
            of("onCreateCancel").add(o);
        }
    }

    /** Launches a screen with its intent; it is closed after the test. */
    protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup() drives the screen to resumed and visible, and the 200 ms idle lets its first
        // posts and answers run.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        idle(200);
        return controller;
    }

    /** Navigates as the app does and launches the screen the route started. */
    protected <T extends Activity> T open(Postcard postcard, Class<T> type) {
        // navigation() without a context starts the activity through the application, which
        // Robolectric only records; the recorded intent is then launched here by hand.
        postcard.navigation();
        Intent intent = nextStarted(type.getSimpleName());
        // Fails when the route led to a different screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent).get();
    }

    protected void closeScreens() {
        for (ActivityController<?> screen : screens) {
            // Screens the test already destroyed are skipped.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        screens.clear();
        idle(100);
    }

    /** The URL of one of the stand-in server's media. */
    protected String media(String path) {
        return server.url() + "media/" + path;
    }

    /** A test's own VIP user, to reach the code behind the VIP gates. */
    protected static User vipUser() {
        User user = new User();
        user.setUser_vip(true);
        // The deadtime is in seconds: now in seconds plus 24 × 3600 = 86400 seconds, which is one
        // day ahead.
        user.setUser_deadtime(System.currentTimeMillis() / 1000 + 24 * 3600);
        return user;
    }

    /** The next activity started, past the permission requests RxPermissions starts. */
    protected static Intent nextStarted(String what) {
        // A one-element array lets the lambda hand its result out, since a lambda can only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        await(what, 3000, () -> (next[0] = nextScreen()) != null);
        return next[0];
    }

    /** The next activity started, or null. */
    protected static Intent nextScreen() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && PERMISSION_REQUEST.equals(intent.getAction()));
        return intent;
    }

    /** The first resumed fragment of a type (a dialog once shown), or null. */
    protected static <T extends Fragment> T fragment(FragmentManager fragments, Class<T> type) {
        for (Fragment fragment : fragments.getFragments()) {
            // A fragment that is added but not yet resumed, or that is already paused, does not
            // count.
            if (type.isInstance(fragment) && fragment.isResumed()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected static <T> T get(Object target, String field) {
        // Reads a private field by reflection. The cast is unchecked, so a wrong T fails only
        // where the value is used.
        return (T) ReflectionHelpers.getField(target, field);
    }

    /** Clicks a view and lets ButterKnife's debouncing listener take the next click. */
    protected static void click(View view) {
        view.performClick();
        idle(100);
    }

    /** The row at a list position, scrolled to and laid out. */
    protected static View itemAt(RecyclerView list, int position) {
        // scrollToPosition only requests a layout; the row exists once the looper has laid out the
        // list, which await polls for.
        list.scrollToPosition(position);
        idle(100);
        await("row " + position, 3000, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View row, int id) {
        // The id must name a TextView, or a subclass of it, under row; anything else makes the
        // cast throw.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The sub-adapters of a list that are of one type, in list order. */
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
    protected static int position(RecyclerView list, DelegateAdapter.Adapter<?> adapter) {
        DelegateAdapter delegate = (DelegateAdapter) list.getAdapter();
        int position = 0;
        // Sums the item counts of the sub-adapters before the given one, so with counts 3 and 5
        // ahead of it the first row is at 8. An adapter that is not in the list yields the total
        // row count.
        for (int i = 0; i < delegate.getAdaptersCount() && delegate.findAdapterByIndex(i) != adapter; i++) {
            position += delegate.findAdapterByIndex(i).getItemCount();
        }
        return position;
    }

    /** Records the last range the list's adapter announces as inserted, as {start, count}. */
    protected static int[] watchInserts(RecyclerView list) {
        // The observer fills the array later, so read it after the insert has been announced. It
        // stays {0, 0} when nothing is inserted, and each insert overwrites the one before.
        int[] range = new int[2];
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                range[0] = start;
                range[1] = count;
            }
        });
        return range;
    }

    /** Pull-to-refresh and load-more through the layout's header and footer, once it is at rest. */
    protected static void refresh(SmartRefreshLayout layout) {
        // autoRefresh returns false while the layout is busy, so the state is awaited first and
        // the result asserted.
        await("the refresh layout at rest", 3000, () -> layout.getState() == RefreshState.None);
        assertTrue(layout.autoRefresh());
    }

    protected static void loadMore(SmartRefreshLayout layout) {
        await("the refresh layout at rest", 3000, () -> layout.getState() == RefreshState.None);
        assertTrue(layout.autoLoadMore());
    }

    /** Whether the screen marked its list as ended (answer 9999). */
    protected static boolean noMoreData(SmartRefreshLayout layout) {
        // A private field of SmartRefreshLayout, read by reflection and unboxed into the boolean
        // result.
        return get(layout, "mFooterNoMoreData");
    }

    /** The first TextView under root whose text starts with prefix, or null. */
    protected static TextView findText(View root, String prefix) {
        // Checks the view itself before its children, depth first in child order, so the first
        // match in that order wins.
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

    /** Whether a shown Snackbar's text starts with prefix (the text of a hidden cover does not count). */
    protected static boolean snackbarShows(Activity activity, String prefix) {
        ArrayList<View> shown = new ArrayList<>();
        // findViewsWithText matches any text that contains prefix, ignoring case. The id check and
        // startsWith narrow the result to the Snackbar's own text.
        activity.getWindow().getDecorView().findViewsWithText(shown, prefix, View.FIND_VIEWS_WITH_TEXT);
        for (View view : shown) {
            if (view.getId() == com.google.android.material.R.id.snackbar_text
                    && ((TextView) view).getText().toString().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Runs an API call as the screens do (answer on the main thread); null when it failed. */
    protected static <T> T call(Observable<T> observable) throws InterruptedException {
        TestObserver<T> observer = observable.compose(OKHttpUtils.INSTANCE.<T>Io(AndroidSchedulers.mainThread())).test();
        // The answer is delivered on the main looper, which runs only when it is idled here; each
        // 10 ms await gives other threads time between passes. After at most 1000 passes,
        // assertTerminated fails.
        for (int i = 0; i < 1000 && !observer.await(10, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        observer.assertTerminated();
        // An error ends the observer without any values, so a failed call gives null; otherwise
        // only the first value is returned.
        return observer.values().isEmpty() ? null : observer.values().get(0);
    }

    /** Moves the clock on by ms and runs what falls due. */
    protected static void advance(long ms) {
        // Moves the looper clock without any real waiting, so delays of several seconds cost no
        // real time, but background threads get no extra time either.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper (and its clock) for about ms milliseconds of real time. */
    protected static void idle(long ms) {
        // Each step moves the looper clock 20 ms and sleeps 20 ms, so the clock keeps roughly in
        // step with real time; idle(200) is about ten steps.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    protected static void await(String what, BooleanSupplier condition) {
        // The default timeout is 5 seconds.
        await(what, 5000, condition);
    }

    protected static void await(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is checked before every step, so a condition that already holds returns
        // without running the looper.
        while (!condition.getAsBoolean()) {
            // The deadline is checked only between steps, so a failure can come up to one step
            // after timeoutMs has passed.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            step();
        }
    }

    private static void step() {
        // idleFor advances the looper clock and runs everything that falls due within the next 20
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            // The real sleep gives network and worker threads time to finish and post their
            // results back.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that the caller can see it; the waiting itself goes
            // on.
            Thread.currentThread().interrupt();
        }
    }
}
