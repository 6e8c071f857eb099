/*
 * ObjectBox entity with one API host per row; App.onCreate picks one by its error flag.
 */
package com.melvebex.app.base;

import io.objectbox.annotation.Entity;

/**
 * Stored API host. host is unique in the store; error marks a host that has failed.
 */
@Entity
public class AppHost {
    public long id;
    public String host;
    public boolean error;
    public int host_oid;
}
