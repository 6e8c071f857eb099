package com.melvebex.app.base;

import io.objectbox.break_.if__2;
import io.objectbox.for__2;
import io.objectbox.goto_;

/**
 * Describes Player to the store: names, entity id, property list, cursor factory and id getter.
 * All members are static constants shared through __INSTANCE.
 */
public final class Player_ implements for__2<Player> {

public static final String __DB_NAME = "Player";
public static final int __ENTITY_ID = 23;
public static final String __ENTITY_NAME = "Player";
public static final Class<Player> __ENTITY_CLASS = Player.class;
public static final if__2<Player> __CURSOR_FACTORY = new PlayerCursor.Factory();
static final PlayerIdGetter __ID_GETTER = new PlayerIdGetter();

public static final Player_ __INSTANCE = new Player_();

/**
 * Only this property passes true, and it is the one __ID_PROPERTY points to.
 */
public static final goto_<Player> id = new goto_<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

public static final goto_<Player> title = new goto_<>(__INSTANCE, 1, 2, String.class, "title");

public static final goto_<Player> vod_id = new goto_<>(__INSTANCE, 2, 3, long.class, "vod_id");

public static final goto_<Player> click = new goto_<>(__INSTANCE, 3, 4, int.class, "click");

/**
 * isDown takes 6 as its third argument and time takes 5, so that value does not follow declaration
 * order. The second argument does.
 */
public static final goto_<Player> isDown = new goto_<>(__INSTANCE, 4, 6, boolean.class, "isDown");

public static final goto_<Player> time = new goto_<>(__INSTANCE, 5, 5, long.class, "time");

@SuppressWarnings("unchecked")
public static final goto_<Player>[] __ALL_PROPERTIES = new goto_[]{
    id,
    title,
    vod_id,
    click,
    isDown,
    time
};

public static final goto_<Player> __ID_PROPERTY = id;

@Override
public goto_<Player>[] getAllProperties(){
    return __ALL_PROPERTIES;
}

public goto_<Player> getIdProperty(){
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
public if__2<Player> getCursorFactory() {
    return __CURSOR_FACTORY;
}

@Override
public io.objectbox.break_.for__2<Player> getIdGetter() {
    return __ID_GETTER;
}

@SuppressWarnings("unused")
static final class PlayerIdGetter implements io.objectbox.break_.for__2<Player> {
@Override
public long getId(Player object) {
    return object.id;
}
}
}
