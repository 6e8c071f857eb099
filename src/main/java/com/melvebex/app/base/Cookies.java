package com.melvebex.app.base;

import for_.while_;

import io.objectbox.annotation.Entity;

import java.util.List;

/**
 * cookieList is saved as JSON text through CookieConverter.
 */
@Entity
public class Cookies {

    public long id;
    public String host;
    public List<while_> cookieList;
}
