/*
 * Shows a video's episodes in a five-column bottom sheet grid for picking one to play. The Videos
 * object is used as given, so the click marks written here are seen by whoever else holds it. A
 * tap moves the click 2 mark to the tapped episode, stamps it and saves it in ObjectBox, posts it
 * on RxBus as "viewAnalyzePalyer" and dismisses the sheet.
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
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.R;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Player;
import com.melvebex.app.base.Videos;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;
import com.melvebex.app.view.adapter.PlayerAdapter;

public class PlayersDialog extends BottomSheetDialogFragment {

    private Videos videos;

    @BindView(R.id.player_recyclerView)
    RecyclerView playerRecyclerView;

    public PlayersDialog(@NonNull Videos videos) {
        this.videos = videos;
    }

    /** For the framework, which recreates a shown sheet (rotation, process restore). */
    public PlayersDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated sheet has lost its episodes, so it closes.
        if (videos == null) dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_players, container);
        ButterKnife.bind(this, rootView);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getContext());
        playerRecyclerView.setLayoutManager(virtualLayoutManager);

        BaseDelegateAdapter adapter = new BaseDelegateAdapter(virtualLayoutManager, true);

        // Only the PLAYERS item type gets the grid; any other type leaves the list empty.
        if (videos.getItemType() == Constant.VideoData.PLAYERS) {
            adapter.addAdapter(new PlayerAdapter(null, new GridLayoutHelper(5), videos));
        }
        playerRecyclerView.setAdapter(adapter);

        playerRecyclerView.setItemAnimator(null);
        // Opens the grid at the first episode marked 2.
        for (int i = 0; i < videos.getPlayers().size(); i++) {
            if (videos.getPlayers().get(i).click == 2) {
                virtualLayoutManager.scrollToPosition(i);
                break;
            }
        }

        adapter.setOnItemClickListener((clickedAdapter, view, position) -> {
            if (videos.getPlayers().size() > position && position >= 0) {

                // Every episode marked 2 drops to 1, including the tapped one; the steps below
                // mark the tapped one 2 again.
                for (int i = 0; i < videos.getPlayers().size(); i++) {
                    if (videos.getPlayers().get(i).click == 2) {
                        videos.getPlayers().get(i).click = 1;
                        clickedAdapter.notifyItemChanged(i);
                    }
                }
                // time is set to the current epoch milliseconds before the put. At that moment
                // click still holds its old or just-lowered value, because it becomes 2 only
                // afterwards.
                videos.getPlayers().get(position).time = System.currentTimeMillis();
                ObjectBox.get().boxFor(Player.class).put(videos.getPlayers().get(position));

                videos.getPlayers().get(position).click = 2;
                clickedAdapter.notifyItemChanged(position);
                // The posted object is the same instance that was stored and marked.
                RxBus.get().post("viewAnalyzePalyer", videos.getPlayers().get(position));
                dismiss();
            }
        });
        return rootView;
    }
}
