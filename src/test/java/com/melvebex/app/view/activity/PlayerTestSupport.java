package com.melvebex.app.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.melvebex.app.R;
import com.melvebex.app.TestServer;
import com.melvebex.app.app.App;
import com.melvebex.app.base.AdUrl;
import com.melvebex.app.base.BrowsingHistory;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.Player;
import com.melvebex.app.base.User;
import com.melvebex.app.base.VideoMatch;
import com.melvebex.app.base.Xigua;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.TestObserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the player tests share: the stand-in server, empty watch/download/web boxes, a signed-out
 * user, the player screens opened through their ARouter routes as the app opens them, and waiting
 * while the main looper runs the answers, RxBus deliveries and player messages.
 */
public abstract class PlayerTestSupport {
    protected ActivityController<? extends BaseActivity> controller;

    @Before
    public void setUpPlayer() throws Exception {
        TestServer.start();
        // ARouter keeps the application of the first test; navigation() starts activities
        // through it, so it is pointed at this test's application.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication());
        // The pool is static: rows of earlier tests' screens must not come back here.
        App.recycledViewPool.clear();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (Class<?> type : new Class<?>[]{Player.class, Download.class, Xigua.class, BrowsingHistory.class,
                AdUrl.class, VideoMatch.class}) {
            ObjectBox.get().boxFor(type).removeAll();
        }
        App.currentUser = null;
        App.userSettings.isCanPlayerRotate = false;
        App.videoMatches = new ArrayList<>();
    }

    @After
    public void tearDownPlayer() {
        if (controller != null) {
            controller.pause().stop().destroy();
            idle(100);
        }
        App.currentUser = null;
        TestServer.stop();
    }

    /** Opens /player/video with the extras every caller sends. */
    protected PlayerActivity open(long videoId, String name) {
        ARouter.getInstance().build("/player/video").withLong("video_id", videoId).withString("vod_name", name).navigation();
        Intent intent = nextStarted("/player/video");
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        controller = c;
        idle(200);
        return c.get();
    }

    /** The URL of one of the stand-in server's media. */
    protected static String media(String path) {
        try {
            return TestServer.start().url() + "media/" + path;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A finished download of one episode, kept in file. */
    protected static Download completed(long vodId, String title, File file) {
        Download download = new Download();
        download.vod_id = vodId;
        download.player_title = title;
        download.downStatus = 5;
        download.savePath = file.getParent();
        download.fileName = file.getName();
        return download;
    }

    protected static File mediaFile() throws IOException {
        File file = File.createTempFile("episode", ".mp4");
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        return file;
    }

    /** A test's own VIP user, to reach the code behind the VIP gates. */
    protected static User vipUser() {
        User user = new User();
        user.setUser_vip(true);
        user.setUser_deadtime(System.currentTimeMillis() / 1000 + 24 * 3600);
        return user;
    }

    protected static Intent nextStarted(String what) {
        await(what, 3000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    protected static <T> T get(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    protected static RelationAssist player(BaseActivity activity) {
        return get(activity, activity instanceof PlayerActivity ? "videoPlayer" : "player");
    }

    protected static ReceiverGroup group(BaseActivity activity) {
        return get(activity, activity instanceof PlayerActivity ? "receiverGroup" : "playerSettings");
    }

    protected static String source(BaseActivity activity) {
        DataSource dataSource = get(activity, "dataSource");
        return dataSource == null || dataSource.getUri() == null ? "" : dataSource.getUri().toString();
    }

    protected static void awaitPlaying(BaseActivity activity, String source) {
        await("playing " + source, 15000, () -> source(activity).contains(source)
                && player(activity).getState() == IPlayer.STATE_STARTED);
    }

    protected static Player currentPlayer(PlayerActivity activity) {
        return get(activity, "currentPlayer");
    }

    protected static BaseDelegateAdapter page(PlayerActivity activity) {
        return (BaseDelegateAdapter) ((RecyclerView) activity.findViewById(R.id.main_list)).getAdapter();
    }

    protected static <T> T section(PlayerActivity activity, Class<T> type) {
        for (DelegateAdapter.Adapter adapter : page(activity).getAdapters()) {
            if (type.isInstance(adapter)) {
                return type.cast(adapter);
            }
        }
        return null;
    }

    /** The shown row of the page's section of this type, or null. */
    protected static View row(PlayerActivity activity, Class<?> type) {
        RecyclerView list = activity.findViewById(R.id.main_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            if (position < 0) {
                continue;
            }
            Pair<?, DelegateAdapter.Adapter> found = page(activity).findAdapterByPosition(position);
            if (found != null && type.isInstance(found.second)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The first row of the page's section of this type, scrolled into view. */
    protected static View firstRow(PlayerActivity activity, Class<?> type) {
        int position = 0;
        for (DelegateAdapter.Adapter adapter : page(activity).getAdapters()) {
            if (type.isInstance(adapter)) {
                break;
            }
            position += adapter.getItemCount();
        }
        RecyclerView list = activity.findViewById(R.id.main_list);
        int first = position;
        list.scrollToPosition(first);
        await(type.getSimpleName() + " row", 3000, () -> list.findViewHolderForAdapterPosition(first) != null);
        return list.findViewHolderForAdapterPosition(first).itemView;
    }

    protected static <T extends Fragment> T dialog(BaseActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Clicks the item at position of a list once it is shown. */
    protected static void clickItem(RecyclerView list, int position) {
        await("item " + position, 3000, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    protected static void click(View view) {
        view.performClick();
        idle(100);
    }

    /** Whether a shown Snackbar's text starts with prefix (the text of a hidden cover does not count). */
    protected static boolean snackbarShows(BaseActivity activity, String prefix) {
        ArrayList<View> shown = new ArrayList<>();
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
        for (int i = 0; i < 1000 && !observer.await(10, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        observer.assertTerminated();
        return observer.values().isEmpty() ? null : observer.values().get(0);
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

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
