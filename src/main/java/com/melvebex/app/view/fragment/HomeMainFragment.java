/*
 * Shows the home screen as one scrolling list of mixed sections that a single homeVideos request
 * fetches. initView sets up a VirtualLayoutManager and a BaseDelegateAdapter on the recycler view
 * and starts loadVideos. Each Videos entry in the reply becomes one sub-adapter, chosen by its
 * item type and appended in reply order. Pull-to-refresh clears every section and loads again,
 * guarded by isLoading, which loadVideos sets and onError or onComplete clears. Item taps and
 * title taps open other screens through ARouter or an intent, and the live request is kept in
 * disposable so it can be cancelled.
 */
package com.melvebex.app.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.google.android.material.snackbar.Snackbar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.melvebex.app.R;
import com.melvebex.app.app.App;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Videos;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.utils.GlideApp;
import com.melvebex.app.view.adapter.AdBannerAdapter;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;
import com.melvebex.app.view.adapter.ListVideosAdapter;
import com.melvebex.app.view.adapter.SlidesAdapter;
import com.melvebex.app.view.adapter.SpecialsAdapter;
import com.melvebex.app.view.adapter.StickTitleAdapter;
import com.melvebex.app.view.adapter.TitleAdapter;
import com.melvebex.app.view.adapter.VideosAdapter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class HomeMainFragment extends BaseFragment {
    @BindView(R.id.data_recycler_view)
    RecyclerView dataRecyclerView;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Root adapter of the list; it owns the per-section sub-adapters added in loadVideos, and
     * clear empties it on refresh.
     */
    private BaseDelegateAdapter adapter;
    private VirtualLayoutManager layoutManager;
    /**
     * Subscription of the request in flight, stored from onSubscribe; loadVideos and onDestroy
     * dispose it if it is still live.
     */
    private Disposable disposable;
    /**
     * Set to true when loadVideos starts and back to false in onError or onComplete; while it is
     * true, a pull-to-refresh only shows a notice.
     */
    private boolean isLoading;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_main;
    }

    @Override
    protected void initView() {
        layoutManager = new VirtualLayoutManager(getContext());
        dataRecyclerView.setLayoutManager(layoutManager);
        // The pool is a static field on App, so view holders can be reused by any other
        // RecyclerView given the same pool.
        dataRecyclerView.setRecycledViewPool(App.recycledViewPool);
        adapter = new BaseDelegateAdapter(layoutManager);
        dataRecyclerView.setAdapter(adapter);
        // With no item animator, sections removed by clear and re-added after a load appear
        // without change animations.
        dataRecyclerView.setItemAnimator(null);
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            // While a request is running, the refresh is refused with a snackbar saying loading is
            // in progress, and the running request is left alone.
            if (isLoading) {
                Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content),
                        "正在加载中....", Snackbar.LENGTH_LONG).show();
                return;
            }
            // Old sections are dropped and the list is notified before loading, so the new reply
            // lands in an empty adapter instead of after the previous sections.
            adapter.clear();
            adapter.notifyDataSetChanged();
            loadVideos();
        });
        dataRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // DRAGGING has no break and falls into IDLE, so Glide image requests resume while
                // dragging or at rest and pause only while a fling is settling.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // 拖动中
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 界面停止
                        GlideApp.with(HomeMainFragment.this).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 滚动做出了抛的动作
                        GlideApp.with(HomeMainFragment.this).pauseRequests();
                        break;
                }
            }
        });
        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            if (position < 0) {
                return;
            }
            // The position is converted with findOffsetPosition before it is used as an index into
            // this group's own list.
            position = adapter.findOffsetPosition(position);
            if (baseAdapter instanceof VideosAdapter) {
                Videos videos = ((VideosAdapter) baseAdapter).getData();
                // Opens the player route with the id and name of the video at the local position
                // in this section's list.
                ARouter.getInstance().build("/player/video")
                        .withLong("video_id", videos.getVideos().get(position).getVod_id())
                        .withString("vod_name", videos.getVideos().get(position).getVod_name())
                        .navigation();
            } else if (baseAdapter instanceof SpecialsAdapter) {
                Videos videos = ((SpecialsAdapter) baseAdapter).getData();
                // Returns when the section has no specials list or position is outside it; for
                // example, position 3 with 3 specials returns here.
                if (videos.getSpecials() == null || videos.getSpecials().size() <= position || position < 0) {
                    return;
                }
                ARouter.getInstance().build("/spacial/videos")
                        .withLong("special_id", videos.getSpecials().get(position).getSpecial_id())
                        .withString("special_name", videos.getSpecials().get(position).getSpecial_name())
                        .navigation();
            }
        });

        // Child taps come from views inside a section; only title sections use them, to follow the
        // section's type_url.
        adapter.setOnChildClickListener((baseAdapter, view, position) -> {
            if (position < 0) {
                return;
            }
            if (baseAdapter instanceof TitleAdapter) {
                TitleAdapter titleAdapter = (TitleAdapter) baseAdapter;
                Videos videos = titleAdapter.getData();
                String url = videos.getType_url();
                // Null, empty and whitespace-only URLs are skipped; the trimmed check catches a
                // value made only of spaces.
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim())) {
                    if (url.startsWith("app://com.melvebex.app")) {
                        ARouter.getInstance().build(Uri.parse(url)).navigation();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // startActivity runs only when some activity resolves the intent, which
                        // avoids ActivityNotFoundException for URLs that nothing can open.
                        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        loadVideos();
    }

    /**
     * Cancels any earlier request, fetches the home sections and appends one sub-adapter per
     * entry; a single notifyDataSetChanged redraws the list after all are added.
     */
    private void loadVideos() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Set before subscribing and cleared only by onError or onComplete, so an early return in
        // onNext keeps it true until the stream ends.
        isLoading = true;
        OKHttpUtils.INSTANCE.getApi().homeVideos("App.Vod.HomeVideos")
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<Videos>>(){
                    @Override
                    public void onNext(List<Videos> videosList) {
                        // refreshLayout is checked because unbind in the view binding sets it to
                        // null, and the reply may arrive after that.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                        // A null or empty reply adds nothing and skips the redraw; the refresh
                        // indicator has already been stopped above.
                        if(videosList==null || videosList.size()==0){
                            return;
                        }
                        for (int i=0; i<videosList.size(); ++i) {
                            // Each entry's item type picks its sub-adapter. Both slide types share
                            // SlidesAdapter and both banner ad types share AdBannerAdapter. An
                            // entry whose type matches no branch is skipped. Most sections get a
                            // LinearLayoutHelper, while StickTitleAdapter is given none here.
                            if (videosList.get(i).getItemType() == Constant.VideoData.VIDEOSLIDE
                                    || videosList.get(i).getItemType() == Constant.VideoData.SLIDE) {
                                adapter.addAdapter(new SlidesAdapter(HomeMainFragment.this,
                                        new LinearLayoutHelper(), videosList.get(i)));
                            } else if (videosList.get(i).getItemType() == Constant.VideoData.TITLE) {
                                adapter.addAdapter(new TitleAdapter(HomeMainFragment.this,
                                        new LinearLayoutHelper(), videosList.get(i)));
                            } else if (videosList.get(i).getItemType() == Constant.VideoData.STICKTITLE) {
                                adapter.addAdapter(new StickTitleAdapter(HomeMainFragment.this,  videosList.get(i)));
                            }  else if (videosList.get(i).getItemType() == Constant.VideoData.VIDEO) {
                                // The same getArrangementSize() value goes to both the adapter and
                                // the GridLayoutHelper instance so the two agree.
                                VideosAdapter videosAdapter = new VideosAdapter(HomeMainFragment.this,
                                        videosList.get(i).getArrangementSize(),
                                        new GridLayoutHelper(videosList.get(i).getArrangementSize()),
                                        videosList.get(i));
                                adapter.addAdapter(videosAdapter);
                            } else if (videosList.get(i).getItemType() == Constant.VideoData.LISTVIDEO) {
                                ListVideosAdapter listVideosAdapter = new ListVideosAdapter(HomeMainFragment.this,
                                        new LinearLayoutHelper(),
                                        videosList.get(i));
                                adapter.addAdapter(listVideosAdapter);
                            } else if (videosList.get(i).getItemType() == Constant.VideoData.SPECIAL) {
                                SpecialsAdapter videosAdapter = new SpecialsAdapter(HomeMainFragment.this,
                                        new LinearLayoutHelper(), videosList.get(i));
                                adapter.addAdapter(videosAdapter);
                            } else if (videosList.get(i).getItemType() == Constant.VideoData.BANNERAD
                                    || videosList.get(i).getItemType() == Constant.VideoData.MAXBANNERAD) {
                                adapter.addAdapter(new AdBannerAdapter(HomeMainFragment.this,
                                        new LinearLayoutHelper(), videosList.get(i)));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The error message is shown in a long snackbar only when it is non-empty
                        // and the fragment still has an activity.
                        if (!TextUtils.isEmpty(e.getMessage()) && getActivity() != null) {
                            Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content),
                                    e.getMessage(), Snackbar.LENGTH_LONG).show();
                        }
                        if (refreshLayout != null) {
                            // finishRefresh(false) ends the pull-to-refresh animation in its
                            // failed state.
                            refreshLayout.finishRefresh(false);
                        }
                        isLoading = false;
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        HomeMainFragment.this.disposable = disposable;
                    }

                    @Override
                    public void onComplete() {
                        isLoading = false;
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onNext and onError from running against a destroyed fragment.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
