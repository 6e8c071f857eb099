/*
 * Describes the FileBlock entity to ObjectBox. __INSTANCE holds the name, entity id, id getter,
 * cursor factory and eleven Property objects, whose ids FileBlockCursor copies when it writes.
 * Download_.fileBlocks points at this metadata as its to-many target.
 */
package com.melvebex.app.base;

import io.objectbox.internal.CursorFactory;
import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.Map;

/**
 * Properties for entity "FileBlock".
 */
public final class FileBlock_ implements EntityInfo<FileBlock> {
    public static final String __DB_NAME = "FileBlock";

    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "FileBlock";

    public static final Class<FileBlock> __ENTITY_CLASS = FileBlock.class;

    /**
     * Creates FileBlockCursor instances for the store.
     */
    public static final CursorFactory<FileBlock> __CURSOR_FACTORY = new FileBlockCursor.Factory();

    static final FileBlockIdGetter __ID_GETTER = new FileBlockIdGetter();

    /**
     * This must be created before the Property fields below, which pass it as their owner during
     * static initialisation.
     */
    public final static FileBlock_ __INSTANCE = new FileBlock_();

    /**
     * Each property's id here is its ordinal plus one; for example, upDownPos has ordinal 10 and
     * id 11, and FileBlockCursor sends the id, not the ordinal.
     */
    public final static Property<FileBlock> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<FileBlock> downStatus = new Property<>(__INSTANCE, 1, 2, int.class, "downStatus");

    public final static Property<FileBlock> url = new Property<>(__INSTANCE, 2, 3, String.class, "url");

    /**
     * The column is a String while the entity field is a Map; HeadersConverter does the
     * conversion, and FileBlockCursor calls it in put.
     */
    public final static Property<FileBlock> headers = new Property<>(__INSTANCE, 3, 4, String.class, "headers", false, "headers", HeadersConverter.class, Map.class);

    public final static Property<FileBlock> savePath = new Property<>(__INSTANCE, 4, 5, String.class, "savePath");

    public final static Property<FileBlock> fileName = new Property<>(__INSTANCE, 5, 6, String.class, "fileName");

    public final static Property<FileBlock> fileLenth = new Property<>(__INSTANCE, 6, 7, long.class, "fileLenth");

    public final static Property<FileBlock> startPos = new Property<>(__INSTANCE, 7, 8, long.class, "startPos");

    public final static Property<FileBlock> endPos = new Property<>(__INSTANCE, 8, 9, long.class, "endPos");

    public final static Property<FileBlock> downLenth = new Property<>(__INSTANCE, 9, 10, long.class, "downLenth");

    public final static Property<FileBlock> upDownPos = new Property<>(__INSTANCE, 10, 11, long.class, "upDownPos");

    /**
     * The array order matches the ordinals, 0 through 10.
     */
    public final static Property<FileBlock>[] __ALL_PROPERTIES = new Property[]{
            id,
            downStatus,
            url,
            headers,
            savePath,
            fileName,
            fileLenth,
            startPos,
            endPos,
            downLenth,
            upDownPos
    };

    public final static Property<FileBlock> __ID_PROPERTY = id;

    @Override
    public Property<FileBlock>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<FileBlock> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<FileBlock> getEntityClass() {
        return __ENTITY_CLASS;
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
    public io.objectbox.internal.IdGetter<FileBlock> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<FileBlock> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    /**
     * Returns the public id field; FileBlockCursor.getId goes through this getter.
     */
    static final class FileBlockIdGetter implements io.objectbox.internal.IdGetter<FileBlock> {
        @Override
        public long getId(FileBlock object) {
            return object.id;
        }
    }

}
