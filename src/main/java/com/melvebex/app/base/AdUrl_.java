/*
 * Registers AdUrl with the store as two properties, id and url, and supplies the cursor factory
 * and id getter that the store and AdUrlCursor use. AdUrlCursor.put sends url under the property
 * id defined here.
 */
package com.melvebex.app.base;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "AdUrl". Can be used for QueryBuilder and for referencing DB names.
 */
public final class AdUrl_ implements EntityInfo<AdUrl> {

    /**
     * Must match AdUrl's entity id in the store model.
     */
    public static final int __ENTITY_ID = 14;
    public static final String __ENTITY_NAME = "AdUrl";
    public static final String __DB_NAME = "AdUrl";

    public static final Class<AdUrl> __ENTITY_CLASS = AdUrl.class;
    public static final CursorFactory<AdUrl> __CURSOR_FACTORY = new AdUrlCursor.Factory();
    static final AdUrlIdGetter __ID_GETTER = new AdUrlIdGetter();
    /**
     * Must be declared before id and url, which receive it while the class initialises; placed
     * after them, they would get null.
     */
    public final static AdUrl_ __INSTANCE = new AdUrl_();

    public final static Property<AdUrl> id =
        new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinal 1, property id 2; AdUrlCursor.put sends url under this id.
     */
    public final static Property<AdUrl> url =
        new Property<>(__INSTANCE, 1, 2, String.class, "url");

    @SuppressWarnings("unchecked")
    public final static Property<AdUrl>[] __ALL_PROPERTIES = new Property[]{
        id,
        url
    };

    public final static Property<AdUrl> __ID_PROPERTY = id;

    @Override
    public Property<AdUrl>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AdUrl> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<AdUrl> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<AdUrl> getIdGetter() {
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
    public Class<AdUrl> getEntityClass() {
        return __ENTITY_CLASS;
    }

    static final class AdUrlIdGetter implements IdGetter<AdUrl> {
        @Override
        public long getId(AdUrl object) {
            return object.id;
        }
    }
}
