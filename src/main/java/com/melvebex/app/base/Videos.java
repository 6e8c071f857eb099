/*
 * Represents one feed item whose type string getItemType maps to a Constant.VideoData view type.
 * This lets one class carry forums, single videos, slides, titles, filters, banners, specials,
 * players, search keys and video info. The other fields hold the data for these kinds: a single
 * Video, lists of videos, slides, filters, specials and players with their size counts, plus title
 * and link text. Three fields carry fastjson's JSONField(serialize = false), so scroll state and
 * the slide adapter stay on the in-memory item but are left out when fastjson serializes it.
 */
package com.melvebex.app.base;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.melvebex.app.view.adapter.SlideAdapter;

import java.io.Serializable;
import java.util.List;

public class Videos implements Serializable {
    //视频实体
    private Video video;
    private AD banner;

    private String type;
    private String type_img;

    private String search_key;
    private List<Slide> slides;
    private List<Filter> filters;
    private List<Special> specials;

    private String type_subtitle_title;
    private String type_title;
    private String type_url;
    private boolean horizontal_list_video;
    private List<Video> videos;

    /**
     * videos_size, players_size and specials_size are set separately from their lists, and nothing
     * here keeps them equal to the lists' actual sizes.
     */
    private int videos_size;

    private List<Player> players;

    private int players_size;

    private int specials_size;

    private boolean players_order;
    private int arrangementSize;
    private Forum forum;

    /**
     * Each feed entry keeps its own scroll values on the item itself, and both start at 0.
     */
    @JSONField(serialize = false)
    public int scrollPosition = 0;
    @JSONField(serialize = false)
    public int scrollOffset = 0;
    /**
     * The adapter is held on the item, which ties it to this entry. setSlideAdapter returns this
     * so the adapter can be attached inline.
     */
    @JSONField(serialize = false)
    private SlideAdapter slideAdapter;

    public int getArrangementSize() {
        return arrangementSize;
    }

    public AD getBanner() {
        return banner;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public Forum getForum() {
        return forum;
    }

    /**
     * Switches on the raw type field, not getType, so a null type throws NullPointerException
     * here. Any unrecognized string, including "", returns -1. For example, type "list_vod" gives
     * Constant.VideoData.LISTVIDEO.
     */
    public int getItemType() {
        switch (type) {
            case "forum":
                return Constant.VideoData.FORUM;
            case "vod":
                return Constant.VideoData.VIDEO;
            case "slide":
                return Constant.VideoData.SLIDE;
            case "video_slide":
                return Constant.VideoData.VIDEOSLIDE;
            case "type_title":
                return Constant.VideoData.TITLE;
            case "stick_title":
                return Constant.VideoData.STICKTITLE;
            case "list_vod":
                return Constant.VideoData.LISTVIDEO;
            case "filter":
                return Constant.VideoData.FILTER;
            case "banner":
                return Constant.VideoData.BANNERAD;
            case "maxbanner":
                return Constant.VideoData.MAXBANNERAD;
            case "specials":
                return Constant.VideoData.SPECIAL;
            case "players":
                return Constant.VideoData.PLAYERS;
            case "search_key":
                return Constant.VideoData.SEARCHKEY;
            case "vod_info":
                return Constant.VideoData.VIDEOINFO;
            default:
                return -1;
        }
    }

    public List<Player> getPlayers() {
        return players;
    }

    public int getPlayers_size() {
        return players_size;
    }

    public String getSearch_key() {
        return search_key;
    }

    public SlideAdapter getSlideAdapter() {
        return slideAdapter;
    }

    public List<Slide> getSlides() {
        return slides;
    }

    public List<Special> getSpecials() {
        return specials;
    }

    public int getSpecials_size() {
        return specials_size;
    }

    public String getType() {
        return TextUtils.isEmpty(type) ? "" : type;
    }

    public String getType_img() {
        return type_img;
    }

    public String getType_subtitle_title() {
        // Falls back to 全部 ("all") when the subtitle title is null or empty.
        return TextUtils.isEmpty(type_subtitle_title) ? "全部" : type_subtitle_title;
    }

    public String getType_title() {
        return TextUtils.isEmpty(type_title) ? "" : type_title;
    }

    public String getType_url() {
        return TextUtils.isEmpty(type_url) ? "" : type_url;
    }

    public Video getVideo() {
        return video;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public int getVideos_size() {
        return videos_size;
    }

    public boolean isHorizontal_list_video() {
        return horizontal_list_video;
    }

    public boolean isPlayers_order() {
        return players_order;
    }

    public void setArrangementSize(int arrangementSize) {
        this.arrangementSize = arrangementSize;
    }

    public void setBanner(AD banner) {
        this.banner = banner;
    }

    public void setFilters(List<Filter> filters) {
        this.filters = filters;
    }

    public void setForum(Forum forum) {
        this.forum = forum;
    }

    public void setHorizontal_list_video(boolean horizontal_list_video) {
        this.horizontal_list_video = horizontal_list_video;
    }

    public void setPlayers(List<Player> players) {
        this.players = players;
    }

    public void setPlayers_order(boolean players_order) {
        this.players_order = players_order;
    }

    public void setPlayers_size(int players_size) {
        this.players_size = players_size;
    }

    public void setSearch_key(String search_key) {
        this.search_key = search_key;
    }

    public Videos setSlideAdapter(SlideAdapter slideAdapter) {
        this.slideAdapter = slideAdapter;
        return this;
    }

    public void setSlides(List<Slide> slides) {
        this.slides = slides;
    }

    public void setSpecials(List<Special> specials) {
        this.specials = specials;
    }

    public void setSpecials_size(int specials_size) {
        this.specials_size = specials_size;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setType_img(String type_img) {
        this.type_img = type_img;
    }

    public void setType_subtitle_title(String type_subtitle_title) {
        this.type_subtitle_title = type_subtitle_title;
    }

    public void setType_title(String type_title) {
        this.type_title = type_title;
    }

    public void setType_url(String type_url) {
        this.type_url = type_url;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public void setVideos_size(int videos_size) {
        this.videos_size = videos_size;
    }
}
