/*
 * Lists AppHost's four properties for storage and queries. App.onCreate filters on AppHost_.error
 * to skip hosts marked as failed. The cursor factory and id getter returned here let the store
 * write rows through AppHostCursor and read back their keys.
 */
package com.melvebex.app.base;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "AppHost". Can be used for QueryBuilder and for referencing DB names.
 */
public final class AppHost_ implements EntityInfo<AppHost> {

    /**
     * Must match AppHost's entity id in the store model.
     */
    public static final int __ENTITY_ID = 12;
    public static final String __ENTITY_NAME = "AppHost";
    public static final String __DB_NAME = "AppHost";

    public static final Class<AppHost> __ENTITY_CLASS = AppHost.class;
    public static final CursorFactory<AppHost> __CURSOR_FACTORY = new AppHostCursor.Factory();
    static final AppHostIdGetter __ID_GETTER = new AppHostIdGetter();
    /**
     * Declared before the Property fields because each one takes it as its owner during static
     * initialisation, which runs in text order.
     */
    public final static AppHost_ __INSTANCE = new AppHost_();

    public final static Property<AppHost> id =
        new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<AppHost> host =
        new Property<>(__INSTANCE, 1, 2, String.class, "host");

    /**
     * App.onCreate queries with equal(error, false); AppHostCursor stores it as 1 or 0.
     */
    public final static Property<AppHost> error =
        new Property<>(__INSTANCE, 2, 3, boolean.class, "error");

    /**
     * Ordinal 3, property id 4; AppHostCursor sends host_oid in an int slot under this id.
     */
    public final static Property<AppHost> host_oid =
        new Property<>(__INSTANCE, 3, 4, int.class, "host_oid");

    @SuppressWarnings("unchecked")
    public final static Property<AppHost>[] __ALL_PROPERTIES = new Property[]{
        id,
        host,
        error,
        host_oid
    };

    public final static Property<AppHost> __ID_PROPERTY = id;

    @Override
    public Property<AppHost>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AppHost> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<AppHost> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<AppHost> getIdGetter() {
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
    public Class<AppHost> getEntityClass() {
        return __ENTITY_CLASS;
    }

    static final class AppHostIdGetter implements IdGetter<AppHost> {
        @Override
        public long getId(AppHost object) {
            return object.id;
        }
    }
}
