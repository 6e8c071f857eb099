/*
 * ObjectBox entity holding one ad address pattern per row; url has a getter but no setter.
 */
package com.melvebex.app.base;

import io.objectbox.annotation.Entity;

/**
 * Stored ad address pattern; a loaded URL containing it is treated as an ad.
 */
@Entity
public class AdUrl {
    public long id;
    private String url;

    public String getUrl() {
        return url;
    }
}
