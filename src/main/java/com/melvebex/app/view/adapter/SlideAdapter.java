/*
 * Banner adapter for slide entries. Each page inflates the shared slide layout, loads the slide
 * picture into the cover image through the hosting fragment, and shows the slide name. Page clicks
 * go to the listener supplied by the caller.
 */
package com.melvebex.app.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.listener.OnBannerListener;
import com.melvebex.app.R;
import com.melvebex.app.base.Slide;
import com.melvebex.app.utils.Utils;

import java.util.List;

public class SlideAdapter extends BannerAdapter<Slide, BaseHolder>
{
    /**
     * Passed to the image loader with every request.
     */
    private Fragment fragment;


    public SlideAdapter(Fragment fragment, List<Slide> slides, OnBannerListener listener)
    {
        super(slides);
        this.fragment = fragment;
        this.setOnBannerListener(listener);
    }


    @Override
    public BaseHolder onCreateHolder(ViewGroup parent, int viewType)
    {
        return new BaseHolder(LayoutInflater.from(parent.getContext())
                                            .inflate(R.layout.item_banner_slide, parent, false));
    }


    @Override
    public void onBindView(BaseHolder holder, Slide data, int position, int size)
    {
        Utils.showImageView(fragment, (ImageView) holder.findView(R.id.cover), data.getSlide_pic(), 0);
        // A null or empty name is written as "", so the name view is always overwritten on each
        // bind.
        holder.setText(R.id.name, TextUtils.isEmpty(data.getSlide_name()) ? "" : data.getSlide_name());
    }


}
