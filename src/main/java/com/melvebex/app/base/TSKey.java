/*
 * ObjectBox entity holding a key URL, request headers, raw key bytes, save directory, file name
 * and content text. TS rows point to it through their tsKey relation.
 */
package com.melvebex.app.base;

import io.objectbox.annotation.Entity;

import java.io.Serializable;
import java.util.Map;

@Entity
public class TSKey implements Serializable {

    public long id;

    public String keyUrl;

    public Map<String, String> headers;

    public byte[] key;

    /**
     * 保存的目录
     */
    public String savePath;

    /**
     * 文件名
     */
    public String fileName;

    public String tsKeyContent;

}
