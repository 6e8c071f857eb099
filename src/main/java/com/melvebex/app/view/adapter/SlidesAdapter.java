/*
 * Renders one row holding a Banner. The entry's item type picks the page adapter: slide entries
 * get a SlideAdapter whose click handler routes in-app links through ARouter or opens web links in
 * another app, and video entries get a SlideVideoAdapter. Binding sets the adapter first and then
 * starts the banner. The same item type is reported as the row's view type.
 */
package com.melvebex.app.view.adapter;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.melvebex.app.R;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Slide;
import com.melvebex.app.base.Videos;

public class SlidesAdapter extends BaseAdapter<BaseHolder, Videos>
{
    private LayoutHelper layoutHelper;
    private Videos videos;
    private Fragment fragment;


    public SlidesAdapter(Fragment fragment, @NonNull LayoutHelper layoutHelper, @NonNull Videos videos)
    {
        super(R.layout.item_slides, videos);
        this.layoutHelper = layoutHelper;
        this.videos = videos;
        this.fragment = fragment;
    }


    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);

        Banner banner = holder.findView(R.id.banner);
        // item type 1: banner of slides, item type 2: banner of videos
        if (videos.getItemType() == Constant.VideoData.SLIDE)
        {
            banner.setAdapter(new SlideAdapter(fragment, videos.getSlides(), new OnBannerListener<Slide>()
            {
                @Override
                public void OnBannerClick(Slide data, int position)
                {
                    if (data.getSlide_url().startsWith("app://com.melvebex.app"))
                    {
                        ARouter.getInstance()
                               .build(Uri.parse(data.getSlide_url()))
                               .navigation();
                    }
                    else if (data.getSlide_url().toLowerCase().trim().startsWith("http"))
                    {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(data.getSlide_url()));
                        intent.addCategory("android.intent.category.DEFAULT");
                        // resolveActivity returns null when no installed app handles the VIEW
                        // intent; in that case the launch is skipped instead of failing.
                        if (intent.resolveActivity(holder.getRootView()
                                                         .getContext()
                                                         .getPackageManager()) != null)
                        {
                            holder.getRootView()
                                  .getContext()
                                  .startActivity(intent);
                        }
                    }
                }
            }));
        }
        else if (videos.getItemType() == Constant.VideoData.VIDEOSLIDE)
        {
            banner.setAdapter(new SlideVideoAdapter(fragment, videos.getVideos()));
        }
        // start runs even when the item type matches neither branch above, in which case no new
        // adapter was set on this bind.
        banner.start();
    }


    @Override
    public Videos getData()
    {
        return videos;
    }


    @Override
    public LayoutHelper onCreateLayoutHelper()
    {
        return layoutHelper;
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
