/*
 * Writes AD rows to the store: put hands the three strings to a single native call and copies the
 * returned id back onto the entity. AD_ supplies the property ids, and the Factory is how AD_ has
 * the store build this cursor.
 */
package com.melvebex.app.base;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for AD. The three strings fit one native call.
 */
public final class ADCursor extends Cursor<AD> {
    private static final AD_.ADIdGetter ID_GETTER = AD_.__ID_GETTER;

    private static final int __ID_ads_id = AD_.ads_id.id;
    private static final int __ID_ads_name = AD_.ads_name.id;
    private static final int __ID_ads_content = AD_.ads_content.id;

    public ADCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AD_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(AD entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(AD entity) {
        String ads_id = entity.ads_id;
        // A null string goes with property id 0, so that slot is skipped instead of written.
        int __id2 = ads_id != null ? __ID_ads_id : 0;
        String ads_name = entity.ads_name;
        int __id3 = ads_name != null ? __ID_ads_name : 0;
        String ads_content = entity.ads_content;
        int __id4 = ads_content != null ? __ID_ads_content : 0;

        // Flag 3 marks this single call as both the first and the final part of the record; an
        // entity.id of 0 makes the store assign a new id.
        long __assignedId = collect313311(cursor, entity.id, 3,
                __id2, ads_id, __id3, ads_name, __id4, ads_content, 0, null,
                0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<AD> {
        @Override
        public Cursor<AD> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ADCursor(tx, cursor, boxStore);
        }
    }
}
