/*
 * Shows one special's content as a single scrolling list built from mixed section types. initData
 * wires the toolbar, a VirtualLayoutManager with a BaseDelegateAdapter, pull-to-refresh,
 * scroll-driven image pausing and click routing, then calls loadSpecial. loadSpecial fetches the
 * special by specialId, which routing sets beforehand, and appends one sub-adapter per returned
 * section. The loading flag and the disposable are shared by loadSpecial, the refresh listener and
 * onDestroy, so a new request cancels the previous one and none outlives the activity.
 */
package com.melvebex.app.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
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
import com.melvebex.app.utils.Utils;
import com.melvebex.app.view.adapter.AdBannerAdapter;
import com.melvebex.app.view.adapter.BaseAdapter;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;
import com.melvebex.app.view.adapter.BaseHolder;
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

/**
 * Clicking a special inside this screen builds this same route, so specials can open further
 * instances of this activity.
 */
@Route(path = "/spacial/videos")
public class SpecialActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_text_view)
    AppCompatTextView toolbarTextView;

    @BindView(R.id.data_recycler_view)
    RecyclerView dataRecyclerView;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;



    @Autowired(name = "special_name")
    String specialName;

    /**
     * Sent as the request parameter by loadSpecial; defaults to 0 if the route supplied none.
     */
    @Autowired(name = "special_id")
    long specialId;


    private VirtualLayoutManager layoutManager;
    private BaseDelegateAdapter delegateAdapter;
    private Disposable disposable;
    /**
     * Set true when a request starts and reset in onComplete or onError; the refresh listener
     * refuses to reload while it is true.
     */
    private boolean loading;


    @Override
    protected int getLayoutId() {
        return R.layout.special_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The bound views must already be set here, as toolbar and the other fields are used
        // directly.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (!TextUtils.isEmpty(specialName)) {
            toolbarTextView.setText(specialName);
        }

        // A TextView needs the selected state for marquee scrolling of a long title.
        toolbarTextView.setSelected(true);


        layoutManager = new VirtualLayoutManager(this);
        dataRecyclerView.setLayoutManager(layoutManager);
        // The shared App pool lets row views be reused across lists that use the same pool.
        dataRecyclerView.setRecycledViewPool(App.recycledViewPool);
        delegateAdapter = new BaseDelegateAdapter(layoutManager);
        dataRecyclerView.setAdapter(delegateAdapter);
        dataRecyclerView.setItemAnimator(null);

        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // A pull during an active request only shows a message; the list is not cleared, so
            // the pending response still has somewhere to land.
            if (loading) {
                Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "正在加载中....", Snackbar.LENGTH_LONG).show();
                return;
            }
            delegateAdapter.clear();
            // Emptying the list first means the reload's inserted range starts at 0, matching the
            // count-based notify in onNext.
            delegateAdapter.notifyDataSetChanged();
            loadSpecial();
        });

        dataRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (Utils.isDestroy(SpecialActivity.this)) {
                    return;
                }
                // image loading is paused only while the list settles
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        GlideApp.with(SpecialActivity.this).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        GlideApp.with(SpecialActivity.this).pauseRequests();
                        break;
                }
            }
        });

        delegateAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            // The click arrives with a list-wide position; the lookups below index into the
            // clicked adapter's own list, so the position is converted first.
            position = delegateAdapter.findOffsetPosition(position);
            if (adapter instanceof VideosAdapter) {
                Videos videos = ((VideosAdapter) adapter).getData();
                ARouter.getInstance().build("/player/video")
                        .withLong("video_id", videos.getVideos().get(position).getVod_id())
                        .withString("vod_name", videos.getVideos().get(position).getVod_name())
                        .navigation();
            } else if (adapter instanceof SpecialsAdapter) {
                Videos videos = ((SpecialsAdapter) adapter).getData();
                // A stale or out-of-range index is dropped rather than risking an
                // IndexOutOfBoundsException from get.
                if (videos.getSpecials() == null || videos.getSpecials().size() <= position || position < 0) {
                    return;
                }
                ARouter.getInstance().build("/spacial/videos")
                        .withLong("special_id", videos.getSpecials().get(position).getSpecial_id())
                        .withString("special_name", videos.getSpecials().get(position).getSpecial_name())
                        .navigation();
            }
        });

        delegateAdapter.setOnChildClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            if (adapter instanceof TitleAdapter) {
                Videos videos = ((TitleAdapter) adapter).getData();
                String url = videos.getType_url();
                // Blank or whitespace-only URLs are ignored.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
                    return;
                }
                // In-app links go through the router; anything else is offered to the system as a
                // VIEW intent.
                if (url.startsWith("app://com.melvebex.app")) {
                    ARouter.getInstance().build(Uri.parse(url)).navigation();
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Starting only when some activity can handle the URL avoids
                    // ActivityNotFoundException.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
        });

        loadSpecial();
    }


    private void loadSpecial() {
        // Cancelling an in-flight request keeps an older response from appending sections after a
        // newer one.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        loading = true;
        // The observable is passed through OKHttpUtils' Io transformer with the main-thread
        // scheduler, so the callbacks below can touch views directly.
        OKHttpUtils.INSTANCE.getApi().getSpecial("App.Special.Special", specialId)
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<Videos>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(List<Videos> data) {
                        // The view field may be null after the bindings are cleared, hence the
                        // check.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                        // An empty result ends here; loading is still reset later by onComplete.
                        if (data == null || data.size() == 0) {
                            return;
                        }
                        // Counts the rows this response adds, so one range insert covers them all.
                        int i = 0;
                        BaseAdapter<BaseHolder, Videos> adapter;
                        for (Videos videos : data) {
                            if (videos.getItemType() == Constant.VideoData.VIDEOSLIDE ||
                                    videos.getItemType() == Constant.VideoData.SLIDE) {
                                adapter = new SlidesAdapter(null, new LinearLayoutHelper(), videos);
                            } else if (videos.getItemType() == Constant.VideoData.TITLE) {
                                adapter = new TitleAdapter(null, new LinearLayoutHelper(), videos);
                            } else if (videos.getItemType() == Constant.VideoData.STICKTITLE) {
                                adapter = new StickTitleAdapter(null, videos);
                            } else if (videos.getItemType() == Constant.VideoData.VIDEO) {
                                // A video grid contributes one row per video, with
                                // getArrangementSize as its column count; it adds itself and skips
                                // the shared add and count at the bottom of the loop.
                                delegateAdapter.addAdapter(new VideosAdapter(null, videos.getArrangementSize(),
                                        new GridLayoutHelper(videos.getArrangementSize()), videos));
                                i += videos.getVideos_size();
                                continue;
                            } else if (videos.getItemType() == Constant.VideoData.LISTVIDEO) {
                                adapter = new ListVideosAdapter(null, new LinearLayoutHelper(), videos);
                            } else if (videos.getItemType() == Constant.VideoData.SPECIAL) {
                                // A specials block likewise counts one row per special.
                                delegateAdapter.addAdapter(new SpecialsAdapter(null, new LinearLayoutHelper(), videos));
                                i += videos.getSpecials_size();
                                continue;
                            } else if (videos.getItemType() == Constant.VideoData.BANNERAD ||
                                    videos.getItemType() == Constant.VideoData.MAXBANNERAD) {
                                adapter = new AdBannerAdapter(null, new LinearLayoutHelper(), videos);
                            } else {
                                // Sections of any other type are skipped and add nothing to i.
                                continue;
                            }
                            delegateAdapter.addAdapter(adapter);
                            i += 1;
                        }
                        // Example: a TITLE, a VIDEO block of 6 and a SPECIAL block of 2 give i = 1
                        // + 6 + 2 = 9; on an emptied list getItemCount is 9, so rows 0 to 8 are
                        // announced.
                        delegateAdapter.notifyItemRangeInserted(delegateAdapter.getItemCount() - i, i);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (refreshLayout != null) {
                            // Passing false marks the refresh as failed rather than successful.
                            refreshLayout.finishRefresh(false);
                        }
                        loading = false;

                        // The message is shown only when it has text, so errors without one fail
                        // silently apart from the stack trace.
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops callbacks from updating views or the snackbar after the activity is
        // gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in initData.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
