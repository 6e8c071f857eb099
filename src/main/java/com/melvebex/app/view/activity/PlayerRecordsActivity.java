/*
 * Shows the user's play history as a paged list of mixed sections and lets the user select and
 * delete entries or clear them all. loadPlayerRecords fetches one page and turns each returned
 * block into a typed sub-adapter, which it appends to a shared delegate adapter. Pull-to-refresh
 * clears that adapter and restarts at page 1, while load-more advances page. A long press enters
 * edit mode, where item taps toggle selection instead of navigating and the delete and cancel menu
 * items appear. Every successful delete, and any event on the playerRecoreVideo bus tag, goes
 * through playerRecoreVideo, which resets the list and reloads page 1.
 */
package com.melvebex.app.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.vlayout.DelegateAdapter;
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
import com.melvebex.app.view.adapter.BaseAdapter;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;
import com.melvebex.app.view.adapter.ListVideosAdapter;
import com.melvebex.app.view.adapter.SlidesAdapter;
import com.melvebex.app.view.adapter.SpecialsAdapter;
import com.melvebex.app.view.adapter.StickTitleAdapter;
import com.melvebex.app.view.adapter.TitleAdapter;
import com.melvebex.app.view.adapter.VideosAdapter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Registered with the router under this path so other screens can open it by path.
 */
@Route(path = "/player_records/videos")
public class PlayerRecordsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.main_list)
    RecyclerView dataRecyclerView;

    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;

    private VirtualLayoutManager layoutManager;

    private BaseDelegateAdapter delegateAdapter;

    /**
     * Handle of the current page request only; it is replaced in onSubscribe and disposed before
     * each new load and in onDestroy.
     */
    private Disposable disposable;
    /**
     * The delete requests. A reload does not cancel them; onDestroy does.
     */
    private final CompositeDisposable deletes = new CompositeDisposable();

    /**
     * 1-based page number sent to the server; it is incremented before a load-more request and
     * decremented again if that request fails with anything but the no-more-pages code.
     */
    private int page = 1;
    /**
     * Rows requested per page, sent unchanged with every request.
     */
    private int pageSize = 48;

    /**
     * Set from the start of loadPlayerRecords until its request completes or fails. While it is
     * set, refresh and load-more refuse to start and show a snackbar instead.
     */
    private boolean isLoading;

    /**
     * While true, tapping a video toggles its selection instead of opening it, and the delete and
     * cancel menu items are visible.
     */
    private boolean editMode;

    @Override
    protected int getLayoutId() {
        // Registers the bus subscriber here, so playerRecoreVideo can receive events from the
        // point the layout id is requested; onDestroy unregisters it.
        RxBus.get().register(this);
        return R.layout.activity_player_records;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layoutManager = new VirtualLayoutManager(this);

        dataRecyclerView.setLayoutManager(layoutManager);
        // Shares the app-wide view pool so sub-adapter rows can reuse views recycled elsewhere.
        dataRecyclerView.setRecycledViewPool(App.recycledViewPool);
        delegateAdapter = new BaseDelegateAdapter(layoutManager);
        dataRecyclerView.setAdapter(delegateAdapter);

        // Without an item animator, notifyItemChanged on a selection toggle redraws the row with
        // no change animation.
        dataRecyclerView.setItemAnimator(null);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (isLoading) {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "正在加载中....", Snackbar.LENGTH_LONG).show();
                    return;
                }
                // Clears a no-more-data state left by an earlier no-more-pages response, so
                // load-more works again after the reset.
                refreshLayout.resetNoMoreData();
                // Removes every sub-adapter before page 1 is fetched, because onNext only appends.
                delegateAdapter.clear();
                delegateAdapter.notifyDataSetChanged();
                page = 1;
                loadPlayerRecords();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (isLoading) {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "正在加载中....", Snackbar.LENGTH_LONG).show();
                    return;
                }
                // Incremented before the request; onError undoes this unless the server reported
                // no more pages.
                page++;
                loadPlayerRecords();
            }
        });

        dataRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (Utils.isDestroy(PlayerRecordsActivity.this)) {
                    return;
                }
                // Image loads pause only while a fling settles and resume when the user drags
                // again or scrolling stops, so fast flings don't start loads for rows that scroll
                // past.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        GlideApp.with(PlayerRecordsActivity.this).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        GlideApp.with(PlayerRecordsActivity.this).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        GlideApp.with(PlayerRecordsActivity.this).resumeRequests();
                        break;
                }
            }
        });

        delegateAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            // Converts the position in the combined list into an index within the clicked
            // sub-adapter's data. For example, with a one-row title adapter first, list position 3
            // in the video grid below it gives index 2.
            int subPosition = delegateAdapter.findOffsetPosition(position);
            Postcard postcard = null;
            if (adapter instanceof VideosAdapter) {
                Videos videos = ((VideosAdapter) adapter).getData();
                // In edit mode the tap only flips the selection flag and redraws that row; nothing
                // opens.
                if (editMode) {
                    videos.getVideos().get(subPosition).setSelected(!videos.getVideos().get(subPosition).isSelected());
                    adapter.notifyItemChanged(subPosition);
                    return;
                }
                postcard = ARouter.getInstance().build("/player/video").withLong("video_id", videos.getVideos().get(subPosition).getVod_id()).withString("vod_name", videos.getVideos().get(subPosition).getVod_name());
            } else if (adapter instanceof SpecialsAdapter) {
                Videos videos = ((SpecialsAdapter) adapter).getData();
                // Specials are checked for null and against the list bounds before indexing, and
                // an out-of-range index is ignored.
                if (videos.getSpecials() == null) {
                    return;
                } else if (videos.getSpecials().size() <= subPosition) {
                    return;
                } else if (subPosition < 0) {
                    return;
                }
                postcard = ARouter.getInstance().build("/spacial/videos").withLong("special_id", videos.getSpecials().get(subPosition).getSpecial_id()).withString("special_name", videos.getSpecials().get(subPosition).getSpecial_name());
            } else {
                return;
            }
            postcard.navigation();
        });
        delegateAdapter.setOnChildClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            if (adapter instanceof TitleAdapter) {
                String urlString = ((TitleAdapter) adapter).getData().getType_url();
                if (TextUtils.isEmpty(urlString) || TextUtils.isEmpty(urlString.trim())) {
                    return;
                }
                // Links with the app's own scheme prefix are routed internally by the router;
                // everything else goes to the system as a view intent.
                if (urlString.startsWith("app://com.melvebex.app")) {
                    ARouter.getInstance()
                            .build(Uri.parse(urlString))
                            .navigation();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(urlString));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Starts the activity only when some installed app can handle the URL, so an
                // unhandled link is ignored instead of throwing.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
        delegateAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            int subPosition = delegateAdapter.findOffsetPosition(position);
            if (adapter instanceof VideosAdapter) {
                // The first long press switches to edit mode and rebuilds the menu, so
                // onPrepareOptionsMenu shows the delete and cancel items. The pressed video is
                // then toggled, as a tap in edit mode would.
                if (!editMode) {
                    editMode = true;
                    supportInvalidateOptionsMenu();
                }
                Videos videos = ((VideosAdapter) adapter).getData();
                videos.getVideos().get(subPosition).setSelected(!videos.getVideos().get(subPosition).isSelected());
                adapter.notifyItemChanged(subPosition);
            }
        });

        loadPlayerRecords();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_player_records, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering is only logged, so teardown still reaches the
            // disposals below.
            RxBus.get().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        deletes.dispose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation finishes and returns early, leaving edit mode untouched.
                finish();
                return true;
            // Clear-all, cancel and delete-selected all break to the shared exit below, which
            // leaves edit mode and refreshes the menu.
            case R.id.menu_clean_all:
                deleteAllRecords();
                break;
            case R.id.menu_cancel:
                // Clears every selection flag in each video sub-adapter and redraws each row.
                for (DelegateAdapter.Adapter adapter : delegateAdapter.getAdapters()) {
                    if (adapter instanceof VideosAdapter) {
                        Videos videos = ((VideosAdapter) adapter).getData();
                        for (int i = 0; i < videos.getVideos().size(); i++) {
                            videos.getVideos().get(i).setSelected(false);
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
                break;
            case R.id.screen:
                for (DelegateAdapter.Adapter adapter : delegateAdapter.getAdapters()) {
                    if (adapter instanceof VideosAdapter) {
                        Videos videos = ((VideosAdapter) adapter).getData();
                        StringBuffer idStringBuffer = new StringBuffer();
                        // Walks backwards so removing index i doesn't shift the items not yet
                        // visited. For example, selected ids 5 at index 1 and 9 at index 3 give
                        // "9,5,", in reverse order with a trailing comma.
                        for (int i = videos.getVideos().size() - 1; i >= 0; i--) {
                            if (videos.getVideos().get(i).isSelected()) {
                                idStringBuffer.append(videos.getVideos().get(i).getVod_id() + ",");
                                videos.getVideos().remove(i);
                                // Rows disappear at once and the server delete follows; they are
                                // not put back here if it fails.
                                adapter.notifyItemRemoved(i);
                            }
                        }
                        // Called once per video sub-adapter; deleteRecords ignores the empty
                        // string produced when nothing there was selected.
                        deleteRecords(idStringBuffer.toString());
                    }
                }
                break;
            default:
                // Unknown items return without changing edit mode.
                return true;
        }
        editMode = false;
        supportInvalidateOptionsMenu();
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(@NonNull Menu menu) {
        // Visibility follows editMode; supportInvalidateOptionsMenu makes the system call this
        // again whenever that flag changes.
        menu.findItem(R.id.screen).setVisible(editMode);
        menu.findItem(R.id.menu_cancel).setVisible(editMode);

        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Subscribe(tags = {@Tag("playerRecoreVideo")})
    public void playerRecoreVideo(Object object) {
        // Resets the same state as pull-to-refresh but skips the isLoading guard, so a reload
        // after a delete always runs; loadPlayerRecords disposes any request still in flight.
        isLoading = false;
        refreshLayout.resetNoMoreData();
        delegateAdapter.clear();
        delegateAdapter.notifyDataSetChanged();
        page = 1;
        loadPlayerRecords();
    }


    private void loadPlayerRecords() {
        // Cancels the previous request so its late response cannot append rows out of order. The
        // delete calls keep their own handles, so a delete still running is not cancelled.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // Cleared only in onComplete or onError.
        isLoading = true;

        OKHttpUtils.INSTANCE.getApi().playerRecords("App.Record.PlayerRecords", page, pageSize)
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<Videos>>() {
                    @Override
                    public void onNext(List<Videos> result) {
                        // Both finish calls run on every successful response, because this one
                        // observer serves refresh and load-more alike.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }

                        if (result != null && result.size() != 0) {

                            BaseAdapter adapter = null;
                            // count is the number of list rows this page adds: one for each
                            // single-row section, or the item count for video and special
                            // sections.
                            int count = 0;
                            for (Videos videos : result) {
                                if (videos.getItemType() == Constant.VideoData.VIDEOSLIDE || videos.getItemType() == Constant.VideoData.SLIDE) {
                                    adapter = new SlidesAdapter(null, new LinearLayoutHelper(), videos);
                                    count++;
                                } else if (videos.getItemType() == Constant.VideoData.TITLE) {
                                    adapter = new TitleAdapter(null, new LinearLayoutHelper(), videos);
                                    count++;
                                } else if (videos.getItemType() == Constant.VideoData.STICKTITLE) {
                                    adapter = new StickTitleAdapter(null, videos);
                                    count++;
                                } else if (videos.getItemType() == Constant.VideoData.VIDEO) {
                                    adapter = new VideosAdapter(null, videos.getArrangementSize(), new GridLayoutHelper(videos.getArrangementSize()), videos);
                                    count += videos.getVideos_size();
                                } else if (videos.getItemType() == Constant.VideoData.LISTVIDEO) {
                                    adapter = new ListVideosAdapter(null, new LinearLayoutHelper(), videos);
                                    count++;
                                } else if (videos.getItemType() == Constant.VideoData.SPECIAL) {
                                    adapter = new SpecialsAdapter(null, new LinearLayoutHelper(), videos);
                                    count += videos.getSpecials_size();
                                } else if (videos.getItemType() == Constant.VideoData.BANNERAD || videos.getItemType() == Constant.VideoData.MAXBANNERAD) {
                                    adapter = new AdBannerAdapter(null, new LinearLayoutHelper(), videos);
                                    count++;
                                } else {
                                    // Unknown section types are skipped and add nothing to count.
                                    continue;
                                }

                                delegateAdapter.addAdapter(adapter);
                            }
                            // The new rows sit at the end of the list, so the range starts at the
                            // new total minus count. For example, 10 existing rows plus a title
                            // (1) and a 6-video grid give count 7 and total 17, so the range
                            // covers rows 10 to 16.
                            delegateAdapter.notifyItemRangeInserted(delegateAdapter.getItemCount() - count, count);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stores the handle so the next load or onDestroy can cancel this request.
                        disposable = d;
                    }

                    @Override
                    public void onComplete() {
                        isLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            // 9999: there are no more pages
                            if (apiException.code == 9999) {
                                if (refreshLayout != null) {
                                    refreshLayout.setNoMoreData(true);
                                }
                                // Returns before page--, so the page counter keeps the page that
                                // returned no data.
                                return;
                            }
                        }
                        // Rolls back the increment made for load-more. After a failed refresh,
                        // page drops from 1 to 0, so the next load-more requests page 1 again.
                        page--;
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                        }
                        if (refreshLayout != null) {
                            // Passing false marks the refresh and load-more as failed.
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }

    private void deleteRecords(String ids) {
        // Nothing is sent when no row in that sub-adapter was selected.
        if (TextUtils.isEmpty(ids)) {
            return;
        }

        OKHttpUtils.INSTANCE.getApi().deletePlayerRecords("App.Record.DeletePlayerRecord", ids)
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        // A successful delete reloads from page 1 so the list matches the server.
                        playerRecoreVideo(new Object());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        deletes.add(d);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only logs and shows the message; rows removed from the list
                        // before the call stay removed until the next reload.
                        e.printStackTrace();
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void deleteAllRecords() {
        // Runs as soon as the menu item is chosen, with no confirmation; on success the list is
        // reloaded from page 1, as after deleteRecords.
        OKHttpUtils.INSTANCE.getApi().deleteAllPlayerRecords("App.Record.DeleteAllPlayerRecord")
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        playerRecoreVideo(new Object());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        deletes.add(d);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are logged and shown, and the list is left as it was.
                        e.printStackTrace();
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
    }

}
