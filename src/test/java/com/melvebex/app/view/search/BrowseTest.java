/*
 * Robolectric tests open SpecialActivity and AllVideosActivity through their ARouter paths and
 * inspect the vlayout DelegateAdapter of the page's RecyclerView, where each sub-adapter is one
 * section of the page. row() and tapChip() find a filter row and click a chip in the row's nested
 * cube_rv list, so the filters are changed through the views as a user would change them. Helpers
 * such as open, await, videoIds, adapters, itemAt, click, refresh and nextStarted come from
 * SearchTestSupport.
 */
package com.melvebex.app.view.search;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.melvebex.app.R;
import com.melvebex.app.base.Filter;
import com.melvebex.app.view.activity.AllVideosActivity;
import com.melvebex.app.view.activity.PlayerActivity;
import com.melvebex.app.view.activity.SpecialActivity;
import com.melvebex.app.view.adapter.FiltersAdapter;
import com.melvebex.app.view.adapter.SlidesAdapter;
import com.melvebex.app.view.adapter.SpecialsAdapter;
import com.melvebex.app.view.adapter.TitleAdapter;
import com.melvebex.app.view.adapter.VideosAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * C2 one special, C3 all videos with filters (and the rule that a category change resets the
 * other filters).
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends SearchTestSupport {

    @Test
    public void specialShowsItsSectionsRefreshesAndOpensAVideoOrASpecial() {
        SpecialActivity activity = open(ARouter.getInstance().build("/spacial/videos")
                .withLong("special_id", 2).withString("special_name", "悬疑推理合集"), SpecialActivity.class);
        RecyclerView list = activity.findViewById(R.id.data_recycler_view);
        DelegateAdapter delegate = (DelegateAdapter) list.getAdapter();
        // The special is ready once its grid shows four videos.
        await("the special's sections", () -> videoIds(list).size() == 4);
        assertEquals("悬疑推理合集", ((TextView) activity.findViewById(R.id.toolbar_text_view)).getText().toString());
        // its slides, its title and the grid of its videos
        assertEquals(3, delegate.getAdaptersCount());
        assertTrue(delegate.findAdapterByIndex(0) instanceof SlidesAdapter);
        assertEquals("悬疑推理合集", ((TitleAdapter) delegate.findAdapterByIndex(1)).getData().getType_title());
        // The special's videos must keep the server's order.
        assertEquals(Arrays.asList(2L, 7L, 15L, 21L), videoIds(list));

        // a refresh loads the sections again instead of adding them twice, all rows announced
        int[] inserted = watchInserts(list);
        refresh(activity.findViewById(R.id.refresh_layout));
        // Waits for the three sections to be back and for an insert to be recorded. The idle that
        // follows lets any second, duplicate load show up before the counts are checked.
        await("the reloaded sections", () -> delegate.getAdaptersCount() == 3 && inserted[1] > 0);
        idle(300);
        assertEquals(3, delegate.getAdaptersCount());
        assertArrayEquals(new int[]{0, delegate.getItemCount()}, inserted);

        // a video opens the player with its id and name
        VideosAdapter grid = adapters(list, VideosAdapter.class).get(0);
        // The grid's start position plus one is its second video, id 7, which the intent must
        // carry.
        click(itemAt(list, position(list, grid) + 1));
        Intent player = nextStarted("the player");
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(7L, player.getLongExtra("video_id", 0));
        assertEquals("最后一班车", player.getStringExtra("vod_name"));

        // a special held by another special opens its own page
        SpecialActivity holder = open(ARouter.getInstance().build("/spacial/videos")
                .withLong("special_id", 1).withString("special_name", "年度高分佳作"), SpecialActivity.class);
        RecyclerView holderList = holder.findViewById(R.id.data_recycler_view);
        await("the specials it holds", () -> !adapters(holderList, SpecialsAdapter.class).isEmpty());
        // The first row of the held specials is special 2. Its click must start a new
        // SpecialActivity with that special's id and name.
        click(itemAt(holderList, position(holderList, adapters(holderList, SpecialsAdapter.class).get(0))));
        Intent nested = nextStarted("the nested special");
        assertEquals(SpecialActivity.class.getName(), nested.getComponent().getClassName());
        assertEquals(2L, nested.getLongExtra("special_id", 0));
        assertEquals("悬疑推理合集", nested.getStringExtra("special_name"));
    }

    @Test
    public void allVideosShowsFiltersHighlightedAndPagesToTheEnd() {
        AllVideosActivity activity = open(ARouter.getInstance().build("/all/videos"), AllVideosActivity.class);
        RecyclerView list = activity.findViewById(R.id.data_recycler_view);
        SmartRefreshLayout refreshLayout = activity.findViewById(R.id.refreshLayout);
        // More than two filter rows and 36 videos means the filters and the first page have both
        // arrived.
        await("filters and the first page", () -> adapters(list, FiltersAdapter.class).size() > 2 && videoIds(list).size() == 36);

        // the filter rows sit on top, the chips of the current choice highlighted
        List<FiltersAdapter> rows = adapters(list, FiltersAdapter.class);
        DelegateAdapter delegate = (DelegateAdapter) list.getAdapter();
        // The filter rows must take the first adapter indices, so they sit above the video grid.
        for (int i = 0; i < rows.size(); i++) {
            assertTrue(delegate.findAdapterByIndex(i) instanceof FiltersAdapter);
        }
        for (FiltersAdapter row : rows) {
            for (Filter filter : row.getData().getFilters()) {
                // The expected default choice: in the category row the filter with vod_cid 0, in
                // the order row the value "time", and in any other row "全部". For example, the
                // genre row should highlight only 全部.
                boolean current = "vod_cid".equals(filter.getType()) ? filter.getVod_cid() == 0
                        : "order".equals(filter.getType()) ? "time".equals(filter.getValue()) : "全部".equals(filter.getValue());
                assertEquals(filter.getType() + " " + filter.getTitle(), current, filter.isHighlight());
            }
        }

        // all 36 videos fit in one page of 48; the next page answers 9999
        assertFalse(noMoreData(refreshLayout));
        loadMore(refreshLayout);
        await("the end of the list", () -> noMoreData(refreshLayout));
        assertEquals(36, videoIds(list).size());
    }

    @Test
    public void aChipReloadsPageOneAndACategoryResetsTheOtherFilters() {
        AllVideosActivity activity = open(ARouter.getInstance().build("/all/videos"), AllVideosActivity.class);
        RecyclerView list = activity.findViewById(R.id.data_recycler_view);
        await("filters and the first page", () -> adapters(list, FiltersAdapter.class).size() > 2 && videoIds(list).size() == 36);

        // genre 动作: the action films only, newest first
        tapChip(list, "type", "动作");
        // The genre filter reloads page one with only videos 1 and 6.
        await("the action films", () -> videoIds(list).equals(Arrays.asList(1L, 6L)));
        assertTrue(row(list, "type").getData().getFilters().stream().anyMatch(f -> f.isHighlight() && "动作".equals(f.getTitle())));
        // The filter rows are still on top after the reload.
        assertTrue(((DelegateAdapter) list.getAdapter()).findAdapterByIndex(0) instanceof FiltersAdapter);

        // category 电视剧: the genre goes back to 全部 (else nothing would match) and its filters load
        tapChip(list, "vod_cid", "电视剧");
        await("all series", () -> videoIds(list).size() == 10 && adapters(list, FiltersAdapter.class).size() > 2);
        // The order of the series as the server returns it for that category.
        assertEquals(Arrays.asList(22L, 18L, 14L, 13L, 20L, 15L, 21L, 16L, 17L, 19L), videoIds(list));
        // After the category change only 电视剧 is highlighted in the category row, and only 全部 in
        // the genre row.
        for (Filter filter : row(list, "vod_cid").getData().getFilters()) {
            assertEquals(filter.getTitle(), "电视剧".equals(filter.getTitle()), filter.isHighlight());
        }
        for (Filter filter : row(list, "type").getData().getFilters()) {
            assertEquals(filter.getTitle(), "全部".equals(filter.getTitle()), filter.isHighlight());
        }
    }

    /**
     * Finds a row by the type of its first filter, so every filter in a row is taken to share one
     * type. fail() throws, so the null return is only there for the compiler.
     */
    private static FiltersAdapter row(RecyclerView list, String type) {
        for (FiltersAdapter row : adapters(list, FiltersAdapter.class)) {
            if (type.equals(row.getData().getFilters().get(0).getType())) {
                return row;
            }
        }
        fail("no filter row " + type);
        return null;
    }

    /** Taps the chip with that title in the row of that type. */
    private static void tapChip(RecyclerView list, String type, String title) {
        FiltersAdapter row = row(list, type);
        List<Filter> filters = row.getData().getFilters();
        // Without a break the index ends at the last chip with that title; -1 means the row has no
        // such chip.
        int index = -1;
        for (int i = 0; i < filters.size(); i++) {
            if (title.equals(filters.get(i).getTitle())) {
                index = i;
            }
        }
        assertTrue("no chip " + title, index >= 0);
        // Chip positions in the nested cube_rv list follow the order of the row's filters. The
        // title check on the chip view confirms the index points at the right chip.
        View rowView = itemAt(list, position(list, row));
        RecyclerView chips = rowView.findViewById(R.id.cube_rv);
        View chip = itemAt(chips, index);
        assertEquals(title, text(chip, R.id.channel_select_categroy_title_tv));
        click(chip);
    }
}
