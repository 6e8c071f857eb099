/*
 * Stand-in for the download engine's TorrentInfo bean (com.ghost.flashdownloadengine, not served):
 * the JSON DownloadEngine.getInfoFromTorrentFile answers with.
 */
package com.ghost.flashdownloadengine.baen;

import java.util.List;

public class TorrentInfo {
    public List<TorrentFileInfo> files;
    public int fileCount;
}
