/*
 * Describes the ObjectBox User entity to the store: its database name, entity id, the twelve
 * mapped properties and which of them is the id. The store reads this metadata through the
 * EntityInfo getters. It builds cursors for reading and writing User rows from __CURSOR_FACTORY
 * and reads an entity's id through __ID_GETTER. The Property constants also serve as handles for
 * building queries on single User fields.
 */
package com.melvebex.app.base;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;

public final class User_ implements EntityInfo<User> {
    public static final String __DB_NAME = "User";
    public static final int __ENTITY_ID = 25;
    public static final String __ENTITY_NAME = "User";
    public static final Class<User> __ENTITY_CLASS = User.class;
    public static final CursorFactory<User> __CURSOR_FACTORY = new UserCursor.Factory();
    @SuppressWarnings("unused")
    static final UserIdGetter __ID_GETTER = new UserIdGetter();
    /**
     * __INSTANCE must be created before the Property fields below, because each of them takes it
     * as its owning entity. Static fields initialize in textual order, so moving this line after
     * them would hand them null.
     */
    public static final User_ __INSTANCE = new User_();

    /**
     * The arguments are ordinal, model property id, value type, field name, the id flag and the
     * database name. Only this property sets the id flag, which is why __ID_PROPERTY points here.
     */
    public static final Property<User> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");

    public static final Property<User> user_id = new Property<>(__INSTANCE, 1, 2, Long.TYPE, "user_id");

    /**
     * Ordinal and model id differ here (2 versus 13). The ordinal follows the position in
     * __ALL_PROPERTIES, while the id is what identifies the property in the store, so neither can
     * be renumbered to match the other.
     */
    public static final Property<User> user_pid = new Property<>(__INSTANCE, 2, 13, Long.TYPE, "user_pid");

    public static final Property<User> user_name = new Property<>(__INSTANCE, 3, 3, String.class, "user_name");

    public static final Property<User> user_face = new Property<>(__INSTANCE, 4, 4, String.class, "user_face");

    public static final Property<User> user_score = new Property<>(__INSTANCE, 5, 5, Long.TYPE, "user_score");

    public static final Property<User> user_status = new Property<>(__INSTANCE, 6, 6, Integer.TYPE, "user_status");

    public static final Property<User> user_logtime = new Property<>(__INSTANCE, 7, 7, Long.TYPE, "user_logtime");

    public static final Property<User> user_deadtime = new Property<>(__INSTANCE, 8, 8, Long.TYPE, "user_deadtime");

    public static final Property<User> user_invitationSize = new Property<>(__INSTANCE, 9, 9, Long.TYPE, "user_invitationSize");

    public static final Property<User> user_vip = new Property<>(__INSTANCE, 10, 10, Boolean.TYPE, "user_vip");

    public static final Property<User> permanent_vip = new Property<>(__INSTANCE, 11, 11, String.class, "permanent_vip");

    /**
     * Listed in ordinal order, 0 to 11, so a new property has to be appended here with the next
     * ordinal.
     */
    @SuppressWarnings("unchecked")
    public static final Property<User>[] __ALL_PROPERTIES = new Property[]{
            id,
            user_id,
            user_pid,
            user_name,
            user_face,
            user_score,
            user_status,
            user_logtime,
            user_deadtime,
            user_invitationSize,
            user_vip,
            permanent_vip
    };

    public static final Property<User> __ID_PROPERTY = id;

    @Override
    public Property<User>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<User> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<User> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<User> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<User> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @SuppressWarnings("unused")
    static final class UserIdGetter implements io.objectbox.internal.IdGetter<User> {
        @Override
        public long getId(User object) {
            // Reads the field directly rather than through an accessor, so User's id must stay
            // reachable from this package.
            return object.id;
        }
    }
}
