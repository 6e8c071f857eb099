/*
 * Stand-in for the Xunlei download library's TorrentFileInfo (not served): one file of a torrent.
 */
package com.xunlei.downloadlib.parameter;

public class TorrentFileInfo {
    /** Position of the file in the torrent's file list, from 0. */
    public int mFileIndex;
    /** The file's own name, without the folders it sits in. */
    public String mFileName;
    public long mFileSize;
    /** Set by the app's file picker. */
    public boolean isSelected;
}
