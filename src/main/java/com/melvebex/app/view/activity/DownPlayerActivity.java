/*
 * Plays a stored download and wires the player to the cover controls, the cast SDK and a local
 * file server. initData loads the Download record, and initPlayer then configures the receiver
 * group, picks the source URI, starts playback and registers the cast connect listener. Cover
 * events reach eventListener. A chosen cast device leads through connectListener to castMedia,
 * which rewrites loopback or file paths into LAN URLs. onDestroy releases the player, the file
 * server and the connect listener.
 */
package com.melvebex.app.view.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.google.android.material.snackbar.Snackbar;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.kk.taurus.playerbase.assist.AssistPlay;
import com.kk.taurus.playerbase.assist.OnAssistPlayEventHandler;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.render.AspectRatio;
import com.p2p.P2PClass;
import com.melvebex.app.R;
import com.melvebex.app.app.App;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.Download_;
import com.melvebex.app.base.Xigua;
import com.melvebex.app.player.factory.CoverFactory;
import com.melvebex.app.player.server.FileServer;
import com.melvebex.app.player.server.NetworkUtils;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.utils.URLEncoderURI;
import com.melvebex.app.utils.Utils;
import com.melvebex.app.utils.WindowUtil;
import com.melvebex.app.view.dialog.ClingDevicesDialog;
import com.melvebex.app.view.video.cover.GestureCover;

import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLDecoder;

/**
 * Plays one stored Download, found by the routed downloadID, full screen in landscape. Casting
 * through LelinkSourceSDK is offered to VIP users, and onPlayerEvent keeps the screen awake during
 * playback.
 */
@Route(path = "/down/player")
public class DownPlayerActivity extends BaseActivity implements OnPlayerEventListener {
    /**
     * Filled from the intent by the generated injector during BaseActivity.onCreate, before
     * initData queries with it; an absent extra leaves 0.
     */
    @Autowired
    long downloadID;

    @BindView(R.id.videoView) FrameLayout videoView;
    /**
     * Created in initPlayer and set to null in onDestroy; onPause and onResume call it without a
     * null check.
     */
    private RelationAssist player;

    private Download download;
    /**
     * Set by cover event -94 from the bundle key "look"; while true, onBackPressed ignores the
     * back key.
     */
    private boolean locked;
    private ReceiverGroup playerSettings;
    private FrameLayout.LayoutParams layoutParams;
    private DataSource dataSource;
    /**
     * HTTP server on port 64434 whose root castMedia points at a cast file's folder; it stays null
     * if the constructor throws.
     */
    private FileServer localServer;

    @BindView(R.id.mVideoViewFrameLayout) FrameLayout mVideoViewFrameLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_down_palyer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        QueryBuilder<Download> query = ObjectBox.get().boxFor(Download.class).query();
        query.equal(Download_.id, downloadID);
        // findFirst returns the single record with this id, or null when none matches.
        download = query.build().findFirst();

        initPlayer();
    }

    private void initPlayer() {
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // When the layout holder has children, videoView is moved out of it into the window's
        // content root with match-parent params, and the status bar and navigation keys are
        // hidden, so the video covers the whole window.
        if (mVideoViewFrameLayout.getChildCount() > 0) {
            WindowUtil.hideStatusBar(this);
            WindowUtil.hideNavKey(this);
            ViewGroup parent = findViewById(android.R.id.content);  //获取根布局
            if (parent != null) {
                mVideoViewFrameLayout.removeView(videoView);
                parent.addView(videoView, layoutParams);
            }
        }
        //1.创建播放组件
        player = new RelationAssist(this);
        player.setOnPlayerEventListener(this);
        player.setEventAssistHandler(eventListener);
        //2.创建接收器列表
        playerSettings = CoverFactory.getInstance().createDefaultReceiverGroup(this);
        // These flags are written before the group is handed to player.setReceiverGroup.
        playerSettings.getGroupValue().putBoolean("isAlwaysLandscap", true);
        playerSettings.getGroupValue().putBoolean("screen_switch_enable", false);
        playerSettings.getGroupValue().putBoolean("network_resource", false);
        playerSettings.getGroupValue().putBoolean("controller_top_enable", true);
        playerSettings.getGroupValue().putBoolean("load_show", true);
        // The rotation flag is written only when the user setting allows it; otherwise the key
        // stays absent from the group.
        if (App.userSettings.isCanPlayerRotate) {
            playerSettings.getGroupValue().putBoolean("isCanRotate", true);
        }
        GestureCover gestureCover = new GestureCover(this);
        playerSettings.addReceiver("gesture_cover", gestureCover);

        player.setReceiverGroup(playerSettings);
        //3.设置播放器渲染视图
        player.attachContainer(videoView);
        //4.横屏
        setOrientation(true);
        //5.根据条件设置播放源
        dataSource = new DataSource();
        dataSource.setTitle(download.fileName);
        // XIGUA entries stream through the local P2P client; every other type plays the saved file
        // directly.
        if (download.downType == Constant.DownType.XIGUA) {
            Xigua xiguaData = download.xigua.getTarget();
            try {
                // The stored URL is trimmed and then URL-decoded, so percent-escapes in it become
                // plain characters before the path is read.
                String m3u8Url = URLDecoder.decode(xiguaData.url.trim(), "UTF-8");
                // The task id is stored on the loaded target only; it is not saved back here.
                xiguaData.taskId = App.getP2pClient().startTask(xiguaData.titleByte);

                //通过本地P2P端口播放
                dataSource.setUri(Uri.parse("http://127.0.0.1:"+ P2PClass.port+'/'+Uri.parse(m3u8Url).getLastPathSegment()));
            } catch (UnsupportedEncodingException e) {
                // On failure no URI is set, so the cast handler later refuses with its "play
                // first" message.
                e.printStackTrace();
            }
        }
        else {
            // With savePath "/sdcard/dl" and fileName "a.mp4" the URI is "/sdcard/dl/a.mp4", a
            // leading-slash path that castMedia treats as a local file.
            dataSource.setUri(Uri.parse(download.savePath + '/' + download.fileName));
        }
        // The sid is a hash of "vod_id - player_title" with an empty title when none is set;
        // vod_id 12 with no title hashes "12 - ".
        dataSource.setSid(Utils.stringToMD5(download.vod_id + " - " + (TextUtils.isEmpty(download.player_title) ? "" : download.player_title)));
        //6.将数据源与播放器关联，并开始显示
        player.setDataSource(dataSource);
        player.play();

        // Connect results for devices chosen in the cast dialog arrive through this listener until
        // onDestroy clears it.
        LelinkSourceSDK.getInstance().setConnectListener(connectListener);

        startLocalServer();
    }

    //event事件接收
    private OnAssistPlayEventHandler eventListener = new OnAssistPlayEventHandler() {
        @Override
        public void onAssistHandle(AssistPlay assist, int event, Bundle bundle) {
            super.onAssistHandle(assist, event, bundle);
            switch (event) {
                case -96: // 投屏
                    // 检测是否为VIP用户，仅VIP用户可投屏
                    if (App.currentUser == null || App.currentUser.getUser_deadtime() * 1000L <= System.currentTimeMillis() || !App.currentUser.isUser_vip()) {
                        Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "抱歉，您不是VIP用户！(邀请好友可获得VIP)", Snackbar.LENGTH_SHORT).show();
                    }
                    else {
                        try {
                            // connectListener later builds the cast URL from getUri(), so
                            // casting waits until that value exists.
                            if (dataSource != null && dataSource.getUri() != null) {
                                // The dialog callback connects the chosen device and posts the
                                // "dlna_show" flag to the UI thread, since the player group is
                                // touched there.
                                ClingDevicesDialog dialog = new ClingDevicesDialog(lelinkServiceInfo -> {
                                    LelinkSourceSDK.getInstance().connect(lelinkServiceInfo);
                                    runOnUiThread(() -> {
                                        playerSettings.getGroupValue().putBoolean("dlna_show", true);
                                    });
                                });
                                dialog.show(getSupportFragmentManager(), dialog.getTag());
                            }
                            else {
                                Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "请播放后再投屏！", Snackbar.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "未知异常，重启APP再试！", Snackbar.LENGTH_LONG).show();
                        }
                    }
                    break;
                case -97: // 反向横屏
                    // Both orientation events stay in landscape: -97 requests reverse landscape
                    // and -98 requests normal landscape.
                    setOrientation(true);
                    break;
                case -98: // 横屏
                    setOrientation(false);
                    break;
                case -100: // 退出播放
                    finish();
                    break;
                case -111: // 停止播放
                    player.stop();
                    break;
                case -105: // 倍速
                    // A bundle without "float_data" resets the speed to 1.0.
                    float rate = bundle.getFloat("float_data", 1.0f);
                    player.setSpeed(rate);
                    break;
                case -106: // 关闭投屏
                    playerSettings.getGroupValue().putBoolean("dlna_show", false);
                    break;
                case -114: // 比例16:9
                    player.setAspectRatio(AspectRatio.AspectRatio_16_9);
                    break;
                case -115: // 比例4:3
                    player.setAspectRatio(AspectRatio.AspectRatio_4_3);
                    break;
                case -116: // 填充
                    player.setAspectRatio(AspectRatio.AspectRatio_FILL_PARENT);
                    break;
                case -117: // 全屏
                    player.setAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
                    break;
                case -118: // 自适应
                    player.setAspectRatio(AspectRatio.AspectRatio_FIT_PARENT);
                    break;
                case -119: // 原始
                    player.setAspectRatio(AspectRatio.AspectRatio_ORIGIN);
                    break;
                case -94: // 锁定时屏蔽返回键
                    locked = bundle.getBoolean("look", false);
                    break;
            }
        }
    };

    private void startLocalServer() {
        try {
            // The port must match the ":64434" that castMedia writes into local-file cast URLs.
            localServer = new FileServer(64434);
            localServer.start();
        } catch (IOException e) {
            // If start fails after construction, localServer is non-null but not serving.
            e.printStackTrace();
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void setOrientation(boolean reverse) {
        if (reverse) {
            WindowUtil.scanForActivity(this).setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else {
            WindowUtil.scanForActivity(this).setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        playerSettings.getGroupValue().putBoolean("isLandscape", true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // While the cover's lock is on, back presses are swallowed instead of closing the player.
        if (locked) {
            return;
        }
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onResume branch on the same isPlaying() check, pairing pause with resume and
        // stop with rePlay(0).
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player.isPlaying()) {
            player.resume();
        } else {
            // A player that is not playing restarts from position 0, so playback that was stopped
            // in onPause begins again from the start.
            player.rePlay(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //退出页面销毁player播放器
        player.reset();
        player.destroy();
        player = null;
        // 停止本地服务器
        if (localServer != null) {
            localServer.stop();
            localServer = null;
        }
        // The cast SDK outlives this screen: it must not call back into it.
        LelinkSourceSDK.getInstance().setConnectListener(null);
    }

    @Override
    public void onPlayerEvent(int event, Bundle bundle) {
        // Keeps the display awake from a resume or start event until a stop or pause event; other
        // events leave the flag unchanged.
        switch (event) {
            case PLAYER_EVENT_ON_RESUME:
            case PLAYER_EVENT_ON_START:
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case PLAYER_EVENT_ON_STOP:
            case PLAYER_EVENT_ON_PAUSE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
        }
    }

    /**
     * 开始投屏
     */
    private void castMedia(@NonNull LelinkPlayerInfo info) {
        // A loopback P2P URL is rewritten to the phone's LAN address so the receiving device can
        // reach it; on a lookup failure the URL stays unchanged.
        if (info.getUrl().contains("//127.0.0.1")) {
            try {
                info.setUrl(info.getUrl().replace("//127.0.0.1", "//" + NetworkUtils.getLocalIpAddress()));
            } catch (SocketException e) {
                e.printStackTrace();
            }
        } else if (info.getUrl().startsWith("/")) {
            // An existing absolute file path is served by the local server: its root becomes the
            // file's folder, and the URL becomes the LAN address, port 64434 and the encoded full
            // path. A missing file leaves the path as it is.
            if (new File(info.getUrl()).exists()) {
                localServer.root = new File(info.getUrl()).getParentFile();
                try {
                    info.setUrl("http://" + NetworkUtils.getLocalIpAddress() + ":64434" + URLEncoderURI.encode(info.getUrl(), "UTF-8"));
                } catch (SocketException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // Local playback pauses before the media is handed to the cast receiver.
        player.pause();
        // Of these callbacks only onError acts; the others are empty.
        LelinkSourceSDK.getInstance().setPlayListener(new ILelinkPlayerListener() {
            @Override
            public void onPositionUpdate(long duration, long position) {
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onVolumeChanged(float percent) {

            }

            @Override
            public void onCompletion() {

            }

            @Override
            public void onError(int what, int extra) {
                String errorString;
                // The SDK's category code and detail code are mapped to a message suffix. Unlisted
                // pairs give an empty suffix, or "未知" under 210000. For example, 211005 with
                // 211031 shows "投屏失败接收端断开".
                if (what == 210000) {
                    if (extra == 210001) {
                        errorString = "文件不存在";
                    } else if (extra == 210003) {
                        errorString = "IM不支持的媒体类型";
                    } else if (extra == 210002) {
                        errorString = "";
                    } else if (extra == 210004) {
                        errorString = "IM TV不在线";
                    } else {
                        errorString = "未知";
                    }
                } else if (what == 211000) {
                    if (extra == 211001) {
                        errorString = "不支持镜像";
                    } else if (extra == 211002) {
                        errorString = "镜像权限拒绝";
                    } else if (extra == 211004) {
                        errorString = "设备不支持镜像";
                    } else if (extra == 211026) {
                        errorString = "请输入投屏码";
                    } else {
                        errorString = "";
                    }
                } else if (what == 211010) {
                    if (extra == 211011) {
                        errorString = "获取镜像端口出错";
                    } else if (extra == 211012) {
                        errorString = "获取镜像信息出错";
                    } else if (extra == 211026 ||
                            extra == 211027) {
                        errorString = "投屏码模式不支持抢占";
                    } else {
                        errorString = "";
                    }
                } else if (what == 211005) {
                    if (extra == 211031) {
                        errorString = "接收端断开";
                    } else if (extra == 211030) {
                        errorString = "镜像被抢占";
                    } else {
                        errorString = "";
                    }
                } else if (what == 211020) {
                    if (extra == 211036) {
                        errorString = "镜像网络断开";
                    } else {
                        errorString = "";
                    }
                } else {
                    errorString = "";
                }

                // The callback may arrive off the UI thread, so hiding the cast indicator and
                // showing the message are posted to it.
                runOnUiThread(() -> {
                    playerSettings.getGroupValue().putBoolean("dlna_show", false);
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "投屏失败" + errorString, Snackbar.LENGTH_LONG).show();
                });
            }

            @Override
            public void onInfo(int type, int extra) {

            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onSeekComplete(int seekTo) {
            }
        });

        LelinkSourceSDK.getInstance().startPlayMedia(info);
    }

    /**
     * 连接结果回调
     */
    private IConnectListener connectListener = new IConnectListener() {
        @Override
        public void onConnect(LelinkServiceInfo info, int errorCode) {
            // The cast reuses the current dataSource: getUri() becomes the URL and getExtra() is
            // serialized to JSON as the header.
            LelinkPlayerInfo lelinkPlayerInfo = new LelinkPlayerInfo();
            // Reads dataSource.getUri(), which is non-null here because the cast handler opens the
            // device dialog only after that check passes.
            lelinkPlayerInfo.setUrl(dataSource.getUri().toString());
            lelinkPlayerInfo.setType(102);
            lelinkPlayerInfo.setHeader(JSON.toJSONString(dataSource.getExtra()));
            lelinkPlayerInfo.setLelinkServiceInfo(info);
            // castMedia pauses the player, so it runs on the UI thread.
            runOnUiThread(() -> castMedia(lelinkPlayerInfo));
        }

        @Override
        public void onDisconnect(LelinkServiceInfo info, int errorCode, int extra) {
            // 212000 is a dropped connection, named by the device or, when the name is empty,
            // reported as a pin-code link. 212010 uses extra for the reason. Any other code leaves
            // an empty suffix, and the cast indicator is hidden in every case.
            String tipsStr = "";
            if (errorCode == 212000) {
                if (TextUtils.isEmpty(info.getName())) {
                    tipsStr = "pin码连接断开";
                } else {
                    tipsStr = info.getName() + "连接断开";
                }
            } else if (errorCode == 212010) {
                if (extra == 212011) {
                    // For example, device name "TV" with extra 212014 shows "连接投屏设备失败TV连接超时".
                    tipsStr = info.getName() + "连接失败";
                } else if (extra == 212012) {
                    tipsStr = info.getName() + "等待确认";
                } else if (extra == 212013) {
                    tipsStr = info.getName() + "连接拒绝";
                } else if (extra == 212014) {
                    tipsStr = info.getName() + "连接超时";
                } else if (extra == 212015) {
                    tipsStr = info.getName() + "连接黑名单";
                }
            }
            final String finalTipsStr = tipsStr;
            runOnUiThread(() -> {
                Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "连接投屏设备失败" + finalTipsStr, Snackbar.LENGTH_LONG).show();
                playerSettings.getGroupValue().putBoolean("dlna_show", false);
            });
        }
    };
}
