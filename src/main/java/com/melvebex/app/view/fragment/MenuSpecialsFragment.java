/*
 * Shows a paged feed of mixed sections (slides, titles, video grids, special lists, banner ads) in
 * one RecyclerView that uses a VirtualLayoutManager and a delegate adapter. initView connects
 * pull-to-refresh and load-more to loadSpecials. loadSpecials requests the current page and adds
 * one child adapter for each section it gets back. The shared page counter and loading flag stop
 * requests from overlapping: refresh clears all adapters and sets page back to 1, load-more
 * increments it, and a failed request steps it back. Clicks on video or special cells, and child
 * clicks on title cells, go to other screens or to external links.
 */
package com.melvebex.app.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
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

@Route(path = "/menu/specials")
public class MenuSpecialsFragment extends BaseFragment{
    @BindView(R.id.recyclerview_data_list)
    RecyclerView dataRecyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    private VirtualLayoutManager layoutManager;
    private BaseDelegateAdapter delegateAdapter;
    //用于分页加载
    private int page = 1, pageSize = 10;
    /**
     * Set at the start of every request and cleared only in onError or onComplete; while it is
     * true, refresh and load-more show a notice and do nothing.
     */
    private boolean loading;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_menu_specials;
    }

    @Override
    protected void initView() {
        layoutManager = new VirtualLayoutManager(getContext());
        dataRecyclerView.setLayoutManager(layoutManager);
        // The view pool comes from App, so row views can be reused by every list that sets the
        // same pool.
        dataRecyclerView.setRecycledViewPool(App.recycledViewPool);
        delegateAdapter = new BaseDelegateAdapter(layoutManager);
        dataRecyclerView.setAdapter(delegateAdapter);
        dataRecyclerView.setItemAnimator(null);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (loading){
                    Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "正在加载中....", Snackbar.LENGTH_LONG).show();
                    return;
                }
                // Order matters: clear any earlier no-more-data state, remove all child adapters
                // and notify, then set page to 1, so the first page loads into an empty list.
                refreshLayout.resetNoMoreData();
                delegateAdapter.clear();
                delegateAdapter.notifyDataSetChanged();
                page = 1;
                loadSpecials();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (loading){
                    Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "正在加载中....", Snackbar.LENGTH_LONG).show();
                    return;
                }
                // Advanced before the request; if page 3 fails, onError puts it back to 2.
                ++page;
                loadSpecials();
            }
        });

        dataRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Image requests pause only while a fling is settling and resume on idle or drag,
                // so rows that are flung past quickly do not start image loads.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        GlideApp.with(MenuSpecialsFragment.this).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        GlideApp.with(MenuSpecialsFragment.this).pauseRequests();
                        break;
                }
            }
        });

        delegateAdapter.setOnItemClickListener((adapter, view, position) -> {
            // position counts items across all child adapters; the offset result is used as an
            // index into the clicked adapter's own list.
            if (position < 0) return;
            int subPosition = delegateAdapter.findOffsetPosition(position);
            if (adapter instanceof VideosAdapter) {
                Videos videos = ((VideosAdapter) adapter).getData();
                ARouter.getInstance().build("/player/video")
                        .withLong("video_id", videos.getVideos().get(subPosition).getVod_id())
                        .withString("vod_name", videos.getVideos().get(subPosition).getVod_name())
                        .navigation();
            } else if (adapter instanceof SpecialsAdapter) {
                Videos videos = ((SpecialsAdapter) adapter).getData();
                // Ignores the click when the specials list is null or the index falls outside it.
                if (videos.getSpecials() == null || videos.getSpecials().size() <= subPosition || subPosition < 0) return;
                ARouter.getInstance().build("/spacial/videos")
                        .withLong("special_id", videos.getSpecials().get(subPosition).getSpecial_id())
                        .withString("special_name", videos.getSpecials().get(subPosition).getSpecial_name())
                        .navigation();
            }
        });

        delegateAdapter.setOnChildClickListener((adapter, view, subPosition) -> {
            // Only title cells react to child clicks, and their type_url decides where to go; an
            // empty URL does nothing.
            if (subPosition < 0 || !(adapter instanceof TitleAdapter)) return;
            String type_url = ((TitleAdapter) adapter).getData().getType_url();
            if (TextUtils.isEmpty(type_url)){
                return;
            }
            // URLs with the app's own scheme prefix are routed inside the app; any other URL opens
            // through ACTION_VIEW.
            if (type_url.startsWith("app://com.melvebex.app")){
                ARouter.getInstance().build(Uri.parse(type_url)).navigation();
            }else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(type_url));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Checks for a matching activity first, because startActivity throws
                // ActivityNotFoundException when no activity can handle the intent; without a
                // match the click is ignored.
                if(intent.resolveActivity(getContext().getPackageManager()) == null){
                    return;
                }
                startActivity(intent);
            }
        });
        // Loads the first page as soon as the views are set up.
        loadSpecials();
    }

    /**
     * Requests the current page from the "App.Special.Specials" endpoint, delivers results on the
     * main thread and appends them to the delegate adapter.
     */
    private void loadSpecials(){
        loading = true;
        OKHttpUtils.INSTANCE.getApi().getSpecials("App.Special.Specials", page, pageSize)
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<Videos>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Videos> videosList) {
                        // The binding sets refreshLayout to null on unbind, so a response that
                        // arrives after the view is gone skips the spinner calls.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        // An empty or null page stops the spinners and adds nothing; loading is
                        // still cleared later in onComplete.
                        if (videosList == null || videosList.size() == 0) return;
                        // size counts the rows added: single-row sections add 1, a video grid adds
                        // its video count and a specials list adds its special count. Sections of
                        // any other type get no adapter and add nothing.
                        int size = 0;
                        //按条目类型添加对应的子适配器，并统计新增的条目数
                        for (Videos videos : videosList){
                            if (videos.getItemType() == Constant.VideoData.VIDEOSLIDE || videos.getItemType() == Constant.VideoData.SLIDE){
                                delegateAdapter.addAdapter(new SlidesAdapter(MenuSpecialsFragment.this, new LinearLayoutHelper(), videos));
                                ++size;
                            }else if (videos.getItemType() == Constant.VideoData.TITLE){
                                delegateAdapter.addAdapter(new TitleAdapter(MenuSpecialsFragment.this, new LinearLayoutHelper(), videos));
                                ++size;
                            }else if (videos.getItemType() == Constant.VideoData.STICKTITLE){
                                delegateAdapter.addAdapter(new StickTitleAdapter(MenuSpecialsFragment.this, videos));
                                ++size;
                            }else if (videos.getItemType() == Constant.VideoData.LISTVIDEO){
                                delegateAdapter.addAdapter(new ListVideosAdapter(MenuSpecialsFragment.this, new LinearLayoutHelper(), videos));
                                ++size;
                            }else if (videos.getItemType() == Constant.VideoData.VIDEO){
                                delegateAdapter.addAdapter(new VideosAdapter(MenuSpecialsFragment.this, videos.getArrangementSize(), new GridLayoutHelper(videos.getArrangementSize()), videos));
                                size += videos.getVideos_size();
                            }else if (videos.getItemType() == Constant.VideoData.SPECIAL){
                                delegateAdapter.addAdapter(new SpecialsAdapter(MenuSpecialsFragment.this, new LinearLayoutHelper(), videos));
                                size += videos.getSpecials_size();
                            }else if (videos.getItemType() == Constant.VideoData.BANNERAD ||
                                    videos.getItemType() == Constant.VideoData.MAXBANNERAD){
                                delegateAdapter.addAdapter(new AdBannerAdapter(MenuSpecialsFragment.this, new LinearLayoutHelper(), videos));
                                ++size;
                            }
                        }
                        // New adapters are added at the end, so the inserted range starts at the
                        // count minus size; for example, 20 existing rows plus a title (1) and a
                        // six-video grid give 27, so the range is 7 rows starting at 20.
                        delegateAdapter.notifyItemRangeInserted(delegateAdapter.getItemCount() - size, size);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onComplete does not run after onError, so loading has to be cleared here
                        // too.
                        loading = false;
                        --page;
                        // Code 9999 marks the end of the data: the footer shows no more data
                        // instead of a failure, and page is still stepped back.
                        if (e instanceof ApiException && ((ApiException) e).code == 9999){
                            if (refreshLayout != null) refreshLayout.setNoMoreData(true);
                        }else {
                            if (refreshLayout != null) {
                                // Passing false shows the refresh or load-more as failed.
                                refreshLayout.finishRefresh(false);
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                    }
                });
    }
}
