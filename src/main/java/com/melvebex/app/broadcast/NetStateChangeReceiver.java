/*
 * Keeps one lazily created receiver that, once registered, turns each connectivity-change
 * broadcast into an RxBus event tagged onNetStateChange, carrying Utils.getAPNType for the given
 * context.
 */
package com.melvebex.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;

import com.hwangjr.rxbus.RxBus;
import com.melvebex.app.utils.Utils;

public class NetStateChangeReceiver extends BroadcastReceiver {

    private static class SingletonHolder {
        private static final NetStateChangeReceiver INSTANCE = new NetStateChangeReceiver();
    }

    public static void register(@NonNull Context context) {
        context.registerReceiver(SingletonHolder.INSTANCE, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Removes the same holder instance that register added; Android throws
     * IllegalArgumentException if that receiver was never registered.
     */
    public static void unregister(@NonNull Context context) {
        context.unregisterReceiver(SingletonHolder.INSTANCE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            RxBus.get().post("onNetStateChange", Utils.getAPNType(context));
        }
    }


}
