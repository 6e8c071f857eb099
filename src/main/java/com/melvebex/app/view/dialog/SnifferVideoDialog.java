/*
 * Shows sniffed media URLs as a bottom-sheet list and hands the one the user taps back to the
 * caller. The constructor takes a map from each URL to its request headers, plus a listener.
 * onCreateView turns each non-empty key into a DownVideo, adds one list row for it and keeps it in
 * videos, so a clicked position can be looked up there. A tap passes that DownVideo to the
 * listener and closes the sheet.
 */
package com.melvebex.app.view.dialog;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.melvebex.app.R;
import com.melvebex.app.base.DownVideo;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;
import com.melvebex.app.view.adapter.SnifferVideoAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SnifferVideoDialog extends BottomSheetDialogFragment {
    /**
     * Filled in onCreateView in the same order that rows are added, so index i matches the i-th
     * row added.
     */
    private List<DownVideo> videos;
    private ConcurrentHashMap<String, Map<String, String>> sniffedUrlHeaders;
    private VideoSelectListener selectListener;
    @BindView(R.id.snifferVideoRecyclerView)
    RecyclerView snifferVideoRecyclerView;

    public interface VideoSelectListener {
        void onVideoSelected(DownVideo downVideo);
    }

    public SnifferVideoDialog(@NonNull ConcurrentHashMap<String, Map<String, String>> sniffedUrlHeaders, @NonNull VideoSelectListener selectListener) {
        this.videos = new ArrayList<>();
        this.sniffedUrlHeaders = sniffedUrlHeaders;
        this.selectListener = selectListener;
    }

    /** For the framework, which recreates a shown sheet (rotation, process restore). */
    public SnifferVideoDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated sheet has lost its list and listener, so it closes.
        if (sniffedUrlHeaders == null) dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sniffer_video_list, container);
        ButterKnife.bind(this, root);

        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(root.getContext());
        snifferVideoRecyclerView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        snifferVideoRecyclerView.setRecycledViewPool(viewPool);
        // Keeps up to eight spare row views of view type 0 for reuse while scrolling.
        viewPool.setMaxRecycledViews(0, 8);

        BaseDelegateAdapter baseDelegateAdapter = new BaseDelegateAdapter(virtualLayoutManager, true);
        // Rows follow the map's iteration order, which ConcurrentHashMap does not fix, so it can
        // differ from the order in which the URLs were added.
        for (Map.Entry<String, Map<String, String>> entry : sniffedUrlHeaders.entrySet()) {
            // An empty key gets neither a row nor a videos entry, which keeps the two in step.
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            DownVideo downVideo = new DownVideo();
            downVideo.url = entry.getKey();
            downVideo.headers = entry.getValue();
            videos.add(downVideo);
            baseDelegateAdapter.addAdapter(new SnifferVideoAdapter(new LinearLayoutHelper(), downVideo));
        }
        snifferVideoRecyclerView.setAdapter(baseDelegateAdapter);

        baseDelegateAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Positions outside videos are ignored, so a click reporting -1 or a position past the
            // last entry does nothing.
            if (videos.size() > position && position >= 0) {
                selectListener.onVideoSelected(videos.get(position));
                dismiss();
            }
        });
        return root;
    }
}
