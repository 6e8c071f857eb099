/*
 * Persisted HLS record holding a source url, request headers, save location and a to-many link to
 * TS entries, plus a store reference kept out of serialization.
 */
package com.melvebex.app.base;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToMany;

import java.io.Serializable;
import java.util.Map;

@Entity
public class HLS implements Serializable {
    public long id;
    public String url;
    public Map<String, String> headers;
    public String savePath;
    public String fileName;
    public long updateTime;
    public boolean isLive;

    public ToMany<TS> tes = new ToMany<>(this, HLS_.tes);

    transient BoxStore __boxStore;
}
