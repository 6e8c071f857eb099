/*
 * Lists one discovered casting device from the Lelink browse API as a single row labelled with the
 * device's name.
 */
package com.melvebex.app.view.adapter;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.LayoutHelper;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.melvebex.app.R;

public class ClingDeviceAdapter extends BaseAdapter<BaseHolder, LelinkServiceInfo> {
    private LayoutHelper layoutHelper;
    private LelinkServiceInfo serviceInfo;

    public ClingDeviceAdapter( @NonNull LayoutHelper layoutHelper, @NonNull LelinkServiceInfo serviceInfo) {
        super(R.layout.item_cling_device, serviceInfo);
        this.layoutHelper = layoutHelper;
        this.serviceInfo = serviceInfo;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        // Must come before setText so the holder is linked to this adapter and clicks on the row
        // reach the item listener.
        super.onBindViewHolder(holder, position);
        holder.setText(R.id.cling_devices_title_tv, serviceInfo.getName());
    }
}
