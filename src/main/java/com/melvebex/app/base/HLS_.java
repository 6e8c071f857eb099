package com.melvebex.app.base;

import io.objectbox.break_.else__2;
import io.objectbox.for__2;
import io.objectbox.goto_;
import io.objectbox.relation.if__2;

import java.util.List;
import java.util.Map;

/**
 * Describes HLS. __INSTANCE is declared before the properties and before tes, which read it during
 * static initialisation.
 */
public final class HLS_ implements for__2<HLS> {
    public static final String __DB_NAME = "HLS";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "HLS";

    public static final Class<HLS> __ENTITY_CLASS = HLS.class;

    public static final io.objectbox.break_.if__2<HLS> __CURSOR_FACTORY = new HLSCursor.Factory();

    static final HLSIdGetter __ID_GETTER = new HLSIdGetter();

    public static final HLS_ __INSTANCE = new HLS_();

    public final static goto_<HLS> id = new goto_<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static goto_<HLS> url = new goto_<>(__INSTANCE, 1, 2, String.class, "url");
    /**
     * Stored as a String and turned back into a Map by HeadersConverter on read.
     */
    public final static goto_<HLS> headers = new goto_<>(__INSTANCE, 2, 3, String.class, "headers", false, "headers", HeadersConverter.class, Map.class);
    public final static goto_<HLS> savePath = new goto_<>(__INSTANCE, 3, 4, String.class, "savePath");
    public final static goto_<HLS> fileName = new goto_<>(__INSTANCE, 4, 5, String.class, "fileName");

    public final static goto_<HLS>[] __ALL_PROPERTIES = new goto_[]{
            id,
            url,
            headers,
            savePath,
            fileName
    };

    public final static goto_<HLS> __ID_PROPERTY = id;

    /**
     * To-many link from HLS to TS. getToMany hands back the live tes list of the entity, not a
     * copy.
     */
    public static final if__2<HLS, TS> tes = new if__2<>(__INSTANCE, TS_.__INSTANCE, new else__2<HLS>() {
        @Override
        public List<TS> getToMany(HLS entity) {
            return entity.tes;
        }
    }, 1);

    @Override
    public goto_<HLS>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public goto_<HLS> getIdProperty() {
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
    public io.objectbox.break_.for__2<HLS> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.break_.if__2<HLS> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class HLSIdGetter implements io.objectbox.break_.for__2<HLS> {
        @Override
        public long getId(HLS object) {
            return object.id;
        }
    }
}
