/*
 * Shows the search history as a list of green text chips with the record_shape background, one per
 * SearchRecord, reading the list passed in directly rather than a copy of it.
 */
package com.melvebex.app.view.adapter;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.android.vlayout.LayoutHelper;
import com.melvebex.app.R;
import com.melvebex.app.base.SearchRecord;

import java.util.List;

public class RecordAdapter extends BaseAdapter<BaseHolder, List<SearchRecord>> {

    private List<SearchRecord> records;

    public RecordAdapter(@NonNull List<SearchRecord> records) {
        super(R.layout.text_layout, records);
        this.records = records;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.setText(R.id.tv_item, records.get(position).search_key);
        holder.setTextColor(R.id.tv_item, ContextCompat.getColor(context, R.color.color_green_1d9b48));
        holder.findView(R.id.tv_item).setBackground(ContextCompat.getDrawable(context, R.drawable.record_shape));
    }

    @Override
    public List<SearchRecord> getData() {
        return records;
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return null;
    }

    @Override
    public int getItemCount() {
        // An empty list yields no items.
        return records.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
