/*
 * Writes Forum objects into the ObjectBox store and reports their ids. The factory builds one
 * cursor per native cursor handle. put spreads the entity's twelve non-id properties across two
 * native collect calls, tagging each value with its property id from Forum_, then copies the id
 * the store assigned back into the entity.
 */
package com.melvebex.app.base;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class ForumCursor extends Cursor<Forum> {
    /**
     * Caches Forum_'s id getter so getId reads the entity's id field without going through the
     * entity info.
     */
    private static final Forum_.ForumIdGetter ID_GETTER = Forum_.__ID_GETTER;

    /**
     * Each constant copies a property's model id from Forum_ (forum_content is 5, for example) so
     * put can tag each value with its slot.
     */
    private static final int __ID_forum_id = Forum_.forum_id.id;
    private static final int __ID_forum_pid = Forum_.forum_pid.id;
    private static final int __ID_forum_uid = Forum_.forum_uid.id;
    private static final int __ID_forum_content = Forum_.forum_content.id;
    private static final int __ID_forum_up = Forum_.forum_up.id;
    private static final int __ID_forum_reply = Forum_.forum_reply.id;
    private static final int __ID_forum_report = Forum_.forum_report.id;
    private static final int __ID_forum_addtime = Forum_.forum_addtime.id;
    private static final int __ID_forum_user_name = Forum_.forum_user_name.id;
    private static final int __ID_forum_user_face = Forum_.forum_user_face.id;
    private static final int __ID_forum_is_up = Forum_.forum_is_up.id;
    private static final int __ID_forum_status = Forum_.forum_status.id;

    public ForumCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Forum_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Forum entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(Forum entity) {
        String forum_content = entity.getForum_content();
        // A null string gets id 0, which tells the native call to skip that slot and leave the
        // property unset; with content present, __id5 is 5.
        int __id5 = forum_content != null ? __ID_forum_content : 0;
        String forum_user_name = entity.getForum_user_name();
        int __id10 = forum_user_name != null ? __ID_forum_user_name : 0;
        String forum_user_face = entity.getForum_user_face();
        int __id11 = forum_user_face != null ? __ID_forum_user_face : 0;

        // first part of the put (flag 1), completed by the second call (flag 2)
        collect313311(cursor, 0, 1, __id5, forum_content, __id10, forum_user_name, __id11, forum_user_face, 0, null, __ID_forum_id, entity.getForum_id(), __ID_forum_pid, entity.getForum_pid(), __ID_forum_uid, entity.getForum_uid(), __ID_forum_up, entity.getForum_up(), __ID_forum_reply, entity.getForum_reply(), __ID_forum_report, entity.getForum_report(), 0, 0, 0, 0);
        // Carries the three remaining values as longs: forum_addtime widened from int, and both
        // booleans as 1 or 0, with the fourth slot empty. It passes the entity's current id, which
        // the first call left as 0, and returns the id the store assigned.
        long __assignedId = collect004000(cursor, entity.id, 2, __ID_forum_addtime, entity.getForum_addtime(), __ID_forum_is_up, entity.isForum_is_up() ? 1 : 0, __ID_forum_status, entity.isForum_status() ? 1 : 0, 0, 0);
        entity.id = __assignedId;


        return __assignedId;
    }

    static final class Factory implements CursorFactory<Forum> {
        @Override
        public Cursor<Forum> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ForumCursor(tx, cursor, boxStore);
        }
    }
}
