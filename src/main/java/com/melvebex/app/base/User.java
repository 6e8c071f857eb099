/*
 * Holds one user's profile values as an ObjectBox entity, with a plain getter and setter for each
 * private field and no logic between them; setters store whatever they are given, including null
 * strings and negative numbers.
 */
package com.melvebex.app.base;

import io.objectbox.annotation.Entity;

/**
 * The annotation makes ObjectBox generate storage code for this class, so renaming or retyping a
 * field changes what is persisted.
 */
@Entity
public class User {
    /**
     * Public and without accessors, unlike every other field; it is separate from user_id, so the
     * stored record key and the user number can differ.
     */
    public long id;
    /*
                "user_logtime"              登陆时间
                "user_pid"                  父类id
                "user_score"                分数，积分，充值使用
                "user_status"               用户状态
 */
    private String permanent_vip;
    /**
     * The boolean flag and the string permanent_vip are stored separately, and nothing here keeps
     * them consistent with each other or with user_deadtime.
     */
    private boolean user_vip;
    private long user_deadtime;
    private String user_face;
    private long user_id;
    private long user_invitationSize;
    private long user_logtime;
    private String user_name;
    private long user_pid;
    private long user_score;
    private int user_status;

    public String getPermanent_vip() {
        return permanent_vip;
    }

    public long getUser_deadtime() {
        return user_deadtime;
    }

    public String getUser_face() {
        return user_face;
    }

    public long getUser_id() {
        return user_id;
    }

    public long getUser_invitationSize() {
        return user_invitationSize;
    }

    public long getUser_logtime() {
        return user_logtime;
    }

    public String getUser_name() {
        return user_name;
    }

    public long getUser_pid() {
        return user_pid;
    }

    public long getUser_score() {
        return user_score;
    }

    public int getUser_status() {
        return user_status;
    }

    /**
     * Boolean getters take the is prefix, so this pairs with setUser_vip for the user_vip
     * property.
     */
    public boolean isUser_vip() {
        return user_vip;
    }

    public void setPermanent_vip(String permanent_vip) {
        this.permanent_vip = permanent_vip;
    }

    public void setUser_deadtime(long user_deadtime) {
        this.user_deadtime = user_deadtime;
    }

    public void setUser_face(String user_face) {
        this.user_face = user_face;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setUser_invitationSize(long user_invitationSize) {
        this.user_invitationSize = user_invitationSize;
    }

    public void setUser_logtime(long user_logtime) {
        this.user_logtime = user_logtime;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_pid(long user_pid) {
        this.user_pid = user_pid;
    }

    public void setUser_score(long user_score) {
        this.user_score = user_score;
    }

    public void setUser_status(int user_status) {
        this.user_status = user_status;
    }

    public void setUser_vip(boolean user_vip) {
        this.user_vip = user_vip;
    }

}
