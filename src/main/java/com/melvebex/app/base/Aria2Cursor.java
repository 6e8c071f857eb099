/*
 * Stores Aria2 entities through an ObjectBox native cursor, using the property ids and id getter
 * held by Aria2_. The store builds one cursor per transaction through the nested Factory, which
 * Aria2_ exposes as its cursor factory. put splits an entity over two collect calls. The first
 * carries the url and path strings with id 0. The second carries the torrent name, the serialized
 * headers, index and isTorrent with the entity id, and its returned id is written back into the
 * entity.
 */
package com.melvebex.app.base;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Map;

public final class Aria2Cursor extends Cursor<Aria2> {
    /**
     * Per-cursor converter that turns the headers map into the string kept in the headers column.
     */
    private final HeadersConverter headersConverter = new HeadersConverter();
    private static final Aria2_.Aria2IdGetter ID_GETTER = Aria2_.__ID_GETTER;

    /**
     * Property ids cached from Aria2_; for example __ID_url is 3, the id given to Aria2_.url.
     */
    private static final int __ID_isTorrent = Aria2_.isTorrent.id;
    private static final int __ID_url = Aria2_.url.id;
    private static final int __ID_savePath = Aria2_.savePath.id;
    private static final int __ID_fileName = Aria2_.fileName.id;
    private static final int __ID_saveTorrentPath = Aria2_.saveTorrentPath.id;
    private static final int __ID_torrentName = Aria2_.torrentName.id;
    private static final int __ID_index = Aria2_.index.id;
    private static final int __ID_headers = Aria2_.headers.id;


    public Aria2Cursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Aria2_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Aria2 entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into the database.
     * <p>
     * The ID property of the given entity will be set if it was not already (has no ID assigned yet).
     *
     * @param entity The entity to put.
     * @return The ID of the entity within its box.
     */
    @Override
    public final long put(Aria2 entity) {
        String url = entity.url;
        // A null value gets property id 0, so the collect call skips that column instead of
        // writing it.
        int __id2 = url != null ? __ID_url : 0;
        String savePath = entity.savePath;
        int __id3 = savePath != null ? __ID_savePath : 0;
        String fileName = entity.fileName;
        int __id4 = fileName != null ? __ID_fileName : 0;
        String saveTorrentPath = entity.saveTorrentPath;
        int __id5 = saveTorrentPath != null ? __ID_saveTorrentPath : 0;

        collect400000(cursor, 0L, 1, __id2, url, __id3, savePath, __id4, fileName, __id5, saveTorrentPath);

        String torrentName = entity.torrentName;
        int __id6 = torrentName != null ? __ID_torrentName : 0;
        Map<String, String> headers = entity.headers;
        int __id7 = headers != null ? __ID_headers : 0;
        long __id8 = entity.id;
        // The converter runs only when headers is non-null, and isTorrent goes in as the long 1 or
        // 0.
        entity.id = collect313311(cursor, __id8, 2, __id6, torrentName, __id7, __id7 != 0 ? headersConverter.convertToDatabaseValue(headers) : null, 0, null, 0, null,
                __ID_index, entity.index, __ID_isTorrent, entity.isTorrent ? 1L : 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        return entity.id;
    }

    static final class Factory implements CursorFactory<Aria2> {
        @Override
        public Cursor<Aria2> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new Aria2Cursor(tx, cursor, boxStore);
        }
    }
}
