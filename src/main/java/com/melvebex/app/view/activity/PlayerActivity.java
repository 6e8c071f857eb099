package com.melvebex.app.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.fastjson.JSON;
import com.ghost.flashdownloadengine.DownloadEngine;
import com.ghost.flashdownloadengine.baen.TaskInfo;
import com.google.android.material.snackbar.Snackbar;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.kk.taurus.playerbase.assist.AssistPlay;
import com.kk.taurus.playerbase.assist.OnAssistPlayEventHandler;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.config.AppContextAttach;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.render.AspectRatio;
import com.p2p.P2PClass;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.xunlei.downloadlib.XLDownloadManager;
import com.xunlei.downloadlib.XLTaskHelper;
import com.xunlei.downloadlib.parameter.TorrentFileInfo;
import com.xunlei.downloadlib.parameter.TorrentInfo;
import com.xunlei.downloadlib.parameter.XLTaskInfo;
import com.melvebex.app.R;
import com.melvebex.app.app.App;
import com.melvebex.app.base.Aria2;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.Download_;
import com.melvebex.app.base.Forum;
import com.melvebex.app.base.Player;
import com.melvebex.app.base.PlayerItem;
import com.melvebex.app.base.Player_;
import com.melvebex.app.base.Record;
import com.melvebex.app.base.Thunder;
import com.melvebex.app.base.Video;
import com.melvebex.app.base.Videos;
import com.melvebex.app.base.Xigua;
import com.melvebex.app.base.Xigua_;
import com.melvebex.app.down.aria2Down.Aria2Craste;
import com.melvebex.app.down.fileDown.FileCreate;
import com.melvebex.app.down.hlsDown.HlsCreate;
import com.melvebex.app.down.thunderDown.ThunderCraste;
import com.melvebex.app.down.xiguaDown.XiguaCraste;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.network.exception.ApiException;
import com.melvebex.app.utils.CleanMessageUtil;
import com.melvebex.app.utils.GlideApp;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.utils.URLEncoderURI;
import com.melvebex.app.utils.Utils;
import com.melvebex.app.utils.WindowUtil;
import com.melvebex.app.player.factory.CoverFactory;
import com.melvebex.app.player.server.FileServer;
import com.melvebex.app.player.server.NetworkUtils;
import com.melvebex.app.view.adapter.AdBannerAdapter;
import com.melvebex.app.view.adapter.BaseDelegateAdapter;
import com.melvebex.app.view.adapter.ForumAdapter;
import com.melvebex.app.view.adapter.ListVideosAdapter;
import com.melvebex.app.view.adapter.PlayersAdapter;
import com.melvebex.app.view.adapter.SlidesAdapter;
import com.melvebex.app.view.adapter.SpecialsAdapter;
import com.melvebex.app.view.adapter.StickTitleAdapter;
import com.melvebex.app.view.adapter.TitleAdapter;
import com.melvebex.app.view.adapter.VideoInfoAdapter;
import com.melvebex.app.view.adapter.VideosAdapter;
import com.melvebex.app.view.dialog.ClingDevicesDialog;
import com.melvebex.app.view.dialog.DownPlayersDialog;
import com.melvebex.app.view.dialog.PlayersDialog;
import com.melvebex.app.view.video.cover.GestureCover;
import com.melvebex.app.view.view.DownVideoWebView;
import com.melvebex.app.view.view.VideoWebView;

import io.objectbox.query.QueryBuilder;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ARouter opens this screen by its route path; when ARouter injection runs, the video_id and
 * vod_name extras fill the two Autowired fields below.
 */
@Route(path = "/player/video")
public class PlayerActivity extends BaseActivity {

    /**
     * Id of the video shown; loadVideo, the forum, like and error requests and every download
     * create object read it, and playVideo overwrites it to switch videos in place.
     */
    @Autowired(name = "video_id")
    long videoId;
    /**
     * Empty string after getLayoutId when no name came in; a VIDEOINFO section in loadVideo
     * replaces it, and it prefixes titles, error reports and download names.
     */
    @Autowired(name = "vod_name")
    String videoName;

    @BindView(R.id.dataRecyclerView)
    RecyclerView dataRecyclerView;

    /**
     * Plays WEBVIEW items itself and loads SNIFFER pages for playback; loading a black HTML body
     * is how the code blanks it after a sniff ends or a new item starts.
     */
    @BindView(R.id.videoWebView)
    VideoWebView videoWebView;
    /**
     * Used only for download sniffing, so a batch can sniff pages while videoWebView keeps its
     * playback page; downloadNext blanks it when the batch is done.
     */
    @BindView(R.id.downVideoWebView)
    DownVideoWebView downVideoWebView;

    /**
     * In-page holder of videoView. enterFullScreen and exitFullScreen use its child count to tell
     * where videoView is now: with a child it is in the page, with none it is in the content root.
     */
    @BindView(R.id.mVideoViewFrameLayout)
    FrameLayout mVideoViewFrameLayout;

    /**
     * MATCH_PARENT both ways; created once in initPlayer and reused for both moves of videoView.
     */
    private FrameLayout.LayoutParams layoutParams;

    /**
     * Null after onDestroy, which is why startPlayer, its redirect callback and loadPlayerAndPlay
     * check it before use.
     */
    private RelationAssist videoPlayer;
    /**
     * Rebuilt by playItem and for completed downloads in loadPlayerAndPlay; the source methods set
     * its Uri and hand it to startPlayer, and the cast code later reads its Uri and extras.
     */
    private DataSource dataSource;
    /**
     * Set only after its item list came back non-empty; its playerItems are the list that
     * playerFail and playerItemIndex step through, and it goes into each error report as JSON.
     */
    private Player currentPlayer;
    /**
     * Shared value store for the covers built by CoverFactory; this class writes the keys
     * load_show, error_show, dlna_show, isLandscape, isCanRotate and the two controller_top data
     * objects.
     */
    private ReceiverGroup receiverGroup;

    /**
     * Title of the current episode; reportError and addForumComment parse it as an int and fall
     * back to 0 when it is not numeric, as with a title like HD.
     */
    private String episodeId;
    /**
     * Title of the episode being downloaded, set in loadPlayerItems before downloadItem runs,
     * since the create objects and the download sniff handler read it.
     */
    private String playerTitle;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private BaseDelegateAdapter delegateAdapter;
    /**
     * Forum page number. onLoadMore raises it before calling loadMoreForums, and a failed load
     * lowers it again, so the same page is asked for next time.
     */
    private int page = 0;
    /**
     * Forum entries asked for per page.
     */
    private int pageSize = 48;

    /**
     * True from the start of loadVideo or loadMoreForums until that request completes or fails;
     * refresh and load more are refused while it is set.
     */
    private boolean loading;

    /**
     * Item and sub-adapter counts after loadVideo. New comments are inserted at these positions.
     */
    private int itemCount;
    private int adapterCount;

    /**
     * One slot shared by page loads, forum posts and like requests; each subscription overwrites
     * it, and loadVideo and loadMoreForums dispose what it holds before they start.
     */
    private Disposable disposable;
    /**
     * Holds the item-list request for playback; analyzePalyer and playerItemIndex dispose it so
     * the reply for an episode left behind cannot start playback.
     */
    private Disposable playerDisposable;
    /**
     * Disposed only in onDestroy.
     */
    private Disposable downDisposable;
    /**
     * Poster image from the VIDEOINFO section, passed to each download create object.
     */
    private String vodPic;

    /**
     * Position in pendingPlayers of the episode being created; queueDownloads sets it to -1
     * because downloadNext increments before reading it.
     */
    private int pendingIndex;
    private List<Player> pendingPlayers;
    /**
     * Set by queueDownloads and cleared only when downloadNext runs past the last episode; while
     * set, a new batch is refused and the back key asks before leaving.
     */
    private boolean downloadQueueBusy;
    /**
     * Display name of the episode being downloaded, videoName and playerTitle joined by a dash,
     * used in the snackbars of the batch.
     */
    private String itemName;
    /**
     * Item now playing; its player_type decides which engine task the stop and destroy events
     * release, and onSniffer accepts results only while it is a SNIFFER item.
     */
    private PlayerItem currentItem;
    private AlertDialog submitDialog;
    /**
     * Recomputed per item: the user's save path when it is not empty, else the down folder under
     * the SD card path.
     */
    private String downloadDir;

    /**
     * Index into currentPlayer.playerItems of the item being tried; playerFail adds one to it to
     * fall back to the next item.
     */
    private int itemIndex;

    /**
     * Task state for the current ARIA2 item; savePath and fileName are rewritten once a torrent
     * file is parsed, and a taskId below 1 counts as failure.
     */
    Aria2 aria2Task;
    /**
     * Task state for the current XUNLEI item, with the same fields and rules as aria2Task.
     */
    private Thunder thunderTask;
    /**
     * P2P task of the current XIGUA item; its titleByte is the key for starting, releasing and
     * stopping the task.
     */
    private Xigua currentXigua;
    /**
     * Set once a playback sniff result is taken or a completed download is played; onSniffer
     * ignores results while it is set, and playItem's SNIFFER branch and playerFail clear it.
     */
    private boolean sniffFinished;
    /**
     * Download counterpart of sniffFinished: downloadItem clears it before loading a sniff page,
     * and whichever of the result or the timeout comes first sets it.
     */
    private boolean downSniffed;
    /**
     * Cleared at each loadVideo and set when a PLAYERS section starts an episode; if still false
     * when the load completes, the video is reported as missing a player group.
     */
    private boolean episodeSelected;
    @BindView(R.id.forumsEditText)
    AppCompatEditText forumsEditText;

    /**
     * Main-thread handler for the timers: 0 and 1 poll the Thunder and aria2 tasks, 2 ends a
     * playback sniff and 3 ends a download sniff; running on the main looper keeps each step on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    // Any exception while polling ends the poll: playerFail moves to the next item
                    // and the failure is reported.
                    try {
                        // The poll re-arms itself every 300 ms while the check returns true; a
                        // false return ends it.
                        if (checkThunderTask()) {
                            handler.sendEmptyMessageDelayed(0, 300);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        playerFail("链接链接失败");
                        reportError("迅雷----种子连接失败");
                    }
                    break;
                case 1:
                    try {
                        if (checkAria2Task()) {
                            handler.sendEmptyMessageDelayed(1, 300);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        playerFail("链接链接失败");
                        reportError("aria2----种子连接失败");
                    }
                    break;
                case 2:
                    // Sent 30 s after a SNIFFER item starts loading; onSniffer and playItem remove
                    // it when a result comes or another item starts.
                    playerFail("嗅探失败");
                    reportError("嗅探失败----超时");
                    // Loading the black body replaces the page that was being sniffed.
                    videoWebView.loadDataWithBaseURL(null, "<body bgcolor=\"black\"></body>", "text/html", "utf-8", null);
                    break;

                case 3:
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "找不到该视频: " + itemName, Snackbar.LENGTH_LONG).show();
                    // A download sniff that found nothing must still advance the batch, or
                    // downloadQueueBusy would stay set. A late sniff result is then ignored.
                    downSniffed = true;
                    downloadNext();
                    break;
            }
        }
    };

    /**
     * One poll of the Thunder task: status 2 stops it and parses the torrent file it saved, status
     * 3 stops it and fails the item, and any other status returns true to keep polling. Unlike the
     * aria2 check there is no time limit here.
     */
    private boolean checkThunderTask() {
        XLTaskInfo taskInfo = XLTaskHelper.instance().getTaskInfo(thunderTask.taskId);
        switch (taskInfo.mTaskStatus) {
            case 2:
                XLTaskHelper.instance().stopTask(thunderTask.taskId);
                parseThunderTorrent(new File(thunderTask.saveTorrentPath + "/" + thunderTask.torrentName));
                return false;
            case 3:
                XLTaskHelper.instance().stopTask(thunderTask.taskId);
                playerFail("链接链接失败" + taskInfo.mErrorCode);
                reportError("迅雷-种子连接失败");
                return false;
            default:
                return true;
        }
    }

    /**
     * One poll of the aria2 task, returning true to keep polling. Status 2 parses the saved
     * torrent and status 3 stops the task and fails; other statuses get 5 s counted from when
     * waitStartTime was first set, so with polls every 300 ms the poll 5100 ms after the first
     * pending one, the eighteenth, fails.
     */
    private boolean checkAria2Task() throws UnsupportedEncodingException {
        TaskInfo info = JSON.parseObject(DownloadEngine.getTaskInfo(aria2Task.taskId), TaskInfo.class);
        switch (info.status) {
            case 2:
                parseAria2Torrent(new File(aria2Task.saveTorrentPath + "/" + aria2Task.torrentName));
                return false;
            case 3:
                DownloadEngine.stopTask(aria2Task.taskId);
                playerFail("链接链接失败");
                reportError("aria2----种子链接失败");
                return false;
            default:
                // Zero means no pending poll has been timed yet.
                if (waitStartTime == 0) {
                    waitStartTime = System.currentTimeMillis();
                } else {
                    if (System.currentTimeMillis() - waitStartTime > 5 * 1000) {
                        playerFail("文件创建失败");
                        reportError("aria2----文件创建失败");
                        return false;
                    }
                }
                return true;
        }
    }

    /**
     * Start of the aria2 wait used by checkAria2Task, in milliseconds; 0 means not set.
     */
    private long waitStartTime;

    /**
     * True from choosing a cast device until an error, a disconnect or cover event -106; while
     * true, startPlayer sends new sources to the device and onResume leaves the local player
     * alone.
     */
    private boolean casting;
    /**
     * Set by startCast when the cast URL points at this device, through the loopback rewrite or
     * the file server; together with casting it makes the back key ask before leaving.
     */
    private boolean localSource;
    /**
     * Lock state from cover event -94; setFullScreen ignores requests to leave full screen while
     * it is set.
     */
    private boolean locked;
    /**
     * Device from the last connect; startPlayer reuses it to cast a new source without
     * reconnecting.
     */
    private LelinkServiceInfo connectedService;

    /**
     * Registers for the RxBus tags here, paired with the unregister in onDestroy, and turns a null
     * videoName into an empty string before any title is built.
     */
    @Override
    protected int getLayoutId() {
        RxBus.get().register(this);
        videoName = TextUtils.isEmpty(videoName) ? "" : videoName;
        return R.layout.activity_new_player;
    }

    /**
     * initPlayer runs first because loadVideo's PLAYERS branch writes to receiverGroup and starts
     * playback on videoPlayer.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        initPlayer();

        //论坛评论输入框的键盘监听
        forumsEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Send on the keyboard posts the comment; returning false leaves the default action
            // handling in place.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                addForumComment(forumsEditText.getText().toString());
            }
            return false;
        });

        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this);
        dataRecyclerView.setLayoutManager(virtualLayoutManager);
        // Pool shared through App, so row views can be reused across lists that use the same pool.
        dataRecyclerView.setRecycledViewPool(App.recycledViewPool);
        delegateAdapter = new BaseDelegateAdapter(virtualLayoutManager);
        dataRecyclerView.setAdapter(delegateAdapter);
        // No item animator, so inserts and clears take effect without animation.
        dataRecyclerView.setItemAnimator(null);
        // Refresh clears the list and reloads the video from page 0; load more appends the next
        // forum page. Both are refused with a snackbar while a load is running.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (loading) {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "正在加载中....", Snackbar.LENGTH_LONG).show();
                    return;
                }
                // Clears the no-more-data state that an error code 9999 set, so load more works
                // again after a refresh.
                refreshLayout.resetNoMoreData();
                delegateAdapter.clear();
                delegateAdapter.notifyDataSetChanged();
                page = 0;
                loadVideo(videoId);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (loading) {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "正在加载中....", Snackbar.LENGTH_LONG).show();
                    return;
                }
                page++;
                loadMoreForums();
            }
        });
        // Glide requests pause during a fling and resume when scrolling is idle or finger-driven,
        // so images are not fetched for rows that fly past.
        dataRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Glide refuses to start loads for a destroyed activity, so scroll events after
                // destruction are ignored.
                if (Utils.isDestroy(PlayerActivity.this)) {
                    return;
                }
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        GlideApp.with(PlayerActivity.this).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        GlideApp.with(PlayerActivity.this).pauseRequests();
                        break;
                }
            }
        });

        // Item clicks arrive with a list-wide position; findOffsetPosition turns it into the
        // position inside the clicked sub-adapter before it indexes that adapter's data.
        delegateAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            position = delegateAdapter.findOffsetPosition(position);
            if (adapter instanceof VideosAdapter) {
                Videos videos = ((VideosAdapter) adapter).getData();
                Video video = videos.getVideos().get(position);
                playVideo(video);

            } else if (adapter instanceof SpecialsAdapter) {
                Videos videos = ((SpecialsAdapter) adapter).getData();
                if (videos.getSpecials() == null) {
                    return;
                }
                // Positions outside the specials list are ignored.
                if (videos.getSpecials().size() > position && position >= 0) {
                    ARouter.getInstance().build("/spacial/videos")
                            .withLong("special_id", videos.getSpecials().get(position).getSpecial_id())
                            .withString("special_name", videos.getSpecials().get(position).getSpecial_name())
                            .navigation();
                }
            }
        });

        // Child-view clicks: title links, the like button, and the episode list's more and
        // batch-download buttons.
        delegateAdapter.setOnChildClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            if (adapter instanceof TitleAdapter) {
                Videos videos = ((TitleAdapter) adapter).getData();
                String url = videos.getType_url();
                // A null, empty or whitespace-only link does nothing.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
                    return;
                }
                // Links with the app's own scheme prefix go through ARouter; others open by
                // ACTION_VIEW, and only when some activity can handle them.
                if (url.startsWith("app://com.melvebex.app")) {
                    ARouter.getInstance().build(Uri.parse(url)).navigation();
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);

                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            } else if (adapter instanceof VideoInfoAdapter) {
                Video video = ((VideoInfoAdapter) adapter).getData().getVideo();
                switch (view.getId()) {
                    case R.id.video_like:
                        // The flag and icon change at once, before any request; addLike or
                        // removeLike then sends the matching request and shows a snackbar if it
                        // fails.
                        video.setVod_user_like(!video.isVod_user_like());
                        ((AppCompatImageView) view).setImageDrawable(ContextCompat.getDrawable(
                                this,
                                video.isVod_user_like() ? R.drawable.ic_like : R.drawable.ic_like_border));
                        if (video.isVod_user_like()) {
                            addLike();
                        } else {
                            removeLike();
                        }
                        break;
                }
            } else if (adapter instanceof PlayersAdapter) {
                PlayersAdapter playersAdapter = (PlayersAdapter) adapter;
                Videos videos = playersAdapter.getData();
                switch (view.getId()) {
                    case R.id.moreImageView:
                    case R.id.moreTextView:
                        PlayersDialog playersDialog = new PlayersDialog(videos);
                        playersDialog.show(getSupportFragmentManager(), playersDialog.getTag());
                        break;

                    case R.id.downBatchTextView:
                        // VIP check used in three places: a user must exist, the VIP flag must be
                        // set and the deadtime must be ahead of now; deadtime is multiplied by
                        // 1000L so it compares in milliseconds as a long, so 100 becomes 100000
                        // ms.
                        if (App.currentUser == null
                                || App.currentUser.getUser_deadtime() * 1000L <= System.currentTimeMillis()
                                || !App.currentUser.isUser_vip()) {
                            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "抱歉，您不是VIP用户！(邀请好友可获得VIP)", Snackbar.LENGTH_SHORT).show();
                            return;
                        }

                        // One batch at a time: downloadQueueBusy stays set until downloadNext
                        // passes the last chosen episode.
                        if (downloadQueueBusy) {
                            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "当前有未创建完的下载任务，稍后重试", Snackbar.LENGTH_SHORT).show();
                            return;
                        }
                        // The dialog hands the chosen players to queueDownloads, which repeats the
                        // VIP check when the choice is made.
                        DownPlayersDialog dialog = new DownPlayersDialog(videos.getPlayers(), players -> queueDownloads(players));
                        dialog.show(getSupportFragmentManager(), dialog.getTag());
                        break;
                }
            }
        });
        loadVideo(videoId);
    }

    private void startCast(@NonNull LelinkPlayerInfo info) {
        // Leaves full screen first, so videoView is back in the page while casting.
        if (fullScreen) {
            setFullScreen(false, false);
        }
        if (info.getUrl().contains("//127.0.0.1")) {
            try {
                info.setUrl(info.getUrl().replace("//127.0.0.1", "//" + NetworkUtils.getLocalIpAddress()));
            } catch (SocketException e) {
                e.printStackTrace();
            }
            localSource = true;
        } else if (info.getUrl().startsWith("/")) {
            File videoFile = new File(info.getUrl());
            if (videoFile.exists()) {
                fileServer.root = videoFile.getParentFile();
                try {
                    info.setUrl("http://" + NetworkUtils.getLocalIpAddress() + ":64434" + URLEncoderURI.encode(info.getUrl(), "UTF-8"));
                } catch (SocketException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                localSource = true;
            }
        } else {
            localSource = false;
        }
        // The local player pauses while the device plays.
        videoPlayer.pause();
        // Of this listener's callbacks only onError acts; it clears the cast state and shows the
        // reason.
        LelinkSourceSDK.getInstance().setPlayListener(new ILelinkPlayerListener() {
            @Override
            public void onCompletion() {

            }

            @Override
            public void onInfo(int what, int extra) {

            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onPositionUpdate(final long duration, final long position) {

            }

            @Override
            public void onSeekComplete(int position) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onVolumeChanged(float percent) {

            }

            // Only the listed type and error code pairs get a message; other pairs leave it empty,
            // except that an unlisted error under type 210000 gets the catch-all text.
            @Override
            public void onError(int typeCode, int errorCode) {
                String mes = "";
                if (typeCode == 210000) {
                    if (errorCode == 210001) {
                        mes = "文件不存在";
                    } else if (errorCode == 210002) {
                        // no message for this code
                    } else if (errorCode == 210003) {
                        mes = "IM不支持的媒体类型";
                    } else if (errorCode == 210004) {
                        mes = "IM TV不在线";
                    } else {
                        mes = "未知";
                    }
                } else if (typeCode == 211000) {
                    if (errorCode == 211001) {
                        mes = "不支持镜像";
                    } else if (errorCode == 211004) {
                        mes = "设备不支持镜像";
                    } else if (errorCode == 211002) {
                        mes = "镜像权限拒绝";
                    } else if (errorCode == 211026) {
                        mes = "请输入投屏码";
                    }
                } else if (typeCode == 211010) {
                    if (errorCode == 211011) {
                        mes = "获取镜像端口出错";
                    } else if (errorCode == 211012) {
                        mes = "获取镜像信息出错";
                    } else if (errorCode == 211026 || errorCode == 211027) {
                        mes = "投屏码模式不支持抢占";
                    }
                } else if (typeCode == 211005) {
                    if (errorCode == 211030) {
                        mes = "镜像被抢占";
                    } else if (errorCode == 211031) {
                        mes = "接收端断开";
                    }
                } else if (typeCode == 211020) {
                    if (errorCode == 211036) {
                        mes = "镜像网络断开";
                    }
                }
                String finalMes = mes;
                // runOnUiThread moves the flag and view changes to the main thread whatever thread
                // the SDK calls from; the message is copied to finalMes because a lambda needs an
                // effectively final variable.
                runOnUiThread(() -> {
                    casting = false;
                    receiverGroup.getGroupValue().putBoolean("dlna_show", false);
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "投屏失败" + finalMes, Snackbar.LENGTH_LONG).show();
                });
            }
        });
        LelinkSourceSDK.getInstance().startPlayMedia(info);
    }

    /**
     * Switches to another video on the same screen: the list is cleared and reloaded, and the
     * player is stopped later, when the new video's PLAYERS section calls analyzePalyer.
     */
    private void playVideo(Video video) {
        videoId = video.getVod_id();
        videoName = video.getVod_name();
        refreshLayout.resetNoMoreData();
        delegateAdapter.clear();
        delegateAdapter.notifyDataSetChanged();
        page = 0;
        loadVideo(videoId);
    }

    /**
     * Shows a non-cancelable progress dialog unless one is already showing; addForumComment's
     * callbacks dismiss it and null the field, so the next post builds a fresh one.
     */
    private void showSubmitDialog() {
        if (submitDialog == null || !submitDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NewDialog);
            submitDialog = builder.setCancelable(false)
                    .setTitle("提交中")
                    .setView(R.layout.progress_dialog)
                    .create();

            submitDialog.show();
        }
    }

    /**
     * Starts a batch: checks VIP, marks the queue busy, stores the chosen players and begins at
     * the first one.
     */
    private void queueDownloads(List<Player> players) {
        if (App.currentUser == null
                || App.currentUser.getUser_deadtime() * 1000L <= System.currentTimeMillis()
                || !App.currentUser.isUser_vip()) {
            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "抱歉，您不是VIP用户！(邀请好友可获得VIP)", Snackbar.LENGTH_SHORT).show();
            return;
        }
        downloadQueueBusy = true;
        pendingPlayers = players;
        // downloadNext increments before reading, so -1 makes the first call load index 0.
        pendingIndex = -1;
        downloadNext();
    }

    /**
     * While locked, requests to leave full screen are ignored, while entering still works.
     */
    private void setFullScreen(boolean enter, boolean reverse) {
        if (enter) {
            enterFullScreen(reverse);
        } else if (!locked) {
            exitFullScreen();
        }
    }

    private void playXigua(String url) {
        try {
            String realUrl = URLDecoder.decode(url.replace("xg://", "ftp://").trim(), "UTF-8");
            currentXigua = new Xigua();
            // These bytes are also the lookup key for a saved Xigua record when playback stops;
            // while such a record exists the task is left running.
            currentXigua.titleByte = realUrl.getBytes("GBK");
            // prepareTask is called before startTask with the same key, the same order
            // loadPlayerAndPlay uses for saved downloads.
            App.getP2pClient().prepareTask(currentXigua.titleByte);
            currentXigua.taskId = App.getP2pClient().startTask(currentXigua.titleByte);
            dataSource.setUri(Uri.parse("http://127.0.0.1:" + P2PClass.port + "/" + Uri.parse(realUrl).getLastPathSegment()));
            startPlayer(dataSource);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            playerFail("异常，无法播放");
        }
    }

    /**
     * Plays a link through the Thunder engine, writing under the players folder of the SD card
     * path. Magnet and .torrent links first fetch the torrent file, which is then parsed for a
     * media file; ftp, ed2k, http and https links play while they download.
     */
    private void playThunder(String url) {
        try {
            // thunder links, matched in any letter case, are decoded to the real URL first.
            if (url.toLowerCase().startsWith("thunder")) {
                url = XLDownloadManager.getInstance().parserThunderUrl(url);
            }
            Uri uri = Uri.parse(url);
            thunderTask = new Thunder();
            thunderTask.url = url;
            thunderTask.savePath = Utils.getNormalSDCardPath(this) + "/players";
            File saveDirs = new File(thunderTask.savePath);
            saveDirs.mkdirs();
            String fileName = XLTaskHelper.instance().getFileName(url);
            // Torrent branch: the engine saves the torrent as saveTorrentPath/torrentName; if that
            // file is already there it is parsed at once, else handler message 0 polls until the
            // task reports a status.
            if (TextUtils.equals(uri.getScheme(), "magnet") || thunderTask.url.endsWith(".torrent")) {
                if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(uri.getPath())) {
                    fileName = uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1);
                }
                thunderTask.isTorrent = true;
                thunderTask.saveTorrentPath = thunderTask.savePath;
                thunderTask.torrentName = fileName;
                // An http(s) torrent link is fetched as an ordinary Thunder task; anything else
                // here goes to addMagentTask.
                if (thunderTask.url.startsWith("http")) {
                    thunderTask.taskId = XLTaskHelper.instance().addThunderTask(thunderTask.url, thunderTask.saveTorrentPath, thunderTask.torrentName);
                } else {
                    thunderTask.taskId = XLTaskHelper.instance().addMagentTask(thunderTask.url, thunderTask.saveTorrentPath, thunderTask.torrentName);
                }
                File torrentFile = new File(thunderTask.saveTorrentPath, thunderTask.torrentName);
                if (torrentFile.exists()) {
                    parseThunderTorrent(torrentFile);
                } else {
                    handler.sendEmptyMessageDelayed(0, 300);
                }
            } else if (TextUtils.equals(uri.getScheme(), "ftp")
                    || TextUtils.equals(uri.getScheme(), "ed2k")
                    || TextUtils.equals(uri.getScheme(), "http")
                    || TextUtils.equals(uri.getScheme(), "https")) {
                // Without a name from the engine, the file is named after the current time in
                // milliseconds with .mp4 added.
                if (TextUtils.isEmpty(fileName)) {
                    fileName = System.currentTimeMillis() + ".mp4";
                }
                int index = 0;
                File f = null;
                // Tries index 0, 1, 2 and so on until Utils.newFile returns a file; that file's
                // name becomes the task's file name.
                while ((f = Utils.newFile(thunderTask.savePath, fileName, index, false)) == null) {
                    index++;
                }
                thunderTask.fileName = f.getName();
                thunderTask.taskId = XLTaskHelper.instance().addThunderTask(thunderTask.url, thunderTask.savePath, thunderTask.fileName);
                playThunderFile();
            }
        } catch (Exception e) {
            // Any exception on the way falls back to the next item and is reported.
            e.printStackTrace();
            playerFail("xunlei连接失败");
            reportError("迅雷----" + e.getMessage());
        }
    }

    /**
     * Starts playback of a running Thunder task through the engine's local URL for its file.
     * Status 3 fails with a message chosen by error code, and a taskId below 1 also fails; both
     * checks come before playback.
     */
    private void playThunderFile() {
        XLTaskInfo xlTaskInfo = XLTaskHelper.instance().getTaskInfo(thunderTask.taskId);
        if (xlTaskInfo.mTaskStatus == 3) {
            if (xlTaskInfo.mErrorCode == 111154) {
                playerFail("版权限制：无法播放");
                reportError("迅雷-----版权限制：无法播放");
            } else if (xlTaskInfo.mErrorCode == 114101) {
                playerFail("无效链接");
                reportError("迅雷-----无效链接");
            } else {
                playerFail("xunlei连接失败: ErrorCode=" + xlTaskInfo.mErrorCode);
                reportError("迅雷-----连接失败: ErrorCode=" + xlTaskInfo.mErrorCode);
            }
            return;
        }
        if (thunderTask.taskId < 1) {
            playerFail("xunlei连接失败");
            reportError("迅雷-----连接失败");
            return;
        }
        // The path is savePath/fileName, which after torrent parsing holds the extra folder and
        // the torrent's own relative path.
        String localUrl = XLTaskHelper.instance().getLoclUrl(thunderTask.savePath + "/" + thunderTask.fileName);
        dataSource.setUri(Uri.parse(localUrl));
        startPlayer(dataSource);
    }

    /**
     * Fire-and-forget error report. The text is videoName, episodeId and mes joined by dashes with
     * the current player as JSON appended, so videoName A, episodeId 3 and mes x start as A - 3 -
     * x; the episode number sent is episodeId as an int, or 0 when it does not parse.
     */
    private void reportError(String mes) {
        mes = videoName + " - " + episodeId + " - " + mes;
        // A serialization failure only drops the JSON part of the report.
        try {
            mes = mes + "  -  " + JSON.toJSONString(currentPlayer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int episode = 0;
        try {
            episode = Integer.parseInt(episodeId);
        } catch (Exception e) {
        }

        // The result and any error are ignored, and the subscription is not kept, so onDestroy
        // does not cancel it.
        OKHttpUtils.INSTANCE.getApi()
                .errorVideo("App.Forum.ErrorVideo", videoId, episode, mes)
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<Forum>() {
                    @Override
                    public void onNext(Forum forum) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Posts a forum comment for this video and episode, with the episode parsed from episodeId as
     * in reportError; empty text is ignored. The two fixed numbers and the description text are
     * sent as they stand.
     */
    private void addForumComment(String comment) {
        if (TextUtils.isEmpty(comment)) {
            return;
        }
        showSubmitDialog();
        int episode = 0;
        try {
            episode = Integer.parseInt(episodeId);
        } catch (Exception e) {
        }

        OKHttpUtils.INSTANCE.getApi()
                .addForum("App.Forum.AddForum",
                        videoId,
                        episode,
                        1,
                        0,
                        "用户评论视频ID为：" + videoId + "的影片",
                        comment)
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<Forum>() {
                    @Override
                    public void onNext(Forum forum) {
                        // The new comment joins the list only after at least one forum page has
                        // loaded, page 1 or more; with page 0 nothing is inserted.
                        if (delegateAdapter != null && page >= 1) {
                            delegateAdapter.addAdapter(adapterCount, new ForumAdapter(null, new LinearLayoutHelper(), forum));
                            // Example: with a snapshot of 10 items in 6 sub-adapters, the new
                            // ForumAdapter becomes sub-adapter 6 and is announced as one item at
                            // position 10.
                            delegateAdapter.notifyItemInserted(itemCount);
                        }

                        if (submitDialog != null) {
                            submitDialog.dismiss();
                            submitDialog = null;
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The field is cleared on completion and on error, so the typed text is
                        // dropped either way.
                        if (forumsEditText != null) {
                            forumsEditText.setText("");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (forumsEditText != null) {
                            forumsEditText.setText("");
                        }
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                        }
                        if (submitDialog != null) {
                            submitDialog.dismiss();
                            submitDialog = null;
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                });

    }

    /**
     * Adds this video to the user's likes and, on success, posts on the likeRecoreVideo RxBus tag.
     */
    private void addLike() {
        OKHttpUtils.INSTANCE.getApi()
                .addLikeRecord("App.Record.AddLikeRecord", videoId)
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<Record>() {
                    @Override
                    public void onNext(Record r) {
                        RxBus.get().post("likeRecoreVideo", new Object());
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                });
    }

    /**
     * Plays one PlayerItem. A pending playback sniff timeout is cancelled and the web view reset,
     * then a new DataSource gets the title, a per-episode sid and the item's headers before the
     * branch for player_type sets its Uri or resolves it further. An empty URL falls straight back
     * to the next item.
     */
    private void playItem(PlayerItem playerItem) {
        if (TextUtils.isEmpty(playerItem.url)) {
            playerFail("链接为空");
            return;
        }
        handler.removeMessages(2);
        videoWebView.setWebPlayer(false);
        videoWebView.loadDataWithBaseURL(null, "<body bgcolor=\"black\"></body>", "text/html", "utf-8", null);
        mVideoViewFrameLayout.setVisibility(View.VISIBLE);
        currentItem = playerItem;
        dataSource = new DataSource();
        // Title: videoName - episodeId, for example A - 12; without a name the episode alone, and
        // without both the fixed default text.
        String title = "";
        if (TextUtils.isEmpty(videoName)) {
            if (TextUtils.isEmpty(episodeId)) {
                title = "高清";
            } else {
                title = episodeId;
            }
        } else {
            title = videoName + " - " + episodeId;
        }
        dataSource.setTitle(title);
        // The sid is the MD5 of videoId and episodeId, for example of 42 - 12, so it stays the
        // same whichever item of the episode plays.
        dataSource.setSid(Utils.stringToMD5(videoId + " - " + (TextUtils.isEmpty(episodeId) ? "" : episodeId)));
        // Headers are copied into a new HashMap that the data source keeps as its extra.
        if (playerItem.headers != null) {
            HashMap<String, String> headers = new HashMap<>();
            for (Map.Entry<String, String> entry : playerItem.headers.entrySet()) {
                headers.put(entry.getKey(), entry.getValue());
            }
            dataSource.setExtra(headers);
        }
        switch (playerItem.player_type) {
            case Constant.PLAYERITEM.URL:
            case Constant.PLAYERITEM.URLONE:
                dataSource.setUri(Uri.parse(playerItem.url));
                startPlayer(dataSource);
                break;
            case Constant.PLAYERITEM.WEB:
                // WEB: the URL returns a PlayerItem as JSON, which fetchPlayItem feeds back into
                // playItem.
                fetchPlayItem(playerItem.url, playerItem.headers);
                break;
            case Constant.PLAYERITEM.XIGUA:
                playXigua(playerItem.url);
                break;
            case Constant.PLAYERITEM.XUNLEI:
                playThunder(playerItem.url);
                break;
            case Constant.PLAYERITEM.ARIA2:
                playAria2(playerItem.url);
                break;
            // SNIFFER: the page loads in videoWebView and the result arrives through onSniffer;
            // handler message 2 fails the item if nothing arrives within 30 s.
            case Constant.PLAYERITEM.SNIFFER:
                sniffFinished = false;
                handler.sendEmptyMessageDelayed(2, 30000);
                videoWebView.loadUrl(playerItem.url, playerItem.headers);
                break;
            // WEBVIEW: the page plays by itself, so full screen is left and the native player's
            // frame is hidden.
            case Constant.PLAYERITEM.WEBVIEW:
                videoWebView.setWebPlayer(true);
                videoWebView.loadUrl(playerItem.url, playerItem.headers);
                if (fullScreen) {
                    setFullScreen(false, false);
                }
                mVideoViewFrameLayout.setVisibility(View.GONE);
                break;
            // WEB_USER: a first request builds the lookup URL, then the WEB path continues.
            case Constant.PLAYERITEM.WEB_USER:
                fetchPlayItemWithBody(playerItem.url, playerItem.headers, playerItem.httpUrl, playerItem.httpHeaders, playerItem.httpDatas, playerItem.httpJsons);
                break;
            // Unknown types fall back to the next item.
            default:
                playerFail("当前版本不支持该资源");
                break;
        }
    }


    /**
     * aria2 counterpart of playThunder with the same folders, naming and branches: http torrents
     * and direct links use addHttpTask, magnets are converted by Aria2Craste.magnetToHex first,
     * and ed2k links use addEd2kTask. Torrent fetches are polled by handler message 1.
     */
    private void playAria2(String url) {
        try {
            if (url.toLowerCase().startsWith("thunder")) {
                url = XLDownloadManager.getInstance().parserThunderUrl(url);
            }
            Uri uri = Uri.parse(url);
            aria2Task = new Aria2();
            aria2Task.url = url;
            aria2Task.savePath = Utils.getNormalSDCardPath(this) + "/players";
            File saveDirs = new File(aria2Task.savePath);
            saveDirs.mkdirs();
            String fileName = XLTaskHelper.instance().getFileName(url);
            if (TextUtils.equals(uri.getScheme(), "magnet") || aria2Task.url.endsWith(".torrent")) {
                if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(uri.getPath())) {
                    fileName = uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1);
                }
                aria2Task.isTorrent = true;
                aria2Task.saveTorrentPath = aria2Task.savePath;
                aria2Task.torrentName = fileName;
                if (aria2Task.url.startsWith("http")) {
                    aria2Task.taskId = DownloadEngine.addHttpTask(aria2Task.url,
                            aria2Task.saveTorrentPath,
                            aria2Task.torrentName,
                            aria2Task.headers != null ? JSON.toJSONString(aria2Task.headers) : "",
                            true, 64, "");
                } else {
                    aria2Task.taskId = DownloadEngine.addMagnetTask(Aria2Craste.magnetToHex(aria2Task.url), aria2Task.saveTorrentPath, aria2Task.torrentName, "");
                }
                File torrentFile = new File(aria2Task.saveTorrentPath, aria2Task.torrentName);
                if (torrentFile.exists()) {
                    parseAria2Torrent(torrentFile);
                } else {
                    handler.sendEmptyMessageDelayed(1, 300);
                }
            } else if (TextUtils.equals(uri.getScheme(), "ftp")
                    || TextUtils.equals(uri.getScheme(), "ed2k")
                    || TextUtils.equals(uri.getScheme(), "http")
                    || TextUtils.equals(uri.getScheme(), "https")) {
                if (TextUtils.isEmpty(fileName)) {
                    fileName = System.currentTimeMillis() + ".mp4";
                }
                int index = 0;
                File f = null;
                // Same naming loop as in playThunder.
                while ((f = Utils.newFile(aria2Task.savePath, fileName, index, false)) == null) {
                    index++;
                }
                aria2Task.fileName = f.getName();
                if (aria2Task.url.startsWith("ed2k://")) {
                    aria2Task.taskId = DownloadEngine.addEd2kTask(aria2Task.url, aria2Task.savePath, aria2Task.fileName, "");
                } else {
                    aria2Task.taskId = DownloadEngine.addHttpTask(aria2Task.url,
                            aria2Task.savePath,
                            aria2Task.fileName,
                            aria2Task.headers != null ? JSON.toJSONString(aria2Task.headers) : "",
                            aria2Task.url.startsWith("http"), 64, "-1");
                }
                playAria2File();
            }
        } catch (Exception e) {
            e.printStackTrace();
            playerFail("aria2连接失败");
            reportError("aria2----连接失败");
        }
    }

    /**
     * Plays a running aria2 task through DownloadEngine.getPlayUrl. The path is form-encoded with
     * URLEncoder, so /sd/players/a b.mp4 is passed as %2Fsd%2Fplayers%2Fa+b.mp4; a taskId below 1
     * fails before that.
     */
    private void playAria2File() throws UnsupportedEncodingException {
        if (aria2Task.taskId < 1) {
            playerFail("aria2连接失败");
            reportError("aria2----连接失败");
            return;
        }
        String playUrl = DownloadEngine.getPlayUrl(aria2Task.taskId, -1, URLEncoder.encode(aria2Task.savePath + "/" + aria2Task.fileName, "UTF-8"));
        dataSource.setUri(Uri.parse(playUrl));
        startPlayer(dataSource);
    }

    /**
     * Removes the like, sending the id as a string, and on success posts on the same RxBus tag as
     * addLike.
     */
    private void removeLike() {
        OKHttpUtils.INSTANCE.getApi()
                .deleteLikeRecords("App.Record.DeleteLikeRecord", videoId + "")
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean api) {
                        RxBus.get().post("likeRecoreVideo", new Object());
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                });
    }

    /**
     * Moves the batch to the next episode. Each outcome of one episode, success or failure, ends
     * in one call here, and a second call for the same episode would skip the following one.
     * Example: with three episodes the index runs -1, 0, 1, 2, and the call that makes it 3 ends
     * the batch.
     */
    private void downloadNext() {
        pendingIndex++;
        if (pendingPlayers != null && pendingPlayers.size() > pendingIndex && pendingIndex >= 0) {
            loadPlayerItems(pendingPlayers.get(pendingIndex));
        } else {
            // Batch done: the busy flag is cleared and the download sniff page is blanked.
            downloadQueueBusy = false;
            downVideoWebView.loadDataWithBaseURL(null, "<body bgcolor=\"black\"></body>", "text/html", "utf-8", null);
        }
    }

    /**
     * Creates the download for one item by posting a create object on the RxBus onCreate tag,
     * chosen by player_type. Direct, Xigua, Thunder and aria2 items move on at once, while WEB,
     * WEB_USER and sniffed items move on from their callbacks; the save folder and display name
     * are set first because those callbacks read the fields.
     */
    private void downloadItem(PlayerItem playerItem, String itemName) {
        if (playerItem == null || TextUtils.isEmpty(playerItem.url)) {
            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "链接为空: " + this.itemName, Snackbar.LENGTH_LONG).show();
            downloadNext();
            return;
        } else {
            this.itemName = itemName;
            // The folder is chosen again for each item, so a changed setting applies within a
            // batch.
            downloadDir = TextUtils.isEmpty(App.userSettings.savePath) ? Utils.getNormalSDCardPath(this) + "/down" : App.userSettings.savePath;
            switch (playerItem.player_type) {
                case Constant.PLAYERITEM.URL:
                case Constant.PLAYERITEM.URLONE:
                    // Any URL containing .m3u8, in any letter case and anywhere including its
                    // query, is taken as HLS.
                    if (playerItem.url.toLowerCase().contains(".m3u8")) {
                        RxBus.get().post("onCreate", new HlsCreate(playerItem.url,
                                playerItem.headers,
                                downloadDir,
                                vodPic,
                                this.itemName,
                                videoId,
                                playerTitle)
                                .setFragmentManager(getSupportFragmentManager()));
                    } else {
                        RxBus.get().post("onCreate", new FileCreate(playerItem.url,
                                playerItem.headers,
                                downloadDir,
                                vodPic,
                                this.itemName,
                                videoId,
                                playerTitle));
                    }
                    downloadNext();
                    break;
                // WEB: fetchDownloadItem resolves the real item and calls downloadItem again, or
                // moves on if that fails.
                case Constant.PLAYERITEM.WEB:
                    fetchDownloadItem(playerItem.url, playerItem.headers);
                    break;

                // Both web types are sniffed for downloading; onSnifferDown takes the result, and
                // handler message 3 moves on after 30 s without one.
                case Constant.PLAYERITEM.WEBVIEW:
                case Constant.PLAYERITEM.SNIFFER:
                    downSniffed = false;
                    handler.sendEmptyMessageDelayed(3, 30000);
                    downVideoWebView.loadUrl(playerItem.url, playerItem.headers);
                    break;
                case Constant.PLAYERITEM.XIGUA:
                    RxBus.get().post("onCreate", new XiguaCraste(playerItem.url,
                            playerItem.headers,
                            downloadDir,
                            vodPic,
                            this.itemName,
                            videoId,
                            playerTitle));
                    downloadNext();
                    break;
                case Constant.PLAYERITEM.XUNLEI:
                    RxBus.get().post("onCreate", new ThunderCraste(playerItem.url,
                            playerItem.headers,
                            downloadDir,
                            vodPic,
                            this.itemName,
                            videoId,
                            playerTitle)
                            .setFragmentManager(getSupportFragmentManager()));
                    downloadNext();
                    break;
                case Constant.PLAYERITEM.ARIA2:
                    RxBus.get().post("onCreate", new Aria2Craste(playerItem.url,
                            playerItem.headers,
                            downloadDir,
                            vodPic,
                            this.itemName,
                            videoId,
                            playerTitle)
                            .setFragmentManager(getSupportFragmentManager()));
                    downloadNext();
                    break;
                // WEB_USER: two requests, ending in fetchDownloadItem.
                case Constant.PLAYERITEM.WEB_USER:
                    fetchDownloadItemWithBody(
                            playerItem.url,
                            playerItem.headers,
                            playerItem.httpUrl,
                            playerItem.httpHeaders,
                            playerItem.httpDatas,
                            playerItem.httpJsons);
                    break;
                // Unsupported types are skipped with a snackbar.
                default:
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "当前版本不支持下载: " + this.itemName, Snackbar.LENGTH_LONG).show();
                    downloadNext();
                    break;
            }

        }
    }

    /**
     * Fetches one episode's item list for the batch and downloads only its first item; unlike
     * playback, later items are not tried. A failed request shows the error and skips the episode.
     */
    private void loadPlayerItems(Player player) {
        OKHttpUtils.INSTANCE.getApi()
                .playerItem("App.Vod.PlayerItem", player.vod_id, player.title)
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<PlayerItem>>() {
                    @Override
                    public void onNext(List<PlayerItem> playerItems) {
                        player.playerItems = playerItems;
                        playerTitle = player.title;
                        // An episode without items goes to downloadItem's empty-link branch.
                        downloadItem(playerItems == null || playerItems.isEmpty() ? null : playerItems.get(0), videoName + " - " + playerTitle);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                        }
                        // A failed request still advances the batch, so downloadQueueBusy does not
                        // stay set.
                        downloadNext();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept apart from disposable, so a page load cannot cancel the batch.
                        downDisposable = d;
                    }
                });

    }

    /**
     * Appends the next forum page, built into sub-adapters as in loadVideo but without the
     * VIDEOINFO and PLAYERS side effects. Error code 9999 from the API marks the list as having no
     * more data and keeps page as it is; other errors lower page again.
     */
    private void loadMoreForums() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        loading = true;
        OKHttpUtils.INSTANCE.getApi()
                .getForums("App.Forum.GetForums", videoId, 1, page, pageSize)
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<Videos>>() {
                    @Override
                    public void onNext(List<Videos> videos) {
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        // An empty page ends here; loading is cleared by onComplete.
                        if (videos == null || videos.size() == 0) {
                            return;
                        }
                        // This local count hides the itemCount field, so the field keeps the
                        // snapshot taken after loadVideo.
                        int itemCount = 0;
                        for (Videos it
                                : videos) {
                            if (it.getItemType() == Constant.VideoData.VIDEOSLIDE) {
                                delegateAdapter.addAdapter(new SlidesAdapter(null, new LinearLayoutHelper(), it));
                                itemCount++;
                            } else if (it.getItemType() == Constant.VideoData.SLIDE) {
                                delegateAdapter.addAdapter(new SlidesAdapter(null, new LinearLayoutHelper(), it));
                                itemCount++;
                            } else if (it.getItemType() == Constant.VideoData.TITLE) {
                                delegateAdapter.addAdapter(new TitleAdapter(null, new LinearLayoutHelper(), it));
                                itemCount++;
                            } else if (it.getItemType() == Constant.VideoData.STICKTITLE) {
                                delegateAdapter.addAdapter(new StickTitleAdapter(null, it));
                                itemCount++;
                            } else if (it.getItemType() == Constant.VideoData.VIDEO) {
                                // The grid's span count is the section's arrangement size, and the
                                // section adds one item per video.
                                delegateAdapter.addAdapter(new VideosAdapter(null, it.getArrangementSize(), new GridLayoutHelper(it.getArrangementSize()), it));
                                itemCount += it.getVideos_size();
                            } else if (it.getItemType() == Constant.VideoData.SPECIAL) {
                                delegateAdapter.addAdapter(new SpecialsAdapter(null, new LinearLayoutHelper(), it));
                                itemCount += it.getSpecials_size();
                            } else if (it.getItemType() == Constant.VideoData.BANNERAD || it.getItemType() == Constant.VideoData.MAXBANNERAD) {
                                delegateAdapter.addAdapter(new AdBannerAdapter(null, new LinearLayoutHelper(), it));
                                itemCount++;
                            } else if (it.getItemType() == Constant.VideoData.FORUM) {
                                delegateAdapter.addAdapter(new ForumAdapter(null, new LinearLayoutHelper(), it.getForum()));
                                itemCount++;
                            } else if (it.getItemType() == Constant.VideoData.LISTVIDEO) {
                                // Rows in a list section play their video on this screen through
                                // playVideo; positions outside its list are ignored.
                                delegateAdapter.addAdapter(new ListVideosAdapter(null, new LinearLayoutHelper(), it, (adapter, view, position) -> {
                                    if (it.getVideos().size() > position && position >= 0) {
                                        playVideo(it.getVideos().get(position));
                                    }
                                }));
                                itemCount++;
                            } else if (it.getItemType() == Constant.VideoData.VIDEOINFO) {//影片海报及信息
                                delegateAdapter.addAdapter(new VideoInfoAdapter(null, new LinearLayoutHelper(), it));
                                itemCount++;
                            }

                        }
                        // The added items sit at the end: with 20 items before and 5 added, the
                        // range starts at 25 - 5 = 20.
                        delegateAdapter.notifyItemRangeInserted(delegateAdapter.getItemCount() - itemCount, itemCount);
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        if (e instanceof ApiException && ((ApiException) e).code == 9999) {
                            if (refreshLayout != null) {
                                refreshLayout.setNoMoreData(true);
                            }
                            return;
                        }
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                        }
                        // Lowered so the same page is asked for on the next load more.
                        page--;
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                });
    }

    /**
     * Loads the video's sections and builds the list from them, one sub-adapter per known section
     * type. The PLAYERS section also picks the episode to start, the one with the latest saved
     * play time, the earlier one winning ties; when loading completes, the item and sub-adapter
     * counts are saved for addForumComment.
     */
    private void loadVideo(long videoId) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        loading = true;
        // Cleared so the first PLAYERS section of this load starts an episode.
        episodeSelected = false;

        OKHttpUtils.INSTANCE.getApi().video("App.Vod.Video", videoId)
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<Videos>>() {
                    @Override
                    public void onNext(List<Videos> videos) {
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        if (videos == null || videos.size() == 0) {
                            return;
                        }
                        // Counts the rows added by this reply for the range notification below; it
                        // hides the itemCount field until onComplete writes the snapshot.
                        int itemCount = 0;
                        for (Videos it
                                : videos) {
                            if (it.getItemType() == Constant.VideoData.VIDEOSLIDE) {
                                delegateAdapter.addAdapter(new SlidesAdapter(null, new LinearLayoutHelper(), it));
                                itemCount++;
                            } else if (it.getItemType() == Constant.VideoData.SLIDE) {
                                delegateAdapter.addAdapter(new SlidesAdapter(null, new LinearLayoutHelper(), it));
                                itemCount++;
                            } else if (it.getItemType() == Constant.VideoData.TITLE) {
                                delegateAdapter.addAdapter(new TitleAdapter(null, new LinearLayoutHelper(), it));
                                itemCount++;
                            } else if (it.getItemType() == Constant.VideoData.STICKTITLE) {
                                delegateAdapter.addAdapter(new StickTitleAdapter(null, it));
                                itemCount++;
                            } else if (it.getItemType() == Constant.VideoData.VIDEO) {
                                delegateAdapter.addAdapter(new VideosAdapter(null, it.getArrangementSize(), new GridLayoutHelper(it.getArrangementSize()), it));
                                // For grid sections the section's own item count is added.
                                itemCount += it.getVideos_size();
                            } else if (it.getItemType() == Constant.VideoData.SPECIAL) {
                                delegateAdapter.addAdapter(new SpecialsAdapter(null, new LinearLayoutHelper(), it));
                                itemCount += it.getSpecials_size();
                            } else if (it.getItemType() == Constant.VideoData.BANNERAD || it.getItemType() == Constant.VideoData.MAXBANNERAD) {
                                delegateAdapter.addAdapter(new AdBannerAdapter(null, new LinearLayoutHelper(), it));
                                itemCount++;
                            } else if (it.getItemType() == Constant.VideoData.FORUM) {
                                delegateAdapter.addAdapter(new ForumAdapter(null, new LinearLayoutHelper(), it.getForum()));
                                itemCount++;
                            } else if (it.getItemType() == Constant.VideoData.LISTVIDEO) {
                                delegateAdapter.addAdapter(new ListVideosAdapter(null, new LinearLayoutHelper(), it, (adapter, view, position) -> {
                                    if (it.getVideos().size() > position && position >= 0) {
                                        playVideo(it.getVideos().get(position));
                                    }
                                }));
                                itemCount++;
                            } else if (it.getItemType() == Constant.VideoData.VIDEOINFO) {//影片海报及信息
                                // Kept for the download create objects.
                                vodPic = it.getVideo().getVod_pic_slide();
                                videoName = it.getVideo().getVod_name();
                                videoName = TextUtils.isEmpty(videoName) ? "" : videoName;
                                delegateAdapter.addAdapter(new VideoInfoAdapter(null, new LinearLayoutHelper(), it));
                                itemCount++;
                            } else if (it.getItemType() == Constant.VideoData.PLAYERS) {//选集
                                Player lastPlayer = null;
                                // Each player is matched with local records by vod_id and title.
                                for (Player player : it.getPlayers()) {
                                    QueryBuilder<Player> queryBuilder = ObjectBox.get().boxFor(Player.class).query();
                                    queryBuilder.equal(Player_.vod_id, player.vod_id);
                                    queryBuilder.equal(Player_.title, player.title);
                                    Player savedPlayer = queryBuilder.build().findFirst();
                                    // A saved player means the episode was played before: its id
                                    // and time are copied and click 1 marks it.
                                    if (savedPlayer != null) {
                                        player.id = savedPlayer.id;
                                        player.click = 1;
                                        player.time = savedPlayer.time;
                                    }
                                    // A completed download of the episode sets isDown, which makes
                                    // playerFail skip its error report.
                                    QueryBuilder<Download> downloadQuery = ObjectBox.get().boxFor(Download.class).query();
                                    downloadQuery.equal(Download_.vod_id, player.vod_id);
                                    downloadQuery.equal(Download_.player_title, player.title);
                                    downloadQuery.equal(Download_.downStatus, Constant.DownStatus.COMPLETE);
                                    Download download = downloadQuery.build().findFirst();
                                    if (download != null) {
                                        player.isDown = true;
                                    }
                                    // The strict > keeps the earlier player on equal times, so
                                    // when all times are equal the first episode of the section
                                    // wins.
                                    if (lastPlayer == null || player.time > lastPlayer.time) {
                                        lastPlayer = player;
                                    }
                                }
                                // Only the first PLAYERS section of a load starts playback; click
                                // 2 marks the chosen player.
                                if (!episodeSelected && lastPlayer != null) {
                                    lastPlayer.click = 2;
                                    episodeSelected = true;
                                    analyzePalyer(lastPlayer);
                                    receiverGroup.getGroupValue().putObject("controller_top_episode_data", it);
                                }
                                delegateAdapter.addAdapter(new PlayersAdapter(null, new LinearLayoutHelper(), it));
                                itemCount++;
                            }

                        }
                        // Same end-of-list range as in loadMoreForums.
                        delegateAdapter.notifyItemRangeInserted(delegateAdapter.getItemCount() - itemCount, itemCount);
                    }

                    @Override
                    public void onComplete() {
                        // Posts on the playerRecoreVideo RxBus tag once loading completes.
                        RxBus.get().post("playerRecoreVideo", new Object());
                        loading = false;
                        // No episode started: the loading cover is hidden and the video is
                        // reported with episode -1.
                        if (!episodeSelected) {
                            receiverGroup.getGroupValue().putBoolean("load_show", false);

                            OKHttpUtils.INSTANCE.getApi()
                                    .errorVideo("App.Forum.ErrorVideo", PlayerActivity.this.videoId, -1, videoName + " - 缺少播放组")
                                    .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                                    .subscribe(new Observer<Forum>() {
                                        @Override
                                        public void onNext(Forum forum) {
                                        }

                                        @Override
                                        public void onComplete() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }

                                        @Override
                                        public void onSubscribe(Disposable d) {
                                        }
                                    });

                        }
                        // Snapshot of the video sections' item and adapter counts. addForumComment
                        // inserts new comments there, just before older comments.
                        itemCount = delegateAdapter.getItemCount();
                        adapterCount = delegateAdapter.getAdaptersCount();

                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        if (e instanceof ApiException && ((ApiException) e).code == 9999) {
                            if (refreshLayout != null) {
                                refreshLayout.setNoMoreData(true);
                            }
                            return;
                        }
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                        }
                        // When page was 0 it becomes -1, and the next load more raises it back to
                        // 0.
                        page--;
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                        }
                        // The snapshot is also taken after a failure, so later comments insert
                        // after whatever sections were added.
                        itemCount = delegateAdapter.getItemCount();
                        adapterCount = delegateAdapter.getAdaptersCount();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                });
    }

    /**
     * Fetches the chosen episode's items and starts it. A completed download of the episode plays
     * from local storage straight on videoPlayer, without startPlayer; otherwise the first item is
     * tried through playerItemIndex. An empty list shows a snackbar and hides the loading cover,
     * and currentPlayer keeps its previous value.
     */
    private void loadPlayerAndPlay(Player player) {
        OKHttpUtils.INSTANCE.getApi().playerItem("App.Vod.PlayerItem", player.vod_id, player.title)
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<PlayerItem>>() {
                    @Override
                    public void onNext(List<PlayerItem> playerItems) {
                        player.playerItems = playerItems;
                        if (playerItems == null || playerItems.size() < 1) {
                            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "缺少播放选项", Snackbar.LENGTH_SHORT).show();
                            receiverGroup.getGroupValue().putBoolean("load_show", false);
                            return;
                        }
                        currentPlayer = player;
                        episodeId = player.title;
                        QueryBuilder<Download> queryBuilder = ObjectBox.get().boxFor(Download.class).query();
                        queryBuilder.equal(Download_.vod_id, currentPlayer.vod_id);
                        queryBuilder.equal(Download_.player_title, currentPlayer.title);
                        queryBuilder.equal(Download_.downStatus, Constant.DownStatus.COMPLETE);
                        Download download = queryBuilder.build().findFirst();
                        if (download != null) {
                            // videoPlayer is null once onDestroy has run.
                            if (videoPlayer == null){
                                return;
                            }
                            // Marks the sniff as finished so a late playback sniff result is
                            // ignored.
                            sniffFinished = true;
                            receiverGroup.getGroupValue().putBoolean("error_show", false);
                            receiverGroup.getGroupValue().putBoolean("load_show", true);
                            receiverGroup.getGroupValue().putObject("controller_top_picture_quality_data", new Player());
                            handler.removeMessages(2);
                            videoWebView.loadDataWithBaseURL(null, "<body bgcolor=\"black\"></body>", "text/html", "utf-8", null);
                            mVideoViewFrameLayout.setVisibility(View.VISIBLE);
                            dataSource = new DataSource();
                            dataSource.setTitle(TextUtils.isEmpty(videoName) ? (TextUtils.isEmpty(
                                    episodeId) ? "高清" : episodeId) : videoName + " - " + episodeId);
                            dataSource.setSid(Utils.stringToMD5(
                                    videoId + " - " + (TextUtils.isEmpty(episodeId) ? "" : episodeId)));
                            // A Xigua download restarts its P2P task from the saved key and plays
                            // through the local port; other download types play the saved file
                            // path.
                            if (download.downType == Constant.DownType.XIGUA) {
                                Xigua xigua = download.xigua.getTarget();
                                try {
                                    String realUrl = URLDecoder.decode(xigua.url.trim(), "UTF-8");
                                    App.getP2pClient().prepareTask(xigua.titleByte);
                                    xigua.taskId = App.getP2pClient().startTask(xigua.titleByte);
                                    dataSource.setUri(Uri.parse("http://127.0.0.1:" + P2PClass.port + "/" + Uri.parse(realUrl).getLastPathSegment()));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                dataSource.setUri(Uri.parse(download.savePath + "/" + download.fileName));
                            }
                            videoPlayer.setDataSource(dataSource);
                            videoPlayer.play();
                        } else {
                            // No local copy: start with item 0 of the list.
                            playerItemIndex(0);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        playerDisposable = d;
                    }
                });

    }

    /**
     * Reads the Thunder torrent and starts the first media file that stays inside savePath.
     * savePath then gains a folder named after that file without its extension: with /sd/players
     * and Show/ep1.mkv it becomes /sd/players/Show/ep1, and the file plays from
     * /sd/players/Show/ep1/Show/ep1.mkv. A missing info hash or no media file fails the item.
     */
    private void parseThunderTorrent(File torrentFile) {
        TorrentInfo info = XLTaskHelper.instance().getTorrentInfo(torrentFile.getAbsolutePath());
        if (info == null || TextUtils.isEmpty(info.mInfoHash)) {
            playerFail("链接链接失败");
            reportError("迅雷----种子请求连接失败");
            return;
        }
        thunderTask.infohash = info.mInfoHash;
        List<TorrentFileInfo> mediaFiles = new ArrayList<>();
        if (info.mSubFileInfo != null && info.mSubFileInfo.length != 0) {
            List<TorrentFileInfo> sourceInfos = new ArrayList<>(Arrays.asList(info.mSubFileInfo));
            for (int i = 0; i < sourceInfos.size(); i++) {
                TorrentFileInfo torrentFileInfo = sourceInfos.get(i);
                // A file must be media by its name and pass isInsideDir, which rejects names whose
                // path leads out of savePath.
                if (Utils.isMedia(torrentFileInfo.mFileName)
                        && isInsideDir(thunderTask.savePath, torrentFileInfo.mFileName)) {
                    mediaFiles.add(torrentFileInfo);
                }
            }
        }
        if (mediaFiles.size() == 0) {
            playerFail("链接链接失败");
            reportError("迅雷----种子内没有找到媒体资源");
            return;
        } else {
            TorrentFileInfo torrentFileInfo = mediaFiles.get(0);
            thunderTask.index = torrentFileInfo.mFileIndex;
            thunderTask.fileName = torrentFileInfo.mFileName;
            thunderTask.savePath = thunderTask.savePath + "/" + torrentFileInfo.mFileName.substring(0, torrentFileInfo.mFileName.contains(".") ? torrentFileInfo.mFileName.lastIndexOf(".") : torrentFileInfo.mFileName.length());
            // A new torrent task downloads only the chosen file index; its id replaces the one
            // from the torrent fetch.
            thunderTask.taskId = XLTaskHelper.instance().addTorrentTask(thunderTask.saveTorrentPath + "/" + thunderTask.torrentName, thunderTask.savePath, thunderTask.index);

            playThunderFile();
        }
    }

    /**
     * Checks that fileName, placed where the two torrent parsers will put it, resolves to a path
     * under baseDir. With base /sd/players, a.mp4 maps to /sd/players/a/a.mp4 and passes, while
     * ../x.mp4 maps to /sd/players/../x/../x.mp4, which resolves to /sd/x.mp4 and fails; a name
     * without a dot uses the whole name as its folder, and an IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String fileName) {
        String dir = baseDir + "/" + fileName.substring(0, fileName.contains(".") ? fileName.lastIndexOf(".") : fileName.length());
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(dir, fileName).getCanonicalPath();
            // The separator is appended so a sibling such as /sd/players2 does not pass as being
            // under /sd/players.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * aria2 counterpart of parseThunderTorrent with the same media filter, folder naming and
     * choice of the first match. File names are URL-decoded first with the platform charset, so
     * a%20b.mp4 and a+b.mp4 both become a b.mp4.
     */
    private void parseAria2Torrent(File torrentFile) throws UnsupportedEncodingException {
        com.ghost.flashdownloadengine.baen.TorrentInfo info = JSON.parseObject(DownloadEngine.getInfoFromTorrentFile(torrentFile.getAbsolutePath()), com.ghost.flashdownloadengine.baen.TorrentInfo.class);
        if (info == null) {
            playerFail("链接链接失败");
            reportError("aria2----种子请求链接失败");
            return;
        }
        List<com.ghost.flashdownloadengine.baen.TorrentFileInfo> mediaFiles = new ArrayList<>();
        // File entries are read only when the list is present and fileCount is not 0.
        if (info.files != null && info.fileCount != 0) {
            List<com.ghost.flashdownloadengine.baen.TorrentFileInfo> sourceInfos = new ArrayList<>(info.files);
            for (int i = 0; i < sourceInfos.size(); i++) {
                com.ghost.flashdownloadengine.baen.TorrentFileInfo torrentFileInfo = sourceInfos.get(i);
                torrentFileInfo.fileName = URLDecoder.decode(torrentFileInfo.fileName);
                if (Utils.isMedia(torrentFileInfo.fileName)
                        && isInsideDir(aria2Task.savePath, torrentFileInfo.fileName)) {
                    mediaFiles.add(torrentFileInfo);
                }
            }
        }
        if (mediaFiles.size() == 0) {
            playerFail("空的磁力链");
            reportError("aria2----种子内没有找到媒体资源");
            return;
        } else {
            com.ghost.flashdownloadengine.baen.TorrentFileInfo torrentFileInfo = mediaFiles.get(0);
            aria2Task.index = torrentFileInfo.index;
            aria2Task.fileName = torrentFileInfo.fileName;
            aria2Task.savePath = aria2Task.savePath + "/" + torrentFileInfo.fileName.substring(0, torrentFileInfo.fileName.contains(".") ? torrentFileInfo.fileName.lastIndexOf(".") : torrentFileInfo.fileName.length());
            // The task is limited to that one file index.
            aria2Task.taskId = DownloadEngine.addTorrentTask(aria2Task.saveTorrentPath + "/" + aria2Task.torrentName, aria2Task.savePath, new int[]{aria2Task.index}, "");
            playAria2File();
        }
    }

    /**
     * Builds the player once per screen: a blank web page, the player with its two listeners, the
     * default covers with their starting values, the container, the cast connect listener and the
     * local file server.
     */
    private void initPlayer() {
        videoWebView.loadDataWithBaseURL(null, "<body bgcolor=\"black\"></body>", "text/html", "utf-8", null);
        layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoPlayer = new RelationAssist(PlayerActivity.this);
        videoPlayer.setOnPlayerEventListener(playerEventListener);
        videoPlayer.setEventAssistHandler(receiverEventListener);

        receiverGroup = CoverFactory.getInstance().createDefaultReceiverGroup(PlayerActivity.this);
        receiverGroup.getGroupValue().putBoolean("network_resource", false);
        receiverGroup.getGroupValue().putBoolean("controller_top_enable", true);
        receiverGroup.getGroupValue().putBoolean("load_show", true);
        videoPlayer.setReceiverGroup(receiverGroup);
        // videoView is the container that the full-screen code moves; the player stays attached to
        // it through those moves.
        videoPlayer.attachContainer(videoView);

        LelinkSourceSDK.getInstance().setConnectListener(connectListener);

        // The server on port 64434 serves local files for casting, and startCast writes the same
        // port into its URLs; if starting fails, the error is only printed.
        try {
            fileServer = new FileServer(64434);
            fileServer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private FileServer fileServer;

    /**
     * Responds to player events. Render start enables rotation if the user setting allows it.
     * Resume and start keep the screen on, and pause lets it sleep again. Stop and destroy cancel
     * every pending poll or timeout and release the task of the current source type.
     */
    private OnPlayerEventListener playerEventListener = (eventCode, bundle) -> {
        switch (eventCode) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START:
                if (App.userSettings.isCanPlayerRotate) {
                    receiverGroup.getGroupValue().putBoolean("isCanRotate", true);
                }
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_RESUME:
            case OnPlayerEventListener.PLAYER_EVENT_ON_START:
                // keep the screen on while playing
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_STOP:
                receiverGroup.getGroupValue().putBoolean("isCanRotate", false);
                // falls through: also release the running task
            case OnPlayerEventListener.PLAYER_EVENT_ON_DESTROY:
                // Messages 0, 1 and 2 are removed here; message 3, the download sniff timeout, is
                // left in place.
                handler.removeMessages(0);
                handler.removeMessages(1);
                handler.removeMessages(2);
                if (currentItem != null) {
                    switch (currentItem.player_type) {
                        case Constant.PLAYERITEM.XUNLEI:
                            // Stops the Thunder task and deletes its torrent, its file and the two
                            // side files named with .tail and with a leading dot plus .js.
                            if (thunderTask != null && thunderTask.taskId > 0) {
                                XLTaskHelper.instance().stopTask(thunderTask.taskId);
                                if (thunderTask != null) {
                                    CleanMessageUtil.deleteFile(new File(thunderTask.saveTorrentPath + "/" + thunderTask.torrentName));
                                }
                                CleanMessageUtil.deleteFile(new File(thunderTask.savePath + "/" + thunderTask.fileName));
                                CleanMessageUtil.deleteFile(new File(thunderTask.savePath + "/" + thunderTask.fileName + ".tail"));
                                CleanMessageUtil.deleteFile(new File(thunderTask.savePath + "/." + thunderTask.fileName + ".js"));
                                thunderTask = null;
                            }
                            break;
                        case Constant.PLAYERITEM.ARIA2:
                            if (aria2Task != null && aria2Task.taskId > 0) {
                                // Stopping runs on a new StopDownloadThread, while the torrent and
                                // file deletions happen right away on this thread.
                                new StopDownloadThread(this).start();
                                if (aria2Task != null) {
                                    CleanMessageUtil.deleteFile(new File(aria2Task.saveTorrentPath + "/" + aria2Task.torrentName));
                                }
                                CleanMessageUtil.deleteFile(new File(aria2Task.savePath + "/" + aria2Task.fileName));
                                aria2Task = null;
                            }
                            break;
                        case Constant.PLAYERITEM.XIGUA:
                            // The P2P task is released and stopped only when no Xigua record with
                            // the same key is saved.
                            if (currentXigua != null && currentXigua.titleByte != null) {
                                Xigua savedXigua = ObjectBox.get()
                                        .boxFor(Xigua.class)
                                        .query()
                                        .equal(Xigua_.titleByte, currentXigua.titleByte)
                                        .build()
                                        .findFirst();
                                if (savedXigua == null) {
                                    App.getP2pClient().releaseTask(currentXigua.titleByte);
                                    App.getP2pClient().stopTask(currentXigua.titleByte);
                                }
                                currentXigua = null;
                            }
                            break;
                    }
                }
                // The screen may sleep again once playback stops or is destroyed.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
        }
    };


    // event codes sent by the player covers
    private OnAssistPlayEventHandler receiverEventListener = new OnAssistPlayEventHandler() {
        @Override
        public void onAssistHandle(AssistPlay assist, int event, Bundle extra) {
            // super runs first, then the codes this screen handles; codes not listed get only the
            // super handling.
            super.onAssistHandle(assist, event, extra);
            switch (event) {
                case -111:
                    videoPlayer.stop();
                    break;
                case -94:
                    // The lock flag comes in the extra under the key look, false when absent.
                    locked = extra.getBoolean("look", false);
                    break;
                case -119:
                    videoPlayer.setAspectRatio(AspectRatio.AspectRatio_ORIGIN);
                    break;
                case -118:
                    videoPlayer.setAspectRatio(AspectRatio.AspectRatio_FIT_PARENT);
                    break;
                case -117:
                    videoPlayer.setAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
                    break;
                case -116:
                    videoPlayer.setAspectRatio(AspectRatio.AspectRatio_FILL_PARENT);
                    break;
                case -115:
                    videoPlayer.setAspectRatio(AspectRatio.AspectRatio_4_3);
                    break;
                case -114:
                    videoPlayer.setAspectRatio(AspectRatio.AspectRatio_16_9);
                    break;
                case -106:
                    casting = false;
                    receiverGroup.getGroupValue().putBoolean("dlna_show", false);
                    break;
                case -105:
                    // A missing speed defaults to 1.0.
                    float speed = extra.getFloat("float_data", 1.0f);
                    videoPlayer.setSpeed(speed);
                    break;
                case -104:
                    setFullScreen(!fullScreen, false);
                    break;
                // Acts like the last step of onBackPressed, without its casting and download
                // checks.
                case -100:
                    if (fullScreen) {
                        setFullScreen(false, false);
                    } else {
                        finish();
                    }
                    break;
                case -99:
                    setFullScreen(false, false);
                    break;
                case -98:
                    setFullScreen(true, false);
                    break;
                case -97:
                    setFullScreen(true, true);
                    break;
                // Casting needs a VIP user and a source whose Uri is set; the device is picked in
                // ClingDevicesDialog, and the media itself goes out in connectListener.onConnect.
                case -96:
                    if (App.currentUser == null
                            || App.currentUser.getUser_deadtime() * 1000L <= System.currentTimeMillis()
                            || !App.currentUser.isUser_vip()) {
                        Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "抱歉，您不是VIP用户！(邀请好友可获得VIP)", Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    if (dataSource == null || dataSource.getUri() == null) {
                        Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "请播放后再投屏！", Snackbar.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        // casting is set right after connect is asked for, before any result;
                        // onDisconnect clears it again if connecting fails.
                        ClingDevicesDialog dialog = new ClingDevicesDialog(info -> {
                            LelinkSourceSDK.getInstance().connect(info);
                            runOnUiThread(() -> {
                                casting = true;
                                receiverGroup.getGroupValue().putBoolean("dlna_show", true);
                            });
                        });
                        dialog.show(getSupportFragmentManager(), dialog.getTag());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "未知异常，重启APP再试！", Snackbar.LENGTH_LONG).show();
                    }
                    break;
            }
        }

    };

    private IConnectListener connectListener = new IConnectListener() {
        // Builds the cast request from the current dataSource: its URL, its extras as JSON headers
        // and the connected device, with the type value 102 as set here; startCast then runs on
        // the UI thread.
        @Override
        public void onConnect(LelinkServiceInfo info, int errorCode) {
            connectedService = info;
            LelinkPlayerInfo lelinkPlayerInfo = new LelinkPlayerInfo();
            lelinkPlayerInfo.setUrl(dataSource.getUri().toString());
            lelinkPlayerInfo.setType(102);
            lelinkPlayerInfo.setHeader(JSON.toJSONString(dataSource.getExtra()));
            lelinkPlayerInfo.setLelinkServiceInfo(connectedService);
            // startCast moves views and pauses the player, so it runs on the UI thread.
            runOnUiThread(() -> startCast(lelinkPlayerInfo));
        }

        // Chooses a message from the error and extra codes, with the device name in front;
        // unlisted codes give an empty message. The cast state is then cleared on the UI thread.
        @Override
        public void onDisconnect(LelinkServiceInfo info, int errorCode, int extra) {
            String mes = "";
            if (errorCode == 212000) {
                if (TextUtils.isEmpty(info.getName())) {
                    mes = "pin码连接断开";
                } else {
                    mes = info.getName() + "连接断开";
                }
            } else if (errorCode == 212010) {
                if (extra == 212011) {
                    mes = info.getName() + "连接失败";
                } else if (extra == 212012) {
                    mes = info.getName() + "等待确认";
                } else if (extra == 212013) {
                    mes = info.getName() + "连接拒绝";
                } else if (extra == 212014) {
                    mes = info.getName() + "连接超时";
                } else if (extra == 212015) {
                    mes = info.getName() + "连接黑名单";
                }
            }
            String finalMes = mes;
            runOnUiThread(() -> {
                casting = false;
                Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "连接投屏设备失败" + finalMes, Snackbar.LENGTH_LONG).show();
                receiverGroup.getGroupValue().putBoolean("dlna_show", false);
            });

        }
    };

    /**
     * Container the player is attached to; in full screen it is moved from the page frame to the
     * content root and back.
     */
    @BindView(R.id.videoView)
    FrameLayout videoView;
    /**
     * Whether videoView is in full-screen layout; cover events, startCast, playItem and the back
     * key read it.
     */
    private boolean fullScreen;

    /**
     * Moves videoView to the content root only while it is still in the page frame, so repeated
     * calls do not move it twice; the gesture cover is replaced and the orientation set on each
     * call.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void enterFullScreen(boolean reverse) {
        fullScreen = true;

        // move the player view from its frame into the content view
        if (mVideoViewFrameLayout.getChildCount() > 0) {
            // hide statusBar
            WindowUtil.hideStatusBar(PlayerActivity.this);
            // hide navKey
            WindowUtil.hideNavKey(PlayerActivity.this);
            ViewGroup decorView = findViewById(android.R.id.content);
            if (decorView != null) {
                mVideoViewFrameLayout.removeView(videoView);
                decorView.addView(videoView, layoutParams);
            }
        }

        // Removing first keeps a single gesture cover under the key; exitFullScreen removes it
        // again.
        receiverGroup.removeReceiver("gesture_cover");
        GestureCover gestureCover = new GestureCover(this);
        receiverGroup.addReceiver("gesture_cover", gestureCover);

        // reverse chooses reverse landscape, as cover event -97 asks.
        if (reverse) {
            WindowUtil.scanForActivity(PlayerActivity.this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else {
            WindowUtil.scanForActivity(PlayerActivity.this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        receiverGroup.getGroupValue().putBoolean("isLandscape", fullScreen);
    }

    /**
     * Moves videoView back into the page frame only when the frame is empty, then removes the
     * gesture cover and forces portrait.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void exitFullScreen() {
        fullScreen = false;
        if (mVideoViewFrameLayout.getChildCount() == 0) {
            WindowUtil.showStatusBar(PlayerActivity.this);
            WindowUtil.showNavKey(PlayerActivity.this);
            ViewGroup decorView = findViewById(android.R.id.content);
            if (decorView != null) {
                decorView.removeView(videoView);
                mVideoViewFrameLayout.addView(videoView, layoutParams);
            }
        }

        receiverGroup.removeReceiver("gesture_cover");

        receiverGroup.getGroupValue().putBoolean("isLandscape", false);
        WindowUtil.scanForActivity(PlayerActivity.this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    /**
     * Resolves a WEB download item: a GET with the item's headers must return a PlayerItem as JSON
     * with a URL, which goes back into downloadItem. A failed call, a status of 400 or above, an
     * empty body, bad JSON or a missing URL each show a snackbar and move the batch on; the
     * callbacks run off the main thread, so each outcome is posted with runOnUiThread.
     */
    public void fetchDownloadItem(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        OkHttpClient client = OKHttpUtils.getHttpClient(this, OKHttpUtils.cookieJar, null, false, true);
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "请求下载失败: " + itemName, Snackbar.LENGTH_LONG).show();
                    downloadNext();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() > 399) {
                    runOnUiThread(() -> {
                        Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "请求下载失败: " + itemName, Snackbar.LENGTH_LONG).show();
                        downloadNext();
                    });
                    return;
                }
                // The body can be read only once, so it is kept in body.
                String body = response.body().string();
                if (TextUtils.isEmpty(body)) {
                    runOnUiThread(() -> {
                        Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "解析失败: " + itemName, Snackbar.LENGTH_LONG).show();
                        downloadNext();
                    });
                    return;
                }
                PlayerItem playerItem = null;
                try {
                    playerItem = JSON.parseObject(body, PlayerItem.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "解析失败: " + itemName, Snackbar.LENGTH_LONG).show();
                        downloadNext();
                    });
                    return;
                }
                if (playerItem == null || TextUtils.isEmpty(playerItem.url)) {
                    runOnUiThread(() -> {
                        Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "解析失败: " + itemName, Snackbar.LENGTH_LONG).show();
                        downloadNext();
                    });
                    return;
                }
                PlayerItem finalPlayerItem = playerItem;
                // downloadItem gets the resolved item; if it is itself a WEB item, one more round
                // runs here.
                runOnUiThread(() -> {
                    downloadItem(finalPlayerItem, PlayerActivity.this.itemName);
                });
                return;

            }
        });
    }


    /**
     * Playback counterpart of fetchDownloadItem: the same checks, but failures go to playerFail
     * and the resolved item to playItem.
     */
    public void fetchPlayItem(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        OkHttpClient client = OKHttpUtils.getHttpClient(this, OKHttpUtils.cookieJar, null, false, true);
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    playerFail("请求失败");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() > 399) {
                    runOnUiThread(() -> {
                        playerFail("请求失败");
                    });
                    return;
                }
                String body = response.body().string();
                if (TextUtils.isEmpty(body)) {
                    runOnUiThread(() -> {
                        playerFail("解析失败");
                    });
                    return;
                }
                PlayerItem playerItem = null;
                try {
                    playerItem = JSON.parseObject(body, PlayerItem.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        playerFail("解析失败");
                    });
                    return;
                }
                if (playerItem == null || TextUtils.isEmpty(playerItem.url)) {
                    runOnUiThread(() -> {
                        playerFail("解析失败");
                    });
                    return;
                }
                PlayerItem finalPlayerItem = playerItem;
                runOnUiThread(() -> {
                    playItem(finalPlayerItem);
                });
                return;

            }
        });
    }

    /**
     * First request of a type-8 link. A non-empty httpDatas map is posted as a form. Otherwise a
     * non-empty httpJsons map is posted as JSON. With neither, the request is a GET. The reply is
     * passed through Utils.method01, appended to originUrl, and fetched as a type-1 link.
     */
    public void fetchDownloadItemWithBody(String originUrl,
                                          Map<String, String> headers,
                                          String url,
                                          Map<String, String> httpHeaders,
                                          Map<String, String> httpDatas,
                                          Map<String, String> httpJsons) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // A form body wins when both maps are set; the JSON map is used only when the form map is
        // empty.
        if (httpDatas != null && httpDatas.size() > 0) {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : httpDatas.entrySet()) {
                formBodyBuilder.add(entry.getKey(), entry.getValue());
            }
            RequestBody formBody = formBodyBuilder.build();
            builder.post(formBody);

        } else if (httpJsons != null && httpJsons.size() > 0) {
            RequestBody formBody = RequestBody
                    .create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(httpJsons));
            builder.post(formBody);
        }
        if (httpHeaders != null && httpHeaders.size() > 0) {
            for (Map.Entry<String, String> entry : httpHeaders.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        OkHttpClient client = OKHttpUtils.getHttpClient(this, OKHttpUtils.cookieJar, null, false, true);
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "请求下载失败: " + itemName, Snackbar.LENGTH_LONG).show();
                    downloadNext();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (TextUtils.isEmpty(body)) {
                    runOnUiThread(() -> {
                        Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "请求下载失败: " + itemName, Snackbar.LENGTH_LONG).show();
                        downloadNext();
                    });
                    return;
                }
                runOnUiThread(() -> {
                    // The next URL is originUrl followed by Utils.method01 of the reply body,
                    // fetched with the item's own headers rather than httpHeaders.
                    fetchDownloadItem(originUrl + Utils.method01(body), headers);
                });
            }
        });
    }

    /**
     * Playback counterpart of fetchDownloadItemWithBody: the same body rules, with failures going
     * to playerFail and the built URL to fetchPlayItem.
     */
    public void fetchPlayItemWithBody(String originUrl,
                                      Map<String, String> headers,
                                      String url,
                                      Map<String, String> httpHeaders,
                                      Map<String, String> httpDatas,
                                      Map<String, String> httpJsons) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (httpDatas != null && httpDatas.size() > 0) {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : httpDatas.entrySet()) {
                formBodyBuilder.add(entry.getKey(), entry.getValue());
            }
            RequestBody formBody = formBodyBuilder.build();
            builder.post(formBody);

        } else if (httpJsons != null && httpJsons.size() > 0) {
            RequestBody formBody = RequestBody
                    .create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(httpJsons));
            builder.post(formBody);
        }
        if (httpHeaders != null && httpHeaders.size() > 0) {
            for (Map.Entry<String, String> entry : httpHeaders.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // The client here gets true as its fourth argument, where the other three fetch methods
        // pass false.
        OkHttpClient client = OKHttpUtils.getHttpClient(this, OKHttpUtils.cookieJar, null, true, true);
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    playerFail("请求失败");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (TextUtils.isEmpty(body)) {
                    runOnUiThread(() -> {
                        playerFail("解析失败");
                    });
                    return;
                }
                runOnUiThread(() -> {
                    fetchPlayItem(originUrl + Utils.method01(body), headers);
                });
            }
        });
    }

    /**
     * Back key order: casting a local source asks first, then a busy download batch, then full
     * screen is left, else the screen closes. Both snackbars offer an exit action that finishes
     * anyway.
     */
    @Override
    public void onBackPressed() {
        if (localSource && casting) {
            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "当前投屏不支持退出当前界面", Snackbar.LENGTH_LONG).setAction(getString(R.string.exit), view -> {
                finish();
            }).show();
        } else if (downloadQueueBusy) {
            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "当前有未创建完的下载任务，稍后重试", Snackbar.LENGTH_LONG).setAction(getString(R.string.exit), view -> {
                finish();
            }).show();
        } else {
            if (fullScreen) {
                setFullScreen(false, false);
            } else {
                finish();
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Releases what this screen started: the player, both web views, the file server, the RxBus
     * registration and the three kept requests.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        videoPlayer.reset();
        videoPlayer.destroy();
        // Nulled so the redirect callback in startPlayer and loadPlayerAndPlay skip playback after
        // destruction.
        videoPlayer = null;
        if (videoWebView != null) {
            videoWebView.destroy();
        }
        if (downVideoWebView != null) {
            downVideoWebView.destroy();
        }

        if (fileServer != null) {
            fileServer.stop();
            fileServer = null;
        }


        // Unregistering is wrapped so a failure there does not stop the disposals below.
        try {
            RxBus.get().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (playerDisposable != null && !playerDisposable.isDisposed()) {
            playerDisposable.dispose();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (downDisposable != null && !downDisposable.isDisposed()) {
            downDisposable.dispose();
        }
        // The cast SDK outlives this screen: it must not call back into it.
        LelinkSourceSDK.getInstance().setConnectListener(null);

    }

    @Override
    public void onPause() {
        super.onPause();
        // A playing video is paused; otherwise the player is stopped.
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause();
        } else {
            videoPlayer.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While casting, the local player is left paused; otherwise a playing video resumes and
        // anything else is started again with rePlay at position 0.
        if (casting) {
            return;
        }
        if (videoPlayer.isPlaying()) {
            videoPlayer.resume();
        } else {
            videoPlayer.rePlay(0);
        }
    }

    /**
     * Takes a playback sniff result, a map from media URL to its request headers. It is used only
     * for a SNIFFER item that has not yet taken a result, and the first entry the map yields
     * plays; ConcurrentHashMap has no fixed order, so with several entries which one plays is not
     * defined.
     */
    @Subscribe(tags = {@Tag("onSniffer")})
    public void onSniffer(ConcurrentHashMap<String, HashMap<String, String>> sniffResult) {
        if (sniffResult == null || sniffResult.size() == 0) {
            return;
        }
        if (currentItem == null || currentItem.player_type != Constant.PLAYERITEM.SNIFFER || sniffFinished) {
            return;
        }

        for (Map.Entry<String, HashMap<String, String>> entry : sniffResult.entrySet()) {
            sniffFinished = true;
            handler.removeMessages(2);
            // The entry's headers replace the extras set by playItem.
            dataSource.setUri(Uri.parse(entry.getKey()));
            dataSource.setExtra(entry.getValue());
            startPlayer(dataSource);
            return;
        }
        if (!sniffFinished) {
            playerFail("嗅探失败");
            reportError("嗅探失败----");
            videoWebView.loadDataWithBaseURL(null, "<body bgcolor=\"black\"></body>", "text/html", "utf-8", null);
        }
    }

    /**
     * Download counterpart of onSniffer: the first entry becomes an HLS or plain file download and
     * the batch moves on. The timeout message is removed before the entry is used, and a result
     * after the timeout finds downSniffed set and is ignored.
     */
    @Subscribe(tags = {@Tag("onSnifferDown")})
    public void onSnifferDown(ConcurrentHashMap<String, HashMap<String, String>> sniffResult) {
        if (sniffResult == null || sniffResult.size() == 0) {
            return;
        }
        if (downSniffed) {
            return;
        }
        handler.removeMessages(3);

        for (Map.Entry<String, HashMap<String, String>> entry : sniffResult.entrySet()) {
            downSniffed = true;
            String url = entry.getKey();
            if (url.toLowerCase().contains(".m3u8")) {
                RxBus.get().post("onCreate", new HlsCreate(url,
                        entry.getValue(),
                        downloadDir,
                        vodPic,
                        itemName,
                        videoId,
                        playerTitle)
                        .setFragmentManager(getSupportFragmentManager()));
            } else {
                RxBus.get().post("onCreate", new FileCreate(url,
                        entry.getValue(),
                        downloadDir,
                        vodPic,
                        itemName,
                        videoId,
                        playerTitle));
            }
            downloadNext();
            return;
        }
        if (!downSniffed) {
            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "找不到该视频: " + itemName, Snackbar.LENGTH_LONG).show();
            downloadNext();
        }

    }

    /**
     * The send button posts the same text as the keyboard send action.
     */
    @OnClick(R.id.forumSendImageView)
    public void onViewClicked() {
        addForumComment(forumsEditText.getText().toString());
    }

    /**
     * Falls back to the next item of the episode and shows the message only when none is left:
     * with three items, a failure of item 0 tries item 1, and a failure of item 2 makes itemIndex
     * 3, past the list. The final failure is reported unless the episode has a completed download
     * or the message is the sniff-failure text, which the sniff callers report themselves; also
     * reached through the playerFail RxBus tag.
     */
    @Subscribe(tags = {@Tag("playerFail")})
    public void playerFail(String mes) {
        itemIndex++;
        // Cleared so the next SNIFFER item can take a result.
        sniffFinished = false;
        if (currentPlayer != null && currentPlayer.playerItems != null
                && currentPlayer.playerItems.size() > itemIndex) {
            playerItemIndex(itemIndex);
        } else {
            receiverGroup.getGroupValue().putBoolean("load_show", false);

            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), TextUtils.isEmpty(mes) ? "该资源无法播放" : mes, Snackbar.LENGTH_LONG).show();
            if (currentPlayer != null && !currentPlayer.isDown) {
                if (!TextUtils.equals("嗅探失败", mes)) {
                    reportError(TextUtils.isEmpty(mes) ? "该资源无法播放" : mes);
                }
            }
        }
    }

    /**
     * Switches to item index of the current episode: a pending item-list request is cancelled, the
     * player stopped, and click 2 moved from the previous choice to the new one. An index past the
     * list still stops the player and sets itemIndex, but nothing plays; also reached through its
     * RxBus tag.
     */
    @Subscribe(tags = {@Tag("playerItemIndex")})
    public void playerItemIndex(Integer index) {
        if (playerDisposable != null && !playerDisposable.isDisposed()) {
            playerDisposable.dispose();
        }
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
        itemIndex = index;
        if (currentPlayer != null && currentPlayer.playerItems != null
                && currentPlayer.playerItems.size() > index) {
            receiverGroup.getGroupValue().putBoolean("error_show", false);
            receiverGroup.getGroupValue().putBoolean("load_show", true);
            for (PlayerItem playerItem : currentPlayer.playerItems) {
                if (playerItem.click == 2) {
                    playerItem.click = 1;
                }
            }
            currentPlayer.playerItems.get(index).click = 2;
            receiverGroup.getGroupValue().putObject("controller_top_picture_quality_data", currentPlayer);
            playItem(currentPlayer.playerItems.get(index));
        }
    }

    @Subscribe(tags = {@Tag("startPlayer")})
    public void startPlayer(DataSource data) {
        if (data == null || videoPlayer == null) {
            playerFail("播放失败");
            return;
        }
        // While casting, a new source goes straight to the device already connected.
        if (casting) {
            runOnUiThread(() -> {
                casting = true;
                receiverGroup.getGroupValue().putBoolean("dlna_show", true);
            });
            LelinkPlayerInfo lelinkPlayerInfo = new LelinkPlayerInfo();
            lelinkPlayerInfo.setUrl(data.getUri().toString());
            lelinkPlayerInfo.setType(102);
            lelinkPlayerInfo.setHeader(JSON.toJSONString(data.getExtra()));
            lelinkPlayerInfo.setLelinkServiceInfo(connectedService);
            startCast(lelinkPlayerInfo);
            return;
        }
        if (data.getUri() != null && (currentItem != null && currentItem.player_type == Constant.PLAYERITEM.URLONE || TextUtils.isEmpty(data.getUri().getScheme()) || !data.getUri().getScheme().toLowerCase().trim().startsWith("http") || TextUtils.isEmpty(data.getUri().getHost()) || data.getUri().getHost().equalsIgnoreCase("127.0.0.1"))) {
            videoPlayer.setDataSource(data);
            videoPlayer.play();
            return;
        }
        if (data.getUri() != null) {
            // Playback is posted with runOnUiThread from the redirect callback, and skipped if
            // onDestroy has nulled videoPlayer by then.
            Utils.getRedirectDataSource(AppContextAttach.getApplicationContext(), data, newDataSource -> {
                runOnUiThread(() -> {
                    if (videoPlayer == null) {
                        return;
                    }
                    videoPlayer.setDataSource(newDataSource);
                    videoPlayer.play();
                });
            });
        } else {
            videoPlayer.setDataSource(data);
            videoPlayer.play();
        }

    }

    /**
     * Refreshes the inner list of each PlayersAdapter and scrolls it to the first player marked
     * click 2, then plays the given player. Adapters whose inner adapter or layout manager is not
     * set are skipped at that step.
     */
    @Subscribe(tags = {@Tag("viewAnalyzePalyer")})
    public void viewAnalyzePalyer(Player player) {
        for (DelegateAdapter.Adapter adapter : delegateAdapter.getAdapters()) {
            if (adapter instanceof PlayersAdapter) {
                PlayersAdapter playersAdapter = (PlayersAdapter) adapter;
                if (playersAdapter.getDelegateAdapter() == null) {
                    continue;
                }
                playersAdapter.getDelegateAdapter().notifyDataSetChanged();
                if (playersAdapter.getLayoutManager() == null) {
                    continue;
                }
                Videos videos = playersAdapter.getData();
                for (int i = 0; i < videos.getPlayers().size(); i++) {
                    if (videos.getPlayers().get(i).click == 2) {
                        playersAdapter.getLayoutManager().scrollToPosition(i);
                        break;
                    }
                }
            }
        }
        analyzePalyer(player);
    }

    /**
     * Starts the given episode: cancels a pending item-list request, stops the player and fetches
     * the items; also reached through the analyzePalyer RxBus tag.
     */
    @Subscribe(tags = {@Tag("analyzePalyer")})
    public void analyzePalyer(Player player) {
        if (playerDisposable != null && !playerDisposable.isDisposed()) {
            playerDisposable.dispose();
        }
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
        loadPlayerAndPlay(player);
    }
}
