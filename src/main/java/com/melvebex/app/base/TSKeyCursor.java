/*
 * Writes TSKey entities into ObjectBox in two collect calls. The first carries keyUrl, the
 * converted headers, savePath, fileName and the key bytes. The second carries tsKeyContent and the
 * id, and the id ObjectBox returns is written back into the entity.
 */
package com.melvebex.app.base;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Map;

public final class TSKeyCursor extends Cursor<TSKey> {
    private static final TSKey_.TSKeyIdGetter ID_GETTER = TSKey_.__ID_GETTER;
    private final HeadersConverter headersConverter = new HeadersConverter();

    private static final int __ID_keyUrl = TSKey_.keyUrl.id;
    private static final int __ID_headers = TSKey_.headers.id;
    private static final int __ID_key = TSKey_.key.id;
    private static final int __ID_savePath = TSKey_.savePath.id;
    private static final int __ID_fileName = TSKey_.fileName.id;
    private static final int __ID_tsKeyContent = TSKey_.tsKeyContent.id;

    public TSKeyCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TSKey_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(TSKey entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(TSKey entity) {
        String keyUrl = entity.keyUrl;
        int __id1 = keyUrl != null ? __ID_keyUrl : 0;
        Map<String, String> headers = entity.headers;
        // The numbers in these local names do not match the property ids. Each local holds the id
        // from TSKey_, or 0 when the field is null, so null fields are skipped.
        int __id5 = headers != null ? __ID_headers : 0;
        String savePath = entity.savePath;
        int __id9 = savePath != null ? __ID_savePath : 0;
        String fileName = entity.fileName;
        int __id10 = fileName != null ? __ID_fileName : 0;
        byte[] key = entity.key;
        int __id12 = key != null ? __ID_key : 0;

        // Flagged 1 as the opening call. Headers become the stored string only when they are
        // non-null, and the trailing 0, null pairs fill the unused slots.
        collect430000(cursor, 0, 1,
            __id1, keyUrl, __id5, __id5 != 0 ? headersConverter.convertToDatabaseValue(headers) : null, __id9, savePath, __id10, fileName, __id12, key, 0, null, 0, null);

        String tsKeyContent = entity.tsKeyContent;
        int __id16 = tsKeyContent != null ? __ID_tsKeyContent : 0;

        // Flagged 2 as the closing call. All numeric slots are 0 because TSKey stores no number
        // besides its id.
        long __assignedId = collect313311(cursor, entity.id, 2, __id16, tsKeyContent, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<TSKey> {
        @Override
        public Cursor<TSKey> createCursor(io.objectbox.Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new TSKeyCursor(tx, cursorHandle, boxStore);
        }
    }
}
