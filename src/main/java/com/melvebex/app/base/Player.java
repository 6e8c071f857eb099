/*
 * Play-history entity holding a title, a list of PlayerItem sources, a video id, a source index, a
 * time and a download flag.
 */
package com.melvebex.app.base;

import io.objectbox.annotation.Entity;

import java.io.Serializable;
import java.util.List;

//历史播放
@Entity
public class Player implements Serializable {
    public long id;
    public String title;//标题
    public List<PlayerItem> playerItems;//地址集合（清晰度—— 类型，地址URL,地址URLJson,请求头，防盗链，解析地址，解析规则）
    public long vod_id;//视频ID
    public int click = 0;//播放到第几个地址
    public long time;
    public boolean isDown;
}
