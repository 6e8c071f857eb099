/*
 * Offers the HLS bandwidth variants of a stream as a tappable list in a bottom sheet. Each
 * HlsBandwidth gets its own HlsBandwidthAdapter, in list order. A tap reports that entry to the
 * selection listener and dismisses the sheet. Closing the sheet by cancelling, such as with back
 * or an outside touch, reports to the cancel listener instead. The list and both listeners come
 * from the constructor; the no-argument constructor is only for the framework's recreation, which
 * onCreate then closes.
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

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melvebex.app.R;
import com.melvebex.app.base.HlsBandwidth;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;
import com.melvebex.app.view.adapter.HlsBandwidthAdapter;

import java.util.List;

public class HlsBandwidthDialog extends BottomSheetDialogFragment {

    /**
     * The list is used as given, and its order defines the row positions.
     */
    private List<HlsBandwidth> bandwidths;
    private OnBandwidthSelectedListener selectedListener;
    private OnBandwidthDialogCancelListener cancelListener;

    @BindView(R.id.hls_bandwidth_recyclerView)
    RecyclerView hlsBandwidthRecyclerView;

    public HlsBandwidthDialog(@NonNull List<HlsBandwidth> bandwidths, @NonNull OnBandwidthSelectedListener selectedListener, @NonNull OnBandwidthDialogCancelListener cancelListener) {
        this.bandwidths = bandwidths;
        this.selectedListener = selectedListener;
        this.cancelListener = cancelListener;
    }

    /** For the framework, which recreates a shown sheet (rotation, process restore). */
    public HlsBandwidthDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated sheet has lost its list and listeners, so it closes.
        if (bandwidths == null) dismiss();
    }

    /**
     * Runs only when the sheet is cancelled. dismiss() after a selection does not reach it, so the
     * cancel listener is not told about a choice.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancelListener.onCancel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_hls_bandwidth, container);
        ButterKnife.bind(this, rootView);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(rootView.getContext());
        hlsBandwidthRecyclerView.setLayoutManager(virtualLayoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        hlsBandwidthRecyclerView.setRecycledViewPool(viewPool);
        // This list's own pool keeps at most eight spare views of type 0.
        viewPool.setMaxRecycledViews(0, 8);
        BaseDelegateAdapter adapter = new BaseDelegateAdapter(virtualLayoutManager, true);
        for (HlsBandwidth bandwidth : bandwidths) {
            adapter.addAdapter(new HlsBandwidthAdapter(new LinearLayoutHelper(), bandwidth));
        }
        hlsBandwidthRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((clickedAdapter, view, position) -> {
            // Out-of-range positions are ignored; otherwise the listener runs before the sheet is
            // dismissed.
            if (bandwidths.size() > position && position >= 0) {
                selectedListener.onBandwidthSelected(bandwidths.get(position));
                dismiss();
            }
        });
        return rootView;

    }

    public interface OnBandwidthSelectedListener {
        void onBandwidthSelected(HlsBandwidth bandwidth);
    }

    public interface OnBandwidthDialogCancelListener {
        void onCancel();
    }
}
