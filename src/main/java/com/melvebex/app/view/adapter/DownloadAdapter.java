/*
 * Draws one download task as a single row. The row shows the selection background and cover image,
 * then a status icon or a loading spinner chosen by downStatus. It also shows the save path, file
 * name, downloaded and total size, speed and progress. Every value is read from the Download
 * passed at construction, so the row changes only when it is bound again.
 */
package com.melvebex.app.view.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.android.vlayout.LayoutHelper;
import com.melvebex.app.R;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Download;
import com.melvebex.app.utils.Utils;

public class DownloadAdapter extends BaseAdapter<BaseHolder, Download> {
    private LayoutHelper layoutHelper;
    private Fragment fragment;
    private Download download;

    public DownloadAdapter(Fragment fragment, @NonNull LayoutHelper layoutHelper, @NonNull Download download) {
        super(R.layout.item_download, download);
        this.fragment = fragment;
        this.layoutHelper = layoutHelper;
        this.download = download;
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
        // A constant type for the one row, so reused rows rely on each bind resetting what it
        // sets.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // With no task the row keeps whatever the previous bind left in it.
        if (download == null)  return;
        // Both branches set a background, so reused rows never keep another task's selection.
        holder.setBackgroundRes(R.id.download_window_bg, download.isSelected ? R.drawable.bg_item_selected : R.drawable.bg_item_normal);
        // An empty or null imgUrl falls back to the bundled ic_download_default drawable.
        if (!TextUtils.isEmpty(download.imgUrl))
            Utils.showImageView(fragment, (ImageView) holder.findView(R.id.download_img), download.imgUrl, 0);
        else
            Utils.showImageView(fragment, (ImageView) holder.findView(R.id.download_img), R.drawable.ic_download_default, 0);
        // the speed row is shown only while a download is running (statuses 1-3)
        switch (download.downStatus) {
            // Each case sets the status image and shows exactly one of spinner and status icon,
            // with the spinner only for CREATE, CONNECTING and DOWNING. A status matching no case
            // changes neither, so a reused row keeps its previous icon and visibility.
            case Constant.DownStatus.IDLE:
                Utils.showImageView(fragment, (ImageView) holder.findView(R.id.download_status), R.drawable.ic_down_status_idle, 0);
                holder.setVisibleOrGone(R.id.loading_SpinKitView, false);
                holder.setVisibleOrGone(R.id.download_status, true);
                break;
            case Constant.DownStatus.CREATE:
            case Constant.DownStatus.CONNECTING:
            case Constant.DownStatus.DOWNING:
                Utils.showImageView(fragment, (ImageView) holder.findView(R.id.download_status), R.drawable.ic_down_status_downing, 0);
                holder.setVisibleOrGone(R.id.loading_SpinKitView, true);
                holder.setVisibleOrGone(R.id.download_status, false);
                break;
            case Constant.DownStatus.PAUSE:
                Utils.showImageView(fragment, (ImageView) holder.findView(R.id.download_status), R.drawable.ic_down_status_pause, 0);
                holder.setVisibleOrGone(R.id.loading_SpinKitView, false);
                holder.setVisibleOrGone(R.id.download_status, true);
                break;
            case Constant.DownStatus.COMPLETE:
                Utils.showImageView(fragment, (ImageView) holder.findView(R.id.download_status), R.drawable.ic_down_status_complete, 0);
                holder.setVisibleOrGone(R.id.loading_SpinKitView, false);
                holder.setVisibleOrGone(R.id.download_status, true);
                break;
            case Constant.DownStatus.FAIL:
                Utils.showImageView(fragment, (ImageView) holder.findView(R.id.download_status), R.drawable.ic_down_status_fail, 0);
                holder.setVisibleOrGone(R.id.loading_SpinKitView, false);
                holder.setVisibleOrGone(R.id.download_status, true);
                break;
            case Constant.DownStatus.WAIT:
                Utils.showImageView(fragment, (ImageView) holder.findView(R.id.download_status), R.drawable.ic_down_status_wait, 0);
                holder.setVisibleOrGone(R.id.loading_SpinKitView, false);
                holder.setVisibleOrGone(R.id.download_status, true);
                break;
        }
        holder.setText(R.id.download_path, download.savePath);
        holder.setText(R.id.download_file, download.fileName);
        // Both lengths go through Long.valueOf into Utils.getSize. For 512 of 2048, the two
        // formatted sizes are joined by " / ".
        holder.setText(R.id.file_length, (new StringBuffer()).append(Utils.getSize(Long.valueOf(download.downLenth))).append(" / ").append(Utils.getSize(Long.valueOf(download.fileLenth))));
        holder.setText(R.id.download_speed, download.speed);
        // setProgress skips the update if the row has no NumberProgressBar with this id.
        holder.setProgress(R.id.progress_bar, download.progress);
    }
}
