/*
 * Describes the HLS entity to ObjectBox: its name, model id, class, the five stored properties and
 * the tes relation to TS. headers is declared as a String column converted from a Map by
 * HeadersConverter, which matches what HLSCursor writes. The id getter and cursor factory give the
 * store the rest of what it needs.
 */
package com.melvebex.app.base;

import io.objectbox.internal.ToManyGetter;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.relation.RelationInfo;

import java.util.List;
import java.util.Map;

public final class HLS_ implements EntityInfo<HLS> {
    public static final String __DB_NAME = "HLS";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "HLS";

    public static final Class<HLS> __ENTITY_CLASS = HLS.class;

    public static final io.objectbox.internal.CursorFactory<HLS> __CURSOR_FACTORY = new HLSCursor.Factory();

    static final HLSIdGetter __ID_GETTER = new HLSIdGetter();

    /**
     * Declared before the properties and the relation, because static fields initialise in order
     * and each of them takes this instance.
     */
    public static final HLS_ __INSTANCE = new HLS_();

    public final static Property<HLS> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<HLS> url = new Property<>(__INSTANCE, 1, 2, String.class, "url");
    /**
     * The extra arguments name the converter class and the entity-side type Map, while String is
     * the stored type.
     */
    public final static Property<HLS> headers = new Property<>(__INSTANCE, 2, 3, String.class, "headers", false, "headers", HeadersConverter.class, Map.class);
    public final static Property<HLS> savePath = new Property<>(__INSTANCE, 3, 4, String.class, "savePath");
    public final static Property<HLS> fileName = new Property<>(__INSTANCE, 4, 5, String.class, "fileName");

    public final static Property<HLS>[] __ALL_PROPERTIES = new Property[]{
            id,
            url,
            headers,
            savePath,
            fileName
    };

    public final static Property<HLS> __ID_PROPERTY = id;

    /**
     * The getter hands the store the entity's tes list, and the final 1 is this relation's id in
     * the model.
     */
    public static final RelationInfo<HLS, TS> tes = new RelationInfo<>(__INSTANCE, TS_.__INSTANCE, new ToManyGetter<HLS>() {
        @Override
        public List<TS> getToMany(HLS entity) {
            return entity.tes;
        }
    }, 1);

    @Override
    public Property<HLS>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<HLS> getIdProperty() {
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
    public Class<HLS> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.internal.IdGetter<HLS> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<HLS> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns the public id field that HLSCursor.getId and put rely on.
     */
    static final class HLSIdGetter implements io.objectbox.internal.IdGetter<HLS> {
        @Override
        public long getId(HLS object) {
            return object.id;
        }
    }
}
