/*
 * Describes the Xigua entity to ObjectBox: its numeric entity id, its names, the columns it
 * stores, and the helpers that build cursors and read an object's id. The static properties also
 * serve as query handles. Every getter hands back the same shared static objects, so all instances
 * report identical metadata.
 */
package com.melvebex.app.base;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Xigua". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Xigua_ implements EntityInfo<Xigua> {


    public static final int __ENTITY_ID = 7;
    public static final String __ENTITY_NAME = "Xigua";
    public static final String __DB_NAME = "Xigua";

    public static final Class<Xigua> __ENTITY_CLASS = Xigua.class;
    public static final CursorFactory<Xigua> __CURSOR_FACTORY = new XiguaCursor.Factory();
    static final XiguaIdGetter __ID_GETTER = new XiguaIdGetter();
    /**
     * Must be created before the Property fields below, because each one passes __INSTANCE to its
     * constructor and static fields are initialized in textual order; placed lower, they would
     * receive null.
     */
    public final static Xigua_ __INSTANCE = new Xigua_();

    /**
     * The true flag marks id as the entity's id property, which getIdProperty returns.
     */
    public final static Property<Xigua> id =
        new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * The first number is the position in __ALL_PROPERTIES and the second is the property id in
     * the ObjectBox model, which is why downStatus sits at position 1 with id 6.
     */
    public final static Property<Xigua> downStatus =
        new Property<>(__INSTANCE, 1, 6, int.class, "downStatus");

    public final static Property<Xigua> url =
        new Property<>(__INSTANCE, 2, 2, String.class, "url");

    public final static Property<Xigua> titleByte =
        new Property<>(__INSTANCE, 3, 3, byte[].class, "titleByte");

    public final static Property<Xigua> savePath =
        new Property<>(__INSTANCE, 4, 4, String.class, "savePath");

    public final static Property<Xigua> fileName =
        new Property<>(__INSTANCE, 5, 5, String.class, "fileName");

    @SuppressWarnings("unchecked")
    public final static Property<Xigua>[] __ALL_PROPERTIES = new Property[]{
        id,
        downStatus,
        url,
        titleByte,
        savePath,
        fileName
    };

    public final static Property<Xigua> __ID_PROPERTY = id;

    @Override
    public Property<Xigua>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<Xigua> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<Xigua> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<Xigua> getIdGetter() {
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
    public Class<Xigua> getEntityClass() {
        return __ENTITY_CLASS;
    }

    static final class XiguaIdGetter implements IdGetter<Xigua> {
        @Override
        public long getId(Xigua object) {
            return object.id;
        }
    }
}
