/*
 * Renders the specials of a Videos entry, one row per special, each with its banner image, title
 * and price. Unlike the single-row adapters in this package, the row count comes from
 * getSpecials_size. Each position indexes getSpecials directly.
 */
package com.melvebex.app.view.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.android.vlayout.LayoutHelper;
import com.melvebex.app.R;
import com.melvebex.app.base.Videos;
import com.melvebex.app.utils.Utils;

public class SpecialsAdapter extends BaseAdapter<BaseHolder, Videos>
{

    private LayoutHelper layoutHelper;
    private Videos videos;
    private Fragment fragment;


    public SpecialsAdapter(Fragment fragment, @NonNull LayoutHelper layoutHelper, @NonNull Videos videos)
    {
        super(R.layout.item_special, videos);
        this.layoutHelper = layoutHelper;
        this.videos = videos;
        this.fragment = fragment;
    }


    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);
        Utils.showImageView(fragment, (ImageView) holder.findView(R.id.special_ImageView), videos.getSpecials()
                                                                                      .get(position)
                                                                                      .getSpecial_banner(), 0);
        holder.setText(R.id.special_title, videos.getSpecials()
                                         .get(position)
                                         .getSpecial_name());
        // Selecting the title lets a TextView scroll as a marquee when its layout enables that.
        holder.findView(R.id.special_title)
              .setSelected(true);
        // The price shows the gold amount only when it is positive and "0" otherwise; a stored -5
        // also shows "0". The gold icon likewise appears only for positive amounts.
        holder.setText(R.id.price, videos.getSpecials()
                                         .get(position)
                                         .getSpecial_gold() > 0 ? videos.getSpecials()
                                                                        .get(position)
                                                                        .getSpecial_gold() + "" : "0");
        holder.setVisibleOrInvisible(R.id.gold, videos.getSpecials()
                                                      .get(position)
                                                      .getSpecial_gold() > 0);
    }


    @Override
    public LayoutHelper onCreateLayoutHelper()
    {
        return layoutHelper;
    }


    @Override
    public int getItemCount()
    {
        // Every position below this count is used as an index into getSpecials, so the size must
        // not exceed that list's length.
        return videos.getSpecials_size();
    }


    @Override
    public int getItemViewType(int position)
    {
        return videos.getItemType();
    }


}
