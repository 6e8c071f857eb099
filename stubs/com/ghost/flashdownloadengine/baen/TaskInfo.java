/*
 * Stand-in for the download engine's TaskInfo bean (com.ghost.flashdownloadengine, not served):
 * the JSON DownloadEngine.getTaskInfo answers with.
 */
package com.ghost.flashdownloadengine.baen;

public class TaskInfo {
    /** 0 connecting, 1 running, 2 done, 3 failed, 4 paused. */
    public int status;
    public long downSize;
    public long fileSize;
}
