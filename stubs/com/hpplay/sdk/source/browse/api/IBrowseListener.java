/*
 * Stand-in for the Lelink cast SDK's IBrowseListener (the SDK is not served). Called off the UI
 * thread with the receivers found so far.
 */
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
