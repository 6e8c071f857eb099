/*
 * Callback interface with a single no-argument update notification.
 */
package com.melvebex.app.down.hlsDown;

public interface CallHLSUpdate {
    void onUpdate();
}
