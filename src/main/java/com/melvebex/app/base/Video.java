/*
 * Holds one video's listing data and turns raw server fields into display text. Several string
 * getters return "" in place of null or empty, and "0" counts as missing for actor and version.
 * The picture getters accept only http or https addresses. getRemarks combines the episode, state,
 * version and actor fields into one short label. Some setters return this so that calls can be
 * chained.
 */
package com.melvebex.app.base;

import android.text.TextUtils;

import com.melvebex.app.utils.Utils;

import java.io.Serializable;

public class Video implements Serializable {

    private long vod_id;
    private String vod_name;
    private String vod_actor;
    private String vod_pic;
    private long vod_hits;
    private long vod_addtime;
    private boolean isSelected;
    private String vod_continu;
    private String vod_time;
    private String vod_state;
    private String vod_version;
    private int vod_cid;

    private double vod_gold;
    //豆瓣评分
    private double vod_douban_score;
    private boolean vod_isend;

    private int vod_total;

    private String vod_title;
    private String vod_pic_slide;
    private boolean vod_user_like;
    private boolean vod_ispay;

    /**
     * Returns the first usable label in a fixed order: episode progress from vod_continu, then
     * vod_state, then vod_version, then the trimmed actor, and otherwise "".
     */
    public String getRemarks() {
        if (!TextUtils.isEmpty(vod_continu)) {
            // A numeric vod_continu is treated as an episode count. Any other non-empty text is
            // returned unchanged by the else branch.
            if (Utils.isInteger(vod_continu)) {
                //连载
                //连载至 连载集数值需要大于0并且是数字类型
                if (vod_isend) {
                    //已完结，返回总集数
                    if (vod_total > 1 && vod_total <= Integer.parseInt(vod_continu) && Integer.parseInt(vod_continu) < 20000) {
                        return "完结-" + vod_total + "集全";
                    }
                }
                // A count of 0 or below skips the episode label and drops to the state checks.
                // Counts under 10000 take the 集 (episode) suffix and larger ones take 期 (issue),
                // so "36" gives 连载至36集 and "10005" gives 连载至10005期.
                if (Integer.parseInt(vod_continu) > 0) {
                    return Integer.parseInt(vod_continu) < 10000 ? "连载至" + vod_continu + "集" : "连载至" + vod_continu + "期";
                }
            } else {
                return vod_continu;
            }
        }
        // vod_state is shown unless it is empty or equals 正片 (main feature). The same test also
        // requires vod_version not to be "0".
        if (!TextUtils.isEmpty(vod_state) && !TextUtils.equals(vod_state, "正片") && !TextUtils.equals(vod_version, "0")) {
            return vod_state;
        }
        if (!TextUtils.isEmpty(vod_version) && !TextUtils.equals(vod_version, "0")) {
            return vod_version;
        }
        // "0", after trimming, counts as no actor, which is the same rule getVod_actor applies.
        if (!TextUtils.isEmpty(vod_actor) && !TextUtils.equals(vod_actor.trim(), "0")) {
            return vod_actor.trim();
        }
        return "";
    }

    public String getVod_actor() {
        return (TextUtils.isEmpty(vod_actor) || TextUtils.equals(vod_actor.trim(), "0")) ? "" : vod_actor.trim();
    }

    public long getVod_addtime() {
        return vod_addtime;
    }

    public int getVod_cid() {
        return vod_cid;
    }

    public String getVod_continu() {
        return TextUtils.isEmpty(vod_continu) ? "" : vod_continu;
    }

    public double getVod_douban_score() {
        return vod_douban_score;
    }

    public double getVod_gold() {
        return vod_gold;
    }

    public long getVod_hits() {
        return vod_hits;
    }

    public long getVod_id() {
        return vod_id;
    }

    public String getVod_name() {
        return TextUtils.isEmpty(vod_name) ? "" : vod_name;
    }

    public String getVod_pic() {
        return TextUtils.isEmpty(vod_pic) || Utils.isInteger(vod_pic) || !(vod_pic.toLowerCase().trim().startsWith("http://") || vod_pic.toLowerCase().trim().startsWith("https://")) ? "" : vod_pic;
    }

    public String getVod_pic_slide() {
        // Uses the same address test as getVod_pic, but a failing slide image falls back to
        // getVod_pic, so the result can still be "".
        return TextUtils.isEmpty(vod_pic_slide) || Utils.isInteger(vod_pic_slide) || !(vod_pic_slide.toLowerCase().trim().startsWith("http://") || vod_pic_slide.toLowerCase().trim().startsWith("https://")) ? getVod_pic() : vod_pic_slide;
    }

    public String getVod_state() {
        return vod_state;
    }

    public String getVod_time() {
        return vod_time;
    }

    public String getVod_title() {
        return TextUtils.isEmpty(vod_title) ? "" : vod_title;
    }

    public int getVod_total() {
        return vod_total;
    }

    public String getVod_version() {
        return vod_version;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isVod_isend() {
        return vod_isend;
    }

    public boolean isVod_ispay() {
        return vod_ispay;
    }

    public boolean isVod_user_like() {
        return vod_user_like;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Video setVod_actor(String vod_actor) {
        this.vod_actor = vod_actor;
        return this;
    }

    public void setVod_addtime(long vod_addtime) {
        this.vod_addtime = vod_addtime;
    }

    public void setVod_cid(int vod_cid) {
        this.vod_cid = vod_cid;
    }

    public Video setVod_continu(String vod_continu) {
        this.vod_continu = vod_continu;
        return this;
    }

    public void setVod_douban_score(double vod_douban_score) {
        this.vod_douban_score = vod_douban_score;
    }

    public void setVod_gold(double vod_gold) {
        this.vod_gold = vod_gold;
    }

    public void setVod_hits(long vod_hits) {
        this.vod_hits = vod_hits;
    }

    public Video setVod_id(long vod_id) {
        this.vod_id = vod_id;
        return this;
    }

    public void setVod_isend(boolean vod_isend) {
        this.vod_isend = vod_isend;
    }

    public Video setVod_ispay(boolean vod_ispay) {
        this.vod_ispay = vod_ispay;
        return this;
    }

    public Video setVod_name(String vod_name) {
        this.vod_name = vod_name;
        return this;
    }

    public Video setVod_pic(String vod_pic) {
        this.vod_pic = vod_pic;
        return this;
    }

    public void setVod_pic_slide(String vod_pic_slide) {
        this.vod_pic_slide = vod_pic_slide;
    }

    public void setVod_state(String vod_state) {
        this.vod_state = vod_state;
    }

    public void setVod_time(String vod_time) {
        this.vod_time = vod_time;
    }

    public Video setVod_title(String vod_title) {
        this.vod_title = vod_title;
        return this;
    }

    public Video setVod_total(int vod_total) {
        this.vod_total = vod_total;
        return this;
    }

    public void setVod_user_like(boolean vod_user_like) {
        this.vod_user_like = vod_user_like;
    }

    public void setVod_version(String vod_version) {
        this.vod_version = vod_version;
    }

}
