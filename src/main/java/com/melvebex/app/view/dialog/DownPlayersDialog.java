/*
 * Shows a video's episodes in a bottom sheet grid, where the user ticks several to download and
 * confirms them together. The constructor copies each incoming Player, flags the copies that
 * already have a matching Download row in ObjectBox, and wraps them in a Videos object.
 * onCreateView hands that object to a five-column PlayerAdapter. Taps toggle click between 0 and 2
 * and keep selectedPlayers in step, and the confirm button passes that list to the listener and
 * closes the sheet.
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
import butterknife.OnClick;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melvebex.app.R;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.Download_;
import com.melvebex.app.base.Player;
import com.melvebex.app.base.Videos;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;
import com.melvebex.app.view.adapter.PlayerAdapter;

import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class DownPlayersDialog extends BottomSheetDialogFragment {

    private OnPlayersSelectedListener listener;
    private Videos videos;

    /**
     * Holds the ticked copies in tap order. A second tap removes the entry, so a copy appears at
     * most once. The listener receives this same list object.
     */
    private List<Player> selectedPlayers = new ArrayList();
    private BaseDelegateAdapter adapter;
    @BindView(R.id.player_recyclerView)
    RecyclerView playerRecyclerView;

    public DownPlayersDialog(@NonNull List<Player> players, @NonNull OnPlayersSelectedListener listener) {
        List<Player> copies = new ArrayList<>();

        // Runs one ObjectBox query per episode on the calling thread. A Download matches only when
        // both vod_id and player_title equal the episode's values.
        for (Player player : players) {
            // Look up an existing download for this player
            QueryBuilder builder = ObjectBox.get().boxFor(Download.class).query();
            builder.equal(Download_.vod_id, player.vod_id);
            builder.equal(Download_.player_title, player.title);
            Download download = (Download) builder.build().findFirst();

            // The click and isDown marks set here stay off the caller's Player objects.
            // playerItems is assigned by reference, so that list is still shared with the
            // originals.
            Player copy = new Player();
            // Every copy starts unselected, whatever click value the source episode had.
            copy.click = 0;

            copy.isDown = download!=null;
            copy.title = player.title;
            copy.vod_id = player.vod_id;
            copy.id = player.id;
            copy.time = player.time;
            copy.playerItems = player.playerItems;
            copies.add(copy);


        }
        this.videos = new Videos();
        this.videos.setPlayers(copies);
        this.videos.setPlayers_size(copies.size());
        this.videos.setType("players");
        this.listener = listener;
    }

    /** For the framework, which recreates a shown sheet (rotation, process restore). */
    public DownPlayersDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated sheet has lost its episodes and listener, so it closes.
        if (listener == null) dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_down_players, container);
        ButterKnife.bind(this, rootView);

        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getContext());
        playerRecyclerView.setLayoutManager(virtualLayoutManager);

        adapter = new BaseDelegateAdapter(virtualLayoutManager, true);


        // Without this branch no child adapter is added and the grid stays empty.
        if (videos.getItemType() == Constant.VideoData.PLAYERS) {
            adapter.addAdapter(new PlayerAdapter(null, new GridLayoutHelper(5), videos));
        }
        playerRecyclerView.setAdapter(adapter);
        playerRecyclerView.setItemAnimator(null);

        // Scrolls to the first copy already marked selected, if there is one.
        for (int i = 0; i < videos.getPlayers().size(); i++) {
            if (videos.getPlayers().get(i).click == 2) {
                virtualLayoutManager.scrollToPosition(i);
                break;
            }
        }


        adapter.setOnItemClickListener((adapter, view, position) -> {
            // position is read straight as an index into the copies; out-of-range positions are
            // ignored.
            if (videos.getPlayers().size() > position && position >= 0) {

                // Episodes that are already downloaded cannot be ticked, and returning here also
                // skips the redraw.
                if(videos.getPlayers().get(position).isDown){
                    return;
                }else {
                    // Example: a first tap on index 3 sets click to 2 and appends that copy to
                    // selectedPlayers; a second tap sets click to 0 and removes it.
                    if (videos.getPlayers().get(position).click == 2) {
                        videos.getPlayers().get(position).click = 0;
                        selectedPlayers.remove(videos.getPlayers().get(position));

                    } else {
                        videos.getPlayers().get(position).click = 2;
                        selectedPlayers.add(videos.getPlayers().get(position));
                    }

                }
                adapter.notifyItemChanged(position);
            }


        });
        return rootView;

    }

    @OnClick(R.id.confirm_btn)
    public void onViewClicked() {

        // adapter is null until onCreateView has run. With nothing ticked, the tap does nothing
        // and the sheet stays open.
        if (adapter == null||selectedPlayers.size()==0) return;

        listener.onPlayersSelected(selectedPlayers);


        dismiss();

    }

    public interface OnPlayersSelectedListener {
        void onPlayersSelected(List<Player> players);
    }
}
