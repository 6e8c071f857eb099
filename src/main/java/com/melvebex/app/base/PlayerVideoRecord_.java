/*
 * Describes PlayerVideoRecord to ObjectBox: its name, model entity id, class, the four properties
 * with their ordinals and model ids, and which property is the id. It also tells the store how to
 * read an id and create a cursor. PlayerVideoRecordCursor takes its property ids from the fields
 * here, and the store reaches everything through __INSTANCE.
 */
package com.melvebex.app.base;

import io.objectbox.internal.CursorFactory;
import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class PlayerVideoRecord_ implements EntityInfo<PlayerVideoRecord> {
    public static final String __DB_NAME = "PlayerVideoRecord";

    public static final int __ENTITY_ID = 22;

    public static final String __ENTITY_NAME = "PlayerVideoRecord";

    public static final Class<PlayerVideoRecord> __ENTITY_CLASS = PlayerVideoRecord.class;

    public static final CursorFactory<PlayerVideoRecord> __CURSOR_FACTORY = new PlayerVideoRecordCursor.Factory();

    static final PlayerVideoRecordIdGetter __ID_GETTER = new PlayerVideoRecordIdGetter();

    /**
     * Sits above the Property fields because statics initialise top to bottom and each Property
     * receives this instance.
     */
    public static final PlayerVideoRecord_ __INSTANCE = new PlayerVideoRecord_();

    /**
     * Ordinal 0 with property id 1, flagged as the id property and stored under the name id.
     */
    public final static Property<PlayerVideoRecord> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<PlayerVideoRecord> tag = new Property<>(__INSTANCE, 1, 2, String.class, "tag");
    public final static Property<PlayerVideoRecord> url = new Property<>(__INSTANCE, 2, 3, String.class, "url");
    public final static Property<PlayerVideoRecord> time = new Property<>(__INSTANCE, 3, 4, long.class, "time");

    /**
     * The order follows the ordinals 0 to 3; a raw Property array is used because generic arrays
     * cannot be created directly.
     */
    public final static Property<PlayerVideoRecord>[] __ALL_PROPERTIES = new Property[]{
            id,
            tag,
            url,
            time
    };

    public final static Property<PlayerVideoRecord> __ID_PROPERTY = id;

    @Override
    public Property<PlayerVideoRecord>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<PlayerVideoRecord> getIdProperty() {
        return __ID_PROPERTY;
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
    public Class<PlayerVideoRecord> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.internal.IdGetter<PlayerVideoRecord> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PlayerVideoRecord> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the public id field, which PlayerVideoRecordCursor.getId returns.
     */
    static final class PlayerVideoRecordIdGetter implements io.objectbox.internal.IdGetter<PlayerVideoRecord> {
        @Override
        public long getId(PlayerVideoRecord object) {
            return object.id;
        }
    }
}
