/*
 * Persisted entity that links a tag and url to a time value.
 */
package com.melvebex.app.base;

import io.objectbox.annotation.Entity;

@Entity
public class PlayerVideoRecord {
    public long id;
    public String tag;
    public String url;
    //播放时长
    public long time = 0;
}
