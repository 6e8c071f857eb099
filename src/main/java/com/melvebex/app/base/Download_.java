/*
 * Describes the Download entity to ObjectBox. A single __INSTANCE carries the database name,
 * entity id, id getter, cursor factory and one Property per stored column, and DownloadCursor
 * copies each Property's id into its static fields. The four RelationInfo fields tie the hlsId,
 * xiguaId, thunderId and aria2Id columns to the HLS, Xigua, Thunder and Aria2 metadata, through
 * getters that return the entity's ToOne fields. fileBlocks links to FileBlock_ through the
 * entity's list. Static fields initialise from top to bottom, so __INSTANCE must exist before any
 * Property or RelationInfo that takes it.
 */
package com.melvebex.app.base;

import io.objectbox.internal.ToManyGetter;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.relation.ToOne;
import io.objectbox.relation.RelationInfo;

import java.util.List;

/**
 * Properties for entity "Download".
 */
public final class Download_ implements EntityInfo<Download> {
    public static final String __DB_NAME = "Download";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "Download";

    public static final Class<Download> __ENTITY_CLASS = Download.class;

    /**
     * getCursorFactory returns this factory, which creates DownloadCursor instances.
     */
    public static final io.objectbox.internal.CursorFactory<Download> __CURSOR_FACTORY = new DownloadCursor.Factory();

    static final DownloadIdGetter __ID_GETTER = new DownloadIdGetter();

    public final static Download_ __INSTANCE = new Download_();

    /**
     * The arguments are the owner, the ordinal, the property id, the Java type and the name. The
     * ordinal follows the position in __ALL_PROPERTIES, while the id is what DownloadCursor sends,
     * so player_title has ordinal 4 but id 19. For id, the extra true and "id" mark it as the id
     * property with column name "id".
     */
    public final static Property<Download> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<Download> downType = new Property<>(__INSTANCE, 1, 2, int.class, "downType");

    public final static Property<Download> downStatus = new Property<>(__INSTANCE, 2, 3, int.class, "downStatus");

    public final static Property<Download> vod_id = new Property<>(__INSTANCE, 3, 20, long.class, "vod_id");

    public final static Property<Download> player_title = new Property<>(__INSTANCE, 4, 19, String.class, "player_title");

    public final static Property<Download> savePath = new Property<>(__INSTANCE, 5, 5, String.class, "savePath");

    public final static Property<Download> fileName = new Property<>(__INSTANCE, 6, 6, String.class, "fileName");

    public final static Property<Download> imgUrl = new Property<>(__INSTANCE, 7, 17, String.class, "imgUrl");

    public final static Property<Download> fileLenth = new Property<>(__INSTANCE, 8, 7, long.class, "fileLenth");

    public final static Property<Download> downLenth = new Property<>(__INSTANCE, 9, 8, long.class, "downLenth");

    public final static Property<Download> createTime = new Property<>(__INSTANCE, 10, 9, long.class, "createTime");

    public final static Property<Download> completeTime = new Property<>(__INSTANCE, 11, 14, long.class, "completeTime");

    public final static Property<Download> progress = new Property<>(__INSTANCE, 12, 12, int.class, "progress");

    public final static Property<Download> isLive = new Property<>(__INSTANCE, 13, 16, boolean.class, "isLive");

    /**
     * DownloadCursor fills these four relation id columns from each ToOne's getTargetId, not from
     * a plain entity field.
     */
    public final static Property<Download> hlsId = new Property<>(__INSTANCE, 14, 4, long.class, "hlsId", true);

    public final static Property<Download> xiguaId = new Property<>(__INSTANCE, 15, 11, long.class, "xiguaId", true);

    public final static Property<Download> thunderId = new Property<>(__INSTANCE, 16, 13, long.class, "thunderId", true);

    public final static Property<Download> aria2Id = new Property<>(__INSTANCE, 17, 15, long.class, "aria2Id", true);

    /**
     * The array order matches each property's ordinal, from 0 for id through 17 for aria2Id.
     */
    public final static Property<Download>[] __ALL_PROPERTIES = new Property[]{
            id,
            downType,
            downStatus,
            vod_id,
            player_title,
            savePath,
            fileName,
            imgUrl,
            fileLenth,
            downLenth,
            createTime,
            completeTime,
            progress,
            isLive,
            hlsId,
            xiguaId,
            thunderId,
            aria2Id
    };

    public final static Property<Download> __ID_PROPERTY = id;

    @Override
    public Property<Download>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<Download> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<Download> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public io.objectbox.internal.IdGetter<Download> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<Download> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * This relation pairs the target HLS_.__INSTANCE with the key column hlsId and a getter that
     * returns entity.hls. The three relations below follow the same pattern, each with its own
     * column.
     */
    public final static RelationInfo<Download, HLS> hls = new RelationInfo<>(__INSTANCE,
            HLS_.__INSTANCE,
            hlsId,
            new io.objectbox.internal.ToOneGetter<Download>() {
                @Override
                public ToOne<HLS> getToOne(Download entity) {
                    return entity.hls;
                }
            });

    public final static RelationInfo<Download, Xigua> xigua = new RelationInfo<>(__INSTANCE,
            Xigua_.__INSTANCE,
            xiguaId,
            new io.objectbox.internal.ToOneGetter<Download>() {
                @Override
                public ToOne<Xigua> getToOne(Download entity) {
                    return entity.xigua;
                }
            });

    public final static RelationInfo<Download, Thunder> thunder = new RelationInfo<>(__INSTANCE,
            Thunder_.__INSTANCE,
            thunderId,
            new io.objectbox.internal.ToOneGetter<Download>() {
                @Override
                public ToOne<Thunder> getToOne(Download entity) {
                    return entity.thunder;
                }
            });

    public final static RelationInfo<Download, Aria2> aria2 = new RelationInfo<>(__INSTANCE,
            Aria2_.__INSTANCE,
            aria2Id,
            new io.objectbox.internal.ToOneGetter<Download>() {
                @Override
                public ToOne<Aria2> getToOne(Download entity) {
                    return entity.aria2;
                }
            });


    /**
     * A to-many relation to FileBlock_, read through entity.fileBlocks; unlike the ToOne
     * relations, it names no column in Download.
     */
    public final static RelationInfo<Download, FileBlock> fileBlocks = new RelationInfo<>(__INSTANCE, FileBlock_.__INSTANCE,
            new ToManyGetter<Download>() {
                @Override
                public List<FileBlock> getToMany(Download entity) {
                    return entity.fileBlocks;
                }
            }, 2);

    /**
     * Reads the public id field directly; DownloadCursor shares this instance through __ID_GETTER.
     */
    static final class DownloadIdGetter implements io.objectbox.internal.IdGetter<Download> {
        @Override
        public long getId(Download object) {
            return object.id;
        }
    }

}
