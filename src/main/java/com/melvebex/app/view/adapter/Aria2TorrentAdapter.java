/*
 * Renders one torrent file entry as a single row, showing its name and formatted size and
 * switching the row background on the entry's isSelected flag.
 */
package com.melvebex.app.view.adapter;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.LayoutHelper;
import com.ghost.flashdownloadengine.baen.TorrentFileInfo;
import com.melvebex.app.R;
import com.melvebex.app.utils.Utils;

public class Aria2TorrentAdapter extends BaseAdapter<BaseHolder, TorrentFileInfo> {
    private LayoutHelper layoutHelper;
    private TorrentFileInfo torrentFile;

    public Aria2TorrentAdapter( @NonNull LayoutHelper layoutHelper, @NonNull TorrentFileInfo torrentFile) {
        super(R.layout.item_torrent,torrentFile);
        this.layoutHelper = layoutHelper;
        this.torrentFile = torrentFile;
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
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        // Runs first so the holder is linked to this adapter for click dispatch and context is
        // recorded.
        super.onBindViewHolder(holder, position);
        // Both states set a background, so a reused row never keeps the previous entry's
        // highlight.
        holder.setBackgroundRes(R.id.torrent_ConstraintLayout, torrentFile.isSelected ? R.drawable.bg_item_selected : R.drawable.bg_item_normal);
        holder.setText(R.id.torrent_fileName, torrentFile.fileName);
        holder.setText(R.id.torrentSize, Utils.getSize(torrentFile.fileSize));
    }
}
