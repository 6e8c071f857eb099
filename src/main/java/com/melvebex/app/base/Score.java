/*
 * Holds seven score values behind plain getters and setters with no checks. Unset fields read as
 * Java's zero, and every value is returned exactly as stored.
 */
package com.melvebex.app.base;

public class Score {
    /**
     * Four fields are long, but score_ext, score_sid and score_type are int. A caller holding a
     * long for one of those three must narrow it before calling the setter.
     */
    private long score_addtime;
    private long score_did;
    private int score_ext;
    private long score_id;
    private int score_sid;
    private int score_type;
    private long score_uid;

    public long getScore_addtime() {
        return this.score_addtime;
    }

    public long getScore_did() {
        return this.score_did;
    }

    public int getScore_ext() {
        return this.score_ext;
    }

    public long getScore_id() {
        return this.score_id;
    }

    public int getScore_sid() {
        return this.score_sid;
    }

    public int getScore_type() {
        return this.score_type;
    }

    public long getScore_uid() {
        return this.score_uid;
    }

    public void setScore_addtime(long score_addtime) {
        this.score_addtime = score_addtime;
    }

    public void setScore_did(long score_did) {
        this.score_did = score_did;
    }

    public void setScore_ext(int score_ext) {
        this.score_ext = score_ext;
    }

    public void setScore_id(long score_id) {
        this.score_id = score_id;
    }

    public void setScore_sid(int score_sid) {
        this.score_sid = score_sid;
    }

    public void setScore_type(int score_type) {
        this.score_type = score_type;
    }

    public void setScore_uid(long score_uid) {
        this.score_uid = score_uid;
    }
}
