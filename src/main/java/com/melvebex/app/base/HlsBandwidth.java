/*
 * Pairs a title with a url; the constructor sets both fields.
 */
package com.melvebex.app.base;

public class HlsBandwidth {
    public String title;
    public String url;
    public HlsBandwidth(String title, String url) {
        this.title = title;
        this.url = url;
    }

}
