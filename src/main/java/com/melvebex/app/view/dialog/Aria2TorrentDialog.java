/*
 * Bottom sheet that lists torrent file entries and lets the user choose which to keep. Each
 * TorrentFileInfo gets its own Aria2TorrentAdapter inside one BaseDelegateAdapter. A row tap flips
 * that entry's isSelected flag, and the select button gathers the flagged entries, hands them to
 * the SelectionListener and closes the sheet. Cancelling the sheet calls the CancelListener
 * instead. Selection state lives in the TorrentFileInfo objects themselves, so the caller's list
 * sees it.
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
import com.ghost.flashdownloadengine.baen.TorrentFileInfo;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melvebex.app.R;
import com.melvebex.app.view.adapter.Aria2TorrentAdapter;
import com.melvebex.app.view.adapter.BaseAdapter;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;

import java.util.ArrayList;
import java.util.List;

public class Aria2TorrentDialog extends BottomSheetDialogFragment {

    @BindView(R.id.recycler_Aria2TorrentDialog_torrentList)
    RecyclerView torrentRecyclerView;

    private SelectionListener selectionListener;
    private CancelListener cancelListener;
    private BaseDelegateAdapter adapter;
    private List<TorrentFileInfo> torrentFiles;
    /**
     * The click position is used directly as an index into torrentFiles, so rows must stay in list
     * order. Positions out of range are ignored. Only the tapped row is rebound, to redraw its new
     * state.
     */
    private BaseAdapter.OnItemClickListener itemClickListener = new BaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseAdapter adapter, View view, int position) {
            if (torrentFiles.size()>position && position>=0) {
                torrentFiles.get(position).isSelected = !torrentFiles.get(position).isSelected;
                Aria2TorrentDialog.this.adapter.notifyItemChanged(position);
            }
        }
    };

    public Aria2TorrentDialog(@NonNull List<TorrentFileInfo> torrentFiles,@NonNull Aria2TorrentDialog.SelectionListener selectionListener,@NonNull Aria2TorrentDialog.CancelListener cancelListener){
        this.torrentFiles = torrentFiles;
        this.selectionListener = selectionListener;
        this.cancelListener = cancelListener;
    }

    /** For the framework, which recreates a shown sheet (rotation, process restore). */
    public Aria2TorrentDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated sheet has lost its list and listeners, so it closes.
        if (torrentFiles == null) dismiss();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Reached when the sheet is cancelled, for example by back or an outside touch. The select
        // path closes through dismiss(), which does not pass through onCancel, so the two
        // listeners are not both called for one closing.
        super.onCancel(dialog);
        cancelListener.onCancel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_aria2_torrent,container);
        ButterKnife.bind(this,view);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(view.getContext());
        torrentRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        torrentRecyclerView.setRecycledViewPool(viewPool);
        // Up to 8 spare views of type 0 are kept for reuse.
        viewPool.setMaxRecycledViews(0,8);
        adapter = new BaseDelegateAdapter(layoutManager,true);
        adapter.setOnItemClickListener(itemClickListener);
        // Adapters are added in list order, which the index lookup in itemClickListener depends
        // on.
        for (TorrentFileInfo info:torrentFiles)
            adapter.addAdapter(new Aria2TorrentAdapter(new LinearLayoutHelper(),info));
        torrentRecyclerView.setAdapter(adapter);

        return view;
    }

    @OnClick(R.id.button_Aria2TorrentDialog_select)
    public void onViewClicked() {
        // Before the view exists there is nothing to confirm.
        if (adapter==null)return;
        List<TorrentFileInfo> fileInfos = new ArrayList<>();
        for (TorrentFileInfo fileInfo:torrentFiles){
            if (fileInfo.isSelected)fileInfos.add(fileInfo);
        }
        selectionListener.onSelected(fileInfos);
        dismiss();
    }

    public interface SelectionListener{
        void onSelected(List<TorrentFileInfo> torrentFiles);
    }

    public interface CancelListener{
        void onCancel();
    }
}
