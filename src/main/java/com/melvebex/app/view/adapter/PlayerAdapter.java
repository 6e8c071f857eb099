/*
 * Lays out each player of a Videos group as a text cell in a grid and colors it by its download
 * flag and click state. The item count is the size of the player list, read live, so changes to
 * that list, such as PlayersAdapter reversing it, appear after a notify.
 */
package com.melvebex.app.view.adapter;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.melvebex.app.R;
import com.melvebex.app.base.Player;
import com.melvebex.app.base.Videos;

public class PlayerAdapter extends BaseAdapter<BaseHolder, Videos> {

    private GridLayoutHelper layoutHelper;
    private Videos videos;

    public PlayerAdapter(Fragment fragment, @NonNull GridLayoutHelper layoutHelper, @NonNull Videos videos) {
        super(R.layout.item_player, videos);
        // Auto-expand is switched off on the caller's own helper object, so the change holds
        // wherever else that helper is used.
        layoutHelper.setAutoExpand(false);
        this.layoutHelper = layoutHelper;
        this.videos = videos;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.setText(R.id.cube_text, videos.getPlayers().get(position).title);
        // Downloaded players are green when current (click 2) and orange otherwise; the rest are
        // green at 2, red at 0 and dark at 1, and any other click value leaves whatever color the
        // reused view already had.
        if(videos.getPlayers().get(position).isDown) {
            holder.setTextColor(R.id.cube_text, videos.getPlayers().get(position).click != 2 ? ContextCompat.getColor(holder.getRootView().getContext(), R.color.color_orange_ff8600) : ContextCompat.getColor(holder.getRootView().getContext(), R.color.color_green_1d9b48));
        } else {
            if (videos.getPlayers().get(position).click != 2) {
                if (videos.getPlayers().get(position).click == 0) {
                    holder.setTextColor(R.id.cube_text, ContextCompat.getColor(holder.getRootView().getContext(), R.color.color_material_red));
                } else if (videos.getPlayers().get(position).click == 1) {
                    holder.setTextColor(R.id.cube_text, ContextCompat.getColor(holder.getRootView().getContext(), R.color.color_dark));
                }
            } else {
                holder.setTextColor(R.id.cube_text, ContextCompat.getColor(holder.getRootView().getContext(), R.color.color_green_1d9b48));
            }
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        return videos.getPlayers().size();
    }

    @Override
    public int getItemViewType(int position) {
        // All cells use type 0, the type whose pool PlayersAdapter caps at 5.
        return 0;
    }
}
