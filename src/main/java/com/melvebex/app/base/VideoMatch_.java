/*
 * Supplies ObjectBox with the metadata for VideoMatch: the database name, entity id 18, the three
 * properties id, host and match, and which one is the id. VideoMatchCursor reads host.id and
 * match.id from here. The store builds cursors through __CURSOR_FACTORY, and VideoMatchIdGetter
 * reads ids through the entity's getId accessor.
 */
package com.melvebex.app.base;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;

public final class VideoMatch_ implements EntityInfo<VideoMatch> {
    public static final String __DB_NAME = "VideoMatch";
    public static final int __ENTITY_ID = 18;
    public static final String __ENTITY_NAME = "VideoMatch";
    public static final Class<VideoMatch> __ENTITY_CLASS = VideoMatch.class;
    public static final CursorFactory<VideoMatch> __CURSOR_FACTORY = new VideoMatchCursor.Factory();
    @SuppressWarnings("unused")
    static final VideoMatchIdGetter __ID_GETTER = new VideoMatchIdGetter();
    /**
     * Must come before the Property fields, because they take it as their owner during static
     * initialization.
     */
    public static final VideoMatch_ __INSTANCE = new VideoMatch_();

    /**
     * Ordinal 0, model id 1, flagged as the id property. host and match follow with ordinals 1 and
     * 2 and ids 2 and 3.
     */
    public static final Property<VideoMatch> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");

    public static final Property<VideoMatch> host = new Property<>(__INSTANCE, 1, 2, String.class, "host");

    public static final Property<VideoMatch> match = new Property<>(__INSTANCE, 2, 3, String.class, "match");

    /**
     * Kept in ordinal order, so a new property is appended with the next ordinal.
     */
    @SuppressWarnings("unchecked")
    public static final Property<VideoMatch>[] __ALL_PROPERTIES = new Property[]{
            id,
            host,
            match
    };

    public static final Property<VideoMatch> __ID_PROPERTY = id;

    @Override
    public Property<VideoMatch>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<VideoMatch> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<VideoMatch> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<VideoMatch> getCursorFactory() {
        return __CURSOR_FACTORY;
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
    public Class<VideoMatch> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @SuppressWarnings("unused")
    static final class VideoMatchIdGetter implements io.objectbox.internal.IdGetter<VideoMatch> {
        @Override
        public long getId(VideoMatch object) {
            return object.getId();
        }
    }
}
