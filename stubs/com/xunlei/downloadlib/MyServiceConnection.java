/*
 * Stand-in for the Xunlei download library's MyServiceConnection (not served): the connection
 * MainActivity binds DownService with. The service is driven through RxBus, so nothing is kept
 * from the binder.
 */
package com.xunlei.downloadlib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class MyServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
