/*
 * Stored download task for Aria2: the source url or torrent file, where to save it and under what
 * name, and the request headers. taskId is not stored, but it is not transient either, so Java
 * serialisation of the object keeps it.
 */
package com.melvebex.app.base;

import io.objectbox.annotation.Entity;

import java.io.Serializable;
import java.util.Map;

/**
 * Stored Aria2 task. Every field but taskId is listed in Aria2_.
 */
@Entity
public class Aria2 implements Serializable {

    public long id;

    public boolean isTorrent;

    public String url;

    public String savePath;

    public String fileName;

    public String saveTorrentPath;

    public String torrentName;

    public int index;

    /**
     * Persisted as a String through HeadersConverter, per Aria2_.headers.
     */
    public Map<String, String> headers;

    /**
     * The engine's id for the running task; not stored.
     */
    public long taskId;

}
