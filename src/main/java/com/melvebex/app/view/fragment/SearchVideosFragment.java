/*
 * Shows search results for a keyword as a stack of sub-adapters inside one delegate adapter,
 * paging through the server's results with pull-to-refresh and load-more. Each load records the
 * keyword with a timestamp in the local ObjectBox store, cancels any earlier request, and appends
 * one sub-adapter per returned block, chosen by the block's item type. The page counter, the
 * loading flag and the single disposable are shared by refresh, load-more, the RxBus search event
 * and onDestroy. Refresh and a new search clear the adapter and restart at page 1, while load-more
 * advances the page. Item and child clicks open videos, specials or links.
 */
package com.melvebex.app.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.google.android.material.snackbar.Snackbar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.melvebex.app.R;
import com.melvebex.app.app.App;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.SearchRecord;
import com.melvebex.app.base.SearchRecord_;
import com.melvebex.app.base.Videos;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.network.exception.ApiException;
import com.melvebex.app.utils.GlideApp;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.view.adapter.AdBannerAdapter;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;
import com.melvebex.app.view.adapter.ListVideosAdapter;
import com.melvebex.app.view.adapter.SlidesAdapter;
import com.melvebex.app.view.adapter.SpecialsAdapter;
import com.melvebex.app.view.adapter.StickTitleAdapter;
import com.melvebex.app.view.adapter.TitleAdapter;
import com.melvebex.app.view.adapter.VideosAdapter;

import io.objectbox.query.QueryBuilder;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**  搜索分类  （专题 和 视频）fragment*/
@Route(path = "/fragment/search/videos")
public class SearchVideosFragment extends BaseFragment {
    /**
     * Places the rows of the sub-adapters added to adapter; created in initView.
     */
    private VirtualLayoutManager layoutManager;
    @BindView(R.id.data_recycler_view)
    RecyclerView dataRecyclerView;
    /**
     * Delegate adapter holding one sub-adapter per result block; loads append to it, and refresh
     * or search clears it.
     */
    private BaseDelegateAdapter adapter;
    /**
     * Subscription of the request in flight, set in onSubscribe; disposed before each new load and
     * in onDestroy, so only the newest search response reaches the list.
     */
    private Disposable disposable;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**  是否在加载视频列表*/
    private boolean loading;

    /**
     * Page requested by the next loadVideos call: reset to 1 by refresh or search, incremented by
     * load-more, and stepped back when a load fails with any code other than 9999.
     */
    private int page = 1;
    /**
     * Number of results asked for per request.
     */
    private int pageSize = 15;
    /**  搜索内容*/
    @Autowired
    String searchKey;

    /**  加载视频列表*/
    private void loadVideos() {
        // A newer load replaces the older one; disposing keeps the old response from appending
        // stale blocks.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
//        保存搜索记录
        QueryBuilder<SearchRecord> builder = ObjectBox.get().boxFor(SearchRecord.class).query();
        builder.equal(SearchRecord_.search_key, searchKey);
        // findUnique gives null when the keyword has no record yet, so a record is created only
        // then and an existing one is reused.
        SearchRecord record = builder.build().findUnique();
        if (record == null) {
            record = new SearchRecord();
            record.search_key = searchKey;
        }
        // Stamps the latest use of this keyword; put inserts the new record or updates the
        // existing one.
        record.time = System.currentTimeMillis();
        ObjectBox.get().boxFor(SearchRecord.class).put(record);

        // Cleared in onComplete or onError; while set, pull-to-refresh and load-more only show a
        // snackbar.
        loading = true;
//       联网搜索相关视频或专题
        OKHttpUtils.INSTANCE.getApi().searchAll("App.Vod.SearchAll", searchKey, page, pageSize)
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread())).subscribe(new Observer<List<Videos>>() {
            @Override
            public void onNext(List<Videos> videosList) {
                // The views may already be unbound when the response arrives, hence the null
                // check; both finish calls are made because the same callback serves refresh and
                // load-more.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                // An empty or missing page leaves the list untouched; the loading flag is reset in
                // onComplete, not here.
                if (videosList == null || videosList.size() == 0) {
                    return;
                }

                // Rows added by this batch: a video block counts its videos, a special block its
                // specials, every other matched block one row, and blocks of any other item type
                // add nothing.
                int size = 0;

//         按类型添加对应的适配器
                for (Videos videos : videosList) {
                    if ((videos.getItemType() == Constant.VideoData.VIDEOSLIDE) || (videos.getItemType() == Constant.VideoData.SLIDE)) {
//                        幻灯片样式
                        size++;
                        adapter.addAdapter(new SlidesAdapter(SearchVideosFragment.this, new LinearLayoutHelper(), videos));
                    } else if (videos.getItemType() == Constant.VideoData.TITLE) {
                        size++;
                        adapter.addAdapter(new TitleAdapter(SearchVideosFragment.this, new LinearLayoutHelper(), videos));
                    } else if (videos.getItemType() == Constant.VideoData.STICKTITLE) {
                        size++;
                        adapter.addAdapter(new StickTitleAdapter(SearchVideosFragment.this, videos));
                    } else if (videos.getItemType() == Constant.VideoData.VIDEO) {
                        size += videos.getVideos_size();
                        adapter.addAdapter(new VideosAdapter(SearchVideosFragment.this,
                                videos.getArrangementSize(), new GridLayoutHelper(videos.getArrangementSize()),
                                videos));
                    } else if (videos.getItemType() == Constant.VideoData.LISTVIDEO) {
                        size++;
                        adapter.addAdapter(new ListVideosAdapter(SearchVideosFragment.this,
                                new LinearLayoutHelper(), videos));
                    } else if (videos.getItemType() == Constant.VideoData.SPECIAL) {
//                            专题
                        size += videos.getSpecials_size();
                        adapter.addAdapter(new SpecialsAdapter(SearchVideosFragment.this,
                                new LinearLayoutHelper(), videos));
                    } else if (videos.getItemType() == Constant.VideoData.BANNERAD || videos.getItemType() == Constant.VideoData.MAXBANNERAD) {
//                            广告图片
                        size++;
                        adapter.addAdapter(new AdBannerAdapter(SearchVideosFragment.this,
                                new LinearLayoutHelper(), videos));
                    }
                }
                // The new rows sit at the end, so the range starts at the item count minus size.
                // Example: 10 rows before, then a title block (1) and a video block of 6 give size
                // 7, item count 17, and 7 rows inserted from position 10.
                adapter.notifyItemRangeInserted(adapter.getItemCount() - size, size);
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                // Code 9999 stops paging by marking the refresh layout as having no more data, and
                // the page number is kept; any other error steps page back so the next load-more
                // asks for the failed page again.
                if (e instanceof ApiException && ((ApiException) e).code == 9999) {
//                    没有数据了
                    if (refreshLayout != null) {
                        refreshLayout.setNoMoreData(true);
                    }
                } else {
//                    加载失败
                    page--;
                    // The message is shown only when it is non-empty and the fragment is attached
                    // to an activity.
                    if (!TextUtils.isEmpty(e.getMessage()) && getActivity() != null) {
                        Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                    }
                    if (refreshLayout != null) {
                        // Passing false marks the refresh or load-more as failed.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                }
            }

            @Override
            public void onComplete() {
                loading = false;
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Kept so a later loadVideos or onDestroy can cancel this request.
                SearchVideosFragment.this.disposable = disposable;
            }
        });
    }

    @Override
    protected void initView() {
        // A null or empty key becomes an empty string before it is saved and sent.
        if (TextUtils.isEmpty(searchKey)) {
            searchKey = "";
        }
//        视频列表初始化
        layoutManager = new VirtualLayoutManager(getContext());
        dataRecyclerView.setLayoutManager(layoutManager);
        // Uses the view pool shared through App, so row views can be reused by other lists given
        // the same pool.
        dataRecyclerView.setRecycledViewPool(App.recycledViewPool);
        adapter = new BaseDelegateAdapter(layoutManager);
        dataRecyclerView.setAdapter(adapter);
//         取消动画
        dataRecyclerView.setItemAnimator(null);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
//               刷新列表
                if (loading) {
//                    正在加载
                    Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "正在加载中....", Snackbar.LENGTH_LONG).show();
                } else {
                    // resetNoMoreData re-enables load-more after an earlier end-of-data; clearing
                    // and notifying empties the list so page 1 is not appended after the old
                    // results.
                    refreshlayout.resetNoMoreData();
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    page = 1;
                    loadVideos();
                }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
//              加载更多
                if (loading) {
//                    正在加载
                    Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "正在加载中....", Snackbar.LENGTH_LONG).show();
                } else {
                    // Moves to the next page; onError moves it back if this load fails.
                    page++;
                    loadVideos();
                }
            }
        });
//        惯性滑动时暂停图片加载，其余状态恢复
        dataRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Settling is the fling after the finger lifts; image requests pause then and
                // resume on idle or dragging.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        GlideApp.with(SearchVideosFragment.this).resumeRequests();
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        GlideApp.with(SearchVideosFragment.this).resumeRequests();
                        break;

                    case RecyclerView.SCROLL_STATE_SETTLING:
                        GlideApp.with(SearchVideosFragment.this).pauseRequests();
                        break;
                }

            }
        });
//        内容点击
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Negative positions are ignored.
            if (position < 0) {
                return;
            }
            // Turns the list-wide position into an index within the clicked sub-adapter, which is
            // how the block's video or special list is indexed. The lambda parameter adapter is
            // the clicked sub-adapter, so the delegate adapter is reached through this.adapter.
            int realPosition = this.adapter.findOffsetPosition(position);
            if (adapter instanceof VideosAdapter) {
//                视频列表项目
                Videos videos = ((VideosAdapter) adapter).getData();
                ARouter.getInstance().build("/player/video")
                        .withLong("video_id", videos.getVideos().get(realPosition).getVod_id())
                        .withString("vod_name", videos.getVideos().get(realPosition).getVod_name()).navigation();
            } else if (adapter instanceof SpecialsAdapter) {
//                专题列表项目
                Videos videos = ((SpecialsAdapter) adapter).getData();
                // A missing specials list or an offset outside it ends the click without
                // navigating.
                if (videos.getSpecials() == null || videos.getSpecials().size() <= realPosition
                        || realPosition < 0) {
                    return;
                }
                ARouter.getInstance().build("/spacial/videos")
                        .withLong("special_id", videos.getSpecials().get(realPosition).getSpecial_id())
                        .withString("special_name", videos.getSpecials().get(realPosition).getSpecial_name()).navigation();
            }
        });
//        内容链接点击
        adapter.setOnChildClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            if (adapter instanceof TitleAdapter) {
                String url = ((TitleAdapter) adapter).getData().getType_url();
                // Together the two checks skip null, empty and whitespace-only URLs.
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty((url.trim()))) {
                    // URLs with the app's own prefix are routed inside the app through ARouter;
                    // any other URL is handed to the system as a view intent.
                    if (url.startsWith("app://com.melvebex.app")) {
//                        app内跳转
                        ARouter.getInstance().build(Uri.parse(url)).navigation();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
//                        只有存在可处理该链接的应用时才跳转
                        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        // First load for the initial key, at page 1.
        loadVideos();
    }

    @Override
    protected int getLayoutId() {
        // Registers this fragment for the RxBus search event as a side effect of supplying the
        // layout; onDestroy undoes it.
        RxBus.get().register(this);
        return R.layout.fragment_search_videos;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is printed rather than thrown, so the request below is
        // still disposed.
        try {
            RxBus.get().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancels the request in flight so no further results are delivered to this destroyed
        // fragment.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * 根据关键字搜索内容
     *
     * @param key 搜索内容
     */
    @Subscribe(tags = {
            @Tag("search")
    })
    public void search(String key) {
        // Runs for each RxBus event tagged search: it replaces the key, empties the list, restarts
        // at page 1 and loads. Unlike onRefresh it does not wait for a running load, since
        // loadVideos disposes that load first.
        this.searchKey = key;
        loading = false;
        refreshLayout.resetNoMoreData();
        adapter.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        loadVideos();
    }
}
