/*
 * Stores a search key and its time under an ObjectBox long id.
 */
package com.melvebex.app.base;

import io.objectbox.annotation.Entity;

@Entity
public class SearchRecord {
    public long id;
    public String search_key;
    public long time;
}
