/*
 * Writes HLS objects to the store. put gathers the four string properties, turning the headers map
 * into a JSON string through HeadersConverter, and stores them in one native call. It then
 * attaches the store to the entity and saves pending changes to its tes relation.
 */
package com.melvebex.app.base;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Map;

public final class HLSCursor extends Cursor<HLS> {
    private static final HLS_.HLSIdGetter ID_GETTER = HLS_.__ID_GETTER;

    private static final int __ID_url = HLS_.url.id;
    private static final int __ID_headers = HLS_.headers.id;
    private static final int __ID_savePath = HLS_.savePath.id;
    private static final int __ID_fileName = HLS_.fileName.id;

    /**
     * One converter per cursor, called only when headers is non-null.
     */
    private final HeadersConverter headersConverter = new HeadersConverter();

    public HLSCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, HLS_.__INSTANCE, boxStore);
    }

    private void attachEntity(HLS entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    @Override
    public final long getId(HLS entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(HLS entity) {
        String url = entity.url;
        // A null value maps to property id 0, so the native call skips that slot and the property
        // stays unset.
        int __id = url != null ? __ID_url : 0;
        Map<String, String> headers = entity.headers;
        int __id2 = headers != null ? __ID_headers : 0;
        String savePath = entity.savePath;
        int __id4 = savePath != null ? __ID_savePath : 0;
        String fileName = entity.fileName;
        int __id5 = fileName != null ? __ID_fileName : 0;

        String __headers = null;
        if (headers != null) {
            __headers = headersConverter.convertToDatabaseValue(headers);
        }

        // Flag 3 marks this single call as both first and complete, so all four strings and the id
        // go in at once.
        long __assignedId = collect400000(cursor, entity.id, 3, __id, url, __id2, __headers, __id4, savePath, __id5, fileName);
        entity.id = __assignedId;

        attachEntity(entity);
        // Runs after the id is assigned and the entity is attached, so links from tes to TS
        // objects can use the new id within the same transaction.
        checkApplyToManyToDb(entity.tes, TS.class);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<HLS> {
        @Override
        public Cursor<HLS> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new HLSCursor(tx, cursor, boxStore);
        }
    }
}
