/*
 * Renders the whole search history as one row that holds a nested RecyclerView. Binding lays the
 * records out in a wrapping flexbox, attaches a RecordAdapter over the same list, and turns a tap
 * on a record into an RxBus "searchVideos" event carrying that record's key. The list object is
 * shared by this adapter and the nested one, and getData also returns it.
 */
package com.melvebex.app.view.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.R;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.SearchRecord;

import java.util.List;

public class SearchRecordsAdapter extends BaseAdapter<BaseHolder, List<SearchRecord>>
{
    private LayoutHelper layoutHelper;
    private List<SearchRecord> records;


    public SearchRecordsAdapter(@NonNull LayoutHelper layoutHelper, @NonNull List<SearchRecord> records)
    {
        super(R.layout.item_search_records, records);
        this.layoutHelper = layoutHelper;
        this.records = records;
    }


    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);

        RecyclerView recyclerView = holder.findView(R.id.recyclerView);
        // Each bind builds a new manager. It lays records left to right from the start edge and
        // wraps to a new line when a line is full.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(holder.getRootView()
                                                                            .getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, changes to the record chips are applied without animation.
        recyclerView.setItemAnimator(null);

        BaseAdapter baseAdapter = new RecordAdapter(records);
        recyclerView.setAdapter(baseAdapter);
        baseAdapter.setOnItemClickListener((adapter, view, recordPosition) -> {
            // A tap posts only when the position still lies inside the list and the record's key
            // is neither null nor empty; otherwise nothing happens.
            if (records.size() > recordPosition && recordPosition >= 0 && !TextUtils.isEmpty(records
                    .get(recordPosition).search_key))
            {
                RxBus.get().post("searchVideos", records.get(recordPosition).search_key);
            }
        });
    }


    @Override
    public List<SearchRecord> getData()
    {
        return records;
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
        // The view type is a fixed constant and does not depend on the records.
        return Constant.VideoData.SEARCHRECORDS;
    }


}
