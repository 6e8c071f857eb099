/*
 * Writes SearchRecord entities into ObjectBox with one collect call per put, labelling values with
 * property ids from SearchRecord_. Factory lets SearchRecord_ create this cursor for a
 * transaction.
 */
package com.melvebex.app.base;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class SearchRecordCursor extends io.objectbox.Cursor<SearchRecord> {
    private static final SearchRecord_.SearchRecordIdGetter ID_GETTER = SearchRecord_.__ID_GETTER;

    private static final int __ID_search_key = SearchRecord_.search_key.id;
    private static final int __ID_time = SearchRecord_.time.id;

    public SearchRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SearchRecord_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(SearchRecord entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(SearchRecord entity) {
        String search_key = entity.search_key;
        // A null key yields 0, which makes collect313311 skip that string slot instead of storing
        // it.
        int __id3 = search_key != null ? __ID_search_key : 0;

        // All fields go in this one call, so it passes flag 3, whereas TSCursor splits a put into
        // calls flagged 1 and 2. Every unused slot gets id 0.
        long __assignedId = collect313311(cursor, entity.id, 3,
        __id3, search_key, 0, null, 0, null, 0, null, __ID_time, entity.time, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // The returned id is written back so that a later put of the same object targets this row.
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<SearchRecord> {
        @Override
        public Cursor<SearchRecord> createCursor(io.objectbox.Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new SearchRecordCursor(tx, cursorHandle, boxStore);
        }
    }
}
