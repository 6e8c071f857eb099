/*
 * Bottom sheet that searches for cast receivers through LelinkSourceSDK and lets the user pick
 * one. Browse results arrive on the SDK callback and are de-duplicated by uid in devicesById. Each
 * new device becomes one ClingDeviceAdapter inside a BaseDelegateAdapter, and the first non-empty
 * result swaps the spinner for the list. Tapping a device passes its LelinkServiceInfo to the
 * DeviceSelectedListener, stops browsing and closes the sheet. Browsing also stops when the view
 * is destroyed. The adapter is created before browsing starts, so results arriving after
 * startBrowse find it.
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

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.melvebex.app.R;
import com.melvebex.app.view.adapter.BaseAdapter;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;
import com.melvebex.app.view.adapter.ClingDeviceAdapter;

import java.util.HashMap;
import java.util.Map;

public class ClingDevicesDialog extends BottomSheetDialogFragment {

    @BindView(R.id.recycler_ClingDevicesDialog_devices)
    RecyclerView clingDevicesRecyclerView;
    @BindView(R.id.spin_ClingDevicesDialog_connectionWaiting)
    SpinKitView spinKitView;

    private IBrowseListener browseListener;
    private DeviceSelectedListener deviceSelectedListener;
    private BaseDelegateAdapter adapter;
    /**
     * Keyed by getUid(), so a device reported again in a later result is not added a second time.
     */
    private Map<String, LelinkServiceInfo> devicesById = new HashMap<>();

    public ClingDevicesDialog(@NonNull ClingDevicesDialog.DeviceSelectedListener deviceSelectedListener){
        // Null or empty result lists are ignored, so the spinner stays up, and so are results
        // that come after the sheet has left its activity. Adapter and view changes are posted
        // to the UI thread.
        this.browseListener = (type,list)->{
            if (list!=null && list.size()!=0 && getActivity()!=null){
                getActivity().runOnUiThread(()->{
                    // Counts only the devices that are new in this result.
                    int itemCount =0 ;
                    for (LelinkServiceInfo info:list){
                        if (!devicesById.containsKey(info.getUid())){
                            devicesById.put(info.getUid(),info);
                            adapter.addAdapter(new ClingDeviceAdapter(new LinearLayoutHelper(),info));
                            itemCount++;
                        }
                    }
                    // The list is shown and the spinner hidden even when every device in the
                    // result was already known.
                    clingDevicesRecyclerView.setVisibility(View.VISIBLE);
                    spinKitView.setVisibility(View.GONE);
                    // The range start assumes one row per device adapter, with new rows at the
                    // end. With 2 rows shown and 3 new devices, getItemCount() is 5 and rows 2 to
                    // 4 are inserted. A result holding only known devices inserts an empty range.
                    adapter.notifyItemRangeInserted(adapter.getItemCount()-itemCount,itemCount);
                });
            }
        };
        this.deviceSelectedListener = deviceSelectedListener;
    }

    /** For the framework, which recreates a shown sheet (rotation, process restore). */
    public ClingDevicesDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated sheet has lost its listeners, so it closes.
        if (deviceSelectedListener == null) dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_cling_device,container);
        ButterKnife.bind(this,view);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(view.getContext());
        clingDevicesRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        clingDevicesRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0,8);
        adapter = new BaseDelegateAdapter(layoutManager,true);
        clingDevicesRecyclerView.setAdapter(adapter);
        BaseAdapter.OnItemClickListener onItemClickListener = (baseAdapter, clickedView, position)->{
            // Only clicks from device rows are acted on; the adapter's data gives the chosen
            // device.
            if (baseAdapter instanceof ClingDeviceAdapter){
                LelinkServiceInfo info = ((ClingDeviceAdapter)baseAdapter).getData();
                deviceSelectedListener.onDeviceSelected(info);
                // Browsing stops before dismiss(), and onDestroyView stops it again and clears the
                // listener.
                LelinkSourceSDK.getInstance().stopBrowse();
                dismiss();
            }
        };
        adapter.setOnItemClickListener(onItemClickListener);

        // The listener is set before browsing starts, so no early result is missed.
        LelinkSourceSDK.getInstance().setBrowseResultListener(browseListener);
        LelinkSourceSDK.getInstance().startBrowse();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also when the sheet closes without a choice: browsing stops and the SDK lets go of
        // this sheet's listener.
        LelinkSourceSDK.getInstance().stopBrowse();
        LelinkSourceSDK.getInstance().setBrowseResultListener(null);
    }

    public interface DeviceSelectedListener{
        void onDeviceSelected(LelinkServiceInfo info);
    }
}
