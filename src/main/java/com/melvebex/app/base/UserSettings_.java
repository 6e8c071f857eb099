/*
 * Describes the UserSettings entity to ObjectBox: its model id, its names, the cursor factory and
 * one Property per field. Each Property is built with the field's ordinal and its property id. The
 * cursor tags the values it writes with those ids, and queries use the same Property objects.
 * Static fields initialise from top to bottom, so __INSTANCE is assigned before the Property
 * fields that pass it to their constructors.
 */
package com.melvebex.app.base;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "UserSettings". Can be used for QueryBuilder and for referencing DB names.
 */
public final class UserSettings_ implements EntityInfo<UserSettings> {

    /**
     * Entity id in the stored model; each property id below is the third argument of its Property,
     * and the cursor writes values under those ids.
     */
    public static final int __ENTITY_ID = 10;
    public static final String __ENTITY_NAME = "UserSettings";
    public static final String __DB_NAME = "UserSettings";

    public static final Class<UserSettings> __ENTITY_CLASS = UserSettings.class;
    public static final CursorFactory<UserSettings> __CURSOR_FACTORY = new UserSettingsCursor.Factory();
    static final UserSettingsIdGetter __ID_GETTER = new UserSettingsIdGetter();
    public final static UserSettings_ __INSTANCE = new UserSettings_();

    /**
     * The id property: ordinal 0, property id 1, and the true flag marks it as the entity's id.
     */
    public final static Property<UserSettings> id =
        new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<UserSettings> retry =
        new Property<>(__INSTANCE, 1, 2, int.class, "retry");

    public final static Property<UserSettings> threadsNumber =
        new Property<>(__INSTANCE, 2, 3, int.class, "threadsNumber");

    public final static Property<UserSettings> taskNumber =
        new Property<>(__INSTANCE, 3, 4, int.class, "taskNumber");

    /**
     * From here on, the ordinal and the id differ: bufferSize is ordinal 4 but id 7, so code that
     * tags values must use .id and not the position.
     */
    public final static Property<UserSettings> bufferSize =
        new Property<>(__INSTANCE, 4, 7, int.class, "bufferSize");

    public final static Property<UserSettings> isMobileNetworkDown =
        new Property<>(__INSTANCE, 5, 5, boolean.class, "isMobileNetworkDown");

    public final static Property<UserSettings> savePath =
        new Property<>(__INSTANCE, 6, 6, String.class, "savePath");

    public final static Property<UserSettings> ignoreBattery =
        new Property<>(__INSTANCE, 7, 8, boolean.class, "ignoreBattery");

    public final static Property<UserSettings> isNightTheme =
        new Property<>(__INSTANCE, 8, 11, boolean.class, "isNightTheme");

    public final static Property<UserSettings> isMobileNetworkPlayer =
        new Property<>(__INSTANCE, 9, 12, boolean.class, "isMobileNetworkPlayer");

    public final static Property<UserSettings> isCanPlayerRotate =
        new Property<>(__INSTANCE, 10, 13, boolean.class, "isCanPlayerRotate");

    /**
     * Ordered by ordinal, so __ALL_PROPERTIES[i] holds the property whose ordinal is i, from id at
     * 0 to isCanPlayerRotate at 10.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserSettings>[] __ALL_PROPERTIES = new Property[]{
        id,
        retry,
        threadsNumber,
        taskNumber,
        bufferSize,
        isMobileNetworkDown,
        savePath,
        ignoreBattery,
        isNightTheme,
        isMobileNetworkPlayer,
        isCanPlayerRotate
    };

    public final static Property<UserSettings> __ID_PROPERTY = id;

    @Override
    public Property<UserSettings>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserSettings> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<UserSettings> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<UserSettings> getIdGetter() {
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
    public Class<UserSettings> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * Reads the id field directly; it is used by the cursor's getId and is handed to the store
     * through getIdGetter.
     */
    static final class UserSettingsIdGetter implements IdGetter<UserSettings> {
        @Override
        public long getId(UserSettings object) {
            return object.id;
        }
    }
}
