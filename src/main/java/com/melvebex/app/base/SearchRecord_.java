package com.melvebex.app.base;

import io.objectbox.break_.if__2;
import io.objectbox.for__2;
import io.objectbox.goto_;

/**
 * Describes SearchRecord to the store: names, entity id, property list, cursor factory and id
 * getter. SearchRecordCursor reads its property ids from the fields here.
 */
public final class SearchRecord_ implements for__2<SearchRecord> {

public static final String __DB_NAME = "SearchRecord";
public static final int __ENTITY_ID = 20;
public static final String __ENTITY_NAME = "SearchRecord";
public static final Class<SearchRecord> __ENTITY_CLASS = SearchRecord.class;
public static final if__2<SearchRecord> __CURSOR_FACTORY = new SearchRecordCursor.Factory();
static final SearchRecordIdGetter __ID_GETTER = new SearchRecordIdGetter();

public static final SearchRecord_ __INSTANCE = new SearchRecord_();

/**
 * The only property passing true. __ID_PROPERTY refers to it.
 */
public static final goto_<SearchRecord> id = new goto_<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

public static final goto_<SearchRecord> search_key = new goto_<>(__INSTANCE, 1, 2, String.class, "search_key");

public static final goto_<SearchRecord> time = new goto_<>(__INSTANCE, 2, 3, long.class, "time");

@SuppressWarnings("unchecked")
public static final goto_<SearchRecord>[] __ALL_PROPERTIES = new goto_[]{
    id,
    search_key,
    time
};

public static final goto_<SearchRecord> __ID_PROPERTY = id;

@Override
public goto_<SearchRecord>[] getAllProperties(){
    return __ALL_PROPERTIES;
}

public goto_<SearchRecord> getIdProperty(){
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
public if__2<SearchRecord> getCursorFactory() {
    return __CURSOR_FACTORY;
}

@Override
public io.objectbox.break_.for__2<SearchRecord> getIdGetter() {
    return __ID_GETTER;
}

@SuppressWarnings("unused")
static final class SearchRecordIdGetter implements io.objectbox.break_.for__2<SearchRecord> {
@Override
public long getId(SearchRecord object) {
    return object.id;
}
}
}
