/*
 * Callbacks through which FileBlockDown reports each block's progress, completion or failure to
 * its owner.
 */
package com.melvebex.app.down.fileDown;

import com.melvebex.app.base.FileBlock;

public interface CallFileBlockDown {
    void onProgress(FileBlock fileBlock);
    void onDownloadComplete(FileBlock fileBlock);
    void onFail(FileBlock fileBlock,Exception error);
}
