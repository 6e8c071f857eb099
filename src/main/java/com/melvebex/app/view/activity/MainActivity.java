/*
 * Hosts the main screen: a bottom navigation bar drives a pager of routed fragments that cannot be
 * swiped, and a cached splash ad may cover it during a five-second countdown. On a fresh start it
 * binds the download service. It then fires independent requests that refresh the stored ads,
 * hosts and video match rules, check for an app update and fetch replies to one pending comment.
 * An update goes from the server response through an optional dialog, an OkHttp download with a
 * progress bar, and finally an installer intent. The activity also handles exit on a double back
 * press and unbinds the service when destroyed.
 */
package com.melvebex.app.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.hwangjr.rxbus.RxBus;
import com.xunlei.downloadlib.MyServiceConnection;
import com.melvebex.app.R;
import com.melvebex.app.app.App;
import com.melvebex.app.base.AD;
import com.melvebex.app.base.AD_;
import com.melvebex.app.base.AdUrl;
import com.melvebex.app.base.AppHost;
import com.melvebex.app.base.AppHost_;
import com.melvebex.app.base.AppUpdate;
import com.melvebex.app.base.Forum;
import com.melvebex.app.base.Forum_;
import com.melvebex.app.base.VideoMatch;
import com.melvebex.app.down.service.DownService;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.network.exception.ApiException;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.utils.SharedPreferencesUtils;
import com.melvebex.app.utils.Utils;
import com.melvebex.app.view.adapter.ViewPagerAdapter;
import com.melvebex.app.view.dialog.CommentReplysDialog;
import com.melvebex.app.view.fragment.BackPressHelper;
import com.melvebex.app.view.view.ADWeb;
import com.melvebex.app.view.view.NoScrollViewPager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@Route(path = "/main/videos")
public class MainActivity extends BaseActivity {

    /**
     * Web view inside the splash container; it is hidden, not destroyed, when the ad is dismissed.
     */
    private ADWeb adWebView;

    /**
     * Non-null only while the update dialog built in handleAppUpdate is open; every dismiss path
     * also resets it to null.
     */
    private AlertDialog updateDialog;
    /**
     * adContainer is non-null only while the splash overlay is attached to rootContainer, which
     * lets dismissAd run more than once without harm.
     */
    private ViewGroup adContainer, rootContainer;
    private AppCompatTextView countdownText;
    /**
     * Created and bound in initData and released in onDestroy, so both calls must stay paired.
     */
    private MyServiceConnection downloadServiceConnection;
    /**
     * Built in initData; it holds three or four pages depending on the user's VIP value, and the
     * navigation listener reads its count.
     */
    private ViewPagerAdapter pagerAdapter;

    /**
     * Filled in by MainActivity_ViewBinding, so these fields cannot be private.
     */
    @BindView(R.id.main_view_pager)
    NoScrollViewPager mainViewPager;
    @BindView(R.id.main_nav_view)
    BottomNavigationView navView;

    /**
     * Maps menu items to pager indexes. Notification always goes to the last page. With four pages
     * it selects index 3; with three (star item removed) it selects 2; an empty adapter falls back
     * to 0.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navItemListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_dash_board:
                    mainViewPager.setCurrentItem(1);
                    return true;
                case R.id.navigation_star:
                    mainViewPager.setCurrentItem(2);
                    return true;
                case R.id.navigation_notification:
                    mainViewPager.setCurrentItem(pagerAdapter.getCount() != 0 ? pagerAdapter.getCount() - 1 : pagerAdapter.getCount());
                    return true;
                case R.id.navigation_home:
                    mainViewPager.setCurrentItem(0);
                    return true;
            }
            return false;
        }
    };

    // Counts the splash ad down once a second and removes it when the count reaches zero
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Trace: showSplash shows 5 and posts obj 5. Each tick decrements and reshows, so 4,
            // 3, 2, 1 appear one second apart. When the message carrying 1 arrives it becomes 0
            // and dismissAd runs, about five seconds after the ad appeared.
            if (msg.what == 1) {
                int i = (int) msg.obj;
                i--;
                if (i != 0) {
                    countdownText.setText(String.format(getString(R.string.countdown_msg), i + ""));
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = i;
                    sendMessageDelayed(message, 1000);
                } else {
                    // If the user has already tapped the countdown, adContainer is null here and
                    // this call does nothing.
                    dismissAd();
                }
            }
        }
    };

    /**
     * Results are written to the ObjectBox store for later use. showSplash runs before this
     * request in initData, so a launch shows the ad saved by an earlier run.
     */
    private void loadAds() {
        OKHttpUtils.INSTANCE.getApi().splashAd("App.App.SplashAd")
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<AD>>() {
                    @Override
                    public void onNext(List<AD> ads) {
                        // An empty or null reply leaves the stored ads unchanged; only a non-empty
                        // list replaces them all.
                        if (null != ads && ads.size() > 0) {
                            ObjectBox.get().boxFor(AD.class).removeAll();
                            ObjectBox.get().boxFor(AD.class).put(ads);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiException) {
                            // An ApiException with code 9999 is the only failure that clears the
                            // stored ads, so no splash is shown on the next start.
                            if (((ApiException) e).code == 9999) {
                                ObjectBox.get().boxFor(AD.class).removeAll();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });

        OKHttpUtils.INSTANCE.getApi().adUrl("App.App.AdUrl")
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<AdUrl>>() {
                    @Override
                    public void onNext(List<AdUrl> adUrls) {
                        if (null != adUrls && adUrls.size() > 0) {
                            ObjectBox.get().boxFor(AdUrl.class).removeAll();
                            ObjectBox.get().boxFor(AdUrl.class).put(adUrls);
                        }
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
     * Merges server hosts into the store instead of replacing them. Only entries whose host begins
     * with "http" are kept.
     */
    private void loadHosts() {
        OKHttpUtils.INSTANCE.getApi().host("App.App.Host")
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<AppHost>>() {
                    @Override
                    public void onNext(List<AppHost> appHosts) {
                        if (null != appHosts && appHosts.size() != 0) {
                            for (AppHost host : appHosts) {
                                if (!TextUtils.isEmpty(host.host) && host.host.startsWith("http")) {
                                    QueryBuilder<AppHost> hostQueryBuilder = ObjectBox.get().boxFor(AppHost.class).query();
                                    hostQueryBuilder.equal(AppHost_.host, host.host);
                                    AppHost sourceHost = hostQueryBuilder.build().findUnique();
                                    // Copying the stored id makes put overwrite the existing row
                                    // rather than insert a duplicate, and copying error keeps the
                                    // locally recorded error value across refreshes.
                                    if (null != sourceHost) {
                                        host.id = sourceHost.id;
                                        host.error = sourceHost.error;
                                    }
                                    ObjectBox.get().boxFor(AppHost.class).put(host);
                                }
                            }
                        }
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
     * Handles one pending comment per launch: the oldest Forum whose forum_status is false.
     */
    private void loadCommentReplys() {
        QueryBuilder<Forum> forumQueryBuilder = ObjectBox.get().boxFor(Forum.class).query();
        forumQueryBuilder.equal(Forum_.forum_status, false);
        forumQueryBuilder.order(Forum_.forum_addtime);
        Forum forum = forumQueryBuilder.build().findFirst();
        if (null == forum) return;
        OKHttpUtils.INSTANCE.getApi()
                .getCommentReplys("App.Forum.GetCommentReplys", forum.getForum_id())
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<Forum>>() {
                    @Override
                    public void onNext(List<Forum> forums) {
                        // The pending entry is removed once any reply list arrives, even an empty
                        // one. On error it stays, so the next launch tries it again.
                        ObjectBox.get().boxFor(Forum.class).remove(forum);
                        if (null != forums && forums.size() > 0) {
                            CommentReplysDialog commentReplysDialog = new CommentReplysDialog(forums);
                            commentReplysDialog.show(getSupportFragmentManager(), commentReplysDialog.getTag());
                        }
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
     * The dialog cannot be cancelled. The positive button opens the app's system settings and the
     * negative one finishes this activity.
     */
    private void showPermissionDialog() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("需要权限")
                .setMessage("我们需要相关权限，才能实现功能，点击前往，将转到应用的设置界面，请开启应用的相关权限。")
                .setPositiveButton("前往", (dialog, which) -> Utils.toAppSetting(MainActivity.this))
                .setNegativeButton("取消", (dialog, which) -> finish())
                .show();
    }

    private void loadVideoMatches() {
        OKHttpUtils.INSTANCE.getApi().videoMatchs("App.App.VideoMatchs")
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<VideoMatch>>() {
                    @Override
                    public void onNext(List<VideoMatch> videoMatches) {
                        // Same replace-only-when-non-empty rule as the ads, so a failed or empty
                        // reply keeps the last stored matches.
                        if (null != videoMatches && videoMatches.size() > 0) {
                            ObjectBox.get().boxFor(VideoMatch.class).removeAll();
                            ObjectBox.get().boxFor(VideoMatch.class).put(videoMatches);
                        }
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

        OKHttpUtils.INSTANCE.getApi().videoExceptionMatchs("App.App.VideoExceptionMatchs")
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<List<VideoMatch>>() {
                    @Override
                    public void onNext(List<VideoMatch> videoMatches) {
                        // Kept only in memory on App. Unlike the stored list, an empty reply does
                        // replace the previous value; only null is ignored.
                        if (null != videoMatches) {
                            App.videoMatches = videoMatches;
                        }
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

    private void checkUpdate() {
        OKHttpUtils.INSTANCE.getApi().update("App.App.Update")
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<AppUpdate>() {
                    @Override
                    public void onNext(AppUpdate appUpdate) {
                        handleAppUpdate(appUpdate);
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
     * The update is stored on App and posted on the bus before any checks, so listeners receive it
     * even when no dialog follows.
     */
    private void handleAppUpdate(AppUpdate appUpdate) {
        App.appUpdate = appUpdate;
        // The user tab shows the notices of the update
        RxBus.get().post("updateAppUpdate", appUpdate);
        String versionName = appUpdate.getVersion_name();
        // No dialog when the server sends no version name or the installed version already matches
        // it.
        if (TextUtils.isEmpty(versionName) || TextUtils.equals(versionName, Utils.getversionName(this))) return;
        // A version the user put off is not offered again, unless the update is forced
        if (!appUpdate.isUpdate_constraint() && TextUtils.equals(Utils.stringToMD5("VersionName" + versionName),
                (String) SharedPreferencesUtils.getData(this, "VersionName", ""))) return;
        // Dialog body: the version name as title, the notices joined one per line, a download
        // button, a hidden progress bar and a close view.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
        ((AppCompatTextView) view.findViewById(R.id.update_title)).setText(versionName);
        if (null != appUpdate.getApp_notifys()) {
            ((AppCompatTextView) view.findViewById(R.id.update_content)).setText(TextUtils.join("\n", appUpdate.getApp_notifys()));
        }
        AppCompatButton button = view.findViewById(R.id.update_button);
        NumberProgressBar progressBar = view.findViewById(R.id.update_progress);
        button.setOnClickListener(v -> onDownloadClick(appUpdate, button, progressBar, v));
        View closeView = view.findViewById(R.id.dialog_update_close);
        // A forced update hides the close view, and the dialog is not cancelable, so the only way
        // out is the download button.
        closeView.setVisibility(appUpdate.isUpdate_constraint() ? View.GONE : View.VISIBLE);
        // Closing stores the MD5 of "VersionName" plus the version, for example "VersionName2.0",
        // which is the value the check above compares against.
        closeView.setOnClickListener(v -> saveVersionAndDismiss(appUpdate, v));
        updateDialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();
        updateDialog.show();
    }

    @SuppressLint("CheckResult")
    private void requestInstallPermission(@NonNull AppUpdate appUpdate) {
        // The request is made only on API levels above P.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            rxPermissions.requestEach("android.permission.REQUEST_INSTALL_PACKAGES").subscribe(permission -> {
                if (permission.granted) {
                    // 用户已经同意该权限
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                    if (appUpdate.isUpdate_constraint()) {
                        // When the update is forced and the user denies without choosing
                        // never-ask, the whole process exits.
                        System.exit(0);
                    }
                } else {
                    // 用户拒绝了该权限，并且选中『不再询问』（Never ask again）
                    Toast.makeText(MainActivity.this, "我们需要" + permission.name + "权限", Toast.LENGTH_SHORT).show();
                    // After a permanent denial the user is sent toward system settings, where
                    // cancelling finishes the activity.
                    showPermissionDialog();
                }
            });
        }
    }

    @SuppressLint("CheckResult")
    private void requestStoragePermission() {
        // Unlike the install request, a denial here never exits. Only a permanent denial leads to
        // the settings dialog.
        rxPermissions.requestEach("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(permission -> {
            if (permission.granted) {
                // 用户已经同意该权限
            } else if (permission.shouldShowRequestPermissionRationale) {
                // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
            } else {
                // 用户拒绝了该权限，并且选中『不再询问』（Never ask again）
                Toast.makeText(MainActivity.this, "我们需要" + permission.name + "权限", Toast.LENGTH_SHORT).show();
                showPermissionDialog();
            }
        });
    }

    /**
     * Called on the UI thread after a completed download. It closes the update dialog first and
     * then hands the file to the system package installer.
     */
    private void installApk(@NonNull AppUpdate appUpdate, File path) {
        if (null != updateDialog) {
            if (updateDialog.isShowing()) {
                updateDialog.dismiss();
                updateDialog = null;
            }
        }
        requestInstallPermission(appUpdate);
        Intent installerIntent = new Intent();
        installerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installerIntent.setAction(Intent.ACTION_VIEW);
        Uri fileUri;
        // From N onward the file is exposed through the FileProvider under this authority, with
        // read and write grants attached. Older versions use a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(this, "com.melvebex.app.fileprovider", path);
            installerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installerIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(path);
        }
        installerIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        startActivity(installerIntent);
    }

    /**
     * The request runs on OkHttp's own thread through enqueue. Progress and install are posted
     * back with runOnUiThread because views may only change on the UI thread.
     */
    public void downloadApk(@NonNull NumberProgressBar progressBar, @NonNull AppUpdate appUpdate, File path) {
        Request.Builder httpRequestBuilder = new Request.Builder();
        httpRequestBuilder.url(appUpdate.getUpdate_url());
        Request httpRequest = httpRequestBuilder.build();
        Call call = OKHttpUtils.getHttpClient(this, null, null, true, true).newCall(httpRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any status of 400 or above ends the callback without writing anything or telling
                // the user.
                if (response.code() > 399)
                    return;
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // If the body reports no length (0 or less), the Content-Length header is parsed
                // instead, when present.
                long max = response.body().contentLength();
                if (max <= 0 && !TextUtils.isEmpty(response.headers().get("Content-Length"))) {
                    max = Long.parseLong(response.headers().get("Content-Length"));
                }
                try {
                    is = response.body().byteStream();
                    if (!path.exists()) {
                        path.createNewFile();
                    }
                    fos = new FileOutputStream(path);
                    long sum = 0L;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // The running sum and total are copied into fresh locals so the lambda
                        // captures effectively final values for each 2048-byte chunk.
                        long current = sum;
                        long total = max;
                        runOnUiThread(() -> progressBar.setProgress(Utils.getProgress(current, total)));
                    }
                    fos.flush();
                    // Install is posted only after the full body is written and flushed; any
                    // exception skips it.
                    runOnUiThread(() -> installApk(appUpdate, path));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Streams are closed even after a failure, and close errors are ignored.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    private void dismissAd() {
        // Removes the overlay only once, because adContainer is nulled after removal.
        if (null != rootContainer && null != adContainer) {
            adContainer.setVisibility(View.GONE);
            if (null != adWebView) {
                adWebView.setVisibility(View.GONE);
            }
            rootContainer.removeView(adContainer);
            adContainer = null;
        }
    }

    /**
     * Builds the splash overlay over android.R.id.content from the newest stored ad named
     * "AppSplash" (highest id). It shows nothing when no such ad is stored.
     */
    @SuppressLint("InflateParams")
    private void showSplash() {
        QueryBuilder<AD> adQueryBuilder = ObjectBox.get().boxFor(AD.class).query();
        adQueryBuilder.equal(AD_.ads_name, "AppSplash");
        adQueryBuilder.orderDesc(AD_.id);
        AD ad = adQueryBuilder.build().findFirst();
        if (null == ad) return;
        rootContainer = findViewById(android.R.id.content);
        adContainer = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_ad_container, null);
        rootContainer.addView(adContainer);
        adWebView = adContainer.findViewById(R.id.splash_ad_bg);
        // Content starting with "http" is loaded as a URL; anything else is shown as inline HTML
        // with no base URL.
        if (ad.ads_content.startsWith("http")) {
            adWebView.loadUrl(ad.ads_content);
        } else {
            adWebView.loadDataWithBaseURL(null, ad.ads_content, "text/html", "utf-8", null);
        }
        countdownText = adContainer.findViewById(R.id.ad_count_down);
        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText(String.format(getString(R.string.countdown_msg), 5 + ""));
        Message message = Message.obtain();
        message.what = 1;
        message.obj = 5;
        // Starts the countdown traced in countdownHandler. Tapping the countdown text skips the
        // rest.
        countdownHandler.sendMessageDelayed(message, 1000);
        countdownText.setOnClickListener(v -> dismissAd());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Records the shown version as put off, so handleAppUpdate won't offer it again unless a later
     * response marks it forced.
     */
    public void saveVersionAndDismiss(AppUpdate appUpdate, View view) {
        SharedPreferencesUtils.saveData(MainActivity.this, "VersionName", Utils.stringToMD5("VersionName" + appUpdate.getVersion_name()));
        if (null != updateDialog) {
            if (updateDialog.isShowing()) {
                updateDialog.dismiss();
                updateDialog = null;
            }
        }
    }

    public void onDownloadClick(AppUpdate appUpdate, AppCompatButton button, NumberProgressBar progressBar, View view) {
        // The package goes to <sdcard path>/apk/VIDEO_<version>.apk. The folder is created when
        // missing and an older copy is deleted first.
        File file = new File(Utils.getNormalSDCardPath(MainActivity.this) + "/apk", "VIDEO_" + appUpdate.getVersion_name() + ".apk");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        // Swaps the button for the progress bar before the download starts, so it can't be clicked
        // twice.
        button.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        downloadApk(progressBar, appUpdate, file);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The splash appears only on a fresh start, not when the activity is recreated from saved
        // state.
        if (null == savedInstanceState) {
            showSplash();
        }
        requestStoragePermission();

        downloadServiceConnection = new MyServiceConnection();
        Intent startDownLoad = new Intent(this, DownService.class);
        bindService(startDownLoad, downloadServiceConnection, Context.BIND_AUTO_CREATE);
        navView.setOnNavigationItemSelectedListener(navItemListener);
        mainViewPager.setScroll(false);
        // Keeps the bottom menu in step with the pager. This works only because the menu items and
        // the pages are in the same order and have the same count.
        mainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                navView.getMenu().getItem(position).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Pages come from ARouter paths; the cast assumes each path resolves to a Fragment.
        Fragment homeFragment = (Fragment) ARouter.getInstance()
                .build("/menu/home")
                .navigation();
        Fragment specialFragment = (Fragment) ARouter.getInstance()
                .build("/menu/specials")
                .navigation();
        Fragment masterFragment = (Fragment) ARouter.getInstance()
                .build("/menu/user").navigation();
        if (null != App.currentUser &&
                !TextUtils.isEmpty(App.currentUser.getPermanent_vip())) {
            // A user whose permanent_vip value is exactly 永久VIP loses the star menu item and the
            // share page, leaving three pages; everyone else gets four.
            if (TextUtils.equals(App.currentUser.getPermanent_vip(), "永久VIP")) {
                navView.getMenu().removeItem(R.id.navigation_star);
                pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
                        new Fragment[]{homeFragment, specialFragment, masterFragment});
                mainViewPager.setAdapter(pagerAdapter);
            } else {
                Fragment collectFragment = (Fragment) ARouter.getInstance()
                        .build("/menu/share")
                        .navigation();
                pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
                        new Fragment[]{homeFragment, specialFragment, collectFragment, masterFragment});
                mainViewPager.setAdapter(pagerAdapter);
            }
        } else {
            Fragment collectFragment = (Fragment) ARouter.getInstance()
                    .build("/menu/share")
                    .navigation();
            pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
                    new Fragment[]{homeFragment, specialFragment, collectFragment, masterFragment});
            mainViewPager.setAdapter(pagerAdapter);
        }
        // These requests are independent and their results arrive in no fixed order.
        loadHosts();
        checkUpdate();
        App.login();
        loadAds();
        loadVideoMatches();
        loadCommentReplys();
    }

    /**
     * Time of the last back press that showed the exit snackbar; 0 means none yet.
     */
    private long lastBackPressTime = 0L;

    @Override
    public void onBackPressed() {
        // Fragments get the first chance to consume the press.
        if (BackPressHelper.handleBackPress(this)) {
            return;
        }
        // Two presses less than 2000 ms apart exit. For example, presses at t and t+1500 exit; a
        // second press at t+2500 shows the snackbar again and resets the time.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            // Downloads are told to pause before the process exits on this path; the snackbar
            // action exits without posting it.
            RxBus.get().post("onPauseAllDownLoad", new Object());
            System.exit(0);
        } else {
            lastBackPressTime = System.currentTimeMillis();
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content),
                    getString(R.string.back_press_exit_tip), Snackbar.LENGTH_LONG);
            snackbar.setAction(getString(R.string.back_press_exit_btn), v -> System.exit(0));
            snackbar.show();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the binding made in initData before the base class tears down.
        unbindService(downloadServiceConnection);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // An invitation code held on App is sent each time the activity comes back from being
        // stopped.
        if (!TextUtils.isEmpty(App.invitationCode)) {
            App.sendInvitation();
        }
    }
}
