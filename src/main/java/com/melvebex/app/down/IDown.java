package com.melvebex.app.down;

/**
 * Controls for one download task.
 */
public interface IDown {
    /**
     * 暂停下载
     */
    void onPause();

    /**
     * 开始下载
     */
    void onDown();

    /**
     * 取消下载
     * @param isDelete  是否一并删除文件
     */
    void onCancel(boolean isDelete);
}
