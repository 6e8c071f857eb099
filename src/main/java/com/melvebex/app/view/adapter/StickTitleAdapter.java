/*
 * Renders a section title row. Unlike TitleAdapter, it builds its own StickyLayoutHelper, so the
 * row is pinned rather than placed by a caller-supplied helper. The row shows the type title and
 * image, plus a subtitle and its arrow that appear only when the entry has a type URL. Subtitle
 * taps go through the holder's click-listener dispatch.
 */
package com.melvebex.app.view.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.melvebex.app.R;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.melvebex.app.base.Videos;
import com.melvebex.app.utils.Utils;

public class StickTitleAdapter extends BaseAdapter<BaseHolder, Videos>
{
    private Videos videos;
    private Fragment fragment;


    public StickTitleAdapter(Fragment fragment, @NonNull Videos videos)
    {
        super(R.layout.item_stick_title, videos);
        this.videos = videos;
        this.fragment = fragment;
    }


    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);
        holder.setText(R.id.title, videos.getType_title());
        // Selecting the title lets it marquee when its layout enables that.
        holder.findView(R.id.title)
              .setSelected(true);

        // type image: default drawable when empty, resource id when numeric, otherwise an image url
        Utils.showImageView(fragment, (ImageView) holder.findView(R.id.title_imageView),
                TextUtils.isEmpty(videos.getType_img()) ? 
                        R.drawable.ic_title_type_default : Utils.isInteger(videos.getType_img()) ? 
                        Integer.parseInt(videos.getType_img()) : videos.getType_img(),
                0);

        // The subtitle is registered for clicks even when the lines below hide it.
        holder.setOnClickListeners(R.id.subtitle);
        holder.setText(R.id.subtitle, videos.getType_subtitle_title());
        // Both subtitle views depend only on whether the type URL is empty; the subtitle text
        // plays no part in this.
        holder.setVisibleOrInvisible(R.id.subtitle, !TextUtils.isEmpty(videos.getType_url()));
        holder.setVisibleOrInvisible(R.id.subtitle_imageview, !TextUtils.isEmpty(videos.getType_url()));
    }


    @Override
    public LayoutHelper onCreateLayoutHelper()
    {
        // Each call returns a new sticky helper rather than one shared across calls.
        return new StickyLayoutHelper();
    }


    @Override
    public int getItemCount()
    {
        return 1;
    }


    @Override
    public int getItemViewType(int position)
    {
        return videos.getItemType();
    }
}
