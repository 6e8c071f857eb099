/*
 * Shows the user's liked-video records as a paged list that mixes several layouts. initData sets
 * up a VirtualLayoutManager with a delegate adapter, pull-to-refresh and load-more handlers,
 * image-load pausing while the list flings, and click routing, then loads page 1. loadRecords
 * fetches one page and turns each Videos entry into a sub-adapter chosen by its item type,
 * appending them to the delegate adapter. The fields page, isLoading and disposable are shared by
 * the refresh handlers, the RxBus handler and the request callbacks. An RxBus event tagged
 * likeRecoreVideo clears the list and reloads from page 1.
 */
package com.melvebex.app.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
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
import com.melvebex.app.base.Videos;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.network.exception.ApiException;
import com.melvebex.app.utils.GlideApp;
import com.melvebex.app.utils.Utils;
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

@Route(path = "/like_records/videos")
public class LikeRecordsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.dataRecyclerView)
    RecyclerView dataRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private BaseDelegateAdapter delegateAdapter;
    private VirtualLayoutManager layoutManager;
    /**
     * The page number starts at 1. Load-more advances it, refresh and the bus event reset it, and
     * a failed request rolls it back.
     */
    private int page = 1;
    /**
     * Each request asks the server for 48 records.
     */
    private int pageSize = 48;
    /**
     * Set to true when a request starts and cleared in onError or onComplete. While true, refresh
     * and load-more are refused.
     */
    private boolean isLoading;
    /**
     * Holds the current request's subscription so that a new load or onDestroy can cancel it.
     */
    private Disposable disposable;

    @Override
    protected int getLayoutId() {
        // Registering here pairs with the unregister in onDestroy, so the likeRecoreVideo handler
        // receives events while the screen exists.
        RxBus.get().register(this);
        return R.layout.activity_like_record;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layoutManager = new VirtualLayoutManager(this);

        dataRecyclerView.setLayoutManager(layoutManager);
        // Uses the app-wide view pool, so view holders can be shared with other lists that use the
        // same pool.
        dataRecyclerView.setRecycledViewPool(App.recycledViewPool);

        delegateAdapter = new BaseDelegateAdapter(layoutManager);
        dataRecyclerView.setAdapter(delegateAdapter);
        dataRecyclerView.setItemAnimator(null);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // While a load is running, the refresh is refused with a snackbar and the list
                // stays unchanged.
                if (isLoading) {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "正在加载中....", Snackbar.LENGTH_LONG).show();
                    return;
                }
                // The steps run in order: clear the no-more-data flag, empty all sub-adapters,
                // reset to page 1, then fetch again.
                refreshlayout.resetNoMoreData();
                delegateAdapter.clear();
                delegateAdapter.notifyDataSetChanged();
                page = 1;
                loadRecords();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if (isLoading) {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "正在加载中....", Snackbar.LENGTH_LONG).show();
                    return;
                }
                // The page is advanced before the request. onError moves it back if that page
                // fails for a reason other than code 9999.
                page++;
                loadRecords();
            }
        });

        dataRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (Utils.isDestroy(LikeRecordsActivity.this)) {
                    return;
                }
                // Image loads are paused while a fling settles and resumed as soon as the user
                // drags or the list stops.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_IDLE:
                        GlideApp.with(LikeRecordsActivity.this).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        GlideApp.with(LikeRecordsActivity.this).pauseRequests();
                        break;
                }
            }
        });

        delegateAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }

            // position is counted across the whole list. findOffsetPosition turns it into an index
            // within the clicked sub-adapter's data.
            int dPosition = delegateAdapter.findOffsetPosition(position);

            // A VideosAdapter click opens the player with the clicked video's id and name. The
            // index comes from findOffsetPosition above.
            if (adapter instanceof VideosAdapter) {
                Videos videos = ((VideosAdapter) adapter).getData();
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/player/video").withLong("video_id", videos.getVideos().get(dPosition).getVod_id()).withString("vod_name", videos.getVideos().get(dPosition).getVod_name()).navigation();
            } else if (adapter instanceof SpecialsAdapter) {
                Videos videos = ((SpecialsAdapter) adapter).getData();
                // A Specials click is ignored when the list is missing or the offset index falls
                // outside it.
                if (videos.getSpecials() == null || videos.getSpecials().size() <= dPosition || dPosition < 0) {
                    return;
                }
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/spacial/videos").withLong("special_id", videos.getSpecials().get(dPosition).getSpecial_id()).withString("special_name", videos.getSpecials().get(dPosition).getSpecial_name()).navigation();
            }
        });

        delegateAdapter.setOnChildClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            // Child clicks are handled only on title rows, which carry a URL in type_url.
            if (adapter instanceof TitleAdapter) {
                String spec = ((TitleAdapter) adapter).getData().getType_url();
                // A null, empty or whitespace-only URL does nothing.
                if (TextUtils.isEmpty(spec) || TextUtils.isEmpty(spec.trim())) {
                    return;
                }

                // URLs that start with the app's own scheme prefix are routed inside the app
                // through ARouter. Any other URL is offered to an external activity.
                if (spec.startsWith("app://com.melvebex.app")) {
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build(Uri.parse(spec)).navigation();
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(spec));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // If no installed activity can handle the URL, the click is silently ignored
                    // instead of failing.
                    if (intent.resolveActivity(this.getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
        });

        loadRecords();
    }

    private void loadRecords() {
        // Cancels any earlier request so that only one subscription adds rows to the list at a
        // time.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        isLoading = true;
        OKHttpUtils.INSTANCE.getApi().likeRecords("App.Record.LikeRecords", page, pageSize)
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<Videos>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(List<Videos> videos) {
                        // Both indicators are stopped, because the same callback serves refresh
                        // and load-more.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        // An empty page adds nothing. isLoading is still cleared later by
                        // onComplete.
                        if (videos == null || videos.size() == 0) {
                            return;
                        }
                        // lastSize is the number of rows this page adds, used for the insert
                        // notification. Most types add 1. Types 3 and 9 add their item count
                        // instead. Example: types 5, 3 (videos_size 6) and 4 give 1, then 7, then
                        // 8, so the last 8 rows are announced.
                        int lastSize = 0;
                        for (Videos video : videos) {
                            if (video.getItemType() == Constant.VideoData.TITLE) {
                                delegateAdapter.addAdapter(new TitleAdapter(null, new LinearLayoutHelper(), video));
                                ++lastSize;
                            } else if (video.getItemType() == Constant.VideoData.VIDEOSLIDE || video.getItemType() == Constant.VideoData.SLIDE) {
                                delegateAdapter.addAdapter(new SlidesAdapter(null, new LinearLayoutHelper(), video));
                                ++lastSize;
                            } else if (video.getItemType() == Constant.VideoData.VIDEO) {
                                delegateAdapter.addAdapter(new VideosAdapter(null, video.getArrangementSize(), new GridLayoutHelper(video.getArrangementSize()), video));
                                lastSize += video.getVideos_size();
                            } else if (video.getItemType() == Constant.VideoData.LISTVIDEO) {
                                delegateAdapter.addAdapter(new ListVideosAdapter(null, new LinearLayoutHelper(), video));
                                ++lastSize;
                            } else if (video.getItemType() == Constant.VideoData.SPECIAL) {
                                delegateAdapter.addAdapter(new SpecialsAdapter(null, new LinearLayoutHelper(), video));
                                lastSize += video.getSpecials_size();
                            } else if (video.getItemType() == Constant.VideoData.BANNERAD || video.getItemType() == Constant.VideoData.MAXBANNERAD) {
                                delegateAdapter.addAdapter(new AdBannerAdapter(null, new LinearLayoutHelper(), video));
                                ++lastSize;
                            } else if (video.getItemType() == Constant.VideoData.STICKTITLE) {
                                delegateAdapter.addAdapter(new StickTitleAdapter(null, video));
                                ++lastSize;
                            }
                        }
                        // Example: if the count was 10 before this page and lastSize is 8, the
                        // count is now 18, so the range 10 to 17 is announced as inserted.
                        delegateAdapter.notifyItemRangeInserted(delegateAdapter.getItemCount() - lastSize, lastSize);
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        // code 9999 means there are no more records
                        if (e instanceof ApiException) {
                            if (((ApiException) e).code == 9999) {
                                if (refreshLayout != null) {
                                    refreshLayout.setNoMoreData(true);
                                }
                                return;
                            }
                        }

                        // roll back the page that failed to load
                        --page;

                        // A snackbar appears only when the error has a non-empty message.
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                        }

                        if (refreshLayout != null) {
                            // Passing false marks the refresh or load-more as failed.
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // isLoading is cleared here and not in onNext, so the guard holds until
                        // the stream ends.
                        isLoading = false;
                    }
                });
    }


    @Subscribe(tags = {@Tag("likeRecoreVideo")})
    public void likeRecoreVideo(Object obj) {
        // isLoading is forced to false so the reload is not blocked. loadRecords then cancels any
        // request still running.
        isLoading = false;
        refreshLayout.resetNoMoreData();
        delegateAdapter.clear();
        delegateAdapter.notifyDataSetChanged();
        page = 1;
        loadRecords();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An exception from unregister is printed, and the request cleanup below still runs.
        try {
            RxBus.get().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancelling the request stops its callbacks from reaching views after the screen is
        // destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen. The item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
