/*
 * Stand-in for RxPermissions (the library is not served): runtime permission requests as an
 * Observable, one Permission per name, on AndroidX fragments and RxJava 2.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Emits one Permission for each name, in order: granted ones at once, the others when the
     * user has answered.
     */
    public Observable<Permission> requestEach(String... permissions) {
        // The system request goes out here, as soon as requestEach is called, even if nothing
        // subscribes; RxPermissions itself asks only once the returned Observable is subscribed
        // to.
        RxPermissionsFragment fragment = getFragment();
        List<Observable<Permission>> answers = new ArrayList<>();
        List<String> toRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                answers.add(Observable.just(new Permission(permission, true, false)));
                continue;
            }
            PublishSubject<Permission> subject = fragment.subjects.get(permission);
            if (subject == null) {
                subject = PublishSubject.create();
                fragment.subjects.put(permission, subject);
                toRequest.add(permission);
            }
            answers.add(subject);
        }
        if (!toRequest.isEmpty()) {
            fragment.requestPermissions(toRequest.toArray(new String[0]), 42);
        }
        return Observable.concat(answers);
    }

    private RxPermissionsFragment getFragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
