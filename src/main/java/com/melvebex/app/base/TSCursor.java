/*
 * Writes TS entities into ObjectBox. put first stores a TSKey target that needs putting, then
 * sends the string fields in one collect call and the remaining fields in a second. It then reads
 * back the assigned id and records the box store on the entity. The headers map passes through
 * this cursor's own HeadersConverter.
 */
package com.melvebex.app.base;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.Map;

public final class TSCursor extends Cursor<TS> {
    private static final TS_.TSIdGetter ID_GETTER = TS_.__ID_GETTER;
    private final HeadersConverter headersConverter = new HeadersConverter();

    private static final int __ID_downStatus = TS_.downStatus.id;
    private static final int __ID_url = TS_.url.id;
    private static final int __ID_headers = TS_.headers.id;
    private static final int __ID_savePath = TS_.savePath.id;
    private static final int __ID_fileName = TS_.fileName.id;
    private static final int __ID_fileLenth = TS_.fileLenth.id;
    private static final int __ID_exInf = TS_.exInf.id;
    private static final int __ID_tsKeyId = TS_.tsKeyId.id;

    public TSCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TS_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(TS entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(TS entity) {
        ToOne<TSKey> tsKey = entity.tsKey;
        // Handled before the collect calls, which read entity.tsKey.getTargetId() afterwards. The
        // target cursor is closed even if internalPutTarget throws.
        if(tsKey != null && tsKey.internalRequiresPutTarget()) {
            Cursor<TSKey> targetCursor = getRelationTargetCursor(TSKey.class);
            try {
                tsKey.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        String url = entity.url;
        // Each nullable field gets its property id, or 0 when it is null. A 0 makes the collect
        // call skip that slot, so null values stay unwritten.
        int __id4 = url != null ? __ID_url : 0;
        Map<String, String> headers = entity.headers;
        int __id5 = headers != null ? __ID_headers : 0;
        String savePath = entity.savePath;
        int __id6 = savePath != null ? __ID_savePath : 0;
        String fileName = entity.fileName;
        int __id7 = fileName != null ? __ID_fileName : 0;

        // This is the opening call of the two-part put, flagged 1, with 0 in the id slot. Headers
        // are converted only when present, so the converter never receives null.
        collect400000(cursor, 0, 1, __id4, url, __id5, __id5 != 0 ? headersConverter.convertToDatabaseValue(headers) : null, __id6, savePath, __id7, fileName);

        String exInf = entity.exInf;
        int __id8 = exInf != null ? __ID_exInf : 0;

        // This is the closing call, flagged 2, and it carries the entity id plus the long and int
        // fields. getTargetId() returns the key id settled by the target put above.
        long __assignedId = collect313311(cursor, entity.id, 2,
        __id8, exInf, 0, null, 0, null, 0, null, __ID_fileLenth, entity.fileLenth, __ID_tsKeyId, entity.tsKey.getTargetId(), __ID_downStatus, entity.downStatus, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.id = __assignedId;
        attachEntity(entity);
        return __assignedId;
    }

    private void attachEntity(TS entity) {
        // Stores the cursor's box store on the entity's transient field once the id is known.
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<TS> {
        @Override
        public Cursor<TS> createCursor(io.objectbox.Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new TSCursor(tx, cursorHandle, boxStore);
        }
    }
}
