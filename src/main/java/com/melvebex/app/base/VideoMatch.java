/*
 * ObjectBox entity that pairs a host string with a match string under a long id. The setters
 * return this for chaining, and VideoMatchCursor writes the assigned id back after a put.
 */
package com.melvebex.app.base;

import io.objectbox.annotation.Entity;

@Entity
public class VideoMatch {
    private long id;
    private String host;
    private String match;

    public String getHost() {
        return host;
    }

    public long getId() {
        return id;
    }

    public String getMatch() {
        return match;
    }

    public VideoMatch setHost(String host) {
        this.host = host;
        return this;
    }

    public VideoMatch setId(long id) {
        this.id = id;
        return this;
    }

    public VideoMatch setMatch(String match) {
        this.match = match;
        return this;
    }

}
