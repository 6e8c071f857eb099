package com.melvebex.app.base;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Search records, forum posts, ads and cookies: the unique keys and orders their screens rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordsStoreTest {
    private File dir;
    private BoxStore store;

    @Before
    public void open() throws Exception {
        dir = Files.createTempDirectory("db-records").toFile();
        store = MyObjectBox.builder().directory(dir).build();
    }

    @After
    public void close() {
        store.close();
        BoxStore.deleteAllFiles(dir);
    }

    @Test
    public void searchRecordsByKeyAndNewestFirst() {
        Box<SearchRecord> box = store.boxFor(SearchRecord.class);
        for (int i = 0; i < 3; i++) {
            SearchRecord record = new SearchRecord();
            record.search_key = "key" + i;
            record.time = i;
            box.put(record);
        }
        // SearchVideosFragment finds the row for a key again and updates its time.
        SearchRecord record = box.query().equal(SearchRecord_.search_key, "key0").build().findUnique();
        record.time = 10;
        box.put(record);

        List<SearchRecord> recent = box.query().orderDesc(SearchRecord_.time).build().find(0, 2);
        assertEquals(3, box.count());
        assertEquals("key0", recent.get(0).search_key);
        assertEquals("key2", recent.get(1).search_key);
    }

    @Test
    public void oldestUnreadForumPostComesFirst() {
        Box<Forum> box = store.boxFor(Forum.class);
        int[] addTimes = {30, 10, 20};
        for (int i = 0; i < addTimes.length; i++) {
            Forum forum = new Forum();
            forum.setForum_id(i + 1);
            forum.setForum_addtime(addTimes[i]);
            box.put(forum);
        }
        Forum first = box.query().equal(Forum_.forum_status, false).order(Forum_.forum_addtime).build().findFirst();
        assertEquals(2, first.getForum_id());
    }

    @Test
    public void latestSplashAdIsShown() {
        Box<AD> box = store.boxFor(AD.class);
        List<AD> ads = new ArrayList<>();
        String[] names = {"AppSplash", "AppSplash", "Banner"};
        for (int i = 0; i < names.length; i++) {
            AD ad = new AD();
            ad.ads_name = names[i];
            ad.ads_content = "content" + i;
            ads.add(ad);
        }
        box.put(ads);
        AD ad = box.query().equal(AD_.ads_name, "AppSplash").orderDesc(AD_.id).build().findFirst();
        assertEquals("content1", ad.ads_content);
        box.removeAll();
        assertEquals(0, box.count());
    }

    @Test
    public void adUrlsFromTheApiReadBack() {
        // AdUrl has no setter: it is filled from the API's JSON.
        List<AdUrl> adUrls = new Gson().fromJson("[{\"url\":\"ad.example\"}]",
                new TypeToken<List<AdUrl>>() {
                }.getType());
        store.boxFor(AdUrl.class).put(adUrls);
        assertEquals("ad.example", store.boxFor(AdUrl.class).query().build().find().get(0).getUrl());
    }

    @Test
    public void cookiesReadBackThroughTheConverter() {
        HttpUrl url = HttpUrl.get("http://127.0.0.1/");
        Cookies cookies = new Cookies();
        cookies.host = url.host();
        cookies.cookieList = new ArrayList<>(Arrays.asList(
                Cookie.parse(url, "a=1; Path=/"), Cookie.parse(url, "b=2; Path=/; HttpOnly")));
        store.boxFor(Cookies.class).put(cookies);

        Cookies read = store.boxFor(Cookies.class).query().equal(Cookies_.host, "127.0.0.1").build().findFirst();
        assertEquals(2, read.cookieList.size());
        assertEquals("a", read.cookieList.get(0).name());
        assertEquals("2", read.cookieList.get(1).value());
        assertTrue(read.cookieList.get(1).httpOnly());
    }
}
