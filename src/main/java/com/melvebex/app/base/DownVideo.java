/*
 * Holds one video URL with its request headers and a flag for whether it is selected.
 */
package com.melvebex.app.base;

import java.util.Map;

public class DownVideo {
    public String url;
    public Map<String, String> headers;
    public boolean isSelected;

    public DownVideo() {
    }

    public DownVideo(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }
}
