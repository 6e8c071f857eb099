/*
 * Groups integer codes used across the app: download states, download methods, player item kinds
 * and page data kinds. They are plain int constants rather than enums, so nothing checks that a
 * stored value falls within a set's range.
 */
package com.melvebex.app.base;

public class Constant {
    /**
     * Download, whose constructor sets downStatus to IDLE, stores one of these eight values from 0
     * to 7.
     */
    public static class DownStatus {
        public static final int IDLE = 0;//闲置
        public static final int CREATE = 1;//创建
        public static final int CONNECTING = 2;//链接中
        public static final int DOWNING = 3;//下载中
        public static final int PAUSE = 4;//暂停
        public static final int COMPLETE = 5;//完成
        public static final int FAIL = 6;// 失败
        public static final int WAIT = 7;//等待
    }

    /**
     * Values 0 to 6 for Download.downType; IDLE, 0, is also the Download default.
     */
    public static class DownType {
        public static final int IDLE = 0;//闲置
        public static final int HLS = 1;//hls方式下载
        public static final int FILE = 2;//文件方式下载
        public static final int XIGUA = 3;//西瓜方式下载
        public static final int THUNDER = 4;//迅雷方式下载
        public static final int ARIA2 = 5;//aria2方式下载
        public static final int DASH = 6;// dash
    }


    /**
     * Numbers here do not match DownType: XIGUA is 4 here but 3 there, ARIA2 6 here but 5 there,
     * so codes from the two sets must not be mixed.
     */
    public static class PLAYERITEM {
        public static final int URL = 0;//剧集列表选项
        public static final int WEB = 1;//通过webview切换链接的按钮
        public static final int WEBVIEW = 2;//WEBVIEW
        public static final int SNIFFER = 3;//嗅探切换链接的按钮

        public static final int XIGUA = 4;
        public static final int XUNLEI = 5;
        public static final int ARIA2 = 6;

        public static final int URLONE = 7;//筛选选项列表播放
        public static final int WEB_USER = 8;//通过webview切换链接的用户
    }

    /**
     * Values are out of order and jump to 99 for SEARCHRECORDS, but every one is distinct, so a
     * switch can tell each apart.
     */
    public static class VideoData {
        //广告 包括一般广告和跳转连接广告
        public static final int BANNERAD = 7;
        //maxbanner广告 包括一般广告和跳转连接广告
        public static final int MAXBANNERAD = 8;

        //播放器数据
        public static final int PLAYERS = 12;
        //筛选部分数据
        public static final int FILTER = 6;

        //特色部分数据
        public static final int SPECIAL = 9;

        //搜索关键字
        public static final int SEARCHKEY = 10;
        //搜索结果视频展示
        public static final int VIDEOINFO = 11;
        //top幻灯片
        public static final int SLIDE = 1;
        //视频滑动条
        public static final int VIDEOSLIDE = 2;
        //视频数据展示
        public static final int VIDEO = 3;
        //视频列表数据
        public static final int LISTVIDEO = 4;
        //标题栏
        public static final int TITLE = 5;
        //搜索记录
        public static final int SEARCHRECORDS = 99;
        //每日更新
        public static final int FORUM = 13;
        //置顶标题
        public static final int STICKTITLE = 14;
    }
}
