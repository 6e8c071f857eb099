/*
 * Same layout as Aria2, except that it has infohash and no headers. taskId is not stored, but it
 * is not transient, so Java serialisation keeps it.
 */
package com.melvebex.app.base;

import io.objectbox.annotation.Entity;

import java.io.Serializable;

/**
 * Stored Thunder task. Every field but taskId is listed in Thunder_.
 */
@Entity
public class Thunder implements Serializable {

    public long id;

    public boolean isTorrent;

    public String url;

    public String savePath;

    public String fileName;

    public String saveTorrentPath;

    public String torrentName;

    public int index;

    public String infohash;

    /**
     * The engine's id for the running task; not stored.
     */
    public long taskId;

}
