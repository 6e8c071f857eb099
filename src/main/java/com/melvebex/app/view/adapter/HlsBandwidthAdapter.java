/*
 * Binds one bandwidth choice as a single row whose only content is the option's title, placed by
 * the layout helper passed in.
 */
package com.melvebex.app.view.adapter;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.LayoutHelper;
import com.melvebex.app.R;
import com.melvebex.app.base.HlsBandwidth;

public class HlsBandwidthAdapter extends BaseAdapter<BaseHolder, HlsBandwidth> {

    private LayoutHelper layoutHelper;
    private HlsBandwidth bandwidth;

    public HlsBandwidthAdapter(@NonNull LayoutHelper layoutHelper, @NonNull HlsBandwidth bandwidth) {
        super(R.layout.item_bandwidth, bandwidth);
        this.layoutHelper = layoutHelper;
        this.bandwidth = bandwidth;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.setText(R.id.item_text, bandwidth.title);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        // Each adapter instance stands for exactly one bandwidth option, so a list of options
        // needs one adapter per option.
        return 1;
    }
}
