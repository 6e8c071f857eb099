/*
 * Writes VideoMatch entities into ObjectBox. put reads host, match and id, passes them to the
 * store in one collect313311 call, and copies the returned id back into the entity. Property ids
 * are read once from VideoMatch_, and Factory creates a cursor for each transaction.
 */
package com.melvebex.app.base;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

@SuppressWarnings("unused")
public final class VideoMatchCursor extends Cursor<VideoMatch> {
    private final static VideoMatch_.VideoMatchIdGetter ID_GETTER = VideoMatch_.__ID_GETTER;


    private final static int __ID_host = VideoMatch_.host.id;
    private final static int __ID_match = VideoMatch_.match.id;


    public VideoMatchCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VideoMatch_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(VideoMatch entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The entity ID (same as returned by {@link #put(Object)}).
     */
    @Override
    public final long put(VideoMatch entity) {
        String host = entity.getHost();
        // A property id of 0 marks an unused slot, so a null host is simply not written.
        int __id_host = host != null ? __ID_host : 0;
        String match = entity.getMatch();
        int __id_match = match != null ? __ID_match : 0;
        long id = entity.getId();

        // The slots for a third string, bytes, longs, ints, float and double are all passed with
        // id 0, because VideoMatch has no such fields.
        long __assignedId = collect313311(cursor, id, 3,
                __id_host, host, __id_match, match,
                0, null, 0, null,
                0, 0L, 0, 0L, 0, 0L,
                0, 0,
                0, 0,
                0, 0,
                0, 0.0F,
                0, 0.0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<VideoMatch> {
        @Override
        public Cursor<VideoMatch> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new VideoMatchCursor(tx, cursor, boxStore);
        }
    }
}
