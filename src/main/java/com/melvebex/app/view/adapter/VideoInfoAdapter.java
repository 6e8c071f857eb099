/*
 * Shows the intro header of one video, the object returned by getVideo(), as a single cell whose
 * view type comes from getItemType(). Binding sets the title, a like icon chosen by
 * isVod_user_like(), a time line and an intro line. The like icon is registered with the holder
 * for clicks, so its taps go through the holder's click handling, and the icon itself only changes
 * when the cell is bound again.
 */
package com.melvebex.app.view.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.vlayout.LayoutHelper;
import com.melvebex.app.R;
import com.melvebex.app.base.Videos;
import com.melvebex.app.utils.Utils;

public class VideoInfoAdapter extends BaseAdapter<BaseHolder, Videos> {

    private LayoutHelper layoutHelper;
    private Videos videos;

    public VideoInfoAdapter(Fragment fragment, @NonNull LayoutHelper layoutHelper, @NonNull Videos videos) {
        super(R.layout.item_videoinfo_intro, videos);
        this.layoutHelper = layoutHelper;
        this.videos = videos;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }



    @Override
    public int getItemCount() {
        // Always exactly one cell, however many entries Videos holds; only getVideo() is read.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return videos.getItemType();
    }


    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.findView(R.id.text_VideoInfoIntroItem_title).setSelected(true);
        holder.setText(R.id.text_VideoInfoIntroItem_title,videos.getVideo().getVod_name());
        // like icon reflects whether the user already liked this video
        ((AppCompatImageView) holder.findView(R.id.video_like)).setImageDrawable(ContextCompat.getDrawable(holder.getRootView().getContext(), videos.getVideo().isVod_user_like()?R.drawable.ic_like:R.drawable.ic_like_border));
        holder.setOnClickListeners(R.id.video_like);
        // A positive vod_addtime wins and is converted by getDate2String into the format_datetime
        // pattern. Without an add time, a non-empty vod_time string is shown as it is. With
        // neither, this text is not touched.
        if (videos.getVideo().getVod_addtime()>0)holder.setText(R.id.text_VideoInfoIntroItem_duration, String.format(holder.getRootView().getContext().getString(R.string.format_datetime), Utils.getDate2String(videos.getVideo().getVod_addtime())));
        else if (!TextUtils.isEmpty(videos.getVideo().getVod_time()))holder.setText(R.id.text_VideoInfoIntroItem_duration, videos.getVideo().getVod_time());
        // Actors take priority: a non-empty vod_actor is put into format_actor; otherwise the
        // remarks are shown.
        holder.setText(R.id.text_VideoInfoIntroItem_intro,!TextUtils.isEmpty(videos.getVideo().getVod_actor())?String.format(holder.getRootView().getContext().getString(R.string.format_actor),videos.getVideo().getVod_actor()):videos.getVideo().getRemarks());
    }
}
