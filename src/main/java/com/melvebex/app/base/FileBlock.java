/*
 * A plain ObjectBox entity listed in Download's fileBlocks, written by FileBlockCursor with its
 * columns described in FileBlock_.
 */
package com.melvebex.app.base;

import io.objectbox.annotation.Entity;

import java.io.Serializable;
import java.util.Map;

@Entity
public class FileBlock implements Serializable {
    public long id;
    public String url;
    /**
     * Stored as a string through HeadersConverter.
     */
    public Map<String, String> headers;
    public String savePath;
    public String fileName;
    public long fileLenth;
    public long startPos;
    public long endPos;
    public int downStatus = Constant.DownStatus.IDLE;
    public long downLenth;
    public long upDownPos;
}
