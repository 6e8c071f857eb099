/*
 * Stores Player objects. put writes title, vod_id, time, click and isDown in a single native call
 * and copies the assigned id back into the entity; the factory builds one cursor per native
 * handle.
 */
package com.melvebex.app.base;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class PlayerCursor extends Cursor<Player> {
    private static final Player_.PlayerIdGetter ID_GETTER = Player_.__ID_GETTER;

    private static final int __ID_title = Player_.title.id;
    private static final int __ID_vod_id = Player_.vod_id.id;
    private static final int __ID_click = Player_.click.id;
    private static final int __ID_isDown = Player_.isDown.id;
    private static final int __ID_time = Player_.time.id;

    public PlayerCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Player_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Player entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(Player entity) {
        String title = entity.title;
        // A null title becomes id 0, which makes the native call skip that slot and leave title
        // unset.
        int __id = title != null ? __ID_title : 0;

        // Flag 3 does the whole put in one call. click travels in the third long slot, widened
        // from int, and isDown goes into the first int slot as 1 or 0. Zero ids mark the unused
        // string, byte-array, int, float and double slots.
        long __assignedId = collect313311(cursor, entity.id, 3, __id, title, 0, null, 0, null, 0, null, __ID_vod_id, entity.vod_id, __ID_time, entity.time, __ID_click, entity.click, __ID_isDown, entity.isDown ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.id = __assignedId;


        return __assignedId;
    }

    static final class Factory implements CursorFactory<Player> {
        @Override
        public Cursor<Player> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PlayerCursor(tx, cursor, boxStore);
        }
    }
}
