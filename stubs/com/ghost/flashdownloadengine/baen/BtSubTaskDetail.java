/*
 * Stand-in for the download engine's BtSubTaskDetail bean (com.ghost.flashdownloadengine, not
 * served): the JSON DownloadEngine.getBtSubTaskInfo answers with for one file of a torrent task.
 */
package com.ghost.flashdownloadengine.baen;

public class BtSubTaskDetail {
    public TaskInfo info;
}
