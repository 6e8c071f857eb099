/*
 * Holds one chip as the API sends it. Every field except highlight has only a getter, so highlight
 * is the only one that changes after the object is built.
 */
package com.melvebex.app.base;

/**
 * One chip of a filter row. type names what it sets ("vod_cid", "type", "area", "year", "star",
 * "state", "language", "version", "weekday" or "order"): vod_cid for a category, value for the
 * others. title is the text shown; highlight marks the chip of the current choice.
 */
public class Filter {
    private String type;

    private int vod_cid;

    private String value;

    private String title;

    /**
     * Starts false; setHighlight is the only way to change it.
     */
    private boolean highlight;

    public String getType() {
        return type;
    }

    public int getVod_cid() {
        return vod_cid;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }
}
