/*
 * Lists the items of one episode in a bottom sheet and lets the user jump to one of them. The
 * Player's playerItems list is changed in place: the item whose click is 2 is the current one. A
 * tap moves that mark to the tapped item, redraws both rows, posts its position on RxBus as
 * "playerItemIndex" and closes the sheet.
 */
package com.melvebex.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.R;
import com.melvebex.app.base.Player;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;
import com.melvebex.app.view.adapter.PlayerItemAdapter;

public class PlayerItemDialog extends BottomSheetDialogFragment {

    private Player player;


    @BindView(R.id.player_item_recyclerView)
    RecyclerView playerItemRecyclerView;

    public PlayerItemDialog(@NonNull Player player) {
        this.player = player;
    }

    /** For the framework, which recreates a shown sheet (rotation, process restore). */
    public PlayerItemDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated sheet has lost its episode, so it closes.
        if (player == null) dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_player_items, container);
        ButterKnife.bind(this, rootView);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getContext());
        playerItemRecyclerView.setLayoutManager(virtualLayoutManager);
        BaseDelegateAdapter adapter = new BaseDelegateAdapter(virtualLayoutManager, true);
        // There is no break, so each marked item requests a scroll, and the last marked one is
        // where the list opens.
        for (int i = 0; i < player.playerItems.size(); i++) {
            if (player.playerItems.get(i).click == 2) {
                virtualLayoutManager.scrollToPosition(i);
            }
            adapter.addAdapter(new PlayerItemAdapter(new LinearLayoutHelper(), player.playerItems.get(i), true));
        }
        playerItemRecyclerView.setAdapter(adapter);
        playerItemRecyclerView.setItemAnimator(null);
        adapter.setOnItemClickListener((clickedAdapter, view, position) -> {
            if (player.playerItems.size() > position && position >= 0) {
                // The previous current item is set to 1, not 0. Example: with item 2 current,
                // tapping item 5 leaves item 2 at 1 and item 5 at 2. Tapping item 2 itself sets it
                // to 1 and then back to 2.
                for (int i = 0; i < player.playerItems.size(); i++) {
                    if (player.playerItems.get(i).click == 2) {
                        player.playerItems.get(i).click = 1;
                        clickedAdapter.notifyItemChanged(i);
                    }
                }
                player.playerItems.get(position).click = 2;
                clickedAdapter.notifyItemChanged(position);
                // Subscribers receive only the index, which counts rows in playerItems order.
                RxBus.get().post("playerItemIndex", Integer.valueOf(position));
                dismiss();
            }
        });
        return rootView;

    }
}
