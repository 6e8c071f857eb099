/*
 * Writes AdUrl rows. put reads url through its getter, sends it in one native call and stores the
 * returned id on the entity.
 */
package com.melvebex.app.base;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for AdUrl. url is private, so it is read through its getter.
 */
public final class AdUrlCursor extends Cursor<AdUrl> {
    private static final AdUrl_.AdUrlIdGetter ID_GETTER = AdUrl_.__ID_GETTER;

    private static final int __ID_url = AdUrl_.url.id;

    public AdUrlCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AdUrl_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(AdUrl entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(AdUrl entity) {
        String url = entity.getUrl();
        // A null url is sent with property id 0, so nothing is written for it.
        int __id2 = url != null ? __ID_url : 0;

        // Flag 3 makes this call both first and last. With id 0 the store assigns a new id, which
        // is copied back so a later put updates the same row.
        long __assignedId = collect313311(cursor, entity.id, 3,
                __id2, url, 0, null, 0, null, 0, null,
                0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<AdUrl> {
        @Override
        public Cursor<AdUrl> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AdUrlCursor(tx, cursor, boxStore);
        }
    }
}
