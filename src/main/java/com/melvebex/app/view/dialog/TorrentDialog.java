/*
 * Lets the user pick files from a torrent in a bottom sheet and reports the picks. The list given
 * to the constructor is kept as is: onCreateView adds one row per TorrentFileInfo, and a tap flips
 * that entry's isSelected flag in place and redraws its row. The confirm button gathers every
 * selected entry into a new list for the confirm listener and then closes the sheet. Backing out
 * of the sheet reports to the cancel listener instead.
 */
package com.melvebex.app.view.dialog;

import android.content.DialogInterface;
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
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.xunlei.downloadlib.parameter.TorrentFileInfo;
import com.melvebex.app.R;
import com.melvebex.app.view.adapter.BaseAdapter;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;
import com.melvebex.app.view.adapter.TorrentAdapter;

import java.util.ArrayList;
import java.util.List;

public class TorrentDialog extends BottomSheetDialogFragment {
    public interface ConfirmListener {
        void onConfirm(List<TorrentFileInfo> torrents);
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * Shared with the caller, so taps change isSelected on these same objects and the caller sees
     * the toggles even if the user never confirms.
     */
    private List<TorrentFileInfo> torrents;
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;
    /**
     * Null until onCreateView runs; onViewClicked checks it to ignore clicks that arrive before
     * the rows exist.
     */
    private BaseDelegateAdapter adapter;
    @BindView(R.id.torrentRecyclerView)
    RecyclerView torrentRecyclerView;

    public TorrentDialog(@NonNull List<TorrentFileInfo> torrents, @NonNull ConfirmListener confirmListener, @NonNull CancelListener cancelListener) {
        this.torrents = torrents;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    /** For the framework, which recreates a shown sheet (rotation, process restore). */
    public TorrentDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated sheet has lost its list and listeners, so it closes.
        if (torrents == null) dismiss();
    }

    /**
     * Runs when the sheet is cancelled, for example by back or a touch outside. The dismiss()
     * after confirming is not a cancel, so a confirm never also calls the cancel listener.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        cancelListener.onCancel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.torrent_list, container);
        ButterKnife.bind(this, root);

        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(root.getContext());
        torrentRecyclerView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        torrentRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 8);

        adapter = new BaseDelegateAdapter(virtualLayoutManager, true);
        // One sub-adapter is added per entry, in list order, and click positions are then used as
        // indexes into this same list.
        for (TorrentFileInfo torrent : this.torrents) {
            adapter.addAdapter(new TorrentAdapter(new LinearLayoutHelper(), torrent));
        }
        torrentRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(itemClickListener);
        return root;
    }

    private BaseAdapter.OnItemClickListener itemClickListener = new BaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseAdapter adapter, View view, int position) {
            if (torrents.size() > position && position >= 0) {
                // An unselected entry at position 2, for example, becomes selected, and
                // notifyItemChanged(2) redraws only that row.
                torrents.get(position).isSelected = !torrents.get(position).isSelected;
                TorrentDialog.this.adapter.notifyItemChanged(position);
            }
        }
    };

    @OnClick(R.id.confirmTextView)
    public void onViewClicked() {
        if (adapter == null) {
            return;
        }
        List<TorrentFileInfo> selectedTorrents = new ArrayList<>();
        // Selected entries keep their list order, and an empty selection still calls onConfirm,
        // with an empty list.
        for (TorrentFileInfo torrent : torrents) {
            if (torrent.isSelected) {
                selectedTorrents.add(torrent);
            }
        }
        confirmListener.onConfirm(selectedTorrents);
        dismiss();
    }
}
