package com.melvebex.app.down.xiguaDown;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvebex.app.app.App;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.Xigua;
import com.melvebex.app.down.CallCreate;
import com.melvebex.app.down.Create;
import com.melvebex.app.down.service.DownService;
import com.melvebex.app.utils.ObjectBox;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class XiguaCraste extends Create {

    private CallCreate callCreate;

    private ExecutorService cachedThreadPool;

    private Xigua xigua;

    private Download download;

    private Exception exception;

    public XiguaCraste(@NonNull String url, Map<String, String> headers, @NonNull String savePath, String imgUrl, String title, long vod_id, String player_title) {
        super(url, headers, savePath, imgUrl, title, vod_id, player_title);
        String ftpUrl = url.replace("xg://", "ftp://");
        cachedThreadPool = DownService.cachedThreadPool;
        xigua = new Xigua();
        xigua.downStatus = Constant.DownStatus.CREATE;
        xigua.url = ftpUrl;
        xigua.savePath = App.getP2pClient().getRootPath() + "/Downloads";
        Uri ftpUri = Uri.parse(ftpUrl);
        // A given title takes the URL path's extension, counted from the last dot. When there is
        // no path, or no dot in it, ".mp4" is appended.
        if (!TextUtils.isEmpty(title)) {
            if (ftpUri != null && !TextUtils.isEmpty(ftpUri.getPath()) && ftpUri.getPath().contains(".")) {
                title += ftpUri.getPath().substring(ftpUri.getPath().lastIndexOf("."));
            } else {
                title += ".mp4";
            }
        } else {
            // With no title, the last path segment becomes the displayed name, and a GBK
            // URL-encoded copy becomes xigua.fileName. For path "/a/film.mkv" the title is
            // "film.mkv". xigua.fileName is set only on this branch.
            if (ftpUri != null && !TextUtils.isEmpty(ftpUri.getPath())) {
                title = ftpUri.getPath().substring(ftpUri.getPath().lastIndexOf("/") + 1);
                try {
                    xigua.fileName = URLEncoder.encode(ftpUri.getPath().substring(ftpUri.getPath().lastIndexOf("/") + 1), "GBK");
                } catch (UnsupportedEncodingException e) {
                    // Returning here leaves download null; onCreate sees the exception and never
                    // queues run.
                    exception = e;
                    return;
                }
            }
        }
        // Covers the case where neither a title nor a URL path was available.
        if (TextUtils.isEmpty(title)) {
            title = System.currentTimeMillis() + ".mp4";
        }
        download = new Download();
        download.vod_id = vod_id;
        download.player_title = player_title;
        download.imgUrl = imgUrl;
        download.downType = Constant.DownType.XIGUA;
        download.downStatus = Constant.DownStatus.CREATE;
        download.savePath = xigua.savePath;
        download.fileName = title;
        download.xigua.setTarget(xigua);
    }

    @Override
    public void onCreate(@NonNull CallCreate callCreate) {
        this.callCreate = callCreate;
        if (exception != null) {
            // titleByte is only assigned in run, which has not executed on this path.
            if (xigua != null) {
                App.getP2pClient().releaseTask(xigua.titleByte);
                App.getP2pClient().stopTask(xigua.titleByte);
            }
            this.callCreate.onCreateFail(this, exception);
        } else {
            cachedThreadPool.execute(this);
        }
    }

    @Override
    public void run() {
        super.run();
        try {
            // The key is the URL percent-decoded as UTF-8 and re-encoded as GBK bytes. XiguaDown
            // passes these same bytes to every client call for this task.
            xigua.titleByte = URLDecoder.decode(xigua.url, "UTF-8").getBytes("GBK");
            download.createTime = System.currentTimeMillis();
            ObjectBox.get().boxFor(Download.class).put(download);
            if (callCreate != null) {
                callCreate.onCreateComplete(this, download);
            }
        } catch (UnsupportedEncodingException e) {
            if (xigua != null) {
                App.getP2pClient().releaseTask(xigua.titleByte);
                App.getP2pClient().stopTask(xigua.titleByte);
            }
            if (callCreate != null) {
                callCreate.onCreateFail(this, e);
            }
        }
    }
}
