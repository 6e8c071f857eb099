/*
 * An ObjectBox entity whose store key is the public id field. Every forum_ value sits in a private
 * field behind a plain getter and setter, which store and return values unchanged with no checks.
 */
package com.melvebex.app.base;

import io.objectbox.annotation.Entity;

@Entity
public class Forum {
    /**
     * This is separate from forum_id, and nothing in this class keeps the two in step.
     */
    public long id;

    private long forum_id;
    private String forum_content;
    private String forum_user_name;
    private String forum_user_face;
    private int forum_report;
    private int forum_up;
    /**
     * The two booleans use is-prefixed getters: isForum_is_up and isForum_status.
     */
    private boolean forum_is_up;
    private int forum_reply;
    private long forum_pid;
    private long forum_uid;
    private boolean forum_status;
    /**
     * forum_addtime is held as an int, while forum_id, forum_pid and forum_uid are longs.
     */
    private int forum_addtime;

    public int getForum_addtime() {
        return forum_addtime;
    }

    public String getForum_content() {
        return forum_content;
    }

    public long getForum_id() {
        return forum_id;
    }

    public long getForum_pid() {
        return forum_pid;
    }

    public int getForum_reply() {
        return forum_reply;
    }

    public int getForum_report() {
        return forum_report;
    }

    public long getForum_uid() {
        return forum_uid;
    }

    public int getForum_up() {
        return forum_up;
    }

    public String getForum_user_face() {
        return forum_user_face;
    }

    public String getForum_user_name() {
        return forum_user_name;
    }

    public boolean isForum_is_up() {
        return forum_is_up;
    }

    public boolean isForum_status() {
        return forum_status;
    }

    /**
     * Setters assign directly, so null strings and negative counts are stored as given.
     */
    public void setForum_addtime(int forum_addtime) {
        this.forum_addtime = forum_addtime;
    }

    public void setForum_content(String forum_content) {
        this.forum_content = forum_content;
    }

    public void setForum_id(long forum_id) {
        this.forum_id = forum_id;
    }

    public void setForum_is_up(boolean forum_is_up) {
        this.forum_is_up = forum_is_up;
    }

    public void setForum_pid(long forum_pid) {
        this.forum_pid = forum_pid;
    }

    public void setForum_reply(int forum_reply) {
        this.forum_reply = forum_reply;
    }

    public void setForum_report(int forum_report) {
        this.forum_report = forum_report;
    }

    public void setForum_status(boolean forum_status) {
        this.forum_status = forum_status;
    }

    public void setForum_uid(long forum_uid) {
        this.forum_uid = forum_uid;
    }

    public void setForum_up(int forum_up) {
        this.forum_up = forum_up;
    }

    public void setForum_user_face(String forum_user_face) {
        this.forum_user_face = forum_user_face;
    }

    public void setForum_user_name(String forum_user_name) {
        this.forum_user_name = forum_user_name;
    }
}
