/*
 * Renders one entry of a hot-search ranking. The zero-based rank given at construction picks a
 * badge background and is shown one-based beside the entry's search key. The row's view type comes
 * from the Videos entry, not from this class.
 */
package com.melvebex.app.view.adapter;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.LayoutHelper;
import com.melvebex.app.R;
import com.melvebex.app.base.Videos;

public class SearchHotAdapter extends BaseAdapter<BaseHolder, Videos>
{
    private LayoutHelper layoutHelper;
    private Videos videos;
    private int rank;


    public SearchHotAdapter(int rank, @NonNull LayoutHelper layoutHelper, @NonNull Videos videos)
    {
        super(R.layout.item_search_hot, videos);
        this.layoutHelper = layoutHelper;
        this.rank = rank;
        this.videos = videos;
    }


    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);

        // Ranks 0, 1 and 2 each get their own badge; every other value, negative ones included,
        // falls to the shared badge.
        if (this.rank == 0)
        {
            holder.findView(R.id.rank)
                  .setBackgroundResource(R.drawable.hot_rank_first);
        }
        else if (this.rank == 1)
        {
            holder.findView(R.id.rank)
                  .setBackgroundResource(R.drawable.hot_rank_second);
        }
        else if (this.rank == 2)
        {
            holder.findView(R.id.rank)
                  .setBackgroundResource(R.drawable.hot_rank_third);
        }
        else
        {
            holder.findView(R.id.rank)
                  .setBackgroundResource(R.drawable.hot_rank_other);
        }
        // Addition runs before concatenation because + is left-associative, so rank 0 becomes 0 +
        // 1 = 1 and then "1".
        holder.setText(R.id.rank, this.rank + 1 + "");
        holder.setText(R.id.key_textView, videos.getSearch_key());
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
        return videos.getItemType();
    }


}
