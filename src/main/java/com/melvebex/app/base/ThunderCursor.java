/*
 * Serialises a Thunder into a store record. Its six strings do not fit the three string slots of
 * collect313311, so four go first through collect400000 and the rest travel with the numbers. The
 * Factory is what lets Thunder_ have the store build this cursor.
 */
package com.melvebex.app.base;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for Thunder rows. put writes one record in two native calls: four strings first, then
 * the other two strings and the numbers, and it receives the id from the second call.
 */
public final class ThunderCursor extends Cursor<Thunder> {
    private static final Thunder_.ThunderIdGetter ID_GETTER = Thunder_.__ID_GETTER;

    private static final int __ID_isTorrent = Thunder_.isTorrent.id;
    private static final int __ID_url = Thunder_.url.id;
    private static final int __ID_savePath = Thunder_.savePath.id;
    private static final int __ID_fileName = Thunder_.fileName.id;
    private static final int __ID_saveTorrentPath = Thunder_.saveTorrentPath.id;
    private static final int __ID_torrentName = Thunder_.torrentName.id;
    private static final int __ID_index = Thunder_.index.id;
    private static final int __ID_infohash = Thunder_.infohash.id;

    public ThunderCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Thunder_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Thunder entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Thunder entity) {
        String url = entity.url;
        int __id2 = url != null ? __ID_url : 0;
        String savePath = entity.savePath;
        int __id3 = savePath != null ? __ID_savePath : 0;
        String fileName = entity.fileName;
        int __id4 = fileName != null ? __ID_fileName : 0;
        String saveTorrentPath = entity.saveTorrentPath;
        // Each local is named after its property id: saveTorrentPath has id 12 in Thunder_, hence
        // __id12. A null value turns the id into 0, so that slot is skipped.
        int __id12 = saveTorrentPath != null ? __ID_saveTorrentPath : 0;

        // Flag 1 opens the record, and the key 0 here is only a placeholder; the flag-2 call below
        // carries entity.id and closes the record.
        collect400000(cursor, 0, 1, __id2, url, __id3, savePath, __id4, fileName, __id12, saveTorrentPath);

        String torrentName = entity.torrentName;
        int __id7 = torrentName != null ? __ID_torrentName : 0;
        String infohash = entity.infohash;
        int __id13 = infohash != null ? __ID_infohash : 0;

        // isTorrent is stored as 1 or 0.
        long __assignedId = collect313311(cursor, entity.id, 2,
                __id7, torrentName, __id13, infohash, 0, null, 0, null,
                0, 0L, 0, 0L, 0, 0L,
                __ID_index, entity.index, __ID_isTorrent, entity.isTorrent ? 1 : 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // The id from the closing call is written back, so putting this object again updates its
        // row rather than adding one.
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<Thunder> {
        @Override
        public Cursor<Thunder> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ThunderCursor(tx, cursor, boxStore);
        }
    }
}
