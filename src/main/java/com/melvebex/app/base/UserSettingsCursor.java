/*
 * Writes UserSettings objects into ObjectBox as pairs of property id and value, using the ids
 * declared in UserSettings_. The nested Factory lets the store build one cursor for each
 * transaction. put sends the entity in two native calls that must run in this order. Only the
 * second call carries the entity id, and it returns the id the store settled on. That id is copied
 * back onto the object, so later puts of the same object update its row.
 */
package com.melvebex.app.base;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for UserSettings. Ten values do not fit one native call: the first call (flag 1) takes
 * savePath and six numbers, the second (flag 2) the other three and returns the id.
 */
public final class UserSettingsCursor extends Cursor<UserSettings> {
    /**
     * Reads the id field directly; one instance serves every cursor.
     */
    private static final UserSettings_.UserSettingsIdGetter ID_GETTER = UserSettings_.__ID_GETTER;

    /**
     * Cached property ids, taken from the third constructor argument of each Property in
     * UserSettings_: for example, retry is 2 and bufferSize is 7.
     */
    private static final int __ID_retry = UserSettings_.retry.id;
    private static final int __ID_threadsNumber = UserSettings_.threadsNumber.id;
    private static final int __ID_taskNumber = UserSettings_.taskNumber.id;
    private static final int __ID_bufferSize = UserSettings_.bufferSize.id;
    private static final int __ID_isMobileNetworkDown = UserSettings_.isMobileNetworkDown.id;
    private static final int __ID_savePath = UserSettings_.savePath.id;
    private static final int __ID_ignoreBattery = UserSettings_.ignoreBattery.id;
    private static final int __ID_isNightTheme = UserSettings_.isNightTheme.id;
    private static final int __ID_isMobileNetworkPlayer = UserSettings_.isMobileNetworkPlayer.id;
    private static final int __ID_isCanPlayerRotate = UserSettings_.isCanPlayerRotate.id;

    public UserSettingsCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserSettings_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserSettings entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(UserSettings entity) {
        String savePath = entity.savePath;
        // Id 0 marks an unused slot, like the padding arguments in the call below, so a null
        // savePath is not written at all.
        int __id6 = savePath != null ? __ID_savePath : 0;

        // Booleans are stored as 1 or 0.
        collect313311(cursor, 0, 1,
                __id6, savePath, 0, null, 0, null, 0, null,
                __ID_isMobileNetworkDown, entity.isMobileNetworkDown ? 1L : 0L,
                __ID_ignoreBattery, entity.ignoreBattery ? 1L : 0L,
                __ID_isNightTheme, entity.isNightTheme ? 1L : 0L,
                __ID_retry, entity.retry, __ID_threadsNumber, entity.threadsNumber,
                __ID_taskNumber, entity.taskNumber,
                0, 0.0F, 0, 0.0);
        // The first call passes key 0; here entity.id goes in, and an id of 0 makes the store
        // assign a new one while any other id replaces that row.
        long __assignedId = collect004000(cursor, entity.id, 2,
                __ID_bufferSize, entity.bufferSize,
                __ID_isMobileNetworkPlayer, entity.isMobileNetworkPlayer ? 1L : 0L,
                __ID_isCanPlayerRotate, entity.isCanPlayerRotate ? 1L : 0L,
                0, 0L);
        // Written back so the next put of the same object updates its row instead of inserting a
        // second one.
        entity.id = __assignedId;
        return __assignedId;
    }

    /**
     * Handed out through UserSettings_.__CURSOR_FACTORY; the store calls it with a native cursor
     * handle for each transaction.
     */
    static final class Factory implements CursorFactory<UserSettings> {
        @Override
        public Cursor<UserSettings> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserSettingsCursor(tx, cursor, boxStore);
        }
    }
}
