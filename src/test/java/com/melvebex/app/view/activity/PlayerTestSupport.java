/*
 * Helpers shared by the player tests, built on AppTestSupport. They open PlayerActivity through
 * its ARouter route, make finished Download records backed by a temp file, and read the page's
 * player, receiver group, data source and current episode by name through get. section and row
 * search the main_list DelegateAdapter: section by adapter type, row only among the laid-out
 * children, so row returns null until the section is on screen.
 */
package com.melvebex.app.view.activity;

import android.util.Pair;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.melvebex.app.AppTestSupport;
import com.melvebex.app.R;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.Player;
import com.melvebex.app.view.adapter.PlayersAdapter;
import com.melvebex.app.view.dialog.DownPlayersDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * What the player tests add: the video page opened through its route with the extras every
 * caller sends, finished downloads to play, and the player, its covers and the page's sections.
 */
public abstract class PlayerTestSupport extends AppTestSupport {

    protected PlayerActivity open(long videoId, String name) {
        // Every open sends video_id as a long and vod_name as a string, the two extras the tests
        // depend on.
        return open(ARouter.getInstance().build("/player/video").withLong("video_id", videoId).withString("vod_name", name), PlayerActivity.class);
    }

    /** A finished download of one episode, kept in file. */
    protected static Download completed(long vodId, String title, File file) {
        Download download = new Download();
        download.vod_id = vodId;
        download.player_title = title;
        download.downStatus = 5;
        // savePath is the folder and fileName the name, so the file is found from the pair; the
        // file normally comes from mediaFile.
        download.savePath = file.getParent();
        download.fileName = file.getName();
        return download;
    }

    protected static File mediaFile() throws IOException {
        // Each call makes a new temp folder, so downloads from different tests never share a path;
        // four bytes are written so the file is not empty.
        File file = File.createTempFile("episode", ".mp4", Files.createTempDirectory("down").toFile());
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        return file;
    }

    protected static RelationAssist player(BaseActivity activity) {
        // PlayerActivity keeps these under different names from other BaseActivity subclasses,
        // hence the instanceof choice.
        return get(activity, activity instanceof PlayerActivity ? "videoPlayer" : "player");
    }

    protected static ReceiverGroup group(BaseActivity activity) {
        return get(activity, activity instanceof PlayerActivity ? "receiverGroup" : "playerSettings");
    }

    protected static String source(BaseActivity activity) {
        DataSource dataSource = get(activity, "dataSource");
        // An empty string for a missing source or URI lets the contains and equals checks in
        // callers fail instead of throwing.
        return dataSource == null || dataSource.getUri() == null ? "" : dataSource.getUri().toString();
    }

    protected static void awaitPlaying(BaseActivity activity, String source) {
        // Both must hold, because a matching URI can be set before the player has started.
        await("playing " + source, 15000, () -> source(activity).contains(source)
                && player(activity).getState() == IPlayer.STATE_STARTED);
    }

    protected static Player currentPlayer(PlayerActivity activity) {
        return get(activity, "currentPlayer");
    }

    private static RecyclerView list(PlayerActivity activity) {
        return activity.findViewById(R.id.main_list);
    }

    /** The page's section of this type, or null. */
    protected static <T> T section(PlayerActivity activity, Class<T> type) {
        List<T> found = adapters(list(activity), type);
        // Only the first matching section is returned.
        return found.isEmpty() ? null : found.get(0);
    }

    /** The shown row of the page's section of this type, or null. */
    protected static View row(PlayerActivity activity, Class<?> type) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            // A child being removed or not yet bound has a negative adapter position and is
            // skipped.
            if (position < 0) {
                continue;
            }
            // DelegateAdapter maps a list position to the sub-adapter that owns it, returned in
            // Pair.second.
            Pair<?, DelegateAdapter.Adapter> found = ((DelegateAdapter) list.getAdapter()).findAdapterByPosition(position);
            if (found != null && type.isInstance(found.second)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    protected static <T extends Fragment> T dialog(BaseActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager(), type);
    }

    /** Batch-downloads the page's first episode through the episode picker. */
    protected void downloadFirstEpisode(PlayerActivity activity) {
        await("episode row", 5000, () -> row(activity, PlayersAdapter.class) != null);
        click(row(activity, PlayersAdapter.class).findViewById(R.id.downBatchTextView));
        await("episode picker", 3000, () -> dialog(activity, DownPlayersDialog.class) != null);
        View picker = dialog(activity, DownPlayersDialog.class).getView();
        // Only item 0 is picked, so each batch holds one episode.
        click(itemAt(picker.findViewById(R.id.player_recyclerView), 0));
        click(picker.findViewById(R.id.confirm_btn));
    }

    /** The first row of the page's section of this type, scrolled into view. */
    protected static View firstRow(PlayerActivity activity, Class<? extends DelegateAdapter.Adapter<?>> type) {
        return itemAt(list(activity), position(list(activity), section(activity, type)));
    }
}
