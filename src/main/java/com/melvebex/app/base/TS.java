/*
 * ObjectBox entity holding a URL, headers, save path, file name, extra text, length and a status
 * that starts at Constant.DownStatus.IDLE. It is linked to one TSKey through tsKey.
 */
package com.melvebex.app.base;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToOne;

import java.io.Serializable;
import java.util.Map;

@Entity
public class TS implements Serializable {

    public long id;

    public ToOne<TSKey> tsKey=new ToOne<>(this, TS_.tsKey);

    public String url;

    public Map<String, String> headers;

    public String savePath;//保存的目录

    public String fileName;//文件名

    public String exInf;

    public long fileLenth;

    public int downStatus = Constant.DownStatus.IDLE;

    transient BoxStore __boxStore;

}
