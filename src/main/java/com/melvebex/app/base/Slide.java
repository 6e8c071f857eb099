/*
 * Holds a slide's logo, name, picture and link as strings. None of the getters returns null, and
 * the two image getters also screen out values that are not web addresses.
 */
package com.melvebex.app.base;

import android.text.TextUtils;

import com.melvebex.app.utils.Utils;

/**
 * 轮播图
 */
public class Slide {
    private String slide_logo;
    private String slide_name;
    private String slide_pic;
    private String slide_url;

    public String getSlide_logo() {
        if (TextUtils.isEmpty(slide_logo) || Utils.isInteger(slide_logo) || (!slide_logo.toLowerCase().trim().startsWith("http://") && !slide_logo.toLowerCase().trim().startsWith("https://"))) {
            return "";
        }
        return slide_logo;
    }

    public String getSlide_name() {
        return TextUtils.isEmpty(slide_name) ? "" : slide_name;
    }

    public String getSlide_pic() {
        if (TextUtils.isEmpty(slide_pic) || Utils.isInteger(slide_pic) || (!slide_pic.toLowerCase().trim().startsWith("http://") && !slide_pic.toLowerCase().trim().startsWith("https://"))) {
            return "";
        }
        return slide_pic;
    }

    public String getSlide_url() {
        return TextUtils.isEmpty(slide_url) ? "" : slide_url;
    }

    public void setSlide_logo(String slide_logo) {
        this.slide_logo = slide_logo;
    }

    public void setSlide_name(String slide_name) {
        this.slide_name = slide_name;
    }

    public void setSlide_pic(String slide_pic) {
        this.slide_pic = slide_pic;
    }

    public void setSlide_url(String slide_url) {
        this.slide_url = slide_url;
    }
}
