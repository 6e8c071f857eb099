/*
 * ObjectBox entity with one ad per row; id is the store key and becomes non-zero after the first
 * put.
 */
package com.melvebex.app.base;

import io.objectbox.annotation.Entity;

/**
 * Stored ad as the API sends it. ads_name tells the place (e.g. "AppSplash"), ads_content is a
 * URL or an HTML snippet.
 */
@Entity
public class AD {
    public long id;
    public String ads_id;
    public String ads_name;
    public String ads_content;
}
