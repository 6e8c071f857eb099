/*
 * Describes the Player entity to ObjectBox. It holds the database name, a fixed entity id, the
 * cursor factory, the id getter and one Property per stored field. Each EntityInfo method returns
 * one of these static constants. __ALL_PROPERTIES lists the properties by ordinal, so each array
 * index matches the second Property argument.
 */
package com.melvebex.app.base;

import io.objectbox.internal.CursorFactory;
import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class Player_ implements EntityInfo<Player> {

public static final String __DB_NAME = "Player";
public static final int __ENTITY_ID = 23;
public static final String __ENTITY_NAME = "Player";
public static final Class<Player> __ENTITY_CLASS = Player.class;
public static final CursorFactory<Player> __CURSOR_FACTORY = new PlayerCursor.Factory();
static final PlayerIdGetter __ID_GETTER = new PlayerIdGetter();

/**
 * This must be created before the Property fields below. Java runs static initializers top to
 * bottom and each Property receives __INSTANCE, so if it were declared later they would get null.
 */
public static final Player_ __INSTANCE = new Player_();

public static final Property<Player> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

public static final Property<Player> title = new Property<>(__INSTANCE, 1, 2, String.class, "title");

public static final Property<Player> vod_id = new Property<>(__INSTANCE, 2, 3, long.class, "vod_id");

public static final Property<Player> click = new Property<>(__INSTANCE, 3, 4, int.class, "click");

/**
 * isDown is ordinal 4 with property id 6, while time is ordinal 5 with id 5. The id is a stable
 * model identifier, not a position, so reordering fields must keep each id unchanged.
 */
public static final Property<Player> isDown = new Property<>(__INSTANCE, 4, 6, boolean.class, "isDown");

public static final Property<Player> time = new Property<>(__INSTANCE, 5, 5, long.class, "time");

@SuppressWarnings("unchecked")
public static final Property<Player>[] __ALL_PROPERTIES = new Property[]{
    id,
    title,
    vod_id,
    click,
    isDown,
    time
};

public static final Property<Player> __ID_PROPERTY = id;

@Override
public Property<Player>[] getAllProperties(){
    return __ALL_PROPERTIES;
}

public Property<Player> getIdProperty(){
    return __ID_PROPERTY;
}
@Override
public String getEntityName(){
    return __ENTITY_NAME;
}
@Override
public String getDbName(){
    return __DB_NAME;
}
@Override
public int getEntityId(){
    return __ENTITY_ID;
}
@Override
public Class<Player> getEntityClass(){
    return __ENTITY_CLASS;
}

@Override
public CursorFactory<Player> getCursorFactory() {
    return __CURSOR_FACTORY;
}

@Override
public io.objectbox.internal.IdGetter<Player> getIdGetter() {
    return __ID_GETTER;
}

@SuppressWarnings("unused")
static final class PlayerIdGetter implements io.objectbox.internal.IdGetter<Player> {
@Override
public long getId(Player object) {
    return object.id;
}
}
}
