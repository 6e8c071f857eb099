/*
 * Shows the signed-in user's profile and the app's settings page, reached through the "/menu/user"
 * route. Each settings control writes straight into the shared App.userSettings object and saves
 * it through ObjectBox at once, so other screens that read App.userSettings see the change without
 * a reload. The fragment registers with RxBus in getLayoutId and unregisters in onDestroy. While
 * registered it receives save-path, app-update and user-info events, and it posts
 * "onModifyTaskNumber" and "onPauseAllDownLoad" to other subscribers. Pull-to-refresh calls
 * App.login, and the refresh spinner only stops when updateUserInfo runs.
 */
package com.melvebex.app.view.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.melvebex.app.R;
import com.melvebex.app.app.App;
import com.melvebex.app.base.AppUpdate;
import com.melvebex.app.base.Constant;
import com.melvebex.app.base.Download;
import com.melvebex.app.base.Download_;
import com.melvebex.app.base.User;
import com.melvebex.app.base.UserSettings;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.utils.CleanMessageUtil;
import com.melvebex.app.utils.ObjectBox;
import com.melvebex.app.utils.SimpleDeviceUtils;
import com.melvebex.app.utils.Utils;
import com.melvebex.app.view.dialog.FileDialog;
import com.melvebex.app.view.dialog.VipExchangeDialog;
import com.melvebex.app.view.view.NoticeView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/menu/user")
public class MenuUserFragment extends BaseFragment {
    @BindView(R.id.ignore_battery_constraintLayout)
    ConstraintLayout ignoreBatteryConstraintLayout;
    @BindView(R.id.clear_player_cache_textView)
    AppCompatTextView cleanPlayerCacheTextView;
    @BindView(R.id.is_can_player_rotate_switchMaterial)
    SwitchMaterial isCanPlayerRotateSwitchMaterial;
    @BindView(R.id.is_mobile_network_down_switchMaterial)
    SwitchMaterial isMobileNetworkDownSwitchMaterial;
    @BindView(R.id.is_mobile_network_player_switchMaterial)
    SwitchMaterial isMobileNetworkPlayerSwitchMaterial;
    @BindView(R.id.night_theme_switchMaterial)
    SwitchMaterial nightThemeSwitchMaterial;
    @BindView(R.id.notice_view)
    NoticeView noticeView;
    @BindView(R.id.save_path_textView)
    AppCompatTextView savePathTextView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.threads_spinner)
    AppCompatSpinner threadsSpinner;
    @BindView(R.id.task_spinner)
    AppCompatSpinner taskSpinner;
    @BindView(R.id.retry_spinner)
    AppCompatSpinner retrySpinner;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.user_avatar)
    AppCompatImageView userAvatar;
    @BindView(R.id.user_deadtime)
    AppCompatTextView userDeadtime;
    @BindView(R.id.user_invitationSize)
    AppCompatTextView userInvitationSize;
    @BindView(R.id.user_name)
    AppCompatTextView userName;
    @BindView(R.id.user_score)
    AppCompatTextView userScore;
    @BindView(R.id.user_vip)
    AppCompatImageView userVip;
    /**
     * Built in initView and read by onStart and by the clear-cache click, so both depend on
     * initView having set it first.
     */
    private File playerCacheDir;
    /**
     * Before switching theme, counts Download rows whose status is DOWNING or WAIT. With a count
     * of 0 the theme changes at once. With, say, two waiting downloads it asks for confirmation
     * first, because recreating the activity disturbs running downloads.
     */
    CompoundButton.OnCheckedChangeListener nightThemeListener = (buttonView, isNightTheme) -> {
        if (ObjectBox.get().boxFor(Download.class).query().equal(Download_.downStatus, Constant.DownStatus.DOWNING).or().equal(Download_.downStatus, Constant.DownStatus.WAIT).build().count() == 0L) {
            App.userSettings.isNightTheme = isNightTheme;
            ObjectBox.get().boxFor(UserSettings.class).put(App.userSettings);
            // setDefaultNightMode is process-wide, so the saved flag and the mode in effect change
            // together on both branches.
            AppCompatDelegate.setDefaultNightMode(isNightTheme ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
            if (getActivity() != null) {
                // The fade window animation is set before recreate() so the rebuilt activity
                // cross-fades into the new theme. The theme only shows after the recreate.
                getActivity().getWindow().setWindowAnimations(R.style.WindowAnimationFade);
                getActivity().recreate();
            }
        } else {
            // On cancel, the requested value goes to NightThemeRevertListener, and nothing is
            // saved on that path.
            new AlertDialog.Builder(getContext()).setTitle("注意").setMessage("当前有下载任务，此操作将会暂停所有下载！").setNegativeButton("取消", new NightThemeRevertListener(this, isNightTheme)).setPositiveButton("确定", (dialog, which) -> {
                // The pause request goes out on the bus before the setting is saved and the
                // activity is recreated.
                RxBus.get().post("onPauseAllDownLoad", new Object());
                App.userSettings.isNightTheme = isNightTheme;
                ObjectBox.get().boxFor(UserSettings.class).put(App.userSettings);
                AppCompatDelegate.setDefaultNightMode(isNightTheme ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
                if (getActivity() != null) {
                    getActivity().getWindow().setWindowAnimations(R.style.WindowAnimationFade);
                    getActivity().recreate();
                }
            }).create().show();
        }
    };

    /**
     * The ignoreBattery flag is saved as true before any intent is built, so it stays true even
     * when the settings screen fails to open or the user declines. Any exception is printed and
     * swallowed. On that path the banner hide is skipped, because it comes after startActivity.
     */
    private void requestIgnoreBattery() {
        try {
            App.userSettings.ignoreBattery = true;
            ObjectBox.get().boxFor(UserSettings.class).put(App.userSettings);
            Intent intent;
            // Picks one of three intents: two vendor-specific settings screens found by
            // SimpleDeviceUtils, or the standard platform request for everything else.
            if (SimpleDeviceUtils.isEmui()) {
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Targets a component of the system settings package by explicit class name. The
                // package: URI names this app as the one to exempt.
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.fuelgauge.RequestIgnoreBatteryOptimizations"));
                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
            } else if (SimpleDeviceUtils.isVivo()) {
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // In the "package/.Class" form, the leading dot makes the class name relative to
                // the package. This variant opens a list screen and passes no package URI.
                intent.setComponent(ComponentName.unflattenFromString("com.android.settings/.Settings$HighPowerApplicationsActivity"));
            } else {
                // The platform action needs a "package:" URI naming this app, or there is nothing
                // to apply the exemption to.
                intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
            }
            startActivity(intent);
            // The banner is hidden only after startActivity returns without throwing.
            ignoreBatteryConstraintLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFileDialog() {
        FileDialog fileDialog = new FileDialog(getContext(), null);
        fileDialog.show(getChildFragmentManager(), fileDialog.getTag());
    }

    /**
     * Users with no current user, or fewer than 9 points, get a Snackbar and no dialog. Otherwise
     * the dialog's callback checks the number picked. For example, 20 sends a request, while 15 or
     * 0 shows the failure Snackbar without any network call.
     */
    private void exchangeVip() {
        if (App.currentUser == null || App.currentUser.getUser_score() < 9L) {
            Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "积分不足", Snackbar.LENGTH_SHORT).show();
            return;
        }
        VipExchangeDialog vipExchangeDialog = new VipExchangeDialog(number -> {
            if (number != 0 && number % 10 == 0) {
                // Calls the remote API method "App.User.VipExchange" with the chosen amount. The
                // result is delivered to an ExchangeResultObserver bound to this fragment.
                OKHttpUtils.INSTANCE.getApi().vipExchange("App.User.VipExchange", number)
                        .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                        .subscribe(new ExchangeResultObserver(this));
            } else {
                Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "兑换失败", Snackbar.LENGTH_SHORT).show();
            }
        });
        vipExchangeDialog.show(getChildFragmentManager(), vipExchangeDialog.getTag());
    }

    @Override
    protected int getLayoutId() {
        RxBus.get().register(this);
        return R.layout.menu_user_fragment;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initView() {
        // Player cache lives in a "players" folder under the path from Utils.getNormalSDCardPath.
        playerCacheDir = new File(Utils.getNormalSDCardPath(getContext()) + "/players");
        PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        // The battery row is hidden when the system already exempts this package, so the prompt is
        // not offered twice.
        if (powerManager.isIgnoringBatteryOptimizations(getContext().getPackageName())) {
            ignoreBatteryConstraintLayout.setVisibility(View.GONE);
        }
        // Spinner positions start at 0 while threadsNumber starts at 1, so a stored 3 selects
        // position 2.
        threadsSpinner.setSelection(App.userSettings.threadsNumber - 1);
        threadsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reverses the offset: position 0 saves threadsNumber 1.
                App.userSettings.threadsNumber = position + 1;
                ObjectBox.get().boxFor(UserSettings.class).put(App.userSettings);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Same one-based offset as the threads spinner.
        taskSpinner.setSelection(App.userSettings.taskNumber - 1);
        taskSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                App.userSettings.taskNumber = position + 1;
                ObjectBox.get().boxFor(UserSettings.class).put(App.userSettings);
                // Subscribers are told the task limit changed right after it is saved, so they
                // read the new taskNumber.
                RxBus.get().post("onModifyTaskNumber", new Object());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Retry is stored as the position itself, with no offset, so position 0 means a retry
        // value of 0.
        retrySpinner.setSelection(App.userSettings.retry);
        retrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                App.userSettings.retry = position;
                ObjectBox.get().boxFor(UserSettings.class).put(App.userSettings);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Each switch gets its saved state before its listener is attached, so restoring the state
        // does not write the settings back.
        isCanPlayerRotateSwitchMaterial.setChecked(App.userSettings.isCanPlayerRotate);
        isCanPlayerRotateSwitchMaterial.setOnCheckedChangeListener((buttonView, isCanPlayerRotate) -> {
            App.userSettings.isCanPlayerRotate = isCanPlayerRotate;
            ObjectBox.get().boxFor(UserSettings.class).put(App.userSettings);
        });
        isMobileNetworkDownSwitchMaterial.setChecked(App.userSettings.isMobileNetworkDown);
        isMobileNetworkDownSwitchMaterial.setOnCheckedChangeListener((buttonView, isMobileNetworkDown) -> {
            App.userSettings.isMobileNetworkDown = isMobileNetworkDown;
            ObjectBox.get().boxFor(UserSettings.class).put(App.userSettings);
        });
        isMobileNetworkPlayerSwitchMaterial.setChecked(App.userSettings.isMobileNetworkPlayer);
        isMobileNetworkPlayerSwitchMaterial.setOnCheckedChangeListener((buttonView, isMobileNetworkPlayer) -> {
            App.userSettings.isMobileNetworkPlayer = isMobileNetworkPlayer;
            ObjectBox.get().boxFor(UserSettings.class).put(App.userSettings);
        });
        // When no save path is stored, the "down" folder under the SD card path is shown. It is
        // only displayed here, not saved.
        savePathTextView.setText(TextUtils.isEmpty(App.userSettings.savePath) ? (Utils.getNormalSDCardPath(getContext()) + "/down") : App.userSettings.savePath);
        // The switch shows on when the flag is set, or when the default mode is anything other
        // than MODE_NIGHT_NO, such as follow-system.
        nightThemeSwitchMaterial.setChecked(App.userSettings.isNightTheme || AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO);
        // The listener is attached after setChecked. If it were attached before, restoring the
        // state would run the listener and recreate the activity on every start.
        nightThemeSwitchMaterial.setOnCheckedChangeListener(nightThemeListener);
        refreshLayout.setOnRefreshListener(layout -> {
            App.login();
        });
        User user = App.currentUser;
        // With no user yet, this starts a login and returns early, so the profile and notices are
        // filled only when updateUserInfo and updateAppUpdate events arrive.
        if (user == null) {
            App.login();
            return;
        }
        updateUserInfo(user);
        updateAppUpdate(App.appUpdate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception thrown by unregister is printed and ignored, so destruction still
        // completes.
        try {
            RxBus.get().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty or null paths are ignored, as are events that arrive while the text view is not bound.
     */
    @Subscribe(tags = {@Tag("onSavePath")})
    public void onSavePath(String fileSavePath) {
        if (savePathTextView != null && !TextUtils.isEmpty(fileSavePath)) {
            savePathTextView.setText(fileSavePath);
        }
    }

    /**
     * The size is recomputed on every start. When the folder size is 0, the label keeps whatever
     * text it already had.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            // Show the current size of the player cache next to the clear label
            long folderSize = CleanMessageUtil.getFolderSize(playerCacheDir);
            if (folderSize > 0L) {
                cleanPlayerCacheTextView.setText(getString(R.string.clear_player_cache) + " (" + CleanMessageUtil.getFormatSize(folderSize) + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One handler serves every clickable row. The two network rows only flip their switch, and the
     * switch's own listener saves the change.
     */
    @OnClick({R.id.user_exchange_vip_constraintLayout, R.id.my_score_constraintLayout, R.id.clear_down_caches_textView, R.id.ignore_battery_constraintLayout, R.id.is_mobile_network_down_constraintLayout, R.id.is_mobile_network_player_constraintLayout, R.id.feedback_constraintLayout, R.id.player_records_constraintLayout, R.id.like_records_constraintLayout, R.id.down_constraintLayout, R.id.clear_player_cache_constraintLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.user_exchange_vip_constraintLayout:
                exchangeVip();
                break;
            case R.id.my_score_constraintLayout:
                ARouter.getInstance().build("/score/videos").navigation();
                break;
            case R.id.clear_down_caches_textView:
                showFileDialog();
                break;
            case R.id.ignore_battery_constraintLayout:
                requestIgnoreBattery();
                break;
            case R.id.is_mobile_network_down_constraintLayout:
                isMobileNetworkDownSwitchMaterial.setChecked(!isMobileNetworkDownSwitchMaterial.isChecked());
                break;
            case R.id.is_mobile_network_player_constraintLayout:
                isMobileNetworkPlayerSwitchMaterial.setChecked(!isMobileNetworkPlayerSwitchMaterial.isChecked());
                break;
            case R.id.feedback_constraintLayout:
                ARouter.getInstance().build("/feedback/videos").navigation();
                break;
            case R.id.player_records_constraintLayout:
                ARouter.getInstance().build("/player_records/videos").navigation();
                break;
            case R.id.like_records_constraintLayout:
                ARouter.getInstance().build("/like_records/videos").navigation();
                break;
            case R.id.down_constraintLayout:
                // Without an attached activity, no Snackbar anchor exists, so the click is
                // dropped.
                if (getActivity() == null) {
                    return;
                }
                // The deadline is in seconds and is scaled to milliseconds before the comparison.
                // A deadline of 5 becomes 5000 ms. All three checks must pass: a user exists, the
                // deadline is in the future, and the VIP flag is set.
                if (App.currentUser != null && App.currentUser.getUser_deadtime() * 1000L > System.currentTimeMillis() && App.currentUser.isUser_vip()) {
                    ARouter.getInstance().build("/down/videos").navigation();
                } else {
                    Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "抱歉，您不是VIP用户！(邀请好友可获得VIP)", Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.clear_player_cache_constraintLayout:
                // After deleting the directory, the label goes back to plain text without a size.
                // The next onStart will only add a size again if the folder has contents.
                CleanMessageUtil.deleteDir(playerCacheDir);
                cleanPlayerCacheTextView.setText(getString(R.string.clear_player_cache));
                break;
            default:
        }
    }

    /**
     * A null update is ignored. When the server's notice list is null or empty, the six built-in
     * notices are shown instead. The null check on noticeView covers bus events delivered while
     * the view is not bound.
     */
    @Subscribe(tags = {@Tag("updateAppUpdate")})
    public void updateAppUpdate(AppUpdate appUpdate) {
        if (appUpdate == null) {
            return;
        }
        if (noticeView != null) {
            List<String> nodataNotices = new ArrayList<>();
            nodataNotices.add("注册就送10个积分");
            nodataNotices.add("每天登录送5个积分");
            nodataNotices.add("VIP观看VIP视频不扣积分");
            nodataNotices.add("每邀一个好友，您可获得30天VIP");
            nodataNotices.add("邀请3个好友，获得永久VIP");
            nodataNotices.add("每10个积分可兑换1天VIP");
            //设置滚动的内容
            if (appUpdate.getApp_notifys() == null || appUpdate.getApp_notifys().size() == 0) {
                // The built-in list is rebuilt on each call and passed to the view, which then
                // starts flipping through the notices.
                noticeView.addNotice(nodataNotices);
            } else {
                noticeView.addNotice(appUpdate.getApp_notifys());
            }
            //开始滚动
            noticeView.startFlipping();
        }
    }

    /**
     * A null user means the refresh failed, so the spinner ends in the failure state. A non-null
     * user ends it as a success before the fields are filled.
     */
    @Subscribe(tags = {@Tag("updateUserInfo")})
    public void updateUserInfo(User user) {
        if (user == null) {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh(false);
            }
            return;
        }
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        // Text views need the selected state before a marquee ellipsize effect will scroll.
        userScore.setSelected(true);
        userInvitationSize.setSelected(true);
        userDeadtime.setSelected(true);
        if (userName != null) {
            userName.setText(user.getUser_name());
        }
        if (userScore != null) {
            // The localized format takes three arguments: an opening red font tag, the score, and
            // the closing tag. Html.fromHtml turns these into styled text.
            userScore.setText(Html.fromHtml(String.format(getString(R.string.user_score), "<font color='#FF0000'>", user.getUser_score() + "", "</font>")));
        }
        if (userInvitationSize != null) {
            userInvitationSize.setText(Html.fromHtml(String.format(getString(R.string.user_invitation_size), "<font color='#FF0000'>", user.getUser_invitationSize() + "", "</font>")));
        }
        if (userDeadtime != null) {
            // The plain label is the default. A non-empty permanent VIP text replaces it in red.
            // Otherwise a date replaces it only when the deadline is nonzero, in the future, and
            // the VIP flag is set, and Utils.getDate2String returns a non-empty result.
            userDeadtime.setText("普通用户");
            if (!TextUtils.isEmpty(user.getPermanent_vip())) {
                userDeadtime.setText(Html.fromHtml("<font color='#FF0000'>" + user.getPermanent_vip() + "</font>"));
            } else {
                if (user.getUser_deadtime() != 0 && System.currentTimeMillis() < user.getUser_deadtime() * 1000L && user.isUser_vip()) {
                    String date = Utils.getDate2String(user.getUser_deadtime());
                    if (!TextUtils.isEmpty(date)) {
                        userDeadtime.setText(Html.fromHtml(String.format(getString(R.string.user_deadtime), "<font color='#FF0000'>", date, "</font>")));
                    }
                }
            }
        }
        if (userVip != null) {
            // The VIP badge follows the flag alone. The expiry time is ignored here, unlike the
            // deadline label and the download check.
            userVip.setVisibility(user.isUser_vip() ? View.VISIBLE : View.GONE);
        }
        // The avatar loads only when user_face starts with "http". The image passed last,
        // R.drawable.ic_image_default, is the default image given to the loader.
        if (!TextUtils.isEmpty(user.getUser_face()) && user.getUser_face().startsWith("http")) {
            if (userAvatar != null) {
                Utils.showCircleCropImageView(this, userAvatar, !TextUtils.isEmpty(user.getUser_face()) && user.getUser_face().trim().toLowerCase().startsWith("http") ? user.getUser_face() : R.drawable.ic_image_default, R.drawable.ic_image_default);
            }
        }
    }
}
