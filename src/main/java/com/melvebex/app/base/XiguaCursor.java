/*
 * Writes Xigua entities into ObjectBox with one collect313311 call per put, then stores the
 * returned id back into the entity's public id field. Property ids are read once from Xigua_, and
 * Factory creates a cursor for a given transaction.
 */
package com.melvebex.app.base;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

@SuppressWarnings("unused")
public final class XiguaCursor extends Cursor<Xigua> {
    private final static Xigua_.XiguaIdGetter ID_GETTER = Xigua_.__ID_GETTER;


    private final static int __ID_downStatus = Xigua_.downStatus.id;
    private final static int __ID_url = Xigua_.url.id;
    private final static int __ID_titleByte = Xigua_.titleByte.id;
    private final static int __ID_savePath = Xigua_.savePath.id;
    private final static int __ID_fileName = Xigua_.fileName.id;


    public XiguaCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Xigua_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Xigua entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The entity ID (same as returned by {@link #put(Object)}).
     */
    @Override
    public final long put(Xigua entity) {
        String url = entity.url;
        // Each nullable value, meaning the three strings and the title bytes, gets id 0 when null,
        // which leaves that slot unwritten.
        int __id_url = url != null ? __ID_url : 0;
        String savePath = entity.savePath;
        int __id_savePath = savePath != null ? __ID_savePath : 0;
        String fileName = entity.fileName;
        int __id_fileName = fileName != null ? __ID_fileName : 0;
        byte[] titleByte = entity.titleByte;
        int __id_titleByte = titleByte != null ? __ID_titleByte : 0;
        int downStatus = entity.downStatus;
        // downStatus is a primitive int, so it always keeps its real id and is always written.
        int __id_downStatus = __ID_downStatus;
        long id = entity.id;

        // The three strings fill the string slots and titleByte fills the byte-array slot.
        // downStatus goes in the first long slot, widened to long. taskId is not among the values
        // passed.
        long __assignedId = collect313311(cursor, id, 3,
                __id_url, url, __id_savePath, savePath, __id_fileName, fileName,
                __id_titleByte, titleByte, __id_downStatus, downStatus,
                0, 0L, 0, 0L,
                0, 0,
                0, 0,
                0, 0,
                0, 0.0F,
                0, 0.0);
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<Xigua> {
        @Override
        public Cursor<Xigua> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new XiguaCursor(tx, cursor, boxStore);
        }
    }
}
