/*
 * Shows the search screen's feed: up to 20 recent search records read from the local ObjectBox
 * store, then sections fetched from the hot-search endpoint, or, when a non-empty key arrives on
 * RxBus, the sections returned for that key. Each server item is mapped by its item type to one
 * sub-adapter appended to a single BaseDelegateAdapter laid out by a VirtualLayoutManager, and
 * only the appended tail range is then announced. loadData and searchVideos share one Disposable,
 * so starting either cancels the other's pending request, and both set the loading flag that the
 * pull-to-refresh listener checks. Item clicks open the player or a special page, or post a key on
 * RxBus; a title's child click deletes all records or opens its URL.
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

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.google.android.material.snackbar.Snackbar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.melvebex.app.R;
import com.melvebex.app.app.App;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.SearchRecord;
import com.melvebex.app.base.SearchRecord_;
import com.melvebex.app.base.Videos;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.utils.GlideApp;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.view.adapter.AdBannerAdapter;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;
import com.melvebex.app.view.adapter.ListVideosAdapter;
import com.melvebex.app.view.adapter.SearchHotAdapter;
import com.melvebex.app.view.adapter.SearchRecordsAdapter;
import com.melvebex.app.view.adapter.SlidesAdapter;
import com.melvebex.app.view.adapter.SpecialsAdapter;
import com.melvebex.app.view.adapter.StickTitleAdapter;
import com.melvebex.app.view.adapter.TitleAdapter;
import com.melvebex.app.view.adapter.VideosAdapter;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * ARouter path under which this fragment is registered and looked up.
 */
@Route(path = "/fragment/search_records/videos")
public class SearchRecordsFragment extends BaseFragment {

    /**
     * Subscription of whichever request started last; disposed before a new request and in
     * onDestroy, so a stale response cannot append sections to a list that was cleared meanwhile.
     */
    private Disposable disposable;
    @BindView(R.id.data_recyclerView)
    RecyclerView dataRecyclerView;
    /**
     * Root adapter holding one sub-adapter per section; positions passed to the click listeners
     * are global across all sections.
     */
    private BaseDelegateAdapter adapter;
    private VirtualLayoutManager layoutManager;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Set when a request starts and cleared only in onError or onComplete; while it is set, the
     * refresh listener refuses to reload.
     */
    private boolean loading;

    /**
     * Appends the history block and the hot-search sections to whatever the adapter already holds,
     * so every caller clears the adapter first, or sections would be duplicated.
     */
    private void loadData() {
        // Cancel an in-flight request so its onNext cannot append sections after this load's
        // sections.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        loading = true;
        Box<SearchRecord> searchRecordBox = ObjectBox.get().boxFor(SearchRecord.class);
        QueryBuilder<SearchRecord> searchRecordQueryBuilder = searchRecordBox.query();
        // ordered by time, at most 20 records
        searchRecordQueryBuilder.orderDesc(SearchRecord_.time);
        Query<SearchRecord> query = searchRecordQueryBuilder.build();
        // Reads the newest 20 records synchronously (offset 0, limit 20); an empty store gives an
        // empty list and the history block is skipped.
        List<SearchRecord> searchRecords = query.find(0, 20);
        if (searchRecords.size() > 0) {
            // Title row for the history block, built locally rather than taken from the server.
            Videos historyTitle = new Videos();
            historyTitle.setType("type_title");
            historyTitle.setType_title("搜索历史");
            historyTitle.setType_subtitle_title("全部删除");
            // type_url holds the same text the child-click handler compares against, so tapping
            // this title's action deletes every record instead of navigating.
            historyTitle.setType_url("全部删除");
            // drawable resource id
            historyTitle.setType_img("2131230889");
            adapter.addAdapter(new TitleAdapter(this, new LinearLayoutHelper(), historyTitle));
            adapter.addAdapter(new SearchRecordsAdapter(new SingleLayoutHelper(), searchRecords));
            // The title row and the single-layout record block are counted as one item each, so
            // the last two positions are announced; with an empty adapter that is
            // notifyItemRangeInserted(0, 2).
            adapter.notifyItemRangeInserted(adapter.getItemCount() - 2, 2);
        }
        // The history rows are already shown at this point; the Io transformer is given the
        // main-thread scheduler, so onNext updates the adapter there.
        OKHttpUtils.INSTANCE.getApi()
                .hotSearches("App.Vod.HotSearches")
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<Videos>>() {

                    @Override
                    public void onNext(List<Videos> videosList) {
                        // refreshLayout is null-checked because unbind nulls it, and a response
                        // can arrive after that.
                        if (refreshLayout != null)
                            refreshLayout.finishRefresh();
                        // An empty or null response changes nothing; loading is not reset here but
                        // only in onError or onComplete.
                        if (videosList == null || videosList.size() == 0) {
                            return;
                        }
                        // Rank handed to each SearchHotAdapter in arrival order: the first hot key
                        // gets 0, the next 1, and so on.
                        int hotSearchIndex = 0;
                        // number of inserted items; the video and special sections add their size
                        int size = 0;
                        for (Videos videos : videosList) {
                            if (videos.getItemType() == Constant.VideoData.VIDEOSLIDE || videos.getItemType() == Constant.VideoData.SLIDE)
                                adapter.addAdapter(new SlidesAdapter(SearchRecordsFragment.this, new LinearLayoutHelper(), videos));
                            else if (videos.getItemType() == Constant.VideoData.TITLE)
                                adapter.addAdapter(new TitleAdapter(SearchRecordsFragment.this, new LinearLayoutHelper(), videos));
                            else if (videos.getItemType() == Constant.VideoData.STICKTITLE)
                                adapter.addAdapter(new StickTitleAdapter(SearchRecordsFragment.this, videos));
                            else if (videos.getItemType() == Constant.VideoData.VIDEO) {
                                // The span count comes from the item, so an arrangement size of 3
                                // shows three videos per row.
                                GridLayoutHelper helper = new GridLayoutHelper(videos.getArrangementSize());
                                VideosAdapter videosAdapter =
                                        new VideosAdapter(SearchRecordsFragment.this, videos.getArrangementSize(), helper, videos);
                                // Adds videos_size, and the continue skips the increment. For types
                                // [5, 3 with videos_size 6, 10], size goes 1, 7, 8, and the final
                                // notify covers the last 8 positions.
                                size += videos.getVideos_size();
                                adapter.addAdapter(videosAdapter);
                                continue;
                            } else if (videos.getItemType() == Constant.VideoData.LISTVIDEO) {
                                adapter.addAdapter(new ListVideosAdapter(SearchRecordsFragment.this, new LinearLayoutHelper(), videos));
                            } else if (videos.getItemType() == Constant.VideoData.SPECIAL) {
                                adapter.addAdapter(new SpecialsAdapter(SearchRecordsFragment.this, new LinearLayoutHelper(), videos));
                                // Like type 3, this adds the number of specials.
                                size += videos.getSpecials_size();
                                continue;
                            } else if (videos.getItemType() == Constant.VideoData.SEARCHKEY) {
                                adapter.addAdapter(new SearchHotAdapter(hotSearchIndex, new LinearLayoutHelper(), videos));
                                hotSearchIndex++;
                            } else if (videos.getItemType() == Constant.VideoData.BANNERAD || videos.getItemType() == Constant.VideoData.MAXBANNERAD) {
                                adapter.addAdapter(new AdBannerAdapter(SearchRecordsFragment.this, new LinearLayoutHelper(), videos));
                            } else {
                                // Unknown item types add no adapter and skip size++, keeping the
                                // announced count equal to what was actually inserted.
                                continue;
                            }
                            // Each single-row section (slide, title, sticky title, list, hot key,
                            // banner ad) counts as one inserted item.
                            size++;
                        }
                        // Announces only the tail added by this response, leaving the history rows
                        // above untouched; a size of 0 announces nothing.
                        adapter.notifyItemRangeInserted(adapter.getItemCount() - size, size);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure finishes the refresh as unsuccessful and clears loading so the
                        // next pull is accepted.
                        e.printStackTrace();
                        if (refreshLayout != null)
                            refreshLayout.finishRefresh(false);
                        loading = false;
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored on subscribe, before any data arrives, so a later call or
                        // onDestroy can cancel this request.
                        disposable = d;
                    }
                });
    }

    /**
     * Same section mapping as loadData but without the history block; searchKey clears the adapter
     * beforehand, so the results start at position 0.
     */
    private void searchVideos(String key) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        loading = true;
        OKHttpUtils.INSTANCE.getApi()
                .selectSearches("App.Vod.SelectSearches", key)
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<Videos>>() {

                    @Override
                    public void onNext(List<Videos> videosList) {
                        if (refreshLayout != null)
                            refreshLayout.finishRefresh();
                        if (videosList == null || videosList.size() == 0) {
                            return;
                        }
                        // The rank restarts at 0 for each response.
                        int hotSearchIndex = 0;
                        // number of inserted items; the video and special sections add their size
                        int size = 0;
                        for (Videos videos : videosList) {
                            if (videos.getItemType() == Constant.VideoData.VIDEOSLIDE || videos.getItemType() == Constant.VideoData.SLIDE)
                                adapter.addAdapter(new SlidesAdapter(SearchRecordsFragment.this, new LinearLayoutHelper(), videos));
                            else if (videos.getItemType() == Constant.VideoData.TITLE)
                                adapter.addAdapter(new TitleAdapter(SearchRecordsFragment.this, new LinearLayoutHelper(), videos));
                            else if (videos.getItemType() == Constant.VideoData.STICKTITLE)
                                adapter.addAdapter(new StickTitleAdapter(SearchRecordsFragment.this, videos));
                            else if (videos.getItemType() == Constant.VideoData.VIDEO) {
                                GridLayoutHelper helper = new GridLayoutHelper(videos.getArrangementSize());
                                VideosAdapter videosAdapter =
                                        new VideosAdapter(SearchRecordsFragment.this, videos.getArrangementSize(), helper, videos);
                                size += videos.getVideos_size();
                                adapter.addAdapter(videosAdapter);
                                continue;
                            } else if (videos.getItemType() == Constant.VideoData.LISTVIDEO) {
                                adapter.addAdapter(new ListVideosAdapter(SearchRecordsFragment.this, new LinearLayoutHelper(), videos));
                            } else if (videos.getItemType() == Constant.VideoData.SPECIAL) {
                                adapter.addAdapter(new SpecialsAdapter(SearchRecordsFragment.this, new LinearLayoutHelper(), videos));
                                size += videos.getSpecials_size();
                                continue;
                            } else if (videos.getItemType() == Constant.VideoData.SEARCHKEY) {
                                adapter.addAdapter(new SearchHotAdapter(hotSearchIndex, new LinearLayoutHelper(), videos));
                                hotSearchIndex++;
                            } else if (videos.getItemType() == Constant.VideoData.BANNERAD || videos.getItemType() == Constant.VideoData.MAXBANNERAD) {
                                adapter.addAdapter(new AdBannerAdapter(SearchRecordsFragment.this, new LinearLayoutHelper(), videos));
                            } else {
                                continue;
                            }
                            size++;
                        }
                        // When the adapter was empty before the call, getItemCount() - size is 0,
                        // so the whole result is announced from the top.
                        adapter.notifyItemRangeInserted(adapter.getItemCount() - size, size);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (refreshLayout != null)
                            refreshLayout.finishRefresh(false);
                        loading = false;
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                });
    }

    @Override
    protected void initView() {
        layoutManager = new VirtualLayoutManager(getContext());
        dataRecyclerView.setLayoutManager(layoutManager);
        // Shares the app-wide view pool so view holders of matching types can be reused across the
        // screens that use it.
        dataRecyclerView.setRecycledViewPool(App.recycledViewPool);
        adapter = new BaseDelegateAdapter(layoutManager);
        dataRecyclerView.setAdapter(adapter);
        dataRecyclerView.setItemAnimator(null);
        // Pull-to-refresh rebuilds from scratch (clear, notify, loadData); while a request is
        // running it only shows a notice and keeps the current list.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            if (loading) {
                Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "正在加载中....",
                        Snackbar.LENGTH_LONG).show();
                return;
            }
            adapter.clear();
            adapter.notifyDataSetChanged();
            loadData();
        });
        dataRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Image loading is paused only while a fling settles, and resumed on idle or drag,
                // so rows that fly past are not requested.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        GlideApp.with(SearchRecordsFragment.this).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        GlideApp.with(SearchRecordsFragment.this).pauseRequests();
                        break;
                }
            }
        });
        adapter.setOnItemClickListener((clickedAdapter, view, position) -> {
            // Negative positions, for example from a holder no longer bound, are ignored.
            if (position < 0)
                return;
            // Converts the global position to an index inside the clicked section, e.g. global
            // position 7 in a grid whose section starts at 5 gives 2.
            int localPosition = adapter.findOffsetPosition(position);
            Postcard postcard;
            // Videos and specials open their routes with id and name taken from the clicked entry;
            // a hot key is posted on RxBus under searchVideos rather than searched here.
            if (clickedAdapter instanceof VideosAdapter) {
                VideosAdapter videosAdapter = (VideosAdapter) clickedAdapter;
                Videos videos = videosAdapter.getData();
                postcard = ARouter.getInstance()
                        .build("/player/video")
                        .withLong("video_id", videos.getVideos().get(localPosition).getVod_id());
                postcard.withString("vod_name", videos.getVideos().get(localPosition).getVod_name())
                        .navigation();
            } else if (clickedAdapter instanceof SpecialsAdapter) {
                SpecialsAdapter specialsAdapter = (SpecialsAdapter) clickedAdapter;
                Videos videos = specialsAdapter.getData();
                // Offsets outside the specials list, or a null list, are ignored.
                if (videos.getSpecials() == null || videos.getSpecials().size() <= localPosition || localPosition < 0)
                    return;
                postcard = ARouter.getInstance().build("/spacial/videos").
                        withLong("special_id", videos.getSpecials().get(localPosition).getSpecial_id());
                postcard.withString("special_name", videos.getSpecials().get(localPosition).getSpecial_name())
                        .navigation();
            } else if (clickedAdapter instanceof SearchHotAdapter) {
                SearchHotAdapter hotAdapter = (SearchHotAdapter) clickedAdapter;
                Videos videos = hotAdapter.getData();
                String search_key = videos.getSearch_key();
                if (!TextUtils.isEmpty(search_key))
                    RxBus.get().post("searchVideos", search_key);
            }
        });
        // Only title rows react to child clicks; their type_url decides the action.
        adapter.setOnChildClickListener((clickedAdapter, view, position) -> {
            if (position < 0)
                return;
            if (clickedAdapter instanceof TitleAdapter) {
                TitleAdapter titleAdapter = (TitleAdapter) clickedAdapter;
                String type_url = titleAdapter.getData().getType_url();
                // Empty or whitespace-only URLs do nothing.
                if (!TextUtils.isEmpty(type_url) && !TextUtils.isEmpty(type_url.trim())) {
                    // Removes every stored record, then rebuilds the list; loadData adds the
                    // history block only when records exist, so the block disappears.
                    if (TextUtils.equals(type_url, "全部删除")) {
                        ObjectBox.get().boxFor(SearchRecord.class).removeAll();
                        refreshLayout.resetNoMoreData();
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                        loadData();
                    } else if (type_url.startsWith("app://com.melvebex.app")) {
                        ARouter.getInstance().build(Uri.parse(type_url)).navigation();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(type_url));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        if (intent.resolveActivity(getContext().getPackageManager()) != null)
                            startActivity(intent);
                    }
                }
            }
        });
        // First load, after the adapter and all listeners exist.
        loadData();
    }

    @Override
    protected int getLayoutId() {
        // Bus registration happens whenever the layout id is requested; onDestroy undoes it.
        RxBus.get().register(this);
        return R.layout.fragment_search_records;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An exception from unregister is logged, not thrown, so the disposal below still runs.
        try {
            RxBus.get().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancels a pending request so its callbacks do not touch the adapter after destruction.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Handles keys posted under searchKey: an empty key goes back to history plus hot searches,
     * any other key shows its search results; both clear the adapter first so the appended
     * sections start at position 0.
     */
    @Subscribe(tags = {@Tag("searchKey")})
    public void searchKey(String key) {
        if (TextUtils.isEmpty(key)) {
            adapter.clear();
            adapter.notifyDataSetChanged();
            loadData();
        } else {
            adapter.clear();
            adapter.notifyDataSetChanged();
            searchVideos(key);
        }

    }
}
