/*
 * Renders one detected video URL as a single row. The background shows whether that DownVideo is
 * marked selected.
 */
package com.melvebex.app.view.adapter;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.LayoutHelper;
import com.melvebex.app.R;
import com.melvebex.app.base.DownVideo;

public class SnifferVideoAdapter extends BaseAdapter<BaseHolder, DownVideo>
{
    private LayoutHelper layoutHelper;
    private DownVideo downVideo;


    public SnifferVideoAdapter(@NonNull LayoutHelper layoutHelper, @NonNull DownVideo downVideo)
    {
        super(R.layout.item_sniffer_video, downVideo);
        this.layoutHelper = layoutHelper;
        this.downVideo = downVideo;
    }


    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);
        // The selection flag is read only here, so a changed flag shows once the row is bound
        // again.
        holder.setBackgroundRes(R.id.sniffer_video_ConstraintLayout, downVideo.isSelected ? R.drawable.bg_item_selected : R.drawable.bg_item_normal);
        holder.setText(R.id.sniffer_video_url, downVideo.url);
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
