/*
 * Shows every filter of a Videos entry in one section, one row per filter, and styles each title's
 * color and background by its highlight flag.
 */
package com.melvebex.app.view.adapter;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.vlayout.LayoutHelper;
import com.melvebex.app.R;
import com.melvebex.app.base.Videos;

public class FilterAdapter extends BaseAdapter<BaseHolder, Videos> {
    private LayoutHelper layoutHelper;
    private Videos videos;

    public FilterAdapter( Fragment fragment, @NonNull LayoutHelper layoutHelper, @NonNull Videos videos) {
        super(R.layout.item_filter,videos);
        this.layoutHelper = layoutHelper;
        this.videos = videos;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        // One row per filter; an empty list gives an empty section.
        return videos.getFilters().size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        // Needed before the lines below, since it stores the context that ContextCompat uses for
        // the color and drawable.
        super.onBindViewHolder(holder, position);
        holder.setText(R.id.channel_select_categroy_title_tv, videos.getFilters().get(position).getTitle());
        // A highlighted filter gets search_highlight text on filter_item_selected, and any other
        // gets filter_normal on filter_item_normal. Both are set on every bind, so reused rows
        // reset.
        holder.setTextColor(R.id.channel_select_categroy_title_tv, ContextCompat.getColor(context, videos.getFilters().get(position).isHighlight() ? R.color.search_highlight : R.color.filter_normal));
        holder.findView(R.id.channel_select_categroy_title_tv).setBackground(ContextCompat.getDrawable(context, videos.getFilters().get(position).isHighlight() ? R.drawable.filter_item_selected : R.drawable.filter_item_normal));
    }
}
