/*
 * Stores PlayerVideoRecord objects. put passes tag and url as strings and time as a long in one
 * native call, then writes the assigned id back into the entity.
 */
package com.melvebex.app.base;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class PlayerVideoRecordCursor extends Cursor<PlayerVideoRecord> {
    /**
     * Shared id getter from PlayerVideoRecord_, read by getId.
     */
    private static final PlayerVideoRecord_.PlayerVideoRecordIdGetter ID_GETTER = PlayerVideoRecord_.__ID_GETTER;

    /**
     * Property ids copied from PlayerVideoRecord_: tag is 2, url is 3 and time is 4.
     */
    private static final int __ID_tag = PlayerVideoRecord_.tag.id;
    private static final int __ID_url = PlayerVideoRecord_.url.id;
    private static final int __ID_time = PlayerVideoRecord_.time.id;

    public PlayerVideoRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PlayerVideoRecord_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(PlayerVideoRecord entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(PlayerVideoRecord entity) {
        String tag = entity.tag;
        int __id = tag != null ? __ID_tag : 0;
        String url = entity.url;
        int __id2 = url != null ? __ID_url : 0;

        // Flag 3 makes this call both first and complete. A null tag or url arrives with id 0 and
        // is skipped, and every slot after time carries id 0, so nothing else is written.
        long __assignedId = collect313311(cursor, entity.id, 3, __id, tag, __id2, url, 0, null, 0, null, __ID_time, entity.time, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.id = __assignedId;


        return __assignedId;
    }

    static final class Factory implements CursorFactory<PlayerVideoRecord> {
        @Override
        public Cursor<PlayerVideoRecord> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PlayerVideoRecordCursor(tx, cursor, boxStore);
        }
    }
}
