package com.melvebex.app.network;

import android.os.Looper;

import com.melvebex.app.TestServer;
import com.melvebex.app.base.AD;
import com.melvebex.app.base.AppUpdate;
import com.melvebex.app.base.Filter;
import com.melvebex.app.base.Forum;
import com.melvebex.app.base.PlayerItem;
import com.melvebex.app.base.Score;
import com.melvebex.app.base.User;
import com.melvebex.app.base.Video;
import com.melvebex.app.base.Videos;
import com.melvebex.app.network.api.Api;
import com.melvebex.app.network.exception.ApiException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.TestObserver;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The API services through OKHttpUtils.INSTANCE.getApi() as App wires it, against the stand-in
 * server: one test per group of services, and an error answer reaching onError.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @Before
    public void startServer() throws IOException {
        TestServer.start();
    }

    @After
    public void stopServer() {
        TestServer.stop();
    }

    private static Api api() {
        return OKHttpUtils.INSTANCE.getApi();
    }

    /** Runs a call as the screens do (answer on the main thread) and waits for its end. */
    private static <T> TestObserver<T> call(Observable<T> observable) throws InterruptedException {
        TestObserver<T> observer = observable.compose(OKHttpUtils.INSTANCE.<T>Io(AndroidSchedulers.mainThread())).test();
        for (int i = 0; i < 1000 && !observer.await(10, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        observer.assertTerminated();
        return observer;
    }

    private static <T> T value(Observable<T> observable) throws InterruptedException {
        return call(observable).assertNoErrors().values().get(0);
    }

    private static int errorCode(Observable<?> observable) throws InterruptedException {
        return ((ApiException) call(observable).errors().get(0)).code;
    }

    @Test
    public void homeTypeListsAndVideoPage() throws Exception {
        List<Videos> home = value(api().homeVideos("App.Vod.HomeVideos"));
        assertEquals(1, home.get(0).getItemType());
        for (Videos section : home) {
            if (section.getItemType() == 3) {
                assertEquals(section.getVideos().size(), section.getVideos_size());
            }
        }
        assertEquals(4, value(api().vodType("App.Vod.VodType")).size());
        List<Videos> page = value(api().typeVideos("App.Vod.TypeVideos", 1, 1, 48, "time"));
        assertEquals(page.get(0).getVideos().size(), page.get(0).getVideos_size());
        assertEquals(9999, errorCode(api().typeVideos("App.Vod.TypeVideos", 1, 2, 48, "time")));
        assertEquals(9999, errorCode(api().getSpecials("App.Special.Specials", 3, 10)));

        List<Videos> video = value(api().video("App.Vod.Video", 7));
        assertEquals(11, video.get(0).getItemType());
        assertEquals(12, video.get(1).getItemType());
        List<PlayerItem> items = value(api().playerItem("App.Vod.PlayerItem", 7, video.get(1).getPlayers().get(0).title));
        assertTrue(items.get(0).url.startsWith(TestServer.start().url()));
    }

    @Test
    public void filters() throws Exception {
        Filter suspense = null;
        for (Videos row : value(api().filters("App.Vod.Filters", 2))) {
            assertEquals(6, row.getItemType());
            for (Filter filter : row.getFilters()) {
                if ("type".equals(filter.getType()) && "悬疑".equals(filter.getTitle())) {
                    suspense = filter;
                }
            }
        }
        List<Video> videos = value(api().videos("App.Vod.Videos", 2, 1, 48, suspense.getValue(), "全部", "全部",
                "全部", "全部", "全部", "全部", "全部", "score")).get(0).getVideos();
        assertFalse(videos.isEmpty());
        for (int i = 0; i < videos.size(); i++) {
            assertEquals(2, videos.get(i).getVod_cid());
            assertTrue(i == 0 || videos.get(i - 1).getVod_douban_score() >= videos.get(i).getVod_douban_score());
        }
    }

    @Test
    public void search() throws Exception {
        List<Videos> hot = value(api().hotSearches("App.Vod.HotSearches"));
        assertEquals(10, hot.get(hot.size() - 1).getItemType());
        assertEquals("江湖夜雨", value(api().selectSearches("App.Vod.SelectSearches", "江湖")).get(0).getSearch_key());
        for (Video video : value(api().searchAll("App.Vod.SearchAll", "少年", 1, 15)).get(0).getVideos()) {
            assertTrue(video.getVod_name().contains("少年"));
        }
        assertEquals(9999, errorCode(api().searchAll("App.Vod.SearchAll", "少年", 2, 15)));
    }

    @Test
    public void records() throws Exception {
        value(api().video("App.Vod.Video", 7));
        assertEquals(7, value(api().playerRecords("App.Record.PlayerRecords", 1, 48)).get(0).getVideos().get(0).getVod_id());
        value(api().addLikeRecord("App.Record.AddLikeRecord", 3));
        Video liked = value(api().likeRecords("App.Record.LikeRecords", 1, 48)).get(0).getVideos().get(0);
        assertEquals(3, liked.getVod_id());
        assertTrue(liked.isVod_user_like());
        assertTrue(value(api().deleteLikeRecords("App.Record.DeleteLikeRecord", "3")));
        assertEquals(9999, errorCode(api().likeRecords("App.Record.LikeRecords", 1, 48)));
        assertTrue(value(api().deletePlayerRecords("App.Record.DeletePlayerRecord", "7,")));
        assertEquals(9999, errorCode(api().playerRecords("App.Record.PlayerRecords", 1, 48)));
    }

    @Test
    public void forums() throws Exception {
        Forum posted = value(api().addForum("App.Forum.AddForum", 7, 1, 1, 0, "用户评论视频ID为：7的影片", "好看"));
        assertTrue(value(api().upForum("App.Forum.UpForum", posted.getForum_id())));
        Forum first = value(api().getForums("App.Forum.GetForums", 7, 1, 1, 48)).get(0).getForum();
        assertEquals(posted.getForum_id(), first.getForum_id());
        assertEquals("好看", first.getForum_content());
        assertTrue(first.isForum_is_up());
        assertEquals(1, first.getForum_up());

        Forum feedback = value(api().addLeaveComments("App.Forum.AddLeaveComments", "APP用户反馈", "无法播放"));
        assertFalse(feedback.isForum_status());
        assertEquals(1, value(api().getCommentReplys("App.Forum.GetCommentReplys", feedback.getForum_id())).size());
    }

    @Test
    public void user() throws Exception {
        User user = value(api().login("App.User.Login"));
        assertFalse(user.isUser_vip());
        assertEquals(0, user.getUser_deadtime());
        assertFalse(value(api().vipExchange("App.User.VipExchange", 10)));
        assertTrue(value(api().sendInvitation("App.User.Invitation", "FRIEND1")));
        assertFalse(value(api().sendInvitation("App.User.Invitation", "FRIEND1")));
        Score newest = value(api().scores("App.User.Scores", 1, 48)).get(0);
        assertEquals(4, newest.getScore_type());
        String url = value(api().getInvitationUrl("App.User.GetInvitationUrl"));
        long time = Long.parseLong(url.substring(url.indexOf("time=") + 5));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time) < 60);
    }

    @Test
    public void updateAdsAndHosts() throws Exception {
        AppUpdate update = value(api().update("App.App.Update"));
        assertFalse(update.getApp_notifys().isEmpty());
        try (Response apk = OKHttpUtils.getHttpClient(null, null, null, false, true)
                .newCall(new Request.Builder().url(update.getUpdate_url()).build()).execute()) {
            assertEquals(200, apk.code());
            assertTrue(apk.body().contentLength() > 0);
        }
        boolean splash = false;
        for (AD ad : value(api().splashAd("App.App.SplashAd"))) {
            splash |= "AppSplash".equals(ad.ads_name);
        }
        assertTrue(splash);
        assertFalse(value(api().adUrl("App.App.AdUrl")).get(0).getUrl().isEmpty());
        assertEquals(TestServer.start().url(), value(api().host("App.App.Host")).get(0).host);
        assertFalse(value(api().videoMatchs("App.App.VideoMatchs")).isEmpty());
    }

    @Test
    public void errorAnswerReachesOnError() throws Exception {
        Throwable error = call(api().video("App.Vod.Video", 999)).errors().get(0);
        assertTrue(error instanceof ApiException);
        assertEquals(404, ((ApiException) error).getCode());
        assertEquals("影片不存在", error.getMessage());
    }
}
