package com.melvebex.app.base;

import io.objectbox.break_.if__2;
import io.objectbox.for__2;
import io.objectbox.goto_;

import java.util.Map;

/**
 * Describes TSKey to the store: names, entity id, property list, cursor factory and the id getter
 * used by TSKeyCursor.
 */
public final class TSKey_ implements for__2<TSKey> {

public static final String __DB_NAME = "TSKey";
public static final int __ENTITY_ID = 5;
public static final String __ENTITY_NAME = "TSKey";
public static final Class<TSKey> __ENTITY_CLASS = TSKey.class;
public static final if__2<TSKey> __CURSOR_FACTORY = new TSKeyCursor.Factory();
static final TSKeyIdGetter __ID_GETTER = new TSKeyIdGetter();

public static final TSKey_ __INSTANCE = new TSKey_();

/**
 * Third arguments in this class run 1, 2, 6, 3, 7, 8, 11, while the second run 0 to 6. Only the
 * second follows __ALL_PROPERTIES order.
 */
public static final goto_<TSKey> id = new goto_<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

public static final goto_<TSKey> keyUrl = new goto_<>(__INSTANCE, 1, 2, String.class, "keyUrl");

/**
 * Stored as String but declared with HeadersConverter and Map, matching the Map field on TSKey.
 */
public static final goto_<TSKey> headers = new goto_<>(__INSTANCE, 2, 6, String.class, "headers", false, "headers", HeadersConverter.class, Map.class);

public static final goto_<TSKey> key = new goto_<>(__INSTANCE, 3, 3, byte[].class, "key");

public static final goto_<TSKey> savePath = new goto_<>(__INSTANCE, 4, 7, String.class, "savePath");

public static final goto_<TSKey> fileName = new goto_<>(__INSTANCE, 5, 8, String.class, "fileName");

public static final goto_<TSKey> tsKeyContent = new goto_<>(__INSTANCE, 6, 11, String.class, "tsKeyContent");

@SuppressWarnings("unchecked")
public static final goto_<TSKey>[] __ALL_PROPERTIES = new goto_[]{
    id,
    keyUrl,
    headers,
    key,
    savePath,
    fileName,
    tsKeyContent
};

public static final goto_<TSKey> __ID_PROPERTY = id;

@Override
public goto_<TSKey>[] getAllProperties(){
    return __ALL_PROPERTIES;
}

public goto_<TSKey> getIdProperty(){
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
public Class<TSKey> getEntityClass(){
    return __ENTITY_CLASS;
}

@Override
public if__2<TSKey> getCursorFactory() {
    return __CURSOR_FACTORY;
}

@Override
public io.objectbox.break_.for__2<TSKey> getIdGetter() {
    return __ID_GETTER;
}

@SuppressWarnings("unused")
static final class TSKeyIdGetter implements io.objectbox.break_.for__2<TSKey> {
@Override
public long getId(TSKey object) {
    return object.id;
}
}
}
