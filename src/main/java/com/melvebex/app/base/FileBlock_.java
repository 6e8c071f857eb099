package com.melvebex.app.base;

import io.objectbox.break_.if__2;
import io.objectbox.for__2;
import io.objectbox.goto_;

import java.util.Map;

/**
 * Properties for entity "FileBlock".
 */
public final class FileBlock_ implements for__2<FileBlock> {
    public static final String __DB_NAME = "FileBlock";

    /**
     * Entity id 6, against 1 for Download_.
     */
    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "FileBlock";

    public static final Class<FileBlock> __ENTITY_CLASS = FileBlock.class;

    public static final if__2<FileBlock> __CURSOR_FACTORY = new FileBlockCursor.Factory();

    static final FileBlockIdGetter __ID_GETTER = new FileBlockIdGetter();

    /**
     * This field must precede the property fields below, which read it during static
     * initialisation.
     */
    public final static FileBlock_ __INSTANCE = new FileBlock_();

    /**
     * The first int is the property's index in __ALL_PROPERTIES, and the second is always one
     * more, from id at 0/1 to upDownPos at 10/11.
     */
    public final static goto_<FileBlock> id = new goto_<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static goto_<FileBlock> downStatus = new goto_<>(__INSTANCE, 1, 2, int.class, "downStatus");

    public final static goto_<FileBlock> url = new goto_<>(__INSTANCE, 2, 3, String.class, "url");

    /**
     * Declared as String.class while the Java field is a Map. HeadersConverter bridges the two,
     * and FileBlockCursor calls it on write.
     */
    public final static goto_<FileBlock> headers = new goto_<>(__INSTANCE, 3, 4, String.class, "headers", false, "headers", HeadersConverter.class, Map.class);

    public final static goto_<FileBlock> savePath = new goto_<>(__INSTANCE, 4, 5, String.class, "savePath");

    public final static goto_<FileBlock> fileName = new goto_<>(__INSTANCE, 5, 6, String.class, "fileName");

    public final static goto_<FileBlock> fileLenth = new goto_<>(__INSTANCE, 6, 7, long.class, "fileLenth");

    public final static goto_<FileBlock> startPos = new goto_<>(__INSTANCE, 7, 8, long.class, "startPos");

    public final static goto_<FileBlock> endPos = new goto_<>(__INSTANCE, 8, 9, long.class, "endPos");

    public final static goto_<FileBlock> downLenth = new goto_<>(__INSTANCE, 9, 10, long.class, "downLenth");

    public final static goto_<FileBlock> upDownPos = new goto_<>(__INSTANCE, 10, 11, long.class, "upDownPos");

    /**
     * The order follows each property's first int. Keep both in step when adding a property.
     */
    public final static goto_<FileBlock>[] __ALL_PROPERTIES = new goto_[]{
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

    public final static goto_<FileBlock> __ID_PROPERTY = id;

    @Override
    public goto_<FileBlock>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public goto_<FileBlock> getIdProperty() {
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
    public io.objectbox.break_.for__2<FileBlock> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public if__2<FileBlock> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    static final class FileBlockIdGetter implements io.objectbox.break_.for__2<FileBlock> {
        @Override
        public long getId(FileBlock object) {
            return object.id;
        }
    }

}
