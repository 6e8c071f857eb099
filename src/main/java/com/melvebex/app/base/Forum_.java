/*
 * Describes the Forum entity to ObjectBox: its name, model entity id, Java class, the thirteen
 * properties with their ordinals, model ids and types, and which property is the id. It also tells
 * the store how to read an id and create a cursor. ForumCursor reads its property ids from the
 * fields here, and the store reaches all of this metadata through the single __INSTANCE.
 */
package com.melvebex.app.base;

import io.objectbox.internal.CursorFactory;
import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class Forum_ implements EntityInfo<Forum> {
    public static final String __DB_NAME = "Forum";

    public static final int __ENTITY_ID = 24;

    public static final String __ENTITY_NAME = "Forum";

    public static final Class<Forum> __ENTITY_CLASS = Forum.class;

    public static final CursorFactory<Forum> __CURSOR_FACTORY = new ForumCursor.Factory();

    static final ForumIdGetter __ID_GETTER = new ForumIdGetter();

    /**
     * Must be initialised before the Property fields below, because static fields initialise in
     * textual order and each Property takes __INSTANCE; placed lower, they would receive null.
     */
    public static final Forum_ __INSTANCE = new Forum_();

    /**
     * The arguments are the entity info, the ordinal, the model property id, the Java type, the
     * name, the is-id flag and the database name, so id sits at ordinal 0 with property id 1.
     */
    public final static Property<Forum> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<Forum> forum_id = new Property<>(__INSTANCE, 1, 2, long.class, "forum_id");
    public final static Property<Forum> forum_pid = new Property<>(__INSTANCE, 2, 3, long.class, "forum_pid");
    public final static Property<Forum> forum_uid = new Property<>(__INSTANCE, 3, 4, long.class, "forum_uid");
    public final static Property<Forum> forum_content = new Property<>(__INSTANCE, 4, 5, String.class, "forum_content");
    public final static Property<Forum> forum_up = new Property<>(__INSTANCE, 5, 6, int.class, "forum_up");
    public final static Property<Forum> forum_reply = new Property<>(__INSTANCE, 6, 7, int.class, "forum_reply");
    public final static Property<Forum> forum_report = new Property<>(__INSTANCE, 7, 8, int.class, "forum_report");
    public final static Property<Forum> forum_addtime = new Property<>(__INSTANCE, 8, 9, int.class, "forum_addtime");
    public final static Property<Forum> forum_user_name = new Property<>(__INSTANCE, 9, 10, String.class, "forum_user_name");
    public final static Property<Forum> forum_user_face = new Property<>(__INSTANCE, 10, 11, String.class, "forum_user_face");
    public final static Property<Forum> forum_is_up = new Property<>(__INSTANCE, 11, 12, boolean.class, "forum_is_up");
    public final static Property<Forum> forum_status = new Property<>(__INSTANCE, 12, 13, boolean.class, "forum_status");

    /**
     * Listed in ordinal order 0 to 12; the array is created raw because Java does not allow
     * creating arrays of a generic type.
     */
    public final static Property<Forum>[] __ALL_PROPERTIES = new Property[]{
            id,
            forum_id,
            forum_pid,
            forum_uid,
            forum_content,
            forum_up,
            forum_reply,
            forum_report,
            forum_addtime,
            forum_user_name,
            forum_user_face,
            forum_is_up,
            forum_status
    };

    public final static Property<Forum> __ID_PROPERTY = id;

    @Override
    public Property<Forum>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<Forum> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<Forum> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.internal.IdGetter<Forum> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Forum> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns the entity's public id field directly, which ForumCursor.getId relies on.
     */
    static final class ForumIdGetter implements io.objectbox.internal.IdGetter<Forum> {
        @Override
        public long getId(Forum object) {
            return object.id;
        }
    }
}
