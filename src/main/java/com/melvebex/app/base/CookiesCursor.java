package com.melvebex.app.base;

import okhttp3.Cookie;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

/**
 * Cursor for Cookies. With no numeric fields to store, put needs only a single native call.
 */
public final class CookiesCursor extends Cursor<Cookies> {
    private static final Cookies_.CookiesIdGetter ID_GETTER = Cookies_.__ID_GETTER;
    private static final int __ID_host = Cookies_.host.id;
    private static final int __ID_cookieList = Cookies_.cookieList.id;
    private final CookieConverter cookieListConverter = new CookieConverter();


    public CookiesCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Cookies_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Cookies entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into the database.
     *
     * The ID property of the given entity will be set if it was not already (has no ID assigned yet).
     *
     * @param entity The entity to put.
     * @return The ID of the entity within its box.
     */
    @Override
    public final long put(Cookies entity) {
        String host = entity.host;
        int __id2 = host != null ? __ID_host : 0;
        List<Cookie> cookieList = entity.cookieList;
        int __id3 = cookieList != null ? __ID_cookieList : 0;

        long __id4 = entity.id;
        // Flag 3 opens and completes the record in one call. The list is converted only when
        // non-null, every numeric slot is sent as id 0, and the returned id is written back.
        entity.id = collect313311(cursor, __id4, 3, __id2, host, __id3, __id3 != 0 ? cookieListConverter.convertToDatabaseValue(cookieList) : null, 0, null, 0, null,
                0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        return entity.id;
    }

    static final class Factory implements CursorFactory<Cookies> {
        @Override
        public Cursor<Cookies> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CookiesCursor(tx, cursor, boxStore);
        }
    }
}
