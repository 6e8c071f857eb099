// Stand-in for PlayerBase's AppContextAttach (player framework, not served): holds the
// application context; RelationAssist attaches it when the first player is made.
package com.kk.taurus.playerbase.config;

import android.content.Context;

public class AppContextAttach {

    private static Context appContext;

    public static void attach(Context context) {
        appContext = context;
    }

    public static Context getApplicationContext() {
        return appContext;
    }
}
