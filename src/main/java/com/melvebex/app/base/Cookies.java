/*
 * ObjectBox entity pairing a host with its cookie list, which Cookies_ maps through
 * CookieConverter.
 */
package com.melvebex.app.base;

import okhttp3.Cookie;

import io.objectbox.annotation.Entity;

import java.util.List;

@Entity
public class Cookies {

    public long id;
    public String host;
    public List<Cookie> cookieList;
}
