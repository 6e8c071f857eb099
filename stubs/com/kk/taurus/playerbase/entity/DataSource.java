// Stand-in for PlayerBase's DataSource (player framework, not served): what to play, with a
// title, an id and the request headers of the source.
package com.kk.taurus.playerbase.entity;

import android.net.Uri;

import java.io.Serializable;
import java.util.HashMap;

public class DataSource implements Serializable {

    private String title;
    private String data;
    private String sid;
    private Uri uri;
    private HashMap<String, String> extra;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Nothing here sets data, so this always gives null; PlayerBase's DataSource has setData.
     */
    public String getData() {
        return data;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public HashMap<String, String> getExtra() {
        return extra;
    }

    public void setExtra(HashMap<String, String> extra) {
        this.extra = extra;
    }
}
