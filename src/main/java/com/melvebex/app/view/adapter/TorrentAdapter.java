/*
 * Renders one file of a torrent as a single row. It shows the file name, the size formatted by
 * Utils.getSize, and a background that reflects the file's selected flag.
 */
package com.melvebex.app.view.adapter;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.LayoutHelper;
import com.xunlei.downloadlib.parameter.TorrentFileInfo;
import com.melvebex.app.R;
import com.melvebex.app.utils.Utils;

public class TorrentAdapter extends BaseAdapter<BaseHolder, TorrentFileInfo>
{
    private LayoutHelper layoutHelper;
    private TorrentFileInfo torrentFile;


    public TorrentAdapter(@NonNull LayoutHelper layoutHelper, @NonNull TorrentFileInfo torrentFile)
    {
        super(R.layout.item_torrent, torrentFile);
        this.layoutHelper = layoutHelper;
        this.torrentFile = torrentFile;
    }


    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);
        // The flag is read at bind time, so a change shows only after the row is bound again.
        holder.setBackgroundRes(R.id.torrent_ConstraintLayout, torrentFile.isSelected ? R.drawable.bg_item_selected : R.drawable.bg_item_normal);
        holder.setText(R.id.torrent_fileName, torrentFile.mFileName);
        // The raw mFileSize value is passed to Utils.getSize, which produces the displayed text.
        holder.setText(R.id.torrentSize, Utils.getSize(torrentFile.mFileSize));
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


}
