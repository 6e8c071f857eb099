/*
 * Starts the app's shared services in onCreate and exposes what it loads as static fields that any
 * class reads or replaces. The store must be open before the settings, user and host queries run,
 * and the API client is set up last. login and sendInvitation both use that client, so they depend
 * on onCreate having run. login keeps a single stored User and reports through the
 * "updateUserInfo" bus event, and sendInvitation calls login once the server accepts the code.
 */
package com.melvebex.app.app;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.R;
import com.melvebex.app.base.AppHost;
import com.melvebex.app.base.AppHost_;
import com.melvebex.app.base.AppUpdate;
import com.melvebex.app.base.User;
import com.melvebex.app.base.UserSettings;
import com.melvebex.app.base.VideoMatch;
import com.melvebex.app.network.OKHttpUtils;
import com.melvebex.app.utils.ObjectBox;
import com.p2p.P2PClass;

import java.util.ArrayList;
import java.util.List;

import io.objectbox.Box;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Opens the database, routes and API client once per process and holds the state that every
 * screen reads: the signed-in user, the settings, the API host and the URL match rules.
 */
public class App extends Application {
    /**
     * The host used for requests: a stored host that has not failed, or a new one built from the
     * api_host string resource.
     */
    public static AppHost currentHost;
    /**
     * Null until a user has been stored; login replaces it with the server's copy.
     */
    public static User currentUser;
    /**
     * onCreate always leaves this non-null, by loading it or by creating and storing it.
     */
    public static UserSettings userSettings;
    public static AppUpdate appUpdate;
    public static List<VideoMatch> videoMatches = new ArrayList<>();
    /**
     * One pool shared by the app's RecyclerViews, so lists can reuse each other's item views.
     */
    public static RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    public static String invitationCode;
    private static P2PClass p2pClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because every query below goes through ObjectBox.get().
        ObjectBox.init(this);
        ARouter.init(this);
        // Only the first row is read; on a fresh install the query returns null and the branch
        // below stores a default object.
        userSettings = ObjectBox.get().boxFor(UserSettings.class).query().build().findFirst();
        if (userSettings == null) {
            userSettings = new UserSettings();
            ObjectBox.get().boxFor(UserSettings.class).put(userSettings);
        }
        // Set here, before any activity exists, so the first screen already uses the saved theme.
        AppCompatDelegate.setDefaultNightMode(userSettings.isNightTheme
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        currentUser = ObjectBox.get().boxFor(User.class).query().build().findFirst();
        // The first stored host that has not failed, else the host this build is set up for.
        currentHost = ObjectBox.get().boxFor(AppHost.class).query().equal(AppHost_.error, false).build().findFirst();
        // The fallback host is not put into the store, so the next start repeats this lookup.
        if (currentHost == null) {
            currentHost = new AppHost();
            currentHost.host = getString(R.string.api_host);
        }
        OKHttpUtils.INSTANCE.init(this);
    }

    /**
     * Signs in again, keeps the user that comes back and posts it as "updateUserInfo"; on failure
     * the stored user is posted, so a waiting refresh still ends.
     */
    public static void login() {
        // onSubscribe ignores the Disposable, so this request cannot be cancelled from here.
        OKHttpUtils.INSTANCE.getApi().login("App.User.Login")
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<User>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(User user) {
                        // The box is cleared before the put, so it holds exactly one User, which
                        // onCreate reads back with findFirst.
                        Box<User> box = ObjectBox.get().boxFor(User.class);
                        box.removeAll();
                        box.put(user);
                        // The event is posted from onComplete, not here, so subscribers hear of
                        // the new user only after the stream ends.
                        currentUser = user;
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxBus.get().post("updateUserInfo", currentUser == null ? new User() : currentUser);
                    }

                    @Override
                    public void onComplete() {
                        RxBus.get().post("updateUserInfo", currentUser);
                    }
                });
    }

    /**
     * Sends the invitation code this install came with, once.
     */
    public static void sendInvitation() {
        // The code is taken and the field cleared before the request starts, so a later call
        // cannot send the same code again, whatever the answer.
        String code = invitationCode;
        invitationCode = null;
        OKHttpUtils.INSTANCE.getApi().sendInvitation("App.User.Invitation", code)
                .compose(OKHttpUtils.INSTANCE.Io(AndroidSchedulers.mainThread()))
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean ok) {
                        // Only a true answer triggers login; false or an error leaves the stored
                        // user as it is.
                        if (ok) {
                            login();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public static P2PClass getP2pClient() {
        if (p2pClient == null) {
            p2pClient = new P2PClass();
        }
        return p2pClient;
    }
}
