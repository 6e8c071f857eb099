/*
 * Shows one category's videos as a paged list of mixed sections; pull-to-refresh reloads it from
 * page 1, and load-more extends it one page at a time. onCreate reads the category id and sort
 * order from the arguments. initView sets up a VirtualLayoutManager and BaseDelegateAdapter and
 * starts the first typeVideos request, and each reply's entries become sub-adapters appended after
 * the existing ones. The refresh listener, the load-more listener and loadVideos share page,
 * isLoading and disposable; both listeners refuse to start while isLoading is true. A failed load
 * rolls page back, except for an ApiException with code 9999, which switches the layout to
 * no-more-data.
 */
package com.melvebex.app.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.google.android.material.snackbar.Snackbar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.melvebex.app.R;
import com.melvebex.app.app.App;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Videos;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.network.exception.ApiException;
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

public class HomeVideosFragment extends BaseFragment {
    @BindView(R.id.data_recycler_view)
    RecyclerView dataRecyclerView;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    private BaseDelegateAdapter adapter;
    private VirtualLayoutManager layoutManager;
    /**
     * Subscription of the request in flight, set in onSubscribe and disposed before a new load and
     * in onDestroy.
     */
    private Disposable disposable;
    /**
     * True from the start of loadVideos until onError or onComplete; both refresh and load-more
     * are refused while it is set.
     */
    private boolean isLoading;
    /**
     * Category id sent with every request; it stays 0 unless the LIST_ID argument sets it.
     */
    private int listId;
    /**
     * Page number starting at 1: refresh resets it to 1, load-more increments it before the
     * request, and a failed request decrements it.
     */
    private int page = 1;
    /**
     * Page size sent to typeVideos; nothing here changes it.
     */
    private int pageSize = 48;
    /**
     * Sort order sent to typeVideos, replaced by the ORDER argument when arguments exist.
     */
    private String order = "time";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_videos;
    }

    @Override
    protected void initView() {
        layoutManager = new VirtualLayoutManager(getContext());
        dataRecyclerView.setLayoutManager(layoutManager);
        // Uses the static pool on App, sharing view holders with any other list given the same
        // pool.
        dataRecyclerView.setRecycledViewPool(App.recycledViewPool);
        adapter = new BaseDelegateAdapter(layoutManager);
        dataRecyclerView.setAdapter(adapter);
        dataRecyclerView.setItemAnimator(null);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (isLoading) {
                    Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content),
                            "正在加载中....", Snackbar.LENGTH_LONG).show();
                    return;
                }
                // Refresh starts over: resetNoMoreData re-enables load-more after a no-more-data
                // state, the old sections are removed, and page goes back to 1.
                refreshLayout.resetNoMoreData();
                adapter.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                loadVideos();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (isLoading) {
                    Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content),
                            "正在加载中....", Snackbar.LENGTH_LONG).show();
                    return;
                }
                // page is advanced before the request and onError rolls it back on failure, so if
                // page 3 fails, page stays 2 and the next load-more asks for 3 again.
                ++page;
                loadVideos();
            }
        });
        dataRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Image loading pauses only while a fling settles; DRAGGING falls through to IDLE,
                // so both of those states resume requests.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // 拖动中
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 界面停止
                        GlideApp.with(HomeVideosFragment.this).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 滚动做出了抛的动作
                        GlideApp.with(HomeVideosFragment.this).pauseRequests();
                        break;
                }
            }
        });
        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            if (position < 0) {
                return;
            }
            position = adapter.findOffsetPosition(position);
            if (baseAdapter instanceof VideosAdapter) {
                Videos videos = ((VideosAdapter) baseAdapter).getData();
                ARouter.getInstance().build("/player/video")
                        .withLong("video_id", videos.getVideos().get(position).getVod_id())
                        .withString("vod_name", videos.getVideos().get(position).getVod_name())
                        .navigation();
            } else if (baseAdapter instanceof SpecialsAdapter) {
                Videos videos = ((SpecialsAdapter) baseAdapter).getData();
                // Bounds check: with 2 specials, any position of 2 or more returns here.
                if (videos.getSpecials() == null || videos.getSpecials().size() <= position || position < 0) {
                    return;
                }
                ARouter.getInstance().build("/spacial/videos")
                        .withLong("special_id", videos.getSpecials().get(position).getSpecial_id())
                        .withString("special_name", videos.getSpecials().get(position).getSpecial_name())
                        .navigation();
            }
        });
        adapter.setOnChildClickListener((baseAdapter, view, position) -> {
            if (position < 0) {
                return;
            }
            if (baseAdapter instanceof TitleAdapter) {
                TitleAdapter titleAdapter = (TitleAdapter) baseAdapter;
                Videos videos = titleAdapter.getData();
                String url = videos.getType_url();
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim())) {
                    if (url.startsWith("app://com.melvebex.app")) {
                        ARouter.getInstance().build(Uri.parse(url)).navigation();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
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
     * Cancels any running request, then asks typeVideos for listId, page, pageSize and order. The
     * reply's sections are appended after the existing ones and announced with one range insert.
     */
    private void loadVideos() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        isLoading = true;
        OKHttpUtils.INSTANCE.getApi().typeVideos("App.Vod.TypeVideos", listId, page, pageSize, order )
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<Videos>>(){
                    @Override
                    public void onNext(List<Videos> videosList) {
                        // Both the refresh and the load-more indicator are stopped, since either
                        // gesture may have started this load.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        // A null or empty page appends nothing and sends no insert notification.
                        if(videosList==null || videosList.size()==0){
                            return;
                        }
                        // Item count for the range insert; video and special groups add their own size
                        int insertedCount = 0;
                        for (int i=0; i<videosList.size(); ++i) {
                            if (videosList.get(i).getItemType() == Constant.VideoData.VIDEOSLIDE
                                    || videosList.get(i).getItemType() == Constant.VideoData.SLIDE) {
                                adapter.addAdapter(new SlidesAdapter(HomeVideosFragment.this,
                                        new LinearLayoutHelper(), videosList.get(i)));
                            } else if (videosList.get(i).getItemType() == Constant.VideoData.TITLE) {
                                adapter.addAdapter(new TitleAdapter(HomeVideosFragment.this,
                                        new LinearLayoutHelper(), videosList.get(i)));
                            } else if (videosList.get(i).getItemType() == Constant.VideoData.STICKTITLE) {
                                adapter.addAdapter(new StickTitleAdapter(HomeVideosFragment.this,  videosList.get(i)));
                            }  else if (videosList.get(i).getItemType() == Constant.VideoData.VIDEO) {
                                // getArrangementSize supplies both the VideosAdapter argument and
                                // the GridLayoutHelper span count, so the grid's column count
                                // follows the value in the reply.
                                VideosAdapter videosAdapter = new VideosAdapter(HomeVideosFragment.this,
                                        videosList.get(i).getArrangementSize(),
                                        new GridLayoutHelper(videosList.get(i).getArrangementSize()),
                                        videosList.get(i));
                                adapter.addAdapter(videosAdapter);
                                insertedCount += videosList.get(i).getVideos_size();
                                continue;
                            } else if (videosList.get(i).getItemType() == Constant.VideoData.LISTVIDEO) {
                                ListVideosAdapter listVideosAdapter = new ListVideosAdapter(HomeVideosFragment.this,
                                        new LinearLayoutHelper(),
                                        videosList.get(i));
                                adapter.addAdapter(listVideosAdapter);
                            } else if (videosList.get(i).getItemType() == Constant.VideoData.SPECIAL) {
                                SpecialsAdapter videosAdapter = new SpecialsAdapter(HomeVideosFragment.this,
                                        new LinearLayoutHelper(), videosList.get(i));
                                adapter.addAdapter(videosAdapter);
                                insertedCount += videosList.get(i).getSpecials_size();
                                continue;
                            } else if (videosList.get(i).getItemType() == Constant.VideoData.BANNERAD
                                    || videosList.get(i).getItemType() == Constant.VideoData.MAXBANNERAD) {
                                adapter.addAdapter(new AdBannerAdapter(HomeVideosFragment.this,
                                        new LinearLayoutHelper(), videosList.get(i)));
                            } else {
                                continue;
                            }
                            // Only slide, title, sticky-title, list and banner sections reach this
                            // line, each counted as one item; unknown types continue past it and
                            // count nothing.
                            insertedCount++;
                        }
                        // The new items are taken to be the last insertedCount ones. Example: 10
                        // items are shown and the reply holds a title and a video group of 48, so
                        // insertedCount is 49. If the adapter then reports 59 items, the insert
                        // covers positions 10 to 58.
                        adapter.notifyItemRangeInserted(adapter.getItemCount() - insertedCount, insertedCount);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // isLoading is cleared first, so after either branch a new refresh or
                        // load-more can start.
                        isLoading = false;
                        // An ApiException with code 9999 sets the no-more-data state and keeps
                        // page unchanged; resetNoMoreData on the next refresh undoes it.
                        if (e instanceof ApiException && ((ApiException) e).code == 9999) {
                            if (refreshLayout != null) {
                                refreshLayout.setNoMoreData(true);
                            }
                        } else {
                            // Any other failure rolls page back so the same page is requested
                            // again. It also shows the message if there is one and an activity,
                            // and ends both indicators as failed.
                            page--;
                            if (!TextUtils.isEmpty(e.getMessage()) && getActivity() != null) {
                                Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content),
                                        e.getMessage(), Snackbar.LENGTH_LONG).show();
                            }
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh(false);
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Kept so the next loadVideos call or onDestroy can cancel this request.
                        HomeVideosFragment.this.disposable = disposable;
                    }

                    @Override
                    public void onComplete() {
                        // A successful stream ends here, because onNext itself leaves isLoading
                        // set.
                        isLoading = false;
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            listId = getArguments().getInt("LIST_ID", 0);
            order = getArguments().getString("ORDER", "time");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing keeps callbacks from reaching the fragment after it is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
