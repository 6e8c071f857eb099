/*
 * Binds a Videos group to grid cells in a vlayout GridLayoutHelper, one cell per entry in
 * getVideos(). The caller's arrangement number fixes the cell layout at construction. Separately,
 * videos.getArrangementSize() decides on each bind whether the slide picture or the normal picture
 * is loaded. Binding fills the same fields as VideoAdapter and also swaps the root background to
 * mark entries whose isSelected() is true.
 */
package com.melvebex.app.view.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.melvebex.app.R;
import com.melvebex.app.base.Videos;
import com.melvebex.app.utils.Utils;

public class VideosAdapter extends BaseAdapter<BaseHolder,Videos> {

    private GridLayoutHelper layoutHelper;
    private Videos videos;
    private Fragment fragment;

    public VideosAdapter(Fragment fragment, int arrangement, @NonNull GridLayoutHelper layoutHelper, @NonNull Videos videos){
        // 3 gives item_grid_video, 2 gives item_grid_video_two and 4 gives item_grid_video_four.
        // Any other value, such as 1 or 5, falls through to item_grid_video_slide.
        super(arrangement==3?R.layout.item_grid_video:(arrangement==2?R.layout.item_grid_video_two:(arrangement==4?R.layout.item_grid_video_four:R.layout.item_grid_video_slide)), videos);
        // This changes the helper object the caller passed in. With auto-expand off, an incomplete
        // last row is not stretched to fill the span.
        layoutHelper.setAutoExpand(false);
        this.layoutHelper = layoutHelper;
        this.videos = videos;
        this.fragment = fragment;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        return videos.getVideos().size();
    }
    @Override
    public int getItemViewType(int position) {
        // All cells of this group share the one type from getItemType().
        return videos.getItemType();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // For example, an arrangement size of 2 loads getVod_pic_slide(), while 3 or 4 loads
        // getVod_pic().
        Utils.showImageView(fragment,(ImageView) holder.findView(R.id.image_VideoItem_image), videos.getArrangementSize()<3?videos.getVideos().get(position).getVod_pic_slide():videos.getVideos().get(position).getVod_pic(),0);
        holder.setText(R.id.text_VideoItem_name,videos.getVideos().get(position).getVod_name())
                .findView(R.id.text_VideoItem_name).setSelected(true);
        holder.setText(R.id.text_VideoItem_continu,videos.getVideos().get(position).getRemarks());
        holder.setVisibleOrInvisible(R.id.text_VideoItem_vip,videos.getVideos().get(position).isVod_ispay());
        holder.setText(R.id.text_VideoItem_score,videos.getVideos().get(position).getVod_douban_score()>0?
                (videos.getVideos().get(position).getVod_douban_score()+"")
                :(videos.getVideos().get(position).getVod_gold()+""))
                .setVisibleOrInvisible(R.id.text_VideoItem_score,videos.getVideos().get(position).getVod_douban_score()>0.0
                        ||videos.getVideos().get(position).getVod_gold()>0.0);
        // Both branches set a background, so a recycled cell never keeps the previous entry's
        // highlight.
        holder.setBackgroundRes(R.id.layout_VideoItem_root, videos.getVideos().get(position).isSelected()?R.drawable.background_grid_radius_button:R.drawable.background_grid_radius);
    }
}
