/*
 * Hosts the download screen: a toolbar and a two-tab pager with the active-download list and the
 * completed list, plus the select-mode menu they share. Select mode begins when a child posts
 * "SELECT_OPEN" on the "onSelect" RxBus tag. Menu taps then post their own SelectEvents on that
 * same tag for the child fragments to act on. A back press, a page change, close, pause, download
 * or delete clears selectMode and rebuilds the menu before posting. Back, page change and close
 * post "SELECT_CLOSE".
 */
package com.melvebex.app.view.fragment;

import android.annotation.SuppressLint;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hwangjr.rxbus.Bus;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.melvebex.app.R;
import com.melvebex.app.base.SelectEvent;
import com.melvebex.app.view.view.NoScrollViewPager;

/**
 * 下载
 */
@Route(path = "/fragment/down/main")
public class DownMainFragment extends BaseFragment {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.main_viewPager)
    NoScrollViewPager mainViewPager;
    @BindView(R.id.main_smartTabLayout)
    SmartTabLayout mainSmartTabLayout;

    private FragmentPagerItemAdapter pagerAdapter;
    private FragmentPagerItems.Creator tabItemsCreator;
    /**
     * Mirrors whether a child is selecting; onPrepareOptionsMenu uses it to decide which items are
     * visible.
     */
    private boolean selectMode = false;
    /**
     * Taken from the isDown flag of the SELECT_OPEN event. It hides download and pause when false,
     * and it is passed on in the DELETE event.
     */
    private boolean downActionsAllowed = true;

    @Override
    protected void initView() {
        // Builds two tabs: unfinished downloads first, completed ones second.
        tabItemsCreator = FragmentPagerItems.with(getContext());
        tabItemsCreator.add("下载", DownFragment.class);
        tabItemsCreator.add("完成", DownCompleteFragment.class);
        pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), tabItemsCreator.create());
        mainViewPager.setScroll(true);
        mainViewPager.setAdapter(pagerAdapter);
        mainSmartTabLayout.setViewPager(mainViewPager);
        mainSmartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switching tabs ends select mode, so a selection made in one tab is cancelled
                // rather than carried over.
                if (selectMode) {
                    selectMode = false;
                    ((AppCompatActivity) getActivity()).supportInvalidateOptionsMenu();
                    RxBus.get().post("onSelect", new SelectEvent("SELECT_CLOSE"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        RxBus.get().register(this);
        return R.layout.fragment_main_down;
    }

    @Override
    protected boolean shouldInterceptBackPress() {
        // While selecting, a back press only closes select mode and is consumed; otherwise the
        // base class decides.
        if (selectMode) {
            selectMode = false;
            ((AppCompatActivity) getActivity()).supportInvalidateOptionsMenu();
            RxBus.get().post("onSelect", new SelectEvent("SELECT_CLOSE"));
            return true;
        }
        return super.shouldInterceptBackPress();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu before inflating, so repeated calls never duplicate items.
        menu.clear();
        inflater.inflate(R.menu.main_select, menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            RxBus.get().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Add is offered only outside select mode. Download and pause additionally need
        // downActionsAllowed.
        menu.findItem(R.id.action_add).setVisible(!selectMode);
        menu.findItem(R.id.action_select_all).setVisible(selectMode);
        menu.findItem(R.id.action_select_reverse).setVisible(selectMode);
        menu.findItem(R.id.action_delete).setVisible(selectMode);
        menu.findItem(R.id.action_close).setVisible(selectMode);
        menu.findItem(R.id.action_down).setVisible(selectMode && downActionsAllowed);
        menu.findItem(R.id.action_pause).setVisible(selectMode && downActionsAllowed);
        super.onPrepareOptionsMenu(menu);
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onResume() {
        super.onResume();
        // The toolbar becomes the action bar and gets its click listener again on every resume.
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(item -> {
            Bus bus;
            Object event;
            // Add, select-all and reverse keep select mode. Pause, download, delete and close end
            // it and rebuild the menu before their event is posted.
            switch (item.getItemId()) {
                case R.id.action_add:
                    bus = RxBus.get();
                    event = new SelectEvent("SELECT_ADD");
                    break;
                case R.id.action_select_all:
                    bus = RxBus.get();
                    event = new SelectEvent("SELECT_ALL");
                    break;
                case R.id.action_select_reverse:
                    bus = RxBus.get();
                    event = new SelectEvent("SELECT_REVERSE");
                    break;
                case R.id.action_pause:
                    selectMode = false;
                    ((AppCompatActivity) getActivity()).supportInvalidateOptionsMenu();
                    bus = RxBus.get();
                    event = new SelectEvent("PAUSE",true);
                    break;
                case R.id.action_down:
                    selectMode = false;
                    ((AppCompatActivity) getActivity()).supportInvalidateOptionsMenu();
                    bus = RxBus.get();
                    event = new SelectEvent("DOWN",true);
                    break;
                case R.id.action_delete:
                    selectMode = false;
                    ((AppCompatActivity) getActivity()).supportInvalidateOptionsMenu();
                    bus = RxBus.get();
                    // Passes downActionsAllowed on as the event flag.
                    event = new SelectEvent("DELETE",downActionsAllowed);
                    break;
                case R.id.action_close:
                    selectMode = false;
                    ((AppCompatActivity) getActivity()).supportInvalidateOptionsMenu();
                    bus = RxBus.get();
                    event = new SelectEvent("SELECT_CLOSE");
                    break;
                default:
                    // Unknown items are consumed without posting anything.
                    return true;
            }
            bus.post("onSelect", event);
            return true;
        });
    }

    @Subscribe(tags = {@Tag("onSelect")})
    public void onSelect(SelectEvent selectEvent) {
        if (selectEvent == null) {
            return;
        }
        switch (selectEvent.tag) {
            case "SELECT_OPEN":
                // Ignored while already selecting, so downActionsAllowed keeps the value from the
                // first open event.
                if (selectMode) {
                    return;
                }
                // The opener decides whether download and pause are offered for this selection
                // session.
                downActionsAllowed = selectEvent.isDown;
                selectMode = true;
                ((AppCompatActivity) getActivity()).supportInvalidateOptionsMenu();
                break;
            default:
                return;
        }
    }
}
