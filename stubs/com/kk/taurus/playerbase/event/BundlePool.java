// Stand-in for PlayerBase's BundlePool (player framework, not served): hands out the bundles
// that carry event data; a fresh one each time.
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public class BundlePool {

    public static Bundle obtain() {
        return new Bundle();
    }
}
