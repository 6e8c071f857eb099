/*
 * Describes the TS entity to ObjectBox, including a to-one link to TSKey kept through tsKeyId.
 * Queries and TSCursor look properties up here, and the relation lets the store reach TS.tsKey
 * when it saves or loads a TS. Ordinals run from 0 to 8 in __ALL_PROPERTIES order, but the
 * property ids do not follow them, so one cannot stand in for the other.
 */
package com.melvebex.app.base;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.Map;

/**
 * Properties for entity "TS". Can be used for QueryBuilder and for referencing DB names.
 */
public final class TS_ implements EntityInfo<TS> {

    /**
     * Must match TS's entity id in the store model.
     */
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "TS";
    public static final String __DB_NAME = "TS";

    public static final Class<TS> __ENTITY_CLASS = TS.class;
    public static final CursorFactory<TS> __CURSOR_FACTORY = new TSCursor.Factory();
    static final TSIdGetter __ID_GETTER = new TSIdGetter();
    /**
     * Declared before the Property fields and tsKey, which all take it while the class
     * initialises; placed after them, it would still be null when they read it.
     */
    public final static TS_ __INSTANCE = new TS_();

    public final static Property<TS> id =
        new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinal 1 but property id 7: the ordinal is the index in __ALL_PROPERTIES, and the id is
     * what a cursor passes when it writes the value.
     */
    public final static Property<TS> downStatus =
        new Property<>(__INSTANCE, 1, 7, int.class, "downStatus");

    public final static Property<TS> url =
        new Property<>(__INSTANCE, 2, 2, String.class, "url");

    /**
     * The column holds a String; HeadersConverter turns the entity's Map into that String and
     * back.
     */
    public final static Property<TS> headers =
        new Property<>(__INSTANCE, 3, 3, String.class, "headers", false, "headers", HeadersConverter.class, Map.class);

    public final static Property<TS> savePath =
        new Property<>(__INSTANCE, 4, 4, String.class, "savePath");

    public final static Property<TS> fileName =
        new Property<>(__INSTANCE, 5, 5, String.class, "fileName");

    public final static Property<TS> fileLenth =
        new Property<>(__INSTANCE, 6, 8, long.class, "fileLenth");

    public final static Property<TS> exInf =
        new Property<>(__INSTANCE, 7, 14, String.class, "exInf");

    /**
     * The extra true sets it apart from the plain properties; the tsKey relation below uses it as
     * its target-id property.
     */
    public final static Property<TS> tsKeyId =
        new Property<>(__INSTANCE, 8, 13, long.class, "tsKeyId", true);

    @SuppressWarnings("unchecked")
    public final static Property<TS>[] __ALL_PROPERTIES = new Property[]{
        id,
        downStatus,
        url,
        headers,
        savePath,
        fileName,
        fileLenth,
        exInf,
        tsKeyId
    };

    public final static Property<TS> __ID_PROPERTY = id;

    /**
     * To-one link from TS to TSKey through tsKeyId. The getter returns the entity's own tsKey.
     */
    public static final RelationInfo<TS, TSKey> tsKey = new RelationInfo<>(__INSTANCE, TSKey_.__INSTANCE, tsKeyId,
            new ToOneGetter<TS>() {
                @Override
                public ToOne<TSKey> getToOne(TS entity) {
                    return entity.tsKey;
                }
            });

    @Override
    public Property<TS>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<TS> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<TS> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<TS> getIdGetter() {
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
    public Class<TS> getEntityClass() {
        return __ENTITY_CLASS;
    }

    static final class TSIdGetter implements IdGetter<TS> {
        @Override
        public long getId(TS object) {
            return object.id;
        }
    }
}
