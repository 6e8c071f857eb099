package com.melvebex.app.view;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvebex.app.R;
import com.melvebex.app.view.activity.SpecialActivity;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;
import com.melvebex.app.view.adapter.SpecialsAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * C1 the specials tab: pages of 10 specials, load more to the 9999 end, a special opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialsTabTest extends MainTestSupport {

    private static boolean noMoreData(SmartRefreshLayout refresh) {
        return ReflectionHelpers.getField(refresh, "mFooterNoMoreData");
    }

    @Test
    public void c1_specialsPagedToTheEnd() {
        launch();
        View tab = page(1).getView();
        RecyclerView list = tab.findViewById(R.id.recyclerview_data_list);
        SmartRefreshLayout refresh = tab.findViewById(R.id.refresh_layout);
        BaseDelegateAdapter adapter = (BaseDelegateAdapter) list.getAdapter();
        await("first page", 5000, () -> adapter.getItemCount() == 10);
        assertFalse(noMoreData(refresh));

        await("idle", 3000, () -> refresh.getState() == RefreshState.None);
        refresh.autoLoadMore();
        await("second page", 5000, () -> adapter.getItemCount() == 12 && !refresh.isLoading());
        assertEquals(2, adapter.getAdapters().size());
        assertFalse(noMoreData(refresh));

        await("idle", 3000, () -> refresh.getState() == RefreshState.None);
        refresh.autoLoadMore();
        await("end of list", 5000, () -> noMoreData(refresh));
        assertEquals(12, adapter.getItemCount());

        // pull-to-refresh starts again at page 1
        await("idle", 3000, () -> refresh.getState() == RefreshState.None);
        refresh.autoRefresh();
        await("refreshed", 5000, () -> !noMoreData(refresh) && adapter.getItemCount() == 10 && !refresh.isRefreshing());
    }

    @Test
    public void c1_specialOpensItsPage() {
        launch();
        View tab = page(1).getView();
        RecyclerView list = tab.findViewById(R.id.recyclerview_data_list);
        BaseDelegateAdapter adapter = (BaseDelegateAdapter) list.getAdapter();
        await("first page", 5000, () -> adapter.getItemCount() == 10);
        idle(200);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent special = nextStarted("special page");
        assertEquals(SpecialActivity.class.getName(), special.getComponent().getClassName());
        SpecialsAdapter specials = (SpecialsAdapter) adapter.getAdapters().get(0);
        assertEquals(specials.getData().getSpecials().get(0).getSpecial_id(), special.getLongExtra("special_id", 0));
        assertEquals("年度高分佳作", special.getStringExtra("special_name"));
    }
}
