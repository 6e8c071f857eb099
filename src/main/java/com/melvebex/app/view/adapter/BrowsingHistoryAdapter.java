/*
 * Shows one browsing-history entry as a row: its title, or its address when the title is empty,
 * next to the site's favicon built from scheme and host.
 */
package com.melvebex.app.view.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.android.vlayout.LayoutHelper;
import com.melvebex.app.R;
import com.melvebex.app.base.BrowsingHistory;
import com.melvebex.app.utils.Utils;

public class BrowsingHistoryAdapter extends BaseAdapter<BaseHolder, BrowsingHistory> {
    private LayoutHelper layoutHelper;
    private Fragment fragment;
    private BrowsingHistory history;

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
        super.onBindViewHolder(holder, position);
        holder.setText(R.id.url_title_tv, TextUtils.isEmpty(history.title) ? history.url : history.title);
        Utils.showImageView(fragment, (ImageView) holder.findView(R.id.url_logo_img), history.scheme + "://" + history.host + "/favicon.ico", R.drawable.ic_web_default);
    }

    protected BrowsingHistoryAdapter() {
        super(0, null);
    }
}
