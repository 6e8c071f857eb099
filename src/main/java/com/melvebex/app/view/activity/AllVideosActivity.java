/*
 * Shows a paged, filterable video catalogue in one RecyclerView built from stacked vlayout
 * sub-adapters: filter rows on top, then slide, title, grid, list, special and banner blocks
 * appended page by page. Intent extras seed the category and filter values, and initData fills in
 * defaults and starts both loadFilters and loadVideos. Pull-to-refresh restarts at page 1 and
 * load-more requests the next page. Filter events on the RxBus "filter_video" tag change one
 * value, clear the list and reload from page 1. The page, loading, items and disposable fields are
 * shared by these callbacks, and network responses are delivered on the main thread.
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

import com.alibaba.android.arouter.facade.annotation.Autowired;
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
import com.melvebex.app.base.Filter;
import com.melvebex.app.base.Videos;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.network.exception.ApiException;
import com.melvebex.app.utils.GlideApp;
import com.melvebex.app.utils.Utils;
import com.melvebex.app.view.adapter.AdBannerAdapter;
import com.melvebex.app.view.adapter.BaseAdapter;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;
import com.melvebex.app.view.adapter.BaseHolder;
import com.melvebex.app.view.adapter.FiltersAdapter;
import com.melvebex.app.view.adapter.ListVideosAdapter;
import com.melvebex.app.view.adapter.SlidesAdapter;
import com.melvebex.app.view.adapter.SpecialsAdapter;
import com.melvebex.app.view.adapter.StickTitleAdapter;
import com.melvebex.app.view.adapter.TitleAdapter;
import com.melvebex.app.view.adapter.VideosAdapter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/all/videos")
public class AllVideosActivity extends BaseActivity {

    /**
     * Category id sent to both endpoints. It stays 0 when the extra is absent, and then vod_cid
     * filter chips keep their server-given highlight.
     */
    @Autowired(name = "vod_cid")
    int vodCid;

    /**
     * The filter values below go to loadVideos as query arguments in this order. initData turns
     * null or empty ones into "全部", or "time" for order.
     */
    @Autowired
    String type;

    @Autowired
    String area;

    @Autowired
    String year;

    @Autowired
    String star;

    @Autowired
    String state;

    @Autowired
    String language;

    @Autowired
    String version;

    @Autowired
    String weekday;

    @Autowired
    String order;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.dataRecyclerView)
    RecyclerView dataRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * One-based page index. onLoadMore advances it before requesting, and onError steps it back.
     */
    private int page = 1;
    /**
     * Number of rows asked for per page.
     */
    private int pageSize = 48;

    /**
     * Set from the start of loadVideos until onComplete or onError. Refresh and load-more are
     * refused while it is true.
     */
    private boolean loading;
    private BaseDelegateAdapter adapter;
    private VirtualLayoutManager layoutManager;

    /**
     * FiltersAdapter rows from the last filters response, kept so refresh and filter changes can
     * put them back on top after adapter.clear().
     */
    private List<DelegateAdapter.Adapter> items = new ArrayList<>();

    /**
     * Subscription of the current videos request. It is disposed before a new request and in
     * onDestroy so that a stale page is never appended.
     */
    private Disposable disposable;

    @Override
    protected int getLayoutId() {
        // Registration happens whenever the layout id is requested, and onDestroy undoes it.
        RxBus.get().register(this);
        return R.layout.activity_vides_all;
    }

    /**
     * Applies one filter change and reloads from page 1. A vod_cid change resets every other value
     * to its default and refetches filter rows for the new category. Other types change only their
     * own value. A value equal to the current one returns early, with no reload.
     */
    @Subscribe(tags = {@Tag("filter_video")})
    public void filter_video(Filter filter) {
        // For the value cases getValue must be non-null, because equals is called on it.
        if (filter == null || TextUtils.isEmpty(filter.getType())) return;
        switch (filter.getType()) {
            case "vod_cid":
                if (filter.getVod_cid() == vodCid) return;
                vodCid = filter.getVod_cid();
                type  = "全部";
                area = "全部";
                year = "全部";
                star = "全部";
                state = "全部";
                language = "全部";
                version = "全部";
                weekday = "全部";
                order = "time";
                break;
            case "type":
                if (filter.getValue().equals(type)) return;
                type = filter.getValue();
                break;
            case "area":
                if (filter.getValue().equals(area)) return;
                area = filter.getValue();
                break;
            case "year":
                if (filter.getValue().equals(year)) return;
                year = filter.getValue();
                break;
            case "star":
                if (filter.getValue().equals(star)) return;
                star = filter.getValue();
                break;
            case "state":
                if (filter.getValue().equals(state)) return;
                state = filter.getValue();
                break;
            case "language":
                if (filter.getValue().equals(language)) return;
                language = filter.getValue();
                break;
            case "version":
                if (filter.getValue().equals(version)) return;
                version = filter.getValue();
                break;
            case "weekday":
                if (filter.getValue().equals(weekday)) return;
                weekday = filter.getValue();
                break;
            case "order":
                if (filter.getValue().equals(order)) return;
                order = filter.getValue();
                break;
        }
        // Clearing the flag lets loadVideos start even while a request is in flight, since
        // loadVideos disposes that request first.
        loading = false;
        page = 1;
        refreshLayout.resetNoMoreData();
        // Removes every sub-adapter, including the filter rows.
        adapter.clear();

        // A new category needs new filter rows, so the old ones are dropped and refetched.
        // loadFilters inserts them at index 0 when they arrive.
        if ("vod_cid".equalsIgnoreCase(filter.getType())) {
            items.clear();
            loadFilters();
        }

        // For the other filter types, the existing filter rows are put back on top before the
        // videos reload.
        if (items.size() > 0) {
            adapter.addAdapters(0, items);
            adapter.notifyItemRangeInserted(adapter.getItemCount() - items.size(), items.size());
        } else {
            // After a vod_cid change items has just been cleared, so this branch redraws the now
            // empty list.
            adapter.notifyDataSetChanged();
        }
        loadVideos();
    }

    @Override
    protected void initData(Bundle bundle) {
        setSupportActionBar(toolbar);
        // The up arrow is handled in onOptionsItemSelected, which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // These are the same defaults that a vod_cid change applies, so requests and highlight
        // checks always get a non-empty value.
        type = TextUtils.isEmpty(type) ? "全部" : type;
        area = TextUtils.isEmpty(area) ? "全部" : area;
        year = TextUtils.isEmpty(year) ? "全部" : year;
        star = TextUtils.isEmpty(star) ? "全部" : star;
        state = TextUtils.isEmpty(state) ? "全部" : state;
        language = TextUtils.isEmpty(language) ? "全部" : language;
        version = TextUtils.isEmpty(version) ? "全部" : version;
        weekday = TextUtils.isEmpty(weekday) ? "全部" : weekday;
        order = TextUtils.isEmpty(order) ? "time" : order;

        layoutManager = new VirtualLayoutManager(this);
        dataRecyclerView.setLayoutManager(layoutManager);
        // Uses the view pool held in App rather than a pool private to this list.
        dataRecyclerView.setRecycledViewPool(App.recycledViewPool);
        adapter = new BaseDelegateAdapter(layoutManager);
        dataRecyclerView.setAdapter(adapter);
        // With no item animator, inserts and clears show at once.
        dataRecyclerView.setItemAnimator(null);

        // Filter rows and the first page load in parallel. Either order of arrival works, because
        // filters insert at index 0 and videos append at the end.
        loadFilters();

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refuses to overlap a running request.
                if (loading) {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "正在加载中....", Snackbar.LENGTH_LONG).show();
                    return;
                }
                // Rebuilds the list as the filter rows followed by a fresh page 1.
                refreshLayout.resetNoMoreData();
                page = 1;

                adapter.clear();
                adapter.notifyDataSetChanged();

                if (items.size() > 0) {
                    adapter.addAdapters(0, items);
                    adapter.notifyItemRangeInserted(adapter.getItemCount() - items.size(), items.size());
                }
                loadVideos();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (loading) {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "正在加载中....", Snackbar.LENGTH_LONG).show();
                    return;
                }
                // Advanced before the request, and onError steps it back if the request fails.
                page++;
                loadVideos();
            }
        });

        dataRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Skipped once the activity is being destroyed, because Glide cannot be started
                // with a destroyed activity.
                if (Utils.isDestroy(AllVideosActivity.this)) return;
                switch (newState) {
                    // Image loading pauses while a fling settles and resumes when the user drags
                    // or the list stops. This saves work on rows that only scroll past.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_IDLE:
                        GlideApp.with(AllVideosActivity.this).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        GlideApp.with(AllVideosActivity.this).pauseRequests();
                        break;
                }
            }
        });

        adapter.setOnItemClickListener((clickedAdapter, view, position) -> {
            // position is the flat list position. findOffsetPosition turns it into an index inside the
            // sub-adapter that was clicked.
            if (position < 0) return;
            // Example: if two filter rows sit above a grid, tapping flat position 4 gives offset
            // 2, the third video of that grid.
            int offset = this.adapter.findOffsetPosition(position);
            // Grid taps open the player with the tapped video's id and name.
            if (clickedAdapter instanceof VideosAdapter) {
                Videos videos = ((VideosAdapter) clickedAdapter).getData();
                ARouter.getInstance()
                        .build("/player/video")
                        .withLong("video_id", videos.getVideos().get(offset).getVod_id())
                        .withString("vod_name", videos.getVideos().get(offset).getVod_name())
                        .navigation();
                return;
            }
            if (clickedAdapter instanceof SpecialsAdapter) {
                Videos videos = ((SpecialsAdapter) clickedAdapter).getData();
                // Special taps whose index falls outside the list are ignored.
                if (videos.getSpecials() == null || videos.getSpecials().size() <= offset || offset < 0) return;
                ARouter.getInstance()
                        .build("/spacial/videos")
                        .withLong("special_id", videos.getSpecials().get(offset).getSpecial_id())
                        .withString("special_name", videos.getSpecials().get(offset).getSpecial_name())
                        .navigation();
            }
        });


        // Only child clicks inside a TitleAdapter act; they open the title's url.
        adapter.setOnChildClickListener((adapter, view, groupPosition) -> {
            if (groupPosition < 0) return;
            if (adapter instanceof TitleAdapter) {
                Videos videos = ((TitleAdapter) adapter).getData();
                String url = videos.getType_url();
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) return;
                // Urls under the app's own scheme are routed in-app through ARouter. Any other url
                // goes to an external ACTION_VIEW handler.
                if (url.startsWith("app://com.melvebex.app")) {
                    ARouter.getInstance().build(Uri.parse(url)).navigation();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The activity is started only if some app can handle the url, which avoids
                // ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
        // Requests the first page with the defaulted filters.
        loadVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A failure while unregistering is printed and ignored, so the dispose below still runs.
        try {
            RxBus.get().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stops a pending videos response from touching views after destruction.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 加载筛选条件
     */
    private void loadFilters() {
        // Starts from an empty list. Rows are added only for FILTER items in the response.
        items.clear();
        OKHttpUtils.INSTANCE.getApi().filters("App.Vod.Filters", vodCid)
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<Videos>>() {
                    @Override
                    public void onSubscribe(Disposable dis) { }

                    @Override
                    public void onNext(List<Videos> videos) {
                        // Ends a refresh animation, since a vod_cid change reloads filters.
                        if (refreshLayout != null) refreshLayout.finishRefresh();
                        if (videos == null || videos.size() == 0) return;

                        // Marks which chip in each filter row is selected. A chip whose value
                        // matches the current one is highlighted. If the current value is empty,
                        // or the chip's type is unknown, the chip's highlight is left as it came.
                        // Otherwise the highlight is cleared.
                        for (Videos item : videos) {
                            if (item.getItemType() == Constant.VideoData.FILTER) {
                                 for (Filter filter : item.getFilters()) {
                                     switch (filter.getType()) {
                                         case "vod_cid":
                                             // With no category, vod_cid chips keep whatever
                                             // highlight they already had.
                                             if (vodCid == 0) continue;
                                             if (filter.getVod_cid() == vodCid) {
                                                 filter.setHighlight(true);
                                                 continue;
                                             }
                                             break;
                                         case "type":
                                             if (TextUtils.isEmpty(type)) continue;
                                             if (TextUtils.equals(type, filter.getValue())) {
                                                 filter.setHighlight(true);
                                                 continue;
                                             }
                                             break;
                                         case "area":
                                             if (TextUtils.isEmpty(area)) continue;
                                             if (TextUtils.equals(area, filter.getValue())) {
                                                 filter.setHighlight(true);
                                                 continue;
                                             }
                                             break;
                                         case "year":
                                             if (TextUtils.isEmpty(year)) continue;
                                             if (TextUtils.equals(year, filter.getValue())) {
                                                 filter.setHighlight(true);
                                                 continue;
                                             }
                                             break;
                                         case "star":
                                             if (TextUtils.isEmpty(star)) continue;
                                             if (TextUtils.equals(star, filter.getValue())) {
                                                 filter.setHighlight(true);
                                                 continue;
                                             }
                                             break;
                                         case "state":
                                             if (TextUtils.isEmpty(state)) continue;
                                             if (TextUtils.equals(state, filter.getValue())) {
                                                 filter.setHighlight(true);
                                                 continue;
                                             }
                                             break;
                                         case "language":
                                             if (TextUtils.isEmpty(language)) continue;
                                             if (TextUtils.equals(language, filter.getValue())) {
                                                 filter.setHighlight(true);
                                                 continue;
                                             }
                                             break;
                                         case "version":
                                             if (TextUtils.isEmpty(version)) continue;
                                             if (TextUtils.equals(version, filter.getValue())) {
                                                 filter.setHighlight(true);
                                                 continue;
                                             }
                                             break;
                                         case "weekday":
                                             if (TextUtils.isEmpty(weekday)) continue;
                                             if (TextUtils.equals(weekday, filter.getValue())) {
                                                 filter.setHighlight(true);
                                                 continue;
                                             }
                                             break;
                                         case "order":
                                             if (TextUtils.isEmpty(order)) continue;
                                             if (TextUtils.equals(order, filter.getValue())) {
                                                 filter.setHighlight(true);
                                                 continue;
                                             }
                                             break;
                                         // Chips of unknown type keep their highlight.
                                         default:
                                             continue;
                                     }
                                     // Reached only when the chip's type has a current value that
                                     // differs from the chip's own. For example, if area is "A", a
                                     // chip with value "B" gets false.
                                     filter.setHighlight(false);
                                 }
                                // Each FILTER item becomes one FiltersAdapter laid out as a linear
                                // group.
                                FiltersAdapter filtersAdapter = new FiltersAdapter(null, new LinearLayoutHelper(), item);
                                items.add(filtersAdapter);
                            }
                        }
                        // adapter is checked because this callback may run before initData has
                        // created it. The rows go on top, above any videos already shown.
                        if (items.size() > 0 && adapter != null) {
                            adapter.addAdapters(0, items);
                            adapter.notifyItemRangeInserted(0, items.size());
                        }
                    }

                    // On failure the error is only printed, and the list shows no filter rows.
                    @Override
                    public void onError(Throwable e) { e.printStackTrace(); }

                    @Override
                    public void onComplete() { }
                });
    }

    /**
     * 加载视频数据
     */
    private void loadVideos() {
        // Cancels any earlier request, so a response for an old page or an old filter set is never
        // appended.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        loading = true;
        // Arguments go in a fixed order: category, page, page size, then the nine filter values.
        OKHttpUtils.INSTANCE.getApi().videos("App.Vod.Videos", vodCid, page, pageSize, type, area, year, star, state, language, version, weekday, order)
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<Videos>>() {
                    @Override
                    public void onSubscribe(Disposable dis) {
                        // Kept so the next loadVideos or onDestroy can cancel this request.
                        disposable = dis;
                    }

                    @Override
                    public void onNext(List<Videos> videos) {
                        // Both are finished because either pull-to-refresh or load-more may have
                        // started this request.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        // An empty response appends nothing, and onComplete still clears loading.
                        if (videos == null || videos.size() == 0) return;
                        int insertedRows = 0;
                        // Each Videos item becomes one sub-adapter chosen by its item type and
                        // appended after everything already shown. Items of unrecognised types are
                        // skipped.
                        for (Videos item : videos) {
                            BaseAdapter<BaseHolder, Videos> delegateAdapter = null;
                            if (item.getItemType() == Constant.VideoData.VIDEOSLIDE || item.getItemType() == Constant.VideoData.SLIDE) {
                                delegateAdapter = new SlidesAdapter(null, new LinearLayoutHelper(), item);
                            } else if (item.getItemType() == Constant.VideoData.TITLE) {
                                delegateAdapter = new TitleAdapter(null, new LinearLayoutHelper(), item);
                            } else if (item.getItemType() == Constant.VideoData.STICKTITLE) {
                                delegateAdapter = new StickTitleAdapter(null, item);
                            } else if (item.getItemType() == Constant.VideoData.VIDEO) {
                                // The grid's column count is the item's arrangement size.
                                VideosAdapter videosAdapter = new VideosAdapter(null, item.getArrangementSize(), new GridLayoutHelper(item.getArrangementSize()), item);
                                AllVideosActivity.this.adapter.addAdapter(videosAdapter);
                                // A grid or specials block adds its own size to the count.
                                // Single-row adapters add 1 each. For example, a title followed by
                                // a 48-video grid gives 49.
                                insertedRows += item.getVideos_size();
                                continue;
                            } else if (item.getItemType() == Constant.VideoData.LISTVIDEO) {
                                delegateAdapter = new ListVideosAdapter(null, new LinearLayoutHelper(), item);
                            } else if (item.getItemType() == Constant.VideoData.SPECIAL) {
                                SpecialsAdapter specialsAdapter = new SpecialsAdapter(null, new LinearLayoutHelper(), item);
                                AllVideosActivity.this.adapter.addAdapter(specialsAdapter);
                                insertedRows += item.getSpecials_size();
                                continue;
                            } else if (item.getItemType() == Constant.VideoData.BANNERAD || item.getItemType() == Constant.VideoData.MAXBANNERAD) {
                                delegateAdapter = new AdBannerAdapter(null, new LinearLayoutHelper(), item);
                            }
                            // Each single-row adapter counts as one inserted row.
                            if (delegateAdapter != null) {
                                AllVideosActivity.this.adapter.addAdapter(delegateAdapter);
                                insertedRows++;
                            }
                        }
                        // Announces the last insertedRows rows as inserted. These are the rows appended
                        // by this response.
                        AllVideosActivity.this.adapter.notifyItemRangeInserted(AllVideosActivity.this.adapter.getItemCount() - insertedRows, insertedRows);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        // An ApiException with code 9999 stops paging. Load-more is switched off
                        // and page is left as it is.
                        if (e instanceof ApiException && ((ApiException) e).code == 9999) {
                            if (refreshLayout != null) {
                                refreshLayout.setNoMoreData(true);
                            }
                            return;
                        }
                        // Any other error undoes the page step so the same page is fetched again.
                        // For example, a failed load of page 3 leaves page at 2, and the next
                        // load-more asks for 3 again.
                        page--;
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
                        // After success the flag is cleared, so refresh and load-more are accepted
                        // again.
                        loading = false;
                    }
                });
    }
}
