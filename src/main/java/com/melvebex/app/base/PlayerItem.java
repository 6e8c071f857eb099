/*
 * Plain holder for one playable source: a quality title, base url, player type, request url and
 * four string-to-string maps.
 */
package com.melvebex.app.base;

import java.util.Map;

public class PlayerItem {
    public String title;//清晰度
    public String url;//基础地址
    public int player_type;
    public Map<String, String> httpHeaders;
    public String httpUrl;
    public Map<String, String> httpJsons;
    public Map<String, String> httpDatas;
    public Map<String, String> headers;
    public int click = 0;//播放到第几个地址

}
