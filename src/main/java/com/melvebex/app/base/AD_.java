/*
 * Describes the AD entity to ObjectBox for storage and for queries. Each Property ties a field to
 * its ordinal and its id in the store model, and the overridden getters hand the store these
 * static objects. ADCursor takes its property ids from here, and ADCursor.getId uses __ID_GETTER.
 */
package com.melvebex.app.base;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "AD". Can be used for QueryBuilder and for referencing DB names.
 */
public final class AD_ implements EntityInfo<AD> {

    /**
     * Must stay equal to this entity's id in the store model.
     */
    public static final int __ENTITY_ID = 11;
    public static final String __ENTITY_NAME = "AD";
    public static final String __DB_NAME = "AD";

    public static final Class<AD> __ENTITY_CLASS = AD.class;
    public static final CursorFactory<AD> __CURSOR_FACTORY = new ADCursor.Factory();
    static final ADIdGetter __ID_GETTER = new ADIdGetter();
    /**
     * Declared after the factory and id getter but before the Property fields, which take it as
     * their owner. Static fields initialise in text order, so moving it below them would give them
     * null.
     */
    public final static AD_ __INSTANCE = new AD_();

    /**
     * The second and third arguments are the ordinal (its index in __ALL_PROPERTIES) and the
     * property id; true marks it as the id property.
     */
    public final static Property<AD> id =
        new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<AD> ads_id =
        new Property<>(__INSTANCE, 1, 2, String.class, "ads_id");

    public final static Property<AD> ads_name =
        new Property<>(__INSTANCE, 2, 3, String.class, "ads_name");

    public final static Property<AD> ads_content =
        new Property<>(__INSTANCE, 3, 4, String.class, "ads_content");

    @SuppressWarnings("unchecked")
    public final static Property<AD>[] __ALL_PROPERTIES = new Property[]{
        id,
        ads_id,
        ads_name,
        ads_content
    };

    public final static Property<AD> __ID_PROPERTY = id;

    @Override
    public Property<AD>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AD> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<AD> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<AD> getIdGetter() {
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
    public Class<AD> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * Returns 0 for an AD that has not been put yet.
     */
    static final class ADIdGetter implements IdGetter<AD> {
        @Override
        public long getId(AD object) {
            return object.id;
        }
    }
}
