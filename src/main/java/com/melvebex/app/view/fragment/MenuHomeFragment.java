/*
 * Builds the home menu screen: a pager that starts with one home tab, to which a
 * HomeVideosFragment tab per video category is added once the category list arrives from the API.
 * The tab builder and adapter are kept in fields so that the callback can add tabs and refresh the
 * pager after initView has returned. Four header buttons open the search, all-videos, likes and
 * history screens by ARouter path.
 */
package com.melvebex.app.view.fragment;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.melvebex.app.R;
import com.melvebex.app.base.VodType;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.view.view.NoScrollViewPager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

@Route(path = "/menu/home")
public class MenuHomeFragment extends BaseFragment {

    @BindView(R.id.main_smartTabLayout)
    SmartTabLayout mainSmartTabLayout;
    @BindView(R.id.main_viewPager)
    NoScrollViewPager mainViewPager;

    private FragmentPagerItemAdapter pagerAdapter;
    /**
     * Kept as a field so that onNext can add category tabs through the same builder the adapter
     * was created from.
     */
    private FragmentPagerItems.Creator tabBuilder;

    @Override
    protected void initView() {
        tabBuilder = FragmentPagerItems.with(getContext());
        tabBuilder.add("主页", HomeMainFragment.class);

        pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), tabBuilder.create());
        mainViewPager.setScroll(true);
        mainViewPager.setAdapter(pagerAdapter);
        mainSmartTabLayout.setViewPager(mainViewPager);
        // The main-thread scheduler is handed to the shared transformer, because onNext changes
        // the adapter and the tab views, which belong to the UI thread.
        OKHttpUtils.INSTANCE.getApi().vodType("App.Vod.VodType").compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread())).subscribe(new Observer<List<VodType>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<VodType> vodTypeList) {
                if (vodTypeList == null){
                    return;
                }
                for (VodType type : vodTypeList){
                    // Each category becomes a tab titled with its name. For example, a category
                    // with list id 3 yields a tab whose arguments hold LIST_ID=3.
                    tabBuilder.add(type.getList_name(),HomeVideosFragment.class,
                            new Bundler().putInt("LIST_ID",type.getList_id()).get());
                }
                // 刷新TabLayout
                if (pagerAdapter != null && mainViewPager != null && mainSmartTabLayout != null) {
                    pagerAdapter.notifyDataSetChanged();
                    // setViewPager is called again so the tab strip rebuilds its tabs from the
                    // updated adapter.
                    mainSmartTabLayout.setViewPager(mainViewPager);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_menu_home;
    }
    @OnClick({R.id.search_button, R.id.btn_all_videos, R.id.history_btn, R.id.like_btn})
    public void onViewClicked(View view) {
        // Dispatches on the clicked view's id to an ARouter path, and any id outside the four
        // cases does nothing.
        switch (view.getId()) {
            case R.id.search_button:
                ARouter.getInstance().build("/search/videos").navigation();
                break;
            case R.id.btn_all_videos:
                ARouter.getInstance().build("/all/videos").navigation();
                break;
            case R.id.like_btn:
                ARouter.getInstance().build("/like_records/videos").navigation();
                break;
            case R.id.history_btn:
                ARouter.getInstance().build("/player_records/videos").navigation();
                break;
        }
    }

}
