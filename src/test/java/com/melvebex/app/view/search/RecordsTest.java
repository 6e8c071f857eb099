/*
 * Robolectric tests of the liked videos, watch history and points lists. Each test seeds the
 * server through server(), opens the activity through ARouter and compares the video ids shown in
 * the VideosAdapter sections. Fetching a video with App.Vod.Video adds it to the watch history,
 * newest first. The tests post the RxBus events that ask the lists to reload. selectedIds reads
 * the selection flags in the adapters, and serverIds reads page one of a list back from the
 * server.
 */
package com.melvebex.app.view.search;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.R;
import com.melvebex.app.base.Video;
import com.melvebex.app.view.activity.LikeRecordsActivity;
import com.melvebex.app.view.activity.PlayerActivity;
import com.melvebex.app.view.activity.PlayerRecordsActivity;
import com.melvebex.app.view.activity.ScoreActivity;
import com.melvebex.app.view.adapter.VideosAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * G1 liked videos, G2 watch history (and the rule that exactly the selected ids are sent for
 * deletion), G3 points history.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends SearchTestSupport {

    @Test
    public void likedVideosNewestFirstReloadOnLikeAndOpenThePlayer() throws IOException {
        server("App.Record.AddLikeRecord", "vod_id", "3");
        server("App.Record.AddLikeRecord", "vod_id", "7");
        LikeRecordsActivity activity = open(ARouter.getInstance().build("/like_records/videos"), LikeRecordsActivity.class);
        RecyclerView list = activity.findViewById(R.id.dataRecyclerView);
        // Likes are listed newest first, so 7 comes before 3.
        await("the liked videos", () -> videoIds(list).equals(Arrays.asList(7L, 3L)));

        // a like made in the player is posted on "likeRecoreVideo": the list loads again
        server("App.Record.AddLikeRecord", "vod_id", "30");
        RxBus.get().post("likeRecoreVideo", new Object());
        await("the new like on top", () -> videoIds(list).equals(Arrays.asList(30L, 7L, 3L)));
        // All three likes fit on the first page, so loading more only marks the end of the list.
        loadMore(activity.findViewById(R.id.refreshLayout));
        await("the end of the list", () -> noMoreData(activity.findViewById(R.id.refreshLayout)));

        // Row 1 is video 7. A tap outside edit mode opens the player with that id.
        click(itemAt(list, 1));
        Intent player = nextStarted("the player");
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(7L, player.getLongExtra("video_id", 0));
    }

    @Test
    public void watchHistoryEditModeDeletesTheSelectedThenAll() throws IOException {
        for (String id : new String[]{"1", "2", "3", "4"}) {
            server("App.Vod.Video", "vod_id", id);
        }
        PlayerRecordsActivity activity = open(ARouter.getInstance().build("/player_records/videos"), PlayerRecordsActivity.class);
        RecyclerView list = activity.findViewById(R.id.main_list);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The four fetches give the history in reverse order, 4, 3, 2, 1.
        await("the watched videos", () -> videoIds(list).equals(Arrays.asList(4L, 3L, 2L, 1L)));
        // The delete action stays hidden until edit mode starts.
        assertFalse(toolbar.getMenu().findItem(R.id.screen).isVisible());

        // a long press starts edit mode with that video selected; a tap then selects another
        itemAt(list, 0).performLongClick();
        idle(200);
        assertTrue(toolbar.getMenu().findItem(R.id.screen).isVisible());
        assertTrue(toolbar.getMenu().findItem(R.id.menu_cancel).isVisible());
        // In edit mode a tap on row 2 selects video 2 instead of opening it; the check that no
        // activity was started confirms this.
        click(itemAt(list, 2));
        assertEquals(Arrays.asList(4L, 2L), selectedIds(list));
        assertTrue(shadowOf(activity.getApplication()).peekNextStartedActivity() == null);

        // delete: the rows go at once, the server drops exactly those two, edit mode ends
        shadowOf(activity).clickMenuItem(R.id.screen);
        // The rows are checked in the list and then on the server, so both the local removal and
        // the request are covered.
        await("the list after the delete", () -> videoIds(list).equals(Arrays.asList(3L, 1L)));
        await("the server after the delete", () -> serverIds("App.Record.PlayerRecords").equals(Arrays.asList(3L, 1L)));
        idle(200);
        // Edit mode has ended once the delete action is hidden again.
        assertFalse(toolbar.getMenu().findItem(R.id.screen).isVisible());

        // a video watched in the player is posted on "playerRecoreVideo"
        server("App.Vod.Video", "vod_id", "5");
        RxBus.get().post("playerRecoreVideo", new Object());
        await("the new record on top", () -> videoIds(list).equals(Arrays.asList(5L, 3L, 1L)));

        // delete all
        shadowOf(activity).clickMenuItem(R.id.menu_clean_all);
        // After clearing everything the list is empty and marked complete. The server then answers
        // the history request with ret 9999.
        await("the empty list", () -> videoIds(list).isEmpty() && noMoreData(activity.findViewById(R.id.refresh)));
        assertEquals(9999, server("App.Record.PlayerRecords", "page", "1", "pageSize", "48").getIntValue("ret"));
    }

    @Test
    public void pointsHistoryShowsLabelsAndSigns() {
        ScoreActivity activity = open(ARouter.getInstance().build("/score/videos"), ScoreActivity.class);
        RecyclerView list = activity.findViewById(R.id.dataRecyclerView);
        SmartRefreshLayout refreshLayout = activity.findViewById(R.id.refreshLayout);
        // Four sections, one for each points entry.
        await("the points", () -> ((DelegateAdapter) list.getAdapter()).getAdaptersCount() == 4);

        // Credits are shown with a plus sign in the search_highlight colour, and debits with a
        // minus sign in the score_debit colour.
        int credit = ContextCompat.getColor(activity, R.color.search_highlight);
        int debit = ContextCompat.getColor(activity, R.color.score_debit);
        assertRow(itemAt(list, 0), "影视购买消费", "-6", debit);
        assertRow(itemAt(list, 1), "管理员充值", "+20", credit);
        assertRow(itemAt(list, 2), "推广赠送积分", "+10", credit);
        assertRow(itemAt(list, 3), "登录赠送积分", "+1", credit);

        // All four entries come on the first page, so loading more ends the list without adding
        // any.
        loadMore(refreshLayout);
        await("the end of the list", () -> noMoreData(refreshLayout));
        assertEquals(4, ((DelegateAdapter) list.getAdapter()).getAdaptersCount());
    }

    private static void assertRow(View row, String label, String points, int color) {
        assertEquals(label, text(row, R.id.info));
        assertEquals(points, text(row, R.id.score));
        assertEquals(color, ((TextView) row.findViewById(R.id.score)).getCurrentTextColor());
        // The date is only checked for being non-empty, since its value is not fixed.
        assertFalse(text(row, R.id.date).isEmpty());
    }

    private static List<Long> selectedIds(RecyclerView list) {
        List<Long> ids = new ArrayList<>();
        for (VideosAdapter grid : adapters(list, VideosAdapter.class)) {
            for (Video video : grid.getData().getVideos()) {
                if (video.isSelected()) {
                    ids.add(video.getVod_id());
                }
            }
        }
        return ids;
    }

    /**
     * Reads page one with a page size of 48. A missing data array means an empty list. Only the
     * videos of the first section are collected.
     */
    private List<Long> serverIds(String service) {
        JSONArray sections;
        try {
            sections = server(service, "page", "1", "pageSize", "48").getJSONArray("data");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (sections == null) {
            return Collections.emptyList();
        }
        List<Long> ids = new ArrayList<>();
        for (Object video : sections.getJSONObject(0).getJSONArray("videos")) {
            ids.add(((JSONObject) video).getLongValue("vod_id"));
        }
        return ids;
    }
}
