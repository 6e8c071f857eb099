/*
 * Holds a special's banner, gold amount, id and name. The name getter turns null into "", and the
 * banner getter applies the same web-address screening as Slide's image getters.
 */
package com.melvebex.app.base;

import android.text.TextUtils;

import com.melvebex.app.utils.Utils;

public class Special {
    private String special_banner;
    private double special_gold;
    private long special_id;
    private String special_name;

    public String getSpecial_banner() {
        if (TextUtils.isEmpty(special_banner) || Utils.isInteger(special_banner) || (!special_banner.toLowerCase().trim().startsWith("http://") && !special_banner.toLowerCase().trim().startsWith("https://"))) {
            return "";
        }
        return special_banner;
    }

    public double getSpecial_gold() {
        return this.special_gold;
    }

    public long getSpecial_id() {
        return this.special_id;
    }

    public String getSpecial_name() {
        return TextUtils.isEmpty(special_name) ? "" : special_name;
    }

    public void setSpecial_banner(String special_banner) {
        this.special_banner = special_banner;
    }

    public void setSpecial_gold(double special_gold) {
        this.special_gold = special_gold;
    }

    public void setSpecial_id(long special_id) {
        this.special_id = special_id;
    }

    public void setSpecial_name(String special_name) {
        this.special_name = special_name;
    }
}
