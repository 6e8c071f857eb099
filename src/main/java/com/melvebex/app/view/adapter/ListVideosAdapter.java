/*
 * Shows one row holding a horizontal, nested list of the videos in a Videos group. Each bind
 * builds a new layout manager, a pool capped at 5 spare views of type 0, and a delegate adapter
 * wrapping a VideoAdapter on a one-column grid helper, then restores the saved position and
 * attaches a scroll listener given the same Videos and layout manager. Taps go to the listener
 * supplied at construction or, when none was given, open the player route for the tapped video.
 */
package com.melvebex.app.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.melvebex.app.R;
import com.melvebex.app.base.Video;
import com.melvebex.app.base.Videos;
import com.melvebex.app.view.adapter.listener.VideosOnScrollListener;

public class ListVideosAdapter extends BaseAdapter<BaseHolder, Videos> {

    private LayoutHelper layoutHelper;
    private Videos videos;
    private Fragment fragment;
    /**
     * Null when the three-argument constructor is used, which selects the default player
     * navigation.
     */
    private OnItemClickListener onItemClickListener;

    public ListVideosAdapter(Fragment fragment, @NonNull LayoutHelper layoutHelper, @NonNull Videos videos) {
        super(R.layout.item_list_videos, videos);
        this.layoutHelper = layoutHelper;
        this.videos = videos;
        this.fragment = fragment;
    }

    public ListVideosAdapter(Fragment fragment, @NonNull LayoutHelper layoutHelper, @NonNull Videos videos, OnItemClickListener onItemClickListener) {
        super(R.layout.item_list_videos, videos);
        this.layoutHelper = layoutHelper;
        this.videos = videos;
        this.fragment = fragment;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RecyclerView rv = holder.findView(R.id.cube_rv);
        VirtualLayoutManager vlm = new VirtualLayoutManager(context, VirtualLayoutManager.HORIZONTAL);
        rv.setLayoutManager(vlm);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rv.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 5);
        rv.setItemAnimator(null);
        BaseDelegateAdapter adapter = new BaseDelegateAdapter(vlm, true);
        adapter.addAdapter(new VideoAdapter(fragment, new GridLayoutHelper(1), videos));
        rv.setAdapter(adapter);
        // Restored only for a positive saved offset; an offset of 0 leaves the list at its first
        // video.
        if(videos.scrollOffset > 0) vlm.scrollToPositionWithOffset(videos.scrollPosition, videos.scrollOffset);
        // The holder may have been bound before, to this or another section: only this bind's
        // listener stays.
        rv.clearOnScrollListeners();
        rv.addOnScrollListener(new VideosOnScrollListener(videos, vlm));
        // Without a custom listener, a click opens the video player
        adapter.setOnItemClickListener(onItemClickListener != null ? onItemClickListener : (clickedAdapter, v, pos) -> {
            // Positions outside the video list are ignored; otherwise the tapped video's id and
            // name are passed to "/player/video" as "video_id" and "vod_name".
            if(videos.getVideos().size() > pos && pos >= 0){
                ARouter.getInstance().build("/player/video").withLong("video_id", videos.getVideos().get(pos).getVod_id()).withString("vod_name", videos.getVideos().get(pos).getVod_name()).navigation();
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
        // The view type comes from the data, so the outer list reuses this row's holder only for
        // rows that report the same item type.
        return videos.getItemType();
    }
}
