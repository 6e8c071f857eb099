/*
 * Callbacks through which a Create reports how creation ended: a finished Download, a failure with
 * its cause, or a cancel.
 */
package com.melvebex.app.down;

import com.melvebex.app.base.Download;

public interface CallCreate {
    /**
     * 创建成功
     */
    void onCreateComplete(Create create, Download download);

    /**
     * 创建失败
     */
    void onCreateFail(Create create, Exception e);

    /**
     * 创建取消
     */
    void onCreateCancel(Create create);
}
