/*
 * Binds a Videos group to one list cell per entry in getVideos(), for a vlayout delegate list
 * whose LayoutHelper the caller supplies. The cell layout is picked once in the constructor from
 * isHorizontal_list_video(). Each bind reads the entry at the bound position to fill the picture,
 * a scrolling title, remarks, a pay badge and a score.
 */
package com.melvebex.app.view.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.android.vlayout.LayoutHelper;
import com.melvebex.app.R;
import com.melvebex.app.base.Videos;
import com.melvebex.app.utils.Utils;

public class VideoAdapter extends BaseAdapter<BaseHolder,Videos> {

    private LayoutHelper layoutHelper;
    private Videos videos;
    private Fragment fragment;

    public VideoAdapter(Fragment fragment, @NonNull LayoutHelper layoutHelper, @NonNull Videos videos){
        super(videos.isHorizontal_list_video()?R.layout.item_list_video:R.layout.item_staggered_video,videos);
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
        // Every cell reports view type 0, whichever layout was chosen.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Utils.showImageView(fragment,(ImageView) holder.findView(R.id.image_VideoItem_image),videos.getVideos().get(position).getVod_pic(),0);
        holder.setText(R.id.text_VideoItem_name,videos.getVideos().get(position).getVod_name())
                .findView(R.id.text_VideoItem_name).setSelected(true);
        holder.setText(R.id.text_VideoItem_continu,videos.getVideos().get(position).getRemarks());
        holder.setVisibleOrInvisible(R.id.text_VideoItem_vip,videos.getVideos().get(position).isVod_ispay());
        // The score text uses getVod_douban_score() when it is positive and falls back to
        // getVod_gold(). The view is hidden only when both are zero or below. For example, 0 and
        // 7.5 shows 7.5, while 0 and 0 sets the gold text but hides it.
        holder.setText(R.id.text_VideoItem_score,videos.getVideos().get(position).getVod_douban_score()>0?
                (videos.getVideos().get(position).getVod_douban_score()+"")
                :(videos.getVideos().get(position).getVod_gold()+""))
                .setVisibleOrInvisible(R.id.text_VideoItem_score,videos.getVideos().get(position).getVod_douban_score()>0.0
                        ||videos.getVideos().get(position).getVod_gold()>0.0);
    }

    @Override
    public Videos getData() {
        return videos;
    }
}
