/*
 * Writes AppHost rows in one native call, with host in a string slot and host_oid and error in int
 * slots. The id the store returns is written back onto the entity, so putting the same object
 * again updates its row instead of adding one.
 */
package com.melvebex.app.base;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for AppHost. host is a unique key, so a put of a second row with the same host fails.
 */
public final class AppHostCursor extends Cursor<AppHost> {
    private static final AppHost_.AppHostIdGetter ID_GETTER = AppHost_.__ID_GETTER;

    private static final int __ID_host = AppHost_.host.id;
    private static final int __ID_error = AppHost_.error.id;
    private static final int __ID_host_oid = AppHost_.host_oid.id;

    public AppHostCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AppHost_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(AppHost entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(AppHost entity) {
        String host = entity.host;
        // A null host is sent with property id 0, so its slot is left unwritten.
        int __id2 = host != null ? __ID_host : 0;

        // error is stored as 1 or 0.
        long __assignedId = collect313311(cursor, entity.id, 3,
                __id2, host, 0, null, 0, null, 0, null,
                0, 0L, 0, 0L, 0, 0L,
                __ID_host_oid, entity.host_oid, __ID_error, entity.error ? 1 : 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // Without this write-back, a second put of the same object would go in as a new row and
        // collide with the unique host.
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<AppHost> {
        @Override
        public Cursor<AppHost> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AppHostCursor(tx, cursor, boxStore);
        }
    }
}
