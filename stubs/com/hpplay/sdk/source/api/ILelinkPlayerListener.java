/*
 * Stand-in for the Lelink cast SDK's ILelinkPlayerListener (the SDK is not served): what the
 * receiver reports while it plays. Called off the UI thread; positions are in seconds.
 */
package com.hpplay.sdk.source.api;

public interface ILelinkPlayerListener {
    void onLoading();

    void onStart();

    void onPause();

    void onCompletion();

    void onStop();

    void onSeekComplete(int position);

    void onInfo(int what, int extra);

    void onError(int what, int extra);

    void onVolumeChanged(float percent);

    void onPositionUpdate(long duration, long position);
}
