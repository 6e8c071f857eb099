/*
 * Stand-in for the Xunlei download library's XLTaskInfo (not served): the state of one task as
 * XLTaskHelper.getTaskInfo reports it.
 */
package com.xunlei.downloadlib.parameter;

public class XLTaskInfo {
    /** 0 connecting, 1 running, 2 done, 3 failed, 4 stopped. */
    public int mTaskStatus;
    /** HTTP status of a failed request, or -1 (not http, or no answer). */
    public int mErrorCode;
    public long mFileSize;
    public long mDownloadSize;
}
