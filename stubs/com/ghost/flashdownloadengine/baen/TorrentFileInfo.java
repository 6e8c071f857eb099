/*
 * Stand-in for the download engine's TorrentFileInfo bean (com.ghost.flashdownloadengine, not
 * served): one file of a torrent.
 */
package com.ghost.flashdownloadengine.baen;

public class TorrentFileInfo {
    /** The file's path inside the torrent, URL-encoded. */
    public String fileName;
    /** Position of the file in the torrent, from 1 as aria2 counts. */
    public int index;
    public long fileSize;
    /** Set by the app's file picker. */
    public boolean isSelected;
}
