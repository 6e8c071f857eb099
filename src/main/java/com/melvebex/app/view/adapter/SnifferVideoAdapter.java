package com.melvebex.app.view.adapter;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.LayoutHelper;
import com.melvebex.app.base.DownVideo;

/**
 * One sniffed video URL as a single selectable row.
 */
public class SnifferVideoAdapter extends BaseAdapter<BaseHolder, DownVideo>
{
    private LayoutHelper layoutHelper;
    private DownVideo downVideo;


    public SnifferVideoAdapter(@NonNull LayoutHelper layoutHelper, @NonNull DownVideo downVideo)
    {
        super(2131492960, downVideo);
        this.layoutHelper = layoutHelper;
        this.downVideo = downVideo;
    }


    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);
        // The background reflects isSelected at bind time. Changing the flag shows only after this
        // item is rebound.
        holder.setBackgroundRes(2131296814, downVideo.isSelected ? 2131230921 : 2131230919);
        holder.setText(2131296817, downVideo.url);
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


}
