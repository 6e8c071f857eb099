/*
 * Describes a web entry with a title, subtitle, target address and image address. The setters
 * chain, and the title and subtitle getters return "" in place of null or empty.
 */
package com.melvebex.app.base;

import android.text.TextUtils;

import java.io.Serializable;

public class WebPlugin implements Serializable {

    private String title;

    private String subtitle;

    private String url;

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSubtitle() {
        return TextUtils.isEmpty(subtitle)?"":subtitle;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title)?"":title;
    }

    /**
     * A null or empty url is replaced by a fixed default address, so callers always get a
     * non-empty string.
     */
    public String getUrl() {
        return TextUtils.isEmpty(url)?"http://www.videosite.example":url;
    }

    public WebPlugin setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public WebPlugin setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public WebPlugin setTitle(String title) {
        this.title = title;
        return this;
    }

    public WebPlugin setUrl(String url) {
        this.url = url;
        return this;
    }

}
