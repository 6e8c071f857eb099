/*
 * Drives the search screen under Robolectric by opening SearchActivity through the ARouter path
 * /search/videos and reading what the vlayout adapters of its RecyclerViews hold. History lives in
 * the ObjectBox SearchRecord box: the tests seed it directly and read it back through records. Hot
 * words and suggestions are read as SearchHotAdapter items through hotKeys, and results are read
 * as video ids through videoIds. Screen updates are asynchronous, so each test waits with await
 * before it asserts.
 */
package com.melvebex.app.view.search;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.melvebex.app.R;
import com.melvebex.app.base.SearchRecord;
import com.melvebex.app.base.SearchRecord_;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.view.activity.SearchActivity;
import com.melvebex.app.view.adapter.SearchHotAdapter;
import com.melvebex.app.view.adapter.SearchRecordsAdapter;
import com.melvebex.app.view.adapter.TitleAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.objectbox.Box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * D1 history, hot words and suggestions, D2 results (and the rules that a key is stored once with
 * its time updated and that the history shows the newest 20).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends SearchTestSupport {

    @Test
    public void historyShowsNewest20WithHotWordsAndDeletesAll() {
        Box<SearchRecord> box = ObjectBox.get().boxFor(SearchRecord.class);
        // There are 25 records with times 1000 to 1024. Only the 20 newest may be shown, so 记录0 to
        // 记录4 must be left out.
        for (int i = 0; i < 25; i++) {
            SearchRecord record = new SearchRecord();
            record.search_key = "记录" + i;
            record.time = 1000 + i;
            box.put(record);
        }
        SearchActivity activity = open(ARouter.getInstance().build("/search/videos"), SearchActivity.class);
        RecyclerView list = activity.findViewById(R.id.data_recyclerView);
        // Each hot word is its own SearchHotAdapter in the DelegateAdapter, so eight adapters
        // means all eight hot words are on screen.
        await("history and hot words", () -> adapters(list, SearchHotAdapter.class).size() == 8);

        // The sections are ordered: index 0 is the history title and index 1 is a single
        // SearchRecordsAdapter holding the shown records.
        DelegateAdapter delegate = (DelegateAdapter) list.getAdapter();
        assertEquals("搜索历史", ((TitleAdapter) delegate.findAdapterByIndex(0)).getData().getType_title());
        List<SearchRecord> shown = ((SearchRecordsAdapter) delegate.findAdapterByIndex(1)).getData();
        assertEquals(20, shown.size());
        // Newest first: index 0 has time 1024 (记录24) and index 19 has time 1005 (记录5).
        assertEquals("记录24", shown.get(0).search_key);
        assertEquals("记录5", shown.get(19).search_key);
        assertEquals(Arrays.asList("江湖", "悬疑", "少年剑客", "欢乐周末", "星海来客", "猫咖", "长安风云", "深夜食堂"), hotKeys(list));
        // The row of the first hot-word adapter shows its rank counted from 1.
        View hotRow = itemAt(list, position(list, adapters(list, SearchHotAdapter.class).get(0)));
        assertEquals("1", text(hotRow, R.id.rank));
        assertEquals("江湖", text(hotRow, R.id.key_textView));

        // "全部删除" empties the history; the hot words stay
        click(itemAt(list, 0).findViewById(R.id.subtitle));
        // The box is already empty right after the click, with no wait; only the list is rebuilt
        // later, which is why the next step awaits it.
        assertEquals(0, box.count());
        await("the list without history", () -> adapters(list, SearchHotAdapter.class).size() == 8);
        // With no history left, the records section is gone entirely rather than shown empty.
        assertTrue(adapters(list, SearchRecordsAdapter.class).isEmpty());
    }

    @Test
    public void typingSuggestsAndAHistoryChipOrSuggestionSearches() {
        // With one stored key, the history has exactly one chip, at index 0 of the chips list.
        SearchRecord old = new SearchRecord();
        old.search_key = "猫咖";
        old.time = 1;
        ObjectBox.get().boxFor(SearchRecord.class).put(old);
        ARouter.getInstance().build("/search/videos").navigation();
        // The activity is started through a controller that is kept, because recreate below needs
        // it.
        ActivityController<SearchActivity> screen = start(SearchActivity.class, nextStarted("the search"));
        SearchActivity activity = screen.get();
        RecyclerView list = activity.findViewById(R.id.data_recyclerView);
        await("history and hot words", () -> adapters(list, SearchHotAdapter.class).size() == 8);

        // a history chip searches its key
        RecyclerView chips = itemAt(list, 1).findViewById(R.id.recyclerView);
        click(itemAt(chips, 0));
        // A one-element array lets the lambda store the list it finds, since a local variable
        // captured by a lambda cannot be assigned.
        RecyclerView[] results = new RecyclerView[1];
        // data_recycler_view only exists once results are shown, so the null check covers the
        // early polls; 猫咖 matches only video 32.
        await("the results of 猫咖", () -> (results[0] = activity.findViewById(R.id.data_recycler_view)) != null
                && videoIds(results[0]).equals(Arrays.asList(32L)));
        EditText input = activity.findViewById(R.id.searchEditText);
        // A chip search also writes its key into the input.
        assertEquals("猫咖", input.getText().toString());

        // typing shows suggestions from the names that match
        input.setText("江湖");
        // Suggestions replace the content of the same data_recyclerView, again as
        // SearchHotAdapters, so hotKeys reads them.
        await("suggestions", () -> hotKeys(list).equals(Arrays.asList("江湖夜雨")));

        // a suggestion is searched in the same results list
        click(itemAt(list, 0));
        await("the results of 江湖夜雨", () -> videoIds(results[0]).equals(Arrays.asList(13L)));
        // Picking a suggestion also puts its name in the input.
        assertEquals("江湖夜雨", input.getText().toString());

        // recreated (a rotation): the two restored fragments stay alone in the container
        screen.recreate();
        // Lets the recreated screen run for 300 ms before its fragments are counted.
        idle(300);
        // getFragments() can include fragments of other containers, hence the filter on the
        // container id.
        assertEquals(2, screen.get().getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.fragmentContainer).count());
    }

    @Test
    public void resultsPageBy15AndEachKeyIsStoredOnce() {
        SearchActivity activity = open(ARouter.getInstance().build("/search/videos"), SearchActivity.class);
        EditText input = activity.findViewById(R.id.searchEditText);
        // （ matches 36 videos, which pages as 15, 15 and 6.
        input.setText("（");
        click(activity.findViewById(R.id.searchButton));
        await("the first page", () -> activity.findViewById(R.id.data_recycler_view) != null
                && videoIds(activity.findViewById(R.id.data_recycler_view)).size() == 15);
        // Later pages are added to this same view, so it is looked up only once.
        RecyclerView results = activity.findViewById(R.id.data_recycler_view);
        SmartRefreshLayout refreshLayout = activity.findViewById(R.id.refresh_layout);
        loadMore(refreshLayout);
        await("the second page", () -> videoIds(results).size() == 30);
        loadMore(refreshLayout);
        await("the last page", () -> videoIds(results).size() == 36);
        // A load past the last page must end in the no-more-data state without adding items.
        loadMore(refreshLayout);
        await("the end of the results", () -> noMoreData(refreshLayout));
        assertEquals(36, videoIds(results).size());
        // every load wrote the key again: still one record
        assertEquals(1, records("（").size());

        // searching 悬疑 twice: one record whose time moved on; the list restarts each time
        search(activity, "悬疑");
        // Four ids right after 36: the list was cleared for the new key, not appended to.
        await("the results of 悬疑", () -> videoIds(results).equals(Arrays.asList(15L, 7L, 2L, 21L)));
        // The no-more-data state reached at the end of （ is reset by the new search.
        assertFalse(noMoreData(refreshLayout));
        long first = records("悬疑").get(0).time;
        // The 50 ms pause makes the second search's time strictly later than first, so the update
        // can be seen.
        idle(50);
        search(activity, "悬疑");
        // This waits on the stored time, not the list, because the list already shows the same
        // four ids before the second search lands.
        await("the results of 悬疑 again", () -> records("悬疑").get(0).time > first);
        await("the list restarted", () -> videoIds(results).equals(Arrays.asList(15L, 7L, 2L, 21L)));
        assertEquals(1, records("悬疑").size());
        // Two records in all: （, written on every load, and 悬疑, searched twice.
        assertEquals(2, ObjectBox.get().boxFor(SearchRecord.class).count());
    }

    /**
     * Presses search without waiting, so callers must await the result themselves.
     */
    private static void search(SearchActivity activity, String key) {
        ((EditText) activity.findViewById(R.id.searchEditText)).setText(key);
        click(activity.findViewById(R.id.searchButton));
    }

    /**
     * Exact match on search_key; a size above 1 would mean a key was stored twice.
     */
    private static List<SearchRecord> records(String key) {
        return ObjectBox.get().boxFor(SearchRecord.class).query().equal(SearchRecord_.search_key, key).build().find();
    }

    /**
     * Each SearchHotAdapter holds one word, so the words come out in the order adapters returns
     * the adapters.
     */
    private static List<String> hotKeys(RecyclerView list) {
        List<String> keys = new ArrayList<>();
        for (SearchHotAdapter hot : adapters(list, SearchHotAdapter.class)) {
            keys.add(hot.getData().getSearch_key());
        }
        return keys;
    }
}
