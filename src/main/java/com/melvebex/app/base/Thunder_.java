/*
 * Maps Thunder's nine stored fields to store properties. ThunderCursor.put reads the property ids
 * from here and splits them over its two native calls. The ordinals 0 to 8 follow
 * __ALL_PROPERTIES, while the ids (6, 2, 3, 4, 12, 7, 11, 13 after id) are the ones written with
 * each value. taskId has no property, so it is never saved.
 */
package com.melvebex.app.base;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Thunder". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Thunder_ implements EntityInfo<Thunder> {

    /**
     * Must match Thunder's entity id in the store model.
     */
    public static final int __ENTITY_ID = 8;
    public static final String __ENTITY_NAME = "Thunder";
    public static final String __DB_NAME = "Thunder";

    public static final Class<Thunder> __ENTITY_CLASS = Thunder.class;
    public static final CursorFactory<Thunder> __CURSOR_FACTORY = new ThunderCursor.Factory();
    static final ThunderIdGetter __ID_GETTER = new ThunderIdGetter();
    /**
     * Placed before the Property fields, which read it during static initialisation; declared
     * below them, it would give them null.
     */
    public final static Thunder_ __INSTANCE = new Thunder_();

    public final static Property<Thunder> id =
        new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinal 1, property id 6; ThunderCursor writes it in an int slot as 1 or 0.
     */
    public final static Property<Thunder> isTorrent =
        new Property<>(__INSTANCE, 1, 6, boolean.class, "isTorrent");

    public final static Property<Thunder> url =
        new Property<>(__INSTANCE, 2, 2, String.class, "url");

    public final static Property<Thunder> savePath =
        new Property<>(__INSTANCE, 3, 3, String.class, "savePath");

    public final static Property<Thunder> fileName =
        new Property<>(__INSTANCE, 4, 4, String.class, "fileName");

    /**
     * Ordinal 5 but id 12, which is why ThunderCursor calls its local __id12.
     */
    public final static Property<Thunder> saveTorrentPath =
        new Property<>(__INSTANCE, 5, 12, String.class, "saveTorrentPath");

    public final static Property<Thunder> torrentName =
        new Property<>(__INSTANCE, 6, 7, String.class, "torrentName");

    public final static Property<Thunder> index =
        new Property<>(__INSTANCE, 7, 11, int.class, "index");

    /**
     * Property id 13, the highest here; ThunderCursor sends it with torrentName in the closing
     * call.
     */
    public final static Property<Thunder> infohash =
        new Property<>(__INSTANCE, 8, 13, String.class, "infohash");

    @SuppressWarnings("unchecked")
    public final static Property<Thunder>[] __ALL_PROPERTIES = new Property[]{
        id,
        isTorrent,
        url,
        savePath,
        fileName,
        saveTorrentPath,
        torrentName,
        index,
        infohash
    };

    public final static Property<Thunder> __ID_PROPERTY = id;

    @Override
    public Property<Thunder>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Thunder> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<Thunder> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<Thunder> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<Thunder> getEntityClass() {
        return __ENTITY_CLASS;
    }

    static final class ThunderIdGetter implements IdGetter<Thunder> {
        @Override
        public long getId(Thunder object) {
            return object.id;
        }
    }
}
