/*
 * Stand-in for the Lelink cast SDK's LelinkServiceInfo (the SDK is not served): one receiver found
 * by browsing, with its name and unique id.
 */
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {
    private final String name;
    private final String uid;

    public LelinkServiceInfo(String name, String uid) {
        this.name = name;
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }
}
