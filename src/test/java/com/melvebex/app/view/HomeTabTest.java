/*
 * UI tests of MainActivity's home tab. openHome() launches the activity, selects page 0 and waits
 * for the category tabs built from loaded data. The tests check tab titles and arguments, the
 * shortcut buttons' target activities, and the home feed's delegate-adapter sections with their
 * click targets. They also check refresh and the paging of a category list to its end. Each click
 * is verified through the intent that nextStarted returns.
 */
package com.melvebex.app.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.melvebex.app.R;
import com.melvebex.app.base.Videos;
import com.melvebex.app.view.activity.AllVideosActivity;
import com.melvebex.app.view.activity.LikeRecordsActivity;
import com.melvebex.app.view.activity.MainActivity;
import com.melvebex.app.view.activity.PlayerActivity;
import com.melvebex.app.view.activity.PlayerRecordsActivity;
import com.melvebex.app.view.activity.SearchActivity;
import com.melvebex.app.view.activity.SpecialActivity;
import com.melvebex.app.view.adapter.AdBannerAdapter;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;
import com.melvebex.app.view.adapter.ListVideosAdapter;
import com.melvebex.app.view.adapter.SlidesAdapter;
import com.melvebex.app.view.adapter.SpecialsAdapter;
import com.melvebex.app.view.adapter.TitleAdapter;
import com.melvebex.app.view.adapter.VideosAdapter;
import com.melvebex.app.view.fragment.HomeVideosFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * B1 category tabs and shortcuts, B2 home feed sections and their clicks, B3 a category list paged
 * to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends MainTestSupport {

    private ViewPager openHome() {
        launch();
        page(0);
        SmartTabLayout tabs = controller.get().findViewById(R.id.main_smartTabLayout);
        // The tabs come from loaded category data, so tab 4 existing means all five tabs are in
        // place.
        await("category tabs", () -> tabs.getTabAt(4) != null);
        return controller.get().findViewById(R.id.main_viewPager);
    }

    @Test
    public void b1_categoryTabsFromVodTypeAndShortcuts() {
        ViewPager pager = openHome();
        MainActivity activity = controller.get();
        SmartTabLayout tabs = activity.findViewById(R.id.main_smartTabLayout);
        String[] titles = {"主页", "电影", "电视剧", "综艺", "动漫"};
        // The home tab plus four categories, in this order.
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            // Each tab view is a TextView whose text is the category title.
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i)).getText().toString());
        }
        tabs.getTabAt(2).performClick();
        // The short idle lets the pager switch before its current item is read.
        idle(300);
        assertEquals(2, pager.getCurrentItem());
        Fragment page = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(2);
        assertTrue(page instanceof HomeVideosFragment);
        // For this data, the category page's LIST_ID equals its index, 2.
        assertEquals(2, page.getArguments().getInt("LIST_ID"));

        // Each shortcut button is paired with the activity its click must start.
        Object[][] shortcuts = {{R.id.search_button, SearchActivity.class}, {R.id.btn_all_videos, AllVideosActivity.class},
                {R.id.like_btn, LikeRecordsActivity.class}, {R.id.history_btn, PlayerRecordsActivity.class}};
        for (Object[] shortcut : shortcuts) {
            click(activity.findViewById((Integer) shortcut[0]));
            assertEquals(((Class<?>) shortcut[1]).getName(), nextStarted("shortcut").getComponent().getClassName());
        }
    }

    @Test
    public void b2_homeFeedSectionsAndClicks() {
        ViewPager pager = openHome();
        View home = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(0).getView();
        RecyclerView list = home.findViewById(R.id.data_recycler_view);
        BaseDelegateAdapter adapter = (BaseDelegateAdapter) list.getAdapter();
        // The feed is complete once all 15 sections have been added.
        await("home sections", () -> adapter.getAdapters().size() == 15);
        List<DelegateAdapter.Adapter> sections = adapter.getAdapters();
        assertTrue(sections.get(0) instanceof SlidesAdapter);
        assertTrue(sections.get(1) instanceof TitleAdapter);
        assertTrue(sections.get(2) instanceof VideosAdapter);
        assertTrue(sections.get(3) instanceof AdBannerAdapter);
        assertTrue(sections.get(12) instanceof SpecialsAdapter);
        assertTrue(sections.get(14) instanceof ListVideosAdapter);

        // a video of a grid opens the player
        VideosAdapter grid = (VideosAdapter) sections.get(2);
        Videos videos = grid.getData();
        // position(list, grid) is the grid's first row; +1 clicks its second video, matching index
        // 1 below.
        click(itemAt(list, position(list, grid) + 1));
        Intent player = nextStarted("player");
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player receives the clicked video's id and name as extras.
        assertEquals(videos.getVideos().get(1).getVod_id(), player.getLongExtra("video_id", 0));
        assertEquals(videos.getVideos().get(1).getVod_name(), player.getStringExtra("vod_name"));

        // a slide's app:// link opens the player with the slide's video (real slide 0 is page 1)
        Banner banner = itemAt(list, 0).findViewById(R.id.banner);
        // The banner has an extra leading page, so page 1 is the first real slide; it is set
        // without smooth scrolling.
        banner.setCurrentItem(1, false);
        idle(100);
        // The slide view is found at position 1 of the RecyclerView inside the banner's
        // ViewPager2.
        click(((RecyclerView) banner.getViewPager2().getChildAt(0)).getLayoutManager().findViewByPosition(1));
        // 7 is the video id carried by the first slide's link in the test data.
        assertEquals(7, nextStarted("slide").getLongExtra("video_id", 0));

        // the "more" link of a title is an app:// link routed through ARouter
        click(itemAt(list, position(list, sections.get(1))).findViewById(R.id.subtitle));
        assertEquals(AllVideosActivity.class.getName(), nextStarted("all videos").getComponent().getClassName());

        // a special opens its page
        SpecialsAdapter specials = (SpecialsAdapter) sections.get(12);
        click(itemAt(list, position(list, specials)));
        Intent special = nextStarted("special");
        assertEquals(SpecialActivity.class.getName(), special.getComponent().getClassName());
        // The special's page receives the first special's id.
        assertEquals(specials.getData().getSpecials().get(0).getSpecial_id(), special.getLongExtra("special_id", 0));

        // pull-to-refresh reloads the sections
        DelegateAdapter.Adapter slides = sections.get(0);
        refresh(home.findViewById(R.id.refresh_layout));
        await("reloaded", () -> adapter.getAdapters().size() == 15 && adapter.getAdapters().get(0) != slides);
        assertTrue(adapter.getAdapters().get(0) instanceof SlidesAdapter);
    }

    @Test
    public void b3_categoryListPagesToTheEnd() {
        ViewPager pager = openHome();
        pager.setCurrentItem(1);
        idle(300);
        View page = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(1).getView();
        RecyclerView list = page.findViewById(R.id.data_recyclerView);
        SmartRefreshLayout layout = page.findViewById(R.id.swipeRefreshLayout);
        BaseDelegateAdapter adapter = (BaseDelegateAdapter) list.getAdapter();
        // the 12 films fit on page 1 of 48
        await("first page", () -> adapter.getItemCount() == 12);
        // More data is still assumed before the first load-more.
        assertFalse(noMoreData(layout));

        // The load-more finds nothing further, so the list ends with the count unchanged.
        loadMore(layout);
        await("end of list", () -> noMoreData(layout));
        assertEquals(12, adapter.getItemCount());

        refresh(layout);
        // A refresh clears the no-more-data flag and reloads the same 12 films, and it must have
        // finished refreshing.
        await("refreshed", () -> !noMoreData(layout) && adapter.getItemCount() == 12 && !layout.isRefreshing());
        // The category page uses a single delegate section.
        assertEquals(1, adapter.getAdapters().size());
    }
}
