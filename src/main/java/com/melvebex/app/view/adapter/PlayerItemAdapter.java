/*
 * Binds one player entry as a single text row colored by its click state, with a highlighted flag
 * set at construction that changes only the color used for the unclicked state.
 */
package com.melvebex.app.view.adapter;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.android.vlayout.LayoutHelper;
import com.melvebex.app.R;
import com.melvebex.app.base.PlayerItem;

public class PlayerItemAdapter extends BaseAdapter<BaseHolder, PlayerItem> {

    private LayoutHelper layoutHelper;
    private PlayerItem playerItem;
    /**
     * Fixed for the adapter's lifetime; showing a different highlight needs a new adapter.
     */
    private boolean highlighted;

    public PlayerItemAdapter(@NonNull LayoutHelper layoutHelper, @NonNull PlayerItem playerItem, boolean highlighted) {
        super(R.layout.item_player_list, playerItem);
        this.layoutHelper = layoutHelper;
        this.playerItem = playerItem;
        this.highlighted = highlighted;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.setText(R.id.player_item_text, playerItem.title);
        // Click 2 gives green, 1 dark, and 0 red when highlighted or the standard text color
        // otherwise; other values set no color, so a reused view keeps its last one.
        if (playerItem.click == 2) {
            holder.setTextColor(R.id.player_item_text, ContextCompat.getColor(holder.getRootView().getContext(), R.color.color_green_1d9b48));
        } else if (playerItem.click == 0) {
            holder.setTextColor(R.id.player_item_text, ContextCompat.getColor(holder.getRootView().getContext(), highlighted ? R.color.color_material_red : R.color.color_text_333));
        } else if (playerItem.click == 1) {
            holder.setTextColor(R.id.player_item_text, ContextCompat.getColor(holder.getRootView().getContext(), R.color.color_dark));
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
