/*
 * Stand-in for the Xunlei download library's TorrentInfo (not served): what
 * XLTaskHelper.getTorrentInfo reads from a .torrent file.
 */
package com.xunlei.downloadlib.parameter;

public class TorrentInfo {
    public String mInfoHash;
    public TorrentFileInfo[] mSubFileInfo;
}
