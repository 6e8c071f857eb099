/*
 * Each download test gets a fresh temporary save folder, a VIP user and an empty
 * DownService.downloadList before it runs. A test binds the service and, for the UI, opens
 * DownActivity over it. Teardown closes screens, pauses every download and waits 200 ms before
 * unbinding and destroying the service, so no runner is left active. The helpers find downloads,
 * reach a runner's thread pool through private fields, and fetch server bytes with a plain
 * OkHttpClient to compare against saved files.
 */
package com.melvebex.app.down;

import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.AppTestSupport;
import com.melvebex.app.app.App;
import com.melvebex.app.base.Download;
import com.melvebex.app.down.service.DownService;
import com.melvebex.app.view.activity.DownActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the download tests add: a VIP user (downloads are VIP only), an empty download list, a
 * save folder, DownService bound the way MainActivity binds it, and the download manager screen.
 */
public abstract class DownTestSupport extends AppTestSupport {
    protected File saveDir;
    protected ServiceController<DownService> service;
    protected ActivityController<DownActivity> manager;

    @Before
    public void setUpDownloads() throws IOException {
        // A new temporary folder per test keeps saved files from mixing between tests.
        saveDir = Files.createTempDirectory("down").toFile();
        App.currentUser = vipUser();
        // downloadList is static and outlives each service instance, so it must be emptied before
        // every test.
        DownService.downloadList.clear();
    }

    @After
    public void tearDownDownloads() {
        closeScreens();
        if (service != null) {
            RxBus.get().post("onPauseAllDownLoad", new Object());
            idle(200);
            // The service is created and bound without being started, so unbind followed by
            // destroy ends it.
            service.unbind().destroy();
        }
    }

    protected void bindService() {
        // The service is created and bound but never started, as MainActivity binds it.
        service = Robolectric.buildService(DownService.class).create().bind();
    }

    /**
     * The download named fileName as DownService lists it or announced it on creation (the
     * manager's list drops a download once it completes, which can be before it is seen there).
     */
    protected Download listed(String fileName) {
        Download[] found = new Download[1];
        await("download " + fileName + " listed", 10000, () -> {
            // A copy is iterated because the service may change the static list while this check
            // runs. When several names match, the last one wins.
            List<Object> downloads = new ArrayList<>(DownService.downloadList);
            downloads.addAll(posts.of("onCreateComplete"));
            for (Object download : downloads) {
                if (fileName.equals(((Download) download).fileName)) {
                    found[0] = (Download) download;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The pool of the runner DownService started for download. */
    protected ThreadPoolExecutor runnerPool(Download download) {
        // get reads private fields reflectively: the service's iDownHashMap, then the runner's
        // cachedThreadPool.
        Map<Download, IDown> running = get(service.get(), "iDownHashMap");
        return get(running.get(download), "cachedThreadPool");
    }

    /** Opens the download manager (route /down/videos) over the bound service. */
    protected DownActivity openManager() {
        manager = start(DownActivity.class, null);
        idle(100);
        return manager.get();
    }

    protected byte[] fetch(String url) throws IOException {
        // A separate client fetches the expected bytes, and try-with-resources closes the
        // response.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }
}
