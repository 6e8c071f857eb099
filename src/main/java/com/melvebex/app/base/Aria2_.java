/*
 * Describes the Aria2 entity to ObjectBox: its names, entity id 9, the cursor factory that makes
 * Aria2Cursor, the id getter and one Property per field. Aria2Cursor reads the property ids and id
 * getter from here when it writes entities. Each Property gets an ordinal matching its place in
 * __ALL_PROPERTIES and a fixed property id, here always one more than the ordinal.
 */
package com.melvebex.app.base;

import io.objectbox.internal.CursorFactory;
import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.Map;

public final class Aria2_ implements EntityInfo<Aria2> {
    public static final String __DB_NAME = "Aria2";
    public static final int __ENTITY_ID = 9;
    public static final String __ENTITY_NAME = "Aria2";
    public static final Class<Aria2> __ENTITY_CLASS = Aria2.class;
    public static final CursorFactory<Aria2> __CURSOR_FACTORY = new Aria2Cursor.Factory();
    static final Aria2IdGetter __ID_GETTER = new Aria2IdGetter();
    /**
     * __INSTANCE must be initialized before the Property fields below, since each passes it to its
     * constructor; declared after them, they would receive null.
     */
    public static final Aria2_ __INSTANCE = new Aria2_();
    /**
     * The true flag marks id as the id property, which __ID_PROPERTY and getIdProperty also
     * return.
     */
    public static final Property<Aria2> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<Aria2> isTorrent = new Property<>(__INSTANCE, 1, 2, boolean.class, "isTorrent");
    public static final Property<Aria2> url = new Property<>(__INSTANCE, 2, 3, String.class, "url");
    public static final Property<Aria2> savePath = new Property<>(__INSTANCE, 3, 4, String.class, "savePath");
    public static final Property<Aria2> fileName = new Property<>(__INSTANCE, 4, 5, String.class, "fileName");
    public static final Property<Aria2> saveTorrentPath = new Property<>(__INSTANCE, 5, 6, String.class, "saveTorrentPath");
    public static final Property<Aria2> torrentName = new Property<>(__INSTANCE, 6, 7, String.class, "torrentName");
    public static final Property<Aria2> index = new Property<>(__INSTANCE, 7, 8, int.class, "index");
    /**
     * headers is stored as a String column while the entity holds a Map, with HeadersConverter
     * named to translate between the two.
     */
    public static final Property<Aria2> headers = new Property<>(__INSTANCE, 8, 9, String.class, "headers", false, "headers", HeadersConverter.class, Map.class);
    public static final Property<Aria2>[] __ALL_PROPERTIES = new Property[]{id, isTorrent, url, savePath, fileName, saveTorrentPath, torrentName, index, headers};
    public static final Property<Aria2> __ID_PROPERTY = id;

    public Class<Aria2> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public String getEntityName() {
        return __ENTITY_NAME;
    }

    public String getDbName() {
        return __DB_NAME;
    }

    public int getEntityId() {
        return __ENTITY_ID;
    }

    public CursorFactory<Aria2> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public io.objectbox.internal.IdGetter<Aria2> getIdGetter() {
        return __ID_GETTER;
    }

    public Property<Aria2> getIdProperty() {
        return __ID_PROPERTY;
    }

    public Property<Aria2>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * Reads the long id straight from the entity field; Aria2Cursor.getId delegates to it.
     */
    static final class Aria2IdGetter implements io.objectbox.internal.IdGetter<Aria2> {
        Aria2IdGetter() {
        }

        public long getId(Aria2 object) {
            return object.id;
        }
    }
}
