package com.melvebex.app.base;

/**
 * Carries a tag plus a flag. The one-argument constructor leaves isDown true. The two-argument one
 * ends with the passed value.
 */
public class SelectEvent {

    public static final String SELECT_OPEN = "SELECT_OPEN";//多选模式开
    public static final String SELECT_ALL = "SELECT_ALL";//全选
    public static final String SELECT_REVERSE = "SELECT_REVERSE";//反选
    public static final String SELECT_ADD = "SELECT_ADD"; //选择数量+1
    public static final String SELECT_CLOSE = "SELECT_CLOSE";//多选模式关

    public static final String DELETE = "DELETE";//删除操作

    public static final String DOWN = "DOWN";
    public static final String PAUSE = "PAUSE";
    public boolean isDown;
    public String tag;

    public SelectEvent(String tag) {
        isDown = true;
        this.tag = tag;
    }

    public SelectEvent(String tag, boolean isDown) {
        this.tag = tag;
        this.isDown = isDown;
    }
}
