package com.melvebex.app.view.adapter;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.LayoutHelper;
import com.xunlei.downloadlib.parameter.TorrentFileInfo;
import com.melvebex.app.R;
import com.melvebex.app.utils.Utils;

/**
 * One file from a torrent as a single selectable row.
 */
public class TorrentAdapter extends BaseAdapter<BaseHolder, TorrentFileInfo>
{
    private LayoutHelper layoutHelper;
    private TorrentFileInfo torrentFile;


    public TorrentAdapter(@NonNull LayoutHelper layoutHelper, @NonNull TorrentFileInfo torrentFile)
    {
        super(2131492961, torrentFile);
        this.layoutHelper = layoutHelper;
        this.torrentFile = torrentFile;
    }


    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);
        // The background reflects isSelected at bind time. Toggling it shows only after a rebind.
        holder.setBackgroundRes(2131296906, torrentFile.isSelected ? 2131230921 : 2131230919);
        holder.setText(2131296907, torrentFile.mFileName);
        // mFileSize is formatted for display by Utils.getSize.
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
