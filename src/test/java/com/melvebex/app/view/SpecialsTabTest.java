/*
 * Drives the specials tab on pager page 1 through its paging. The first response fills 10 items, a
 * load-more adds a second sub-adapter for 12 in all, and a further load-more only sets the
 * no-more-data state. It also checks the extras a click hands to SpecialActivity, and that
 * pull-to-refresh goes back to the first page's 10 items with no-more-data cleared.
 */
package com.melvebex.app.view;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvebex.app.R;
import com.melvebex.app.view.activity.SpecialActivity;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;
import com.melvebex.app.view.adapter.SpecialsAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * C1 the specials tab: pages of 10 specials, load more to the 9999 end, a special opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialsTabTest extends MainTestSupport {

    @Test
    public void c1_specialsPagedToTheEndAndOpened() {
        launch();
        View tab = page(1).getView();
        RecyclerView list = tab.findViewById(R.id.recyclerview_data_list);
        SmartRefreshLayout layout = tab.findViewById(R.id.refresh_layout);
        BaseDelegateAdapter adapter = (BaseDelegateAdapter) list.getAdapter();
        // The count is read on the outer delegate adapter, which grows from 10 to 12 as a second
        // sub-adapter is added.
        await("first page", () -> adapter.getItemCount() == 10);
        assertFalse(noMoreData(layout));

        click(itemAt(list, 0));
        Intent special = nextStarted("special page");
        assertEquals(SpecialActivity.class.getName(), special.getComponent().getClassName());
        SpecialsAdapter specials = (SpecialsAdapter) adapter.getAdapters().get(0);
        // The id passed on must be that of the first special in the first sub-adapter's data, the
        // item that was clicked.
        assertEquals(specials.getData().getSpecials().get(0).getSpecial_id(), special.getLongExtra("special_id", 0));
        assertEquals("年度高分佳作", special.getStringExtra("special_name"));

        loadMore(layout);
        // Waiting for loading to end as well keeps the next loadMore from starting while this one
        // is still running.
        await("second page", () -> adapter.getItemCount() == 12 && !layout.isLoading());
        assertEquals(2, adapter.getAdapters().size());
        assertFalse(noMoreData(layout));

        loadMore(layout);
        // The last page adds no items; only the no-more-data flag shows the end, so the count
        // stays 12.
        await("end of list", () -> noMoreData(layout));
        assertEquals(12, adapter.getItemCount());

        // pull-to-refresh starts again at page 1
        refresh(layout);
        // All three conditions are needed: before the refresh answers, the count still reads 12
        // and the no-more-data flag is still set.
        await("refreshed", () -> !noMoreData(layout) && adapter.getItemCount() == 10 && !layout.isRefreshing());
    }
}
