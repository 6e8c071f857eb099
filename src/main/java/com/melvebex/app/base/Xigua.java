/*
 * ObjectBox entity holding a URL, save path, file name, title bytes, a task id and a status that
 * starts at Constant.DownStatus.IDLE.
 */
package com.melvebex.app.base;

import io.objectbox.annotation.Entity;

import java.io.Serializable;

@Entity
public class Xigua implements Serializable {

    public long id;

    public byte[] titleByte;

    public String url;

    public int downStatus = Constant.DownStatus.IDLE;

    public String savePath;

    public String fileName;

    public int taskId;

}
