/*
 * Shows the active download queue, backed by the static DownService.downloadList, with one
 * DownloadAdapter per entry inside a delegate adapter so that list index and adapter index stay
 * aligned. Taps start, pause or open an entry, and long presses enter a select mode; actions go
 * out as RxBus events ("onDown", "onPause", "onCancel") to whatever handles downloads. A link
 * entered in the URL dialog is normalized and posted as an "onCreate" creator while a loading
 * dialog shows, and "onCreateComplete", "onCreateCancel" or "onCreateFail" dismisses it. Progress,
 * pause, wait and fail events redraw rows, completion removes them, and "onSelect" events from the
 * parent menu drive bulk actions.
 */
package com.melvebex.app.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.google.android.material.snackbar.Snackbar;
import com.hwangjr.rxbus.Bus;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.umeng.analytics.MobclickAgent;
import com.melvebex.app.R;
import com.melvebex.app.app.App;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.DownVideo;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.SelectEvent;
import com.melvebex.app.down.aria2Down.Aria2Craste;
import com.melvebex.app.down.fileDown.FileCreate;
import com.melvebex.app.down.hlsDown.HlsCreate;
import com.melvebex.app.down.service.DownService;
import com.melvebex.app.down.thunderDown.ThunderCraste;
import com.melvebex.app.utils.GlideApp;
import com.melvebex.app.utils.Utils;
import com.melvebex.app.view.adapter.BaseAdapter;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;
import com.melvebex.app.view.adapter.DownloadAdapter;
import com.melvebex.app.view.dialog.FileDialog;

/**
 * 下载管理
 */
@Route(path = "/fragment/down/downLoad")
public class DownFragment extends BaseFragment {
    /**
     * Row list for the queue, bound in DownFragment_ViewBinding before initView runs.
     */
    @BindView(R.id.dataRecyclerView)
    RecyclerView dataRecyclerView;

    /**
     * Holds one DownloadAdapter per downloadList entry, in the same order. Every add or remove
     * here must mirror the list change at the same index, or row positions stop matching list
     * positions.
     */
    private BaseDelegateAdapter adapter;
    private VirtualLayoutManager layoutManager;
    /**
     * True while rows are being picked. A long press sets it and clearSelection clears it. While
     * it is true, a tap toggles selection instead of acting on the download.
     */
    private boolean selectMode;
    /**
     * Kept so that the create-result subscribers can dismiss the dialog that showLoading opened.
     */
    private AlertDialog loadingDialog;

    /**
     * 点击插入的item事件
     */
    private BaseAdapter.OnItemClickListener itemClickListener = (adapter, view, position) -> {
        // Drops clicks whose position is no longer in the list, for example a click that arrives
        // after the row was removed.
        if (DownService.downloadList.size() <= position || position < 0) {
            return;
        }
        if (selectMode) {
            DownService.downloadList.get(position).isSelected = !DownService.downloadList.get(position).isSelected;
            DownFragment.this.adapter.notifyItemChanged(position);
            return;
        }
        Download download = DownService.downloadList.get(position);
        Bus bus;
        Object event;
        String tag;
        // Idle, paused and failed entries are set to CONNECTING at once, so the row redraws before
        // the service answers, and then "onDown" is posted. Active or queued entries get
        // "onPause". Complete entries are opened in a player. Any other status does nothing.
        switch (download.downStatus) {
            case Constant.DownStatus.IDLE:
            case Constant.DownStatus.PAUSE:
            case Constant.DownStatus.FAIL:
                download.downStatus = Constant.DownStatus.CONNECTING;
                DownFragment.this.adapter.notifyItemChanged(position);
                bus = RxBus.get();
                event = DownService.downloadList.get(position);
                tag = "onDown";
                break;
            case Constant.DownStatus.CREATE:
            case Constant.DownStatus.CONNECTING:
            case Constant.DownStatus.DOWNING:
            case Constant.DownStatus.WAIT:
                bus = RxBus.get();
                event = DownService.downloadList.get(position);
                tag = "onPause";
                break;
            case Constant.DownStatus.COMPLETE:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(download.savePath + "/" + download.fileName), "video/*");
                intent.putExtra("decode_mode", (byte) 2);
                // If no activity accepts the intent, the catch shows the toast instead of letting
                // the exception escape.
                if (getActivity().getPackageManager() != null) {
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getContext(), "未找到没有合适的播放器", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getContext(), "未找到没有合适的播放器", Toast.LENGTH_LONG).show();
                }
                return;
            default:
                return;
        }
        // Only the start and pause branches reach this post; the complete and unknown-status
        // branches return before it.
        bus.post(tag, event);
    };

    /**
     * Opens a non-cancelable dialog for one link. Confirming wraps the typed text, with null
     * headers, in a DownVideo and hands it to startDownload. The path label starts from the user
     * setting, or from the default SD card path plus "/down" when the setting is empty. Tapping
     * the label or the icon opens the folder picker, which rewrites the label.
     */
    private void showUrlInputDialog() {
        View editDialogView = View.inflate(getContext(), R.layout.view_custom_down_dialog, null);
        AppCompatEditText acet = editDialogView.findViewById(R.id.acet_url);
        AppCompatTextView actv_pick = editDialogView.findViewById(R.id.actv_pick);
        AppCompatImageView aciv_pick = editDialogView.findViewById(R.id.aciv_pick);
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setView(editDialogView)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, w) -> startDownload(new DownVideo(acet.getText().toString(), null)))
                .create();
        actv_pick.setText(TextUtils.isEmpty(App.userSettings.savePath) ? Utils.getNormalSDCardPath(getContext())
                + "/down" : App.userSettings.savePath);
        actv_pick.setOnClickListener(l -> showFilePicker(alertDialog, actv_pick));
        aciv_pick.setOnClickListener(l -> showFilePicker(alertDialog, actv_pick));
        alertDialog.show();
    }

    /**
     * Leaves select mode and unmarks only the entries that were selected, so only changed rows are
     * redrawn.
     */
    private void clearSelection() {
        selectMode = false;
        for (int i = 0; i < DownService.downloadList.size(); i++) {
            if (DownService.downloadList.get(i).isSelected) {
                DownService.downloadList.get(i).isSelected = false;
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Builds a new dialog only when none is showing, so repeated calls never stack loading
     * dialogs.
     */
    private void showLoading() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new AlertDialog.Builder(getContext(), R.style.AlertDialog_AppCompat_Loading)
                    .setCancelable(false)
                    .setView(R.layout.view_custom_loading_dialol)
                    .create();
            loadingDialog.show();
        }
    }

    /**
     * The picked folder is written to the label only while the URL dialog is still open.
     */
    private void showFilePicker(@NonNull AlertDialog d, @NonNull AppCompatTextView actv_pick) {
        FileDialog dialog = new FileDialog(getContext(), file -> {
            if (d.isShowing()) {
                actv_pick.setText(file.getAbsolutePath());
            }
        });
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }

    private void startDownload(@NonNull DownVideo downVideo) {
        String savePath;
        if (TextUtils.isEmpty(downVideo.url)) {
            Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content),
                    "链接不能为空", Snackbar.LENGTH_LONG).show();
            return;
        }
        // For a xunleiapp link, the real link is the "taskDownload" query parameter. If that
        // parameter is missing, the method returns silently.
        if (downVideo.url.toLowerCase().startsWith("xunleiapp://")) {
            Uri uri = Uri.parse(downVideo.url);
            downVideo.url = uri.getQueryParameter("taskDownload");
            if (TextUtils.isEmpty(downVideo.url)) return;
        }
        if (downVideo.url.toLowerCase().startsWith("thunder://")) {
            String thunder = downVideo.url.substring(10);
            String url = new String(Base64.decode(thunder.getBytes(), Base64.DEFAULT));
            int start = url.indexOf("AA");
            int end = url.indexOf("ZZ");
            if (start != -1 && end != -1) {
                url = url.substring(start + 2, end);
            }
            downVideo.url = url;
        }
        // Same fallback as the dialog label: the user setting, or the SD card path plus "/down"
        // when the setting is empty.
        savePath = TextUtils.isEmpty(App.userSettings.savePath) ? Utils.getNormalSDCardPath(getContext()) + "/down" : App.userSettings.savePath;
        // ed2k, magnet and .torrent links let the user choose between two engines. Each choice
        // shows the loading dialog and posts its creator with the child fragment manager.
        if (downVideo.url.toLowerCase().startsWith("ed2k://") || downVideo.url.toLowerCase().startsWith("magnet:?xt=") || downVideo.url.toLowerCase().endsWith(".torrent")) {
            new AlertDialog.Builder(getContext())
                    .setTitle("选择下载的方式")
                    .setNegativeButton("Aria2", (d, w) -> {
                        showLoading();
                        RxBus.get().post("onCreate",
                                new Aria2Craste(downVideo.url, downVideo.headers, savePath, null, null, 0L, null)
                                        .setFragmentManager(getChildFragmentManager()));
                    })
                    .setPositiveButton("某雷", (d, w) -> {
                        showLoading();
                        RxBus.get().post("onCreate",
                                new ThunderCraste(downVideo.url, downVideo.headers, savePath, null, null, 0L, null)
                                        .setFragmentManager(getChildFragmentManager()));
                    })
                    .create()
                    .show();
        } else if (downVideo.url.toLowerCase().startsWith("ftp://")) {
            // ftp links get the same two-engine choice as ed2k and magnet links.
            new AlertDialog.Builder(getContext())
                    .setTitle("选择下载的方式")
                    .setNegativeButton("Aria2", (d, w) -> {
                        showLoading();
                        RxBus.get().post("onCreate",
                                new Aria2Craste(downVideo.url, downVideo.headers, savePath, null, null, 0L, null)
                                        .setFragmentManager(getChildFragmentManager()));
                    })
                    .setPositiveButton("某雷", (d, w) -> {
                        showLoading();
                        RxBus.get().post("onCreate",
                                new ThunderCraste(downVideo.url, downVideo.headers, savePath, null, null, 0L, null)
                                        .setFragmentManager(getChildFragmentManager()));
                    })
                    .create()
                    .show();
        } else if (downVideo.url.toLowerCase().startsWith("http")) {
            // For http and https, a URL containing ".m3u8" anywhere goes to the HLS creator, which
            // gets getFragmentManager rather than the child manager. The ".mp4" branch and the
            // fallback post the same FileCreate.
            showLoading();
            if (downVideo.url.toLowerCase().contains(".m3u8")) {
                RxBus.get().post("onCreate",
                        new HlsCreate(downVideo.url, downVideo.headers, savePath, null, null, 0L, null).setFragmentManager(getFragmentManager()));
            } else if (downVideo.url.toLowerCase().contains(".mp4")) {
                RxBus.get().post("onCreate", new FileCreate(downVideo.url, downVideo.headers, savePath, null, null, 0L, null));
            } else {
                RxBus.get().post("onCreate", new FileCreate(downVideo.url, downVideo.headers, savePath, null, null, 0L, null));
            }
        } else {
            // Any other scheme is refused with a snackbar, and nothing is posted.
            Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content),
                    "无法下载该链接", Snackbar.LENGTH_LONG).show();
        }
    }


    /**
     * 刷新item
     */
    private void refreshItem(Download item) {
        // Returns when the item is not in the list (contains uses equals) or before initView has
        // built the adapter. Otherwise it redraws every row with the same id.
        if (!DownService.downloadList.contains(item) || adapter == null) {
            return;
        }
        for (int i = 0; i < DownService.downloadList.size(); i++) {
            if (DownService.downloadList.get(i).id == item.id) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    protected void initView() {
        // Completed entries are removed from the shared list before the per-entry adapters are
        // built, so this tab shows only unfinished downloads and the list and adapters start
        // aligned.
        layoutManager = new VirtualLayoutManager(getContext());
        dataRecyclerView.setLayoutManager(layoutManager);
        final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        dataRecyclerView.setRecycledViewPool(viewPool);
        // Lets up to 10 views of type 0 be kept for reuse.
        viewPool.setMaxRecycledViews(0, 10);
        // Without an animator, the frequent notifyItemChanged calls from progress events redraw
        // rows with no change animation.
        dataRecyclerView.setItemAnimator(null);
        adapter = new BaseDelegateAdapter(layoutManager, true);
        // Walks backwards so that each removal never shifts an index that is still to be visited.
        for (int i = DownService.downloadList.size() - 1; i >= 0; i--) {
            if (DownService.downloadList.get(i).downStatus == Constant.DownStatus.COMPLETE) {
                DownService.downloadList.remove(i);
            }
        }
        for (Download item : DownService.downloadList) {
            adapter.addAdapter(new DownloadAdapter(this, new LinearLayoutHelper(), item));
        }
        dataRecyclerView.setAdapter(adapter);
        dataRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Image loading pauses during a fling (SETTLING) and resumes when the list is idle
                // or dragged.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        GlideApp.with(DownFragment.this).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        GlideApp.with(DownFragment.this).pauseRequests();
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(itemClickListener);
        // The first long press posts SELECT_OPEN with true, so the parent shows the select menu
        // with download and pause enabled. Every long press then toggles that row.
        adapter.setOnItemLongClickListener((adapter, view, position) -> {
            if (DownService.downloadList.size() <= position || position < 0) {
                return;
            }
            if (!selectMode) {
                RxBus.get().post("onSelect", new SelectEvent("SELECT_OPEN", true));
            }
            selectMode = true;
            DownService.downloadList.get(position).isSelected = !DownService.downloadList.get(position).isSelected;
            DownFragment.this.adapter.notifyItemChanged(position);
        });
    }

    @Override
    protected int getLayoutId() {
        // Registers with RxBus while handing over the layout, so the subscribers are live from
        // view creation. onDestroy unregisters.
        RxBus.get().register(this);
        return R.layout.fragment_down;
    }

    @Subscribe(tags = {@Tag("onCreateCancel")})
    public void onCreateCancel(Object item) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The insertion is notified at the last downloadList index, so the new item is expected to be
     * already at the end of that list. The view then scrolls to the last adapter.
     */
    @Subscribe(tags = {@Tag("onCreateComplete")})
    public void onCreateComplete(Download item) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (adapter != null) {
            adapter.addAdapter(new DownloadAdapter(this, new LinearLayoutHelper(), item));
            adapter.notifyItemInserted(DownService.downloadList.size() - 1);
        }
        if (layoutManager != null) {
            layoutManager.scrollToPosition(adapter.getAdapters().size() - 1);
        }
    }

    @Subscribe(tags = {@Tag("onCreateFail")})
    public void onCreateFail(Exception error) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Selection flags live on the shared list entries, so they are cleared here before the
        // fragment goes away. Unregister errors are printed, not thrown.
        clearSelection();
        try {
            RxBus.get().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe(tags = {@Tag("onDownComplete")})
    public void onDownComplete(Download item) {
        if (adapter == null) return;
        // Scans backwards and removes every entry with a matching id from both the list and the
        // adapter at the same index, keeping the two aligned.
        for (int i = DownService.downloadList.size() - 1; i >= 0; i--) {
            if (DownService.downloadList.get(i).id == item.id) {
                DownService.downloadList.remove(i);
                adapter.removeAdapter(i);
                adapter.notifyItemRemoved(i);
            }
        }
    }

    @Subscribe(tags = {@Tag("onDownFail")})
    public void onDownFail(Download error) {
        // A non-null error is sent to the analytics agent before the row is redrawn.
        if (error.error != null) {
            MobclickAgent.reportError(DownFragment.this.getContext(), error.error);
        }
        refreshItem(error);
    }

    @Subscribe(tags = {@Tag("onDownPause")})
    public void onDownPause(Download item) {
        refreshItem(item);
    }

    @Subscribe(tags = {@Tag("onDownProgress")})
    public void onDownProgress(Download item) {
        refreshItem(item);
    }

    @Subscribe(tags = {@Tag("onDownWait")})
    public void onDownWait(Download item) {
        refreshItem(item);
    }

    @Subscribe(tags = {@Tag("onSelect")})
    public void onSelect(SelectEvent selectEvent) {
        if (adapter == null || selectEvent == null) {
            return;
        }
        switch (selectEvent.tag) {
            case "SELECT_ADD":
                // The VIP deadline is in seconds and is multiplied by 1000 to compare with
                // milliseconds; for example, 100 becomes 100000 ms. A missing user, an expired
                // deadline or a non-VIP user only sees the snackbar.
                if (App.currentUser == null || App.currentUser.getUser_deadtime() * 1000L <= System.currentTimeMillis()
                        || !App.currentUser.isUser_vip()) {
                    if (getActivity() != null) {
                        Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content),
                                "抱歉，您不是VIP用户！(邀请好友可获得VIP)", Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    showUrlInputDialog();
                }
                // Adding does not touch select mode, so it returns before clearSelection.
                return;
            // Close only needs the clearSelection after the switch.
            case "SELECT_CLOSE":
                break;
            // Reverse and select-all act only in select mode and return early, so select mode
            // stays on afterwards.
            case "SELECT_REVERSE":
                if (!selectMode) {
                    return;
                }
                for (int i = 0; i < DownService.downloadList.size(); i++) {
                    DownService.downloadList.get(i).isSelected = !DownService.downloadList.get(i).isSelected;
                    adapter.notifyItemChanged(i);
                }
                return;
            case "SELECT_ALL":
                if (!selectMode) {
                    return;
                }
                for (int i = 0; i < DownService.downloadList.size(); i++) {
                    if (!DownService.downloadList.get(i).isSelected) {
                        DownService.downloadList.get(i).isSelected = true;
                        adapter.notifyItemChanged(i);
                    }
                }
                return;
            // Posts "onPause" once per selected entry, then falls through to clearSelection.
            case "PAUSE":
                if (!selectMode) {
                    return;
                }
                for (int i = 0; i < DownService.downloadList.size(); i++) {
                    if (DownService.downloadList.get(i).isSelected) {
                        RxBus.get().post("onPause", DownService.downloadList.get(i));
                    }
                }
                break;
            // Each selected entry is set to CONNECTING and redrawn before "onDown" is posted,
            // matching the single-tap start path.
            case "DOWN":
                if (!selectMode) {
                    return;
                }
                for (int i = 0; i < DownService.downloadList.size(); i++) {
                    if (DownService.downloadList.get(i).isSelected) {
                        DownService.downloadList.get(i).downStatus = Constant.DownStatus.CONNECTING;
                        adapter.notifyItemChanged(i);
                        RxBus.get().post("onDown", DownService.downloadList.get(i));
                    }
                }
                break;
            case "DELETE":
                if (!selectMode) {
                    return;
                }
                // Walks backwards so removals keep the unvisited indices valid. isDeleteFile is
                // set before "onCancel" is posted, so the handler receives the entry with the flag
                // already set. The adapter and list entries are removed at the same index.
                for (int i = DownService.downloadList.size() - 1; i >= 0; i--) {
                    if (DownService.downloadList.get(i).isSelected) {
                        DownService.downloadList.get(i).isDeleteFile = true;
                        RxBus.get().post("onCancel", DownService.downloadList.get(i));
                        adapter.removeAdapter(i);
                        DownService.downloadList.remove(i);
                        adapter.notifyItemRemoved(i);
                    }
                }
                break;
            default:
                return;
        }
        // Close, pause, download and delete all end select mode here.
        clearSelection();
    }

}
