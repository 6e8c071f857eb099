/*
 * Records where a horizontal video row stopped scrolling. It writes a position and a pixel offset
 * into the shared Videos object so the row can be restored later. Work happens only when scrolling
 * settles to idle. The width and right margin of a cell are measured on the first idle pass that
 * finds a laid-out view, and then reused.
 */
package com.melvebex.app.view.adapter.listener;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvebex.app.base.Videos;

public class VideosOnScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;
    private Videos videos;
    private int cellWidth;
    private int itemMargin;

    public VideosOnScrollListener(Videos videos, LinearLayoutManager layoutManager){
        this.layoutManager = layoutManager;
        this.videos = videos;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE){
            int scrollOffset = recyclerView.computeHorizontalScrollOffset();
            // The stored position is one past the first visible item. When no item is visible
            // (-1), the previous value is kept.
            videos.scrollPosition = layoutManager.findFirstVisibleItemPosition()<0?videos.scrollPosition:(layoutManager.findFirstVisibleItemPosition()+1);
            if (cellWidth<=0) {
                View view = layoutManager.findViewByPosition(videos.scrollPosition);
                if (view!=null){
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    cellWidth = view.getWidth();
                    itemMargin = layoutParams.rightMargin;
                }
            }
            // store the offset within the current cell plus accumulated margins, for restoring the position
            if (scrollOffset>0 && cellWidth>0){
                // For example, with cellWidth 300, a scroll offset of 750, position 3 and margin
                // 10: 300 - 750 % 300 = 150, plus 3 * 10 gives 180.
                videos.scrollOffset = cellWidth-scrollOffset%cellWidth+videos.scrollPosition*itemMargin;
            }
        }
    }
}
