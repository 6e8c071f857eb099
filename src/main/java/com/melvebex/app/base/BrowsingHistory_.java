/*
 * Describes the BrowsingHistory entity to ObjectBox: its names, entity id 16, the cursor factory
 * that makes BrowsingHistoryCursor, the id getter and one Property per field. The getters hand
 * back these static values, so every caller shares the same Property objects and array.
 */
package com.melvebex.app.base;

import io.objectbox.internal.CursorFactory;
import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class BrowsingHistory_ implements EntityInfo<BrowsingHistory> {
    public static final String __DB_NAME = "BrowsingHistory";
    public static final int __ENTITY_ID = 16;
    public static final String __ENTITY_NAME = "BrowsingHistory";
    public static final Class<BrowsingHistory> __ENTITY_CLASS = BrowsingHistory.class;
    public static final CursorFactory<BrowsingHistory> __CURSOR_FACTORY = new BrowsingHistoryCursor.Factory();
    static final BrowsingHistoryIdGetter __ID_GETTER = new BrowsingHistoryIdGetter();
    /**
     * __INSTANCE is created before the Property fields, which each pass it to their constructor
     * and would otherwise get null.
     */
    public static final BrowsingHistory_ __INSTANCE = new BrowsingHistory_();
    public static final Property<BrowsingHistory> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Ordinal and property id differ here: scheme has ordinal 1 but id 6, host 2 and 5, url 3 and
     * 2, title 4 and 3, time 5 and 4. The cursor writes columns by id, while __ALL_PROPERTIES
     * lists them by ordinal.
     */
    public static final Property<BrowsingHistory> scheme = new Property<>(__INSTANCE, 1, 6, String.class, "scheme");
    public static final Property<BrowsingHistory> host = new Property<>(__INSTANCE, 2, 5, String.class, "host");
    public static final Property<BrowsingHistory> url = new Property<>(__INSTANCE, 3, 2, String.class, "url");
    public static final Property<BrowsingHistory> title = new Property<>(__INSTANCE, 4, 3, String.class, "title");
    public static final Property<BrowsingHistory> time = new Property<>(__INSTANCE, 5, 4, long.class, "time");
    public static final Property<BrowsingHistory>[] __ALL_PROPERTIES = new Property[]{id, scheme, host, url, title, time};
    public static final Property<BrowsingHistory> __ID_PROPERTY = id;


    public Class<BrowsingHistory> getEntityClass() {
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

    public CursorFactory<BrowsingHistory> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public io.objectbox.internal.IdGetter<BrowsingHistory> getIdGetter() {
        return __ID_GETTER;
    }

    public Property<BrowsingHistory> getIdProperty() {
        return __ID_PROPERTY;
    }

    public Property<BrowsingHistory>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * Returns the entity's id field as it is; BrowsingHistoryCursor.getId delegates here.
     */
    static final class BrowsingHistoryIdGetter implements io.objectbox.internal.IdGetter<BrowsingHistory> {
        BrowsingHistoryIdGetter() {
        }

        public long getId(BrowsingHistory object) {
            return object.id;
        }
    }
}
