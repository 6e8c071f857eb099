/*
 * Describes SearchRecord to ObjectBox. It holds the names, a fixed entity id, the cursor factory,
 * the id getter and three Property descriptors listed by ordinal in __ALL_PROPERTIES.
 * SearchRecordCursor reads each descriptor's id to label stored values, and the getter reads the
 * entity's id field directly.
 */
package com.melvebex.app.base;

import io.objectbox.internal.CursorFactory;
import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class SearchRecord_ implements EntityInfo<SearchRecord> {

public static final String __DB_NAME = "SearchRecord";
public static final int __ENTITY_ID = 20;
public static final String __ENTITY_NAME = "SearchRecord";
public static final Class<SearchRecord> __ENTITY_CLASS = SearchRecord.class;
public static final CursorFactory<SearchRecord> __CURSOR_FACTORY = new SearchRecordCursor.Factory();
static final SearchRecordIdGetter __ID_GETTER = new SearchRecordIdGetter();

/**
 * This must be initialized before the properties below, because each Property constructor receives
 * it and static fields initialize in textual order.
 */
public static final SearchRecord_ __INSTANCE = new SearchRecord_();

public static final Property<SearchRecord> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

/**
 * search_key is ordinal 1 with property id 2. Omitting the boolean argument marks it as an
 * ordinary field, while id above passes true to mark it as the id property.
 */
public static final Property<SearchRecord> search_key = new Property<>(__INSTANCE, 1, 2, String.class, "search_key");

public static final Property<SearchRecord> time = new Property<>(__INSTANCE, 2, 3, long.class, "time");

@SuppressWarnings("unchecked")
public static final Property<SearchRecord>[] __ALL_PROPERTIES = new Property[]{
    id,
    search_key,
    time
};

public static final Property<SearchRecord> __ID_PROPERTY = id;

@Override
public Property<SearchRecord>[] getAllProperties(){
    return __ALL_PROPERTIES;
}

public Property<SearchRecord> getIdProperty(){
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
public Class<SearchRecord> getEntityClass(){
    return __ENTITY_CLASS;
}

@Override
public CursorFactory<SearchRecord> getCursorFactory() {
    return __CURSOR_FACTORY;
}

@Override
public io.objectbox.internal.IdGetter<SearchRecord> getIdGetter() {
    return __ID_GETTER;
}

@SuppressWarnings("unused")
static final class SearchRecordIdGetter implements io.objectbox.internal.IdGetter<SearchRecord> {
@Override
public long getId(SearchRecord object) {
    return object.id;
}
}
}
