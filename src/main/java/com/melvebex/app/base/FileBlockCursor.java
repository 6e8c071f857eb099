/*
 * Writes FileBlock entities into an ObjectBox store in three ordered collect calls. The strings go
 * first with flag 1, then the lengths, positions and downStatus, and last downLenth and upDownPos
 * with flag 2, whose return value becomes the entity's id. Before being sent, headers is turned
 * into a string by a per-cursor HeadersConverter.
 */
package com.melvebex.app.base;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Map;

public final class FileBlockCursor extends Cursor<FileBlock> {

    static final class Factory implements CursorFactory<FileBlock> {
        @Override
        public Cursor<FileBlock> createCursor(Transaction tx, long cursor, BoxStore boxStoreDagger) {
            return new FileBlockCursor(tx, cursor, boxStoreDagger);
        }
    }

    private static final FileBlock_.FileBlockIdGetter ID_GETTER = FileBlock_.__ID_GETTER;

    private final static int __ID_downStatus = FileBlock_.downStatus.id;
    private final static int __ID_url = FileBlock_.url.id;
    private final static int __ID_headers = FileBlock_.headers.id;
    private final static int __ID_savePath = FileBlock_.savePath.id;
    private final static int __ID_fileName = FileBlock_.fileName.id;
    private final static int __ID_fileLenth = FileBlock_.fileLenth.id;
    private final static int __ID_startPos = FileBlock_.startPos.id;
    private final static int __ID_endPos = FileBlock_.endPos.id;
    private final static int __ID_downLenth = FileBlock_.downLenth.id;
    private final static int __ID_upDownPos = FileBlock_.upDownPos.id;
    /**
     * Each cursor has one converter, which put uses only when headers is not null.
     */
    private final HeadersConverter headersConverter = new HeadersConverter();


    public FileBlockCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FileBlock_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(FileBlock entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(FileBlock entity) {
        String url = entity.url;
        // A property id of 0 marks the value as skipped, and null strings and null headers get
        // that id.
        int __id3 = url != null ? __ID_url : 0;
        Map<String, String> headers = entity.headers;
        int __id4 = headers != null ? __ID_headers : 0;
        String savePath = entity.savePath;
        int __id5 = savePath != null ? __ID_savePath : 0;
        String fileName = entity.fileName;
        int __id6 = fileName != null ? __ID_fileName : 0;

        // The converter runs only when __id4 is nonzero, so a null map never reaches
        // convertToDatabaseValue.
        collect400000(cursor, 0, 1, __id3, url, __id4, __id4 != 0 ? headersConverter.convertToDatabaseValue(headers) : null, __id5, savePath, __id6, fileName);

        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_fileLenth, entity.fileLenth, __ID_startPos, entity.startPos, __ID_endPos, entity.endPos, __ID_downStatus, entity.downStatus, 0, 0, 0, 0, 0, 0, 0, 0);

        // collect004000 takes four longs, of which only two are used here; flag 2 with entity.id
        // ends the sequence and returns the stored id.
        long __assignedId = collect004000(cursor, entity.id, 2, __ID_downLenth, entity.downLenth, __ID_upDownPos, entity.upDownPos, 0, 0, 0, 0);
        entity.id = __assignedId;

        return __assignedId;
    }

}
