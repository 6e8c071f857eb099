package com.melvebex.app.base;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.exception.UniqueViolationException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The settings row, the signed-in user and the API hosts as App and MainActivity keep them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsStoreTest {
    private File dir;
    private BoxStore store;

    @Before
    public void open() throws Exception {
        dir = Files.createTempDirectory("db-settings").toFile();
        store = MyObjectBox.builder().directory(dir).build();
    }

    @After
    public void close() {
        store.close();
        BoxStore.deleteAllFiles(dir);
    }

    @Test
    public void settingsStartUsableAndStayOneRow() {
        Box<UserSettings> box = store.boxFor(UserSettings.class);
        box.put(new UserSettings());
        UserSettings settings = box.query().build().findFirst();
        assertTrue(settings.bufferSize > 0);
        assertTrue(settings.threadsNumber > 0);
        assertTrue(settings.taskNumber > 0);

        settings.threadsNumber = 5;
        settings.savePath = "/sdcard/down";
        settings.isCanPlayerRotate = true;
        box.put(settings);
        assertEquals(1, box.count());
        UserSettings read = box.query().build().findFirst();
        assertEquals(5, read.threadsNumber);
        assertEquals("/sdcard/down", read.savePath);
        assertTrue(read.isCanPlayerRotate);
        assertFalse(read.isMobileNetworkDown);
    }

    @Test
    public void userReadsBack() {
        User user = new User();
        user.setUser_name("name");
        user.setUser_deadtime(1700000000L);
        user.setUser_vip(false);
        user.setPermanent_vip("");
        store.boxFor(User.class).put(user);

        User read = store.boxFor(User.class).query().build().findFirst();
        assertEquals("name", read.getUser_name());
        assertEquals(1700000000L, read.getUser_deadtime());
        assertFalse(read.isUser_vip());
    }

    @Test
    public void hostIsUniqueAndFailedHostsAreSkipped() {
        Box<AppHost> box = store.boxFor(AppHost.class);
        AppHost failed = new AppHost();
        failed.host = "http://127.0.0.1:1";
        failed.error = true;
        box.put(failed);
        AppHost working = new AppHost();
        working.host = "http://127.0.0.1:2";
        box.put(working);

        AppHost found = box.query().equal(AppHost_.host, "http://127.0.0.1:1").build().findUnique();
        assertEquals(failed.id, found.id);
        assertTrue(found.error);
        assertEquals(working.id, box.query().equal(AppHost_.error, false).build().findFirst().id);

        AppHost again = new AppHost();
        again.host = "http://127.0.0.1:1";
        try {
            box.put(again);
            fail("a second row with the same host was stored");
        } catch (UniqueViolationException expected) {
            assertEquals(2, box.count());
        }
    }
}
