/*
 * Shows completed downloads read from ObjectBox, newest first, with one DownloadAdapter per
 * Download inside a BaseDelegateAdapter. Index i of downloads and sub-adapter i always describe
 * the same item, and every insert or removal changes both at the same index. A tap opens the
 * player, while a long press enters selection mode and posts SELECT_OPEN. RxBus events on
 * "onSelect" then select all, invert, delete or close the selection, and "addDownComplete"
 * prepends newly finished downloads. The fragment registers with RxBus in getLayoutId and
 * unregisters in onDestroy.
 */
package com.melvebex.app.view.fragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.melvebex.app.R;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.Download_;
import com.melvebex.app.base.SelectEvent;
import com.melvebex.app.utils.GlideApp;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.view.adapter.BaseAdapter;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;
import com.melvebex.app.view.adapter.DownloadAdapter;

import io.objectbox.query.QueryBuilder;

import java.util.List;

@Route(path = "/fragment/down/downComplete")
public class DownCompleteFragment extends BaseFragment {
    /**
     * Set by ButterKnife in onCreateView before initView runs.
     */
    @BindView(R.id.data_recycler_view) RecyclerView dataRecyclerView;
    /**
     * Null until initView runs, and index-aligned with the delegate adapter's sub-adapters.
     */
    private List<Download> downloads;
    private VirtualLayoutManager layoutManager;
    private BaseDelegateAdapter adapter;
    /**
     * Set by the first long press and reset only by clearSelection.
     */
    private boolean selectMode;

    private BaseAdapter.OnItemClickListener onItemClickListener =
            (adapter, view, position) -> {
                // Ignores stale positions, such as a click on a row that was just deleted.
                if (downloads.size() <= position || position < 0) return;
                if (selectMode) {
                    downloads.get(position).isSelected =
                            !downloads.get(position).isSelected;
                    this.adapter.notifyItemChanged(position);
                } else {
                    Download download = downloads.get(position);
                    // Only COMPLETE items open the player, passing the entity id as downloadID.
                    if (download.downStatus == Constant.DownStatus.COMPLETE) {
                        ARouter.getInstance()
                                .build("/down/player")
                                .withLong("downloadID", download.id)
                                .navigation();
                    }
                }
            };

    /**
     * Leaves selection mode and redraws only the rows whose flag actually changes.
     */
    private void clearSelection() {
        selectMode = false;
        for (int i = 0; i < downloads.size(); i++) {
            if (downloads.get(i).isSelected) {
                downloads.get(i).isSelected = false;
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    protected void initView() {
        QueryBuilder<Download> builder =
                ObjectBox.get().boxFor(Download.class).query();
        builder.equal(Download_.downStatus, Constant.DownStatus.COMPLETE);
        // Newest completion first, matching how addDownComplete inserts at index 0.
        builder.orderDesc(Download_.completeTime);
        downloads = builder.build().find();
        layoutManager = new VirtualLayoutManager(getContext());
        dataRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        dataRecyclerView.setRecycledViewPool(recycledViewPool);
        // Keeps up to 10 recycled views of view type 0 in this pool.
        recycledViewPool.setMaxRecycledViews(0, 10);
        // With no item animator, notifyItemChanged redraws a toggled row in place without
        // animating it.
        dataRecyclerView.setItemAnimator(null);
        adapter = new BaseDelegateAdapter(layoutManager, true);
        for (Download download : downloads) {
            DownloadAdapter downloadAdapter = new DownloadAdapter(
                    this,
                    new LinearLayoutHelper(),
                    download);
            adapter.addAdapter(downloadAdapter);
        }
        dataRecyclerView.setAdapter(adapter);
        dataRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
                                             int newState) {
                // Glide image requests pause while a fling settles and resume once the list is
                // idle or dragged.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        GlideApp.with(DownCompleteFragment.this).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        GlideApp.with(DownCompleteFragment.this).pauseRequests();
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(onItemClickListener);
        adapter.setOnItemLongClickListener(
                (adapter, view, position) -> {
                    if (downloads.size() <= position || position < 0) return;
                    // SELECT_OPEN is posted only on the long press that enters selection mode.
                    // This fragment's own onSelect has no case for that tag, so it ignores the
                    // event.
                    if (!selectMode) {
                        RxBus.get().post("onSelect",
                                new SelectEvent("SELECT_OPEN", false));
                    }
                    selectMode = true;
                    downloads.get(position).isSelected =
                            !downloads.get(position).isSelected;
                    this.adapter.notifyItemChanged(position);
                });

    }

    @Subscribe(tags = { @Tag("addDownComplete") })
    public void addDownComplete(Download download) {
        // Duplicates are rejected by List.contains, which relies on Download.equals; events that
        // arrive before initView are dropped.
        if (downloads == null || downloads.contains(download) ) return;
        if (adapter != null) {
            // List and adapter both insert at 0, which keeps them aligned and newest first.
            downloads.add(0, download);
            DownloadAdapter downloadAdapter = new DownloadAdapter(this,
                    new LinearLayoutHelper(), download);
            adapter.addAdapter(0, downloadAdapter);
            adapter.notifyItemInserted(0);
        }
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    @Override
    protected int getLayoutId() {
        // BaseFragment.onCreateView calls this only while no root view is cached, so registration
        // happens once per instance.
        RxBus.get().register(this);
        return R.layout.fragment_down_complete;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // downloads is null when the view was never created.
        if (downloads != null) clearSelection();
        try {
            // A failure to unregister is only logged.
            RxBus.get().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe(tags = { @Tag("onSelect") })
    public void onSelect(SelectEvent selectEvent) {
        // Bus events that arrive before initView built the adapter are ignored.
        if (adapter == null || selectEvent == null) return;
        switch (selectEvent.tag) {
            case "SELECT_ALL":
                // Select all, invert and delete act only in selection mode, while SELECT_CLOSE
                // always clears.
                if (!selectMode) return;
                for (int i = 0; i < downloads.size(); i++) {
                    if (!downloads.get(i).isSelected) {
                        downloads.get(i).isSelected = true;
                        adapter.notifyItemChanged(i);
                    }
                }
                break;
            case "SELECT_REVERSE":
                if (!selectMode) return;
                for (int i = 0; i < downloads.size(); i++) {
                    downloads.get(i).isSelected =
                            !downloads.get(i).isSelected;
                    adapter.notifyItemChanged(i);
                }
                break;
            case "DELETE":
                if (!selectMode) return;
                // Walks backwards so each removal leaves the indices still to be visited
                // unchanged. For example, with items 0..3 and 1 and 3 selected, index 3 is removed
                // first and then index 1, and both indices are still valid when reached. Each
                // selected item is flagged isDeleteFile and posted on "onCancel", then its adapter
                // and list entry are removed at the same index.
                for (int i = downloads.size() - 1; i >= 0; i--) {
                    if (downloads.get(i).isSelected) {
                        downloads.get(i).isDeleteFile = true;
                        RxBus.get().post("onCancel", downloads.get(i));
                        adapter.removeAdapter(i);
                        downloads.remove(i);
                        adapter.notifyItemRemoved(i);
                    }
                }
                // Ends selection mode, since every remaining item is already unselected.
                clearSelection();
                break;
            case "SELECT_CLOSE":
                clearSelection();
                break;
        }
    }

}
