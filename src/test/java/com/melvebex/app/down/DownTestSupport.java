package com.melvebex.app.down;

import android.os.Looper;

import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.TestServer;
import com.melvebex.app.app.App;
import com.melvebex.app.base.Aria2;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.FileBlock;
import com.melvebex.app.base.HLS;
import com.melvebex.app.base.TS;
import com.melvebex.app.base.TSKey;
import com.melvebex.app.base.Thunder;
import com.melvebex.app.base.User;
import com.melvebex.app.base.Xigua;
import com.melvebex.app.down.service.DownService;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.view.activity.DownActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the download tests share: the stand-in server (TestServer) for the media, a VIP user
 * (downloads are VIP only), empty download tables, a save folder, DownService bound the way
 * MainActivity binds it, and waiting while the main looper runs the RxBus deliveries and handler
 * messages.
 */
public abstract class DownTestSupport {
    protected StandInServer server;
    protected File saveDir;
    protected ServiceController<DownService> service;
    protected ActivityController<DownActivity> manager;

    @Before
    public void setUpDownloads() throws IOException {
        server = TestServer.start();
        saveDir = Files.createTempDirectory("down").toFile();
        for (Class<?> type : new Class<?>[]{Download.class, FileBlock.class, HLS.class, TS.class, TSKey.class,
                Xigua.class, Thunder.class, Aria2.class}) {
            ObjectBox.get().boxFor(type).removeAll();
        }
        App.userSettings.taskNumber = 2;
        App.userSettings.threadsNumber = 3;
        App.userSettings.isMobileNetworkDown = false;
        App.currentUser = vipUser();
        DownService.downloadList.clear();
    }

    @After
    public void tearDownDownloads() {
        if (manager != null) {
            manager.pause().stop().destroy();
        }
        if (service != null) {
            RxBus.get().post("onPauseAllDownLoad", new Object());
            idle(200);
            service.unbind().destroy();
        }
        TestServer.stop();
    }

    /** A test's own VIP user, to reach the code behind the download gate. */
    protected static User vipUser() {
        User user = new User();
        user.setUser_vip(true);
        user.setUser_deadtime(System.currentTimeMillis() / 1000 + 24 * 3600);
        return user;
    }

    protected void bindService() {
        service = Robolectric.buildService(DownService.class).create().bind();
    }

    /**
     * The listed download named fileName, as DownService and its runner hold it (the manager's list
     * drops a download once it completes, so it is caught as soon as it is listed).
     */
    protected static Download listed(String fileName) {
        Download[] found = new Download[1];
        await("download " + fileName + " listed", 10000, () -> {
            for (Download download : new ArrayList<>(DownService.downloadList)) {
                if (fileName.equals(download.fileName)) {
                    found[0] = download;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the download manager (route /down/videos) over the bound service. */
    protected DownActivity openManager() {
        manager = Robolectric.buildActivity(DownActivity.class).setup();
        idle(300);
        return manager.get();
    }

    protected String media(String path) {
        return server.url() + "media/" + path;
    }

    protected byte[] fetch(String url) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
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
