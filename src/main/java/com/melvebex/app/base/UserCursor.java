/*
 * Saves a User in two native calls, because its numbers need more long slots than collect313311
 * offers. The id comes back only from the closing collect004000 call and is then set on the
 * entity. As a result, the User that App.login puts and keeps in currentUser carries its new id.
 */
package com.melvebex.app.base;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for User. The fields are private, so put reads them through the getters. The first call
 * (flag 1) takes the strings and five numbers, the second (flag 2) the other three and returns the
 * id.
 */
public final class UserCursor extends Cursor<User> {
    private static final User_.UserIdGetter ID_GETTER = User_.__ID_GETTER;

    private static final int __ID_user_id = User_.user_id.id;
    private static final int __ID_user_pid = User_.user_pid.id;
    private static final int __ID_user_name = User_.user_name.id;
    private static final int __ID_user_face = User_.user_face.id;
    private static final int __ID_user_score = User_.user_score.id;
    private static final int __ID_user_status = User_.user_status.id;
    private static final int __ID_user_logtime = User_.user_logtime.id;
    private static final int __ID_user_deadtime = User_.user_deadtime.id;
    private static final int __ID_user_invitationSize = User_.user_invitationSize.id;
    private static final int __ID_user_vip = User_.user_vip.id;
    private static final int __ID_permanent_vip = User_.permanent_vip.id;

    public UserCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, User_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(User entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(User entity) {
        String user_name = entity.getUser_name();
        int __id3 = user_name != null ? __ID_user_name : 0;
        String user_face = entity.getUser_face();
        int __id4 = user_face != null ? __ID_user_face : 0;
        String permanent_vip = entity.getPermanent_vip();
        // permanent_vip goes in as a String next to the name and face; a null getter result sends
        // id 0 and leaves that slot empty.
        int __id11 = permanent_vip != null ? __ID_permanent_vip : 0;

        // user_vip is stored as 1 or 0.
        collect313311(cursor, 0, 1,
                __id3, user_name, __id4, user_face, __id11, permanent_vip, 0, null,
                __ID_user_id, entity.getUser_id(), __ID_user_pid, entity.getUser_pid(),
                __ID_user_score, entity.getUser_score(),
                __ID_user_status, entity.getUser_status(), __ID_user_vip, entity.isUser_vip() ? 1 : 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // Flag 2 closes the record and carries entity.id. A 0 gives a new user a fresh id, while a
        // stored id rewrites that row. The unused fourth long slot is passed with id 0.
        long __assignedId = collect004000(cursor, entity.id, 2,
                __ID_user_logtime, entity.getUser_logtime(), __ID_user_deadtime, entity.getUser_deadtime(),
                __ID_user_invitationSize, entity.getUser_invitationSize(), 0, 0L);
        // Writing the id back keeps this object tied to its row for later puts.
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<User> {
        @Override
        public Cursor<User> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserCursor(tx, cursor, boxStore);
        }
    }
}
