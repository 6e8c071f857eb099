package com.melvebex.app.base;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for BrowsingHistory. put writes four strings, then time, across two calls on one record.
 */
public final class BrowsingHistoryCursor extends Cursor<BrowsingHistory> {
    private static final BrowsingHistory_.BrowsingHistoryIdGetter ID_GETTER = BrowsingHistory_.__ID_GETTER;

    private static final int __ID_scheme = BrowsingHistory_.scheme.id;
    private static final int __ID_host = BrowsingHistory_.host.id;
    private static final int __ID_url = BrowsingHistory_.url.id;
    private static final int __ID_title = BrowsingHistory_.title.id;
    private static final int __ID_time = BrowsingHistory_.time.id;


    public BrowsingHistoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BrowsingHistory_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(BrowsingHistory entity) {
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
    public final long put(BrowsingHistory entity) {
        String scheme = entity.scheme;
        // A null string is sent with id 0 in place of its property id, so that slot is left empty.
        int __id2 = scheme != null ? __ID_scheme : 0;
        String host = entity.host;
        int __id3 = host != null ? __ID_host : 0;
        String url = entity.url;
        int __id4 = url != null ? __ID_url : 0;
        String title = entity.title;
        int __id5 = title != null ? __ID_title : 0;

        // Flag 1 opens the record and the next call's flag 2 completes it. The order of these two
        // calls matters.
        collect400000(cursor, 0L, 1, __id2, scheme, __id3, host, __id4, url, __id5, title);

        long __id6 = entity.id;
        // time is the only number stored. The other three long slots go as id 0 with 0L, and the
        // returned id is written back to entity.id.
        entity.id = collect004000(cursor, __id6, 2, __ID_time, entity.time, 0, 0L, 0, 0L, 0, 0L);
        return entity.id;
    }

    static final class Factory implements CursorFactory<BrowsingHistory> {
        @Override
        public Cursor<BrowsingHistory> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BrowsingHistoryCursor(tx, cursor, boxStore);
        }
    }
}
