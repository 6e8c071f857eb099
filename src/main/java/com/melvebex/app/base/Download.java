/*
 * ObjectBox entity for one download task, holding file info, progress, type and status codes from
 * Constant, and relations to its file blocks and to Aria2, Thunder, Xigua and HLS records.
 */
package com.melvebex.app.base;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import java.io.Serializable;

@Entity
public class Download implements Serializable {
    /**
     * Transient, so Java serialization skips the store reference that the relations use.
     */
    transient BoxStore __boxStore;

    public long id;

    public String fileName;//文件名
    public String savePath;//存储路径
    public String imgUrl;//图片链接
    public String player_title;//动漫名字
    public long fileLenth;//文件长度
    public long downLenth;//已下载长度
    public long createTime;//文件创建时间
    public long completeTime;//文件下完成时间
    public int progress;//下载进度
    public Exception error;//下载错误

    public ToMany<FileBlock> fileBlocks;
    public ToOne<Aria2> aria2;
    public ToOne<Thunder> thunder;
    public ToOne<Xigua> xigua;
    public ToOne<HLS> hls;

    public int downType;//下载类型
    public int downStatus;//下载状态
    public boolean isDeleteFile = true;//是否删除本地文件，默认是删除
    public boolean isSelected;//默认不选择
    public String speed = "0K/S";//默认0K/S

    public long vod_id;//视频id
    public boolean isLive;//直播直接下载

    /**
     * Each relation is built with this entity and its Download_ relation info; the defaults for
     * type, status, isDeleteFile, isSelected and speed are set again here, matching the field
     * initializers.
     */
    public Download() {
        fileBlocks = new ToMany<>(this, Download_.fileBlocks);
        aria2 = new ToOne<>(this, Download_.aria2);
        thunder = new ToOne<>(this, Download_.thunder);
        xigua = new ToOne<>(this, Download_.xigua);
        hls = new ToOne<>(this, Download_.hls);
        downType = Constant.DownType.IDLE;
        downStatus = Constant.DownStatus.IDLE;
        isDeleteFile = true;
        isSelected = false;
        speed = "0K/S";
    }



}
