/*
 * Describes the Cookies entity to ObjectBox: names, entity id 4, the cursor factory that makes
 * CookiesCursor, the id getter and three Property entries for id, host and cookieList.
 */
package com.melvebex.app.base;

import io.objectbox.internal.CursorFactory;
import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.List;

public final class Cookies_ implements EntityInfo<Cookies> {
    public static final String __DB_NAME = "Cookies";
    public static final int __ENTITY_ID = 4;
    public static final String __ENTITY_NAME = "Cookies";
    public static final Class<Cookies> __ENTITY_CLASS = Cookies.class;
    public static final CursorFactory<Cookies> __CURSOR_FACTORY = new CookiesCursor.Factory();
    static final CookiesIdGetter __ID_GETTER = new CookiesIdGetter();
    /**
     * Created before the Property fields, since each takes __INSTANCE in its constructor and would
     * otherwise get null.
     */
    public static final Cookies_ __INSTANCE = new Cookies_();
    public static final Property<Cookies> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<Cookies> host = new Property<>(__INSTANCE, 1, 2, String.class, "host");
    /**
     * cookieList is a String column on disk and a List on the entity; CookieConverter converts
     * between the two in both directions.
     */
    public static final Property<Cookies> cookieList = new Property<>(__INSTANCE, 2, 3, String.class, "cookieList", false, "cookieList", CookieConverter.class, List.class);
    /**
     * Order follows the ordinals 0, 1 and 2 given to the properties above.
     */
    public static final Property<Cookies>[] __ALL_PROPERTIES = new Property[]{id, host, cookieList};
    public static final Property<Cookies> __ID_PROPERTY = id;

    public Class<Cookies> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public String getEntityName() {
        return __ENTITY_NAME;
    }

    public String getDbName() {
        return __DB_NAME;
    }

    public int getEntityId() {
        return __ENTITY_ID;
    }

    public CursorFactory<Cookies> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public io.objectbox.internal.IdGetter<Cookies> getIdGetter() {
        return __ID_GETTER;
    }

    public Property<Cookies> getIdProperty() {
        return __ID_PROPERTY;
    }

    public Property<Cookies>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * Returns the id field directly; CookiesCursor.getId delegates to it.
     */
    static final class CookiesIdGetter implements io.objectbox.internal.IdGetter<Cookies> {
        CookiesIdGetter() {
        }

        public long getId(Cookies object) {
            return object.id;
        }
    }
}
