/*
 * Callbacks that report a TS segment's completion, its failure with an exception, or its progress.
 */
package com.melvebex.app.down.hlsDown;

import com.melvebex.app.base.TS;

public interface CallTSDown {
    void onDownloadComplete(TS ts);
    void onFail(TS ts,Exception e);
    void onProgress(TS ts);
}
