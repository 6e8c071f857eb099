/*
 * Builds the player-selection row for a Videos group: it nests a PlayerAdapter in a horizontal
 * list, scrolls that list to a saved offset or to the current player, and handles taps, order
 * reversal and three extra controls. A tap marks one player as current (click 2), demotes any
 * earlier current one to 1, timestamps and stores the tapped player in ObjectBox and posts it on
 * RxBus under "analyzePalyer". The layout manager and delegate adapter fields are replaced on
 * every bind and stay null until the first one.
 */
package com.melvebex.app.view.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.R;
import com.melvebex.app.base.Player;
import com.melvebex.app.base.Videos;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.view.adapter.listener.VideosOnScrollListener;

import java.util.Collections;

/**
 * One row with a type title, a horizontal player list and more/batch-download/order controls. The
 * getters return the layout manager and delegate adapter from the latest bind.
 */
public class PlayersAdapter extends BaseAdapter<BaseHolder, Videos> {

    private VirtualLayoutManager layoutManager;
    private BaseDelegateAdapter delegateAdapter;
    private LayoutHelper layoutHelper;
    private Videos videos;
    private Fragment fragment;

    public PlayersAdapter(Fragment fragment, @NonNull LayoutHelper layoutHelper, @NonNull Videos videos) {
        super(R.layout.item_players, videos);
        this.layoutHelper = layoutHelper;
        this.videos = videos;
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.setText(R.id.players_type, videos.getType_title());
        holder.findView(R.id.players_type).setSelected(true);
        // The title block is shown only when the type title is non-empty.
        holder.setVisibleOrInvisible(R.id.grid_rl, !TextUtils.isEmpty(videos.getType_title()));
        RecyclerView rv = holder.findView(R.id.player_rv);
        layoutManager = new VirtualLayoutManager(context, VirtualLayoutManager.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rv.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 5);
        rv.setItemAnimator(null);
        delegateAdapter = new BaseDelegateAdapter(layoutManager, true);
        delegateAdapter.addAdapter(new PlayerAdapter(fragment, new GridLayoutHelper(1), videos));
        rv.setAdapter(delegateAdapter);
        // Without a saved offset, scroll to the currently selected player
        if(videos.scrollOffset <= 0) {
            for (int i = 0; i < videos.getPlayers().size(); i++)
                if (videos.getPlayers().get(i).click == 2) {
                    layoutManager.scrollToPosition(i);
                    break;
                }
        } else {
            layoutManager.scrollToPositionWithOffset(videos.scrollPosition, videos.scrollOffset);
        }
        // The holder may have been bound before: only this bind's listener stays.
        rv.clearOnScrollListeners();
        rv.addOnScrollListener(new VideosOnScrollListener(videos, layoutManager));
        delegateAdapter.setOnItemClickListener((adapter, v, pos) -> {
            if(videos.getPlayers().size() > pos && pos >= 0){

                for(int p = 0; p < videos.getPlayers().size(); p++){
                    if(videos.getPlayers().get(p).click == 2) {
                        videos.getPlayers().get(p).click = 1;
                        adapter.notifyItemChanged(p);
                    }
                }

                // The record is put after the time is set but before click becomes 2, so it
                // carries the fresh time and the click value left by the loop above, for example 1
                // when the tapped player was already current.
                videos.getPlayers().get(pos).time = System.currentTimeMillis();
                ObjectBox.get().boxFor(Player.class).put(videos.getPlayers().get(pos));
                videos.getPlayers().get(pos).click = 2;
                adapter.notifyItemChanged(pos);

                RxBus.get().post("analyzePalyer", videos.getPlayers().get(pos));
            }
        });

        // These three ids are registered with the holder rather than handled here; the order view
        // gets its own listener below.
        holder.setOnClickListeners(R.id.moreImageView);
        holder.setOnClickListeners(R.id.moreTextView);
        holder.setOnClickListeners(R.id.downBatchTextView);
        holder.findView(R.id.order).setOnClickListener(v -> {
            if(delegateAdapter != null) {
                // The flag and the list are flipped together and the list is reversed in place, so
                // PlayerAdapter, which reads the same list, shows the new order after
                // notifyDataSetChanged: players A, B, C become C, B, A.
                videos.setPlayers_order(!videos.isPlayers_order());
                Collections.reverse(videos.getPlayers());
                delegateAdapter.notifyDataSetChanged();
            }
        });
    }

    public BaseDelegateAdapter getDelegateAdapter() {
        return delegateAdapter;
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
    public int getItemViewType(int position) {
        return videos.getItemType();
    }

    public VirtualLayoutManager getLayoutManager() {
        return layoutManager;
    }
}
