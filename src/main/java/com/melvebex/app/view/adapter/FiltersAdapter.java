/*
 * Shows a single row that hosts a horizontal, nested list of filters for one Videos group and
 * turns a tap on a filter into a single highlighted choice. Every bind builds a fresh layout
 * manager, view pool and delegate adapter for the inner list, wraps a FilterAdapter on a
 * one-column grid helper, restores the saved scroll position and attaches the click handler. The
 * chosen filter is posted on RxBus under the tag "filter_video" for other components to react to.
 */
package com.melvebex.app.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.R;
import com.melvebex.app.base.Filter;
import com.melvebex.app.base.Videos;
import com.melvebex.app.view.adapter.listener.VideosOnScrollListener;

public class FiltersAdapter extends BaseAdapter<BaseHolder, Videos> {

    private LayoutHelper layoutHelper;
    private Videos videos;
    private Fragment fragment;

    public FiltersAdapter(Fragment fragment, @NonNull LayoutHelper layoutHelper, @NonNull Videos videos) {
        super(R.layout.item_base_rv, videos);
        this.layoutHelper = layoutHelper;
        this.videos = videos;
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RecyclerView rv = holder.findView(R.id.cube_rv);
        VirtualLayoutManager vlm = new VirtualLayoutManager(context, VirtualLayoutManager.HORIZONTAL);
        rv.setLayoutManager(vlm);
        // A new pool per bind keeps the inner list's recycled views apart from other rows; view
        // type 0 keeps at most 12 spare views.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rv.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 12);
        // With no item animator, the notifyItemChanged calls in the click handler redraw highlight
        // changes without a change animation.
        rv.setItemAnimator(null);
        BaseDelegateAdapter adapter = new BaseDelegateAdapter(vlm, true);
        adapter.addAdapter(new FilterAdapter(fragment, new GridLayoutHelper(1), videos));
        rv.setAdapter(adapter);
        // A position is restored only when the saved offset is positive; with an offset of 0 the
        // list stays at its start.
        if(videos.scrollOffset > 0) vlm.scrollToPositionWithOffset(videos.scrollPosition, videos.scrollOffset);
        // The holder may have been bound before, to this or another row: only this bind's
        // listener stays.
        rv.clearOnScrollListeners();
        rv.addOnScrollListener(new VideosOnScrollListener(videos, vlm));
        adapter.setOnItemClickListener((clickedAdapter, v, pos) -> {
            // Out-of-range positions are ignored. Otherwise every highlighted filter is cleared
            // first, so only the tapped one ends up highlighted: with filters A (highlighted), B
            // and C and a tap on 2, A is cleared and item 0 redrawn, then C is set and item 2
            // redrawn.
            if(videos.getFilters().size() > pos && pos >= 0){
                for(int f = 0; f < videos.getFilters().size(); f++){
                    if(videos.getFilters().get(f).isHighlight()) {
                        videos.getFilters().get(f).setHighlight(false);
                        clickedAdapter.notifyItemChanged(f);
                    }
                }
                videos.getFilters().get(pos).setHighlight(true);
                clickedAdapter.notifyItemChanged(pos);

                RxBus.get().post("filter_video", videos.getFilters().get(pos));
            }
        });
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return videos.getItemType();
    }
}
