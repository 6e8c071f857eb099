/*
 * Base for download-task creators: a Thread that holds the link, optional request headers and the
 * target folder. Subclasses start creation in onCreate and report the outcome through a
 * CallCreate.
 */
package com.melvebex.app.down;

import androidx.annotation.NonNull;

import java.util.Map;

public abstract class Create extends Thread{

    public String url;
    public Map<String, String> headers;
    public String savePath;

    public Create(@NonNull String url, Map<String, String> headers,@NonNull String savePath, String imgUrl, String sourceName, long vod_id, String player_title){
        this.url = url;
        this.headers = headers;
        this.savePath = savePath;
    }

    /**
     * 开始创建
     */
    public abstract void onCreate(@NonNull CallCreate callCreate);
}
