// Stand-in for PlayerBase's NetworkUtils (player framework, not served): the kind of the active
// network connection.
package com.kk.taurus.playerbase.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static final int NETWORK_NO = -1;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    /** NETWORK_NO without a connection, NETWORK_WIFI on wifi or ethernet, else NETWORK_MOBILE. */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NO;
        }
        int type = info.getType();
        return type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
