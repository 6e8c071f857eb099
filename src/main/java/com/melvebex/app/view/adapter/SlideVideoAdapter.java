/*
 * Banner adapter for videos, using the same slide layout as SlideAdapter. Each page shows the
 * video's slide picture, its name and a pay marker. The click handler is fixed in the constructor
 * rather than supplied: it routes through ARouter to the player path with the video id and name as
 * extras.
 */
package com.melvebex.app.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.listener.OnBannerListener;
import com.melvebex.app.R;
import com.melvebex.app.base.Video;
import com.melvebex.app.utils.Utils;

import java.util.List;

public class SlideVideoAdapter extends BannerAdapter<Video, BaseHolder>
{
    private Fragment fragment;


    public SlideVideoAdapter(Fragment fragment, List<Video> vods)
    {
        super(vods);
        this.fragment = fragment;
        this.setOnBannerListener(new OnBannerListener<Video>()
        {
            @Override
            public void OnBannerClick(Video data, int position)
            {
                // Extras go under the keys "video_id" (a long) and "vod_name", and the receiving
                // side must read exactly these keys.
                ARouter.getInstance()
                       .build("/player/video")
                       .withLong("video_id", data.getVod_id())
                       .withString("vod_name", data.getVod_name())
                       .navigation();
            }
        });

    }


    @Override
    public BaseHolder onCreateHolder(ViewGroup parent, int viewType)
    {
        return new BaseHolder(LayoutInflater.from(parent.getContext())
                                            .inflate(R.layout.item_banner_slide, parent, false));
    }


    @Override
    public void onBindView(BaseHolder holder, Video data, int position, int size)
    {
        Utils.showImageView(fragment, (ImageView) holder.findView(R.id.cover), data.getVod_pic_slide(), 0);
        holder.setText(R.id.name, TextUtils.isEmpty(data.getVod_name()) ? "" : data.getVod_name());
        // The pay marker follows the video's paid flag on every bind.
        holder.setVisibleOrInvisible(R.id.pay, data.isVod_ispay());
    }


}
