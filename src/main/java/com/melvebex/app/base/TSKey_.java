/*
 * Describes TSKey to ObjectBox. It holds the names, a fixed entity id, the cursor factory, the id
 * getter and seven Property descriptors listed by ordinal in __ALL_PROPERTIES. TSKeyCursor reads
 * each descriptor's id to label the values it writes.
 */
package com.melvebex.app.base;

import io.objectbox.internal.CursorFactory;
import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.Map;

public final class TSKey_ implements EntityInfo<TSKey> {

public static final String __DB_NAME = "TSKey";
public static final int __ENTITY_ID = 5;
public static final String __ENTITY_NAME = "TSKey";
public static final Class<TSKey> __ENTITY_CLASS = TSKey.class;
public static final CursorFactory<TSKey> __CURSOR_FACTORY = new TSKeyCursor.Factory();
static final TSKeyIdGetter __ID_GETTER = new TSKeyIdGetter();

/**
 * This is created before the properties because each Property constructor receives it and static
 * fields initialize top to bottom.
 */
public static final TSKey_ __INSTANCE = new TSKey_();

public static final Property<TSKey> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

public static final Property<TSKey> keyUrl = new Property<>(__INSTANCE, 1, 2, String.class, "keyUrl");

/**
 * headers is stored as a String while the entity field is a Map. HeadersConverter maps between the
 * two, which is why the cursors call convertToDatabaseValue.
 */
public static final Property<TSKey> headers = new Property<>(__INSTANCE, 2, 6, String.class, "headers", false, "headers", HeadersConverter.class, Map.class);

public static final Property<TSKey> key = new Property<>(__INSTANCE, 3, 3, byte[].class, "key");

public static final Property<TSKey> savePath = new Property<>(__INSTANCE, 4, 7, String.class, "savePath");

public static final Property<TSKey> fileName = new Property<>(__INSTANCE, 5, 8, String.class, "fileName");

/**
 * Property ids run 1, 2, 6, 3, 7, 8, 11 across ordinals 0 to 6, so ordinal and property id must
 * not be confused when adding a field.
 */
public static final Property<TSKey> tsKeyContent = new Property<>(__INSTANCE, 6, 11, String.class, "tsKeyContent");

@SuppressWarnings("unchecked")
public static final Property<TSKey>[] __ALL_PROPERTIES = new Property[]{
    id,
    keyUrl,
    headers,
    key,
    savePath,
    fileName,
    tsKeyContent
};

public static final Property<TSKey> __ID_PROPERTY = id;

@Override
public Property<TSKey>[] getAllProperties(){
    return __ALL_PROPERTIES;
}

public Property<TSKey> getIdProperty(){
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
public CursorFactory<TSKey> getCursorFactory() {
    return __CURSOR_FACTORY;
}

@Override
public io.objectbox.internal.IdGetter<TSKey> getIdGetter() {
    return __ID_GETTER;
}

@SuppressWarnings("unused")
static final class TSKeyIdGetter implements io.objectbox.internal.IdGetter<TSKey> {
@Override
public long getId(TSKey object) {
    return object.id;
}
}
}
