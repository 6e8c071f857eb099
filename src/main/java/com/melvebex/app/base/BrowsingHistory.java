/*
 * Browsing history record kept as an ObjectBox entity, with a long id and visit time.
 */
package com.melvebex.app.base;

import io.objectbox.annotation.Entity;

@Entity
public class BrowsingHistory {
    public long id;
    public String host;

    public String scheme;
    public String url;
    public String title;
    public long time;
}
