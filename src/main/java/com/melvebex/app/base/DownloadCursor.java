/*
 * Writes Download entities into an ObjectBox store. Download_.__CURSOR_FACTORY builds a
 * DownloadCursor through the nested Factory. put first stores any HLS, Xigua, Thunder and Aria2
 * targets that need it, then streams the columns to the native cursor in three ordered collect
 * calls, using the property ids copied from Download_. The id returned by the last call is written
 * back into the entity, the entity gets this cursor's store, and the fileBlocks list is applied
 * last.
 */
package com.melvebex.app.base;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class DownloadCursor extends Cursor<Download> {
    /**
     * Download_.__CURSOR_FACTORY holds this factory; each call wraps the given native cursor
     * handle in a new DownloadCursor.
     */
    static final class Factory implements CursorFactory<Download> {
        @Override
        public Cursor<Download> createCursor(Transaction tx, long cursor, BoxStore boxStoreDagger) {
            return new DownloadCursor(tx, cursor, boxStoreDagger);
        }
    }

    /**
     * This is the same getter Download_ hands out, so getId reads the entity's id field exactly as
     * the metadata does.
     */
    private static final Download_.DownloadIdGetter ID_GETTER = Download_.__ID_GETTER;

    /**
     * Each id is the id field of the matching Download_ property, copied once when this class
     * is initialised.
     */
    private final static int __ID_downType = Download_.downType.id;
    private final static int __ID_vod_id = Download_.vod_id.id;
    private final static int __ID_player_title = Download_.player_title.id;
    private final static int __ID_savePath = Download_.savePath.id;
    private final static int __ID_fileName = Download_.fileName.id;
    private final static int __ID_imgUrl = Download_.imgUrl.id;
    private final static int __ID_fileLenth = Download_.fileLenth.id;
    private final static int __ID_downLenth = Download_.downLenth.id;
    private final static int __ID_createTime = Download_.createTime.id;
    private final static int __ID_completeTime = Download_.completeTime.id;
    private final static int __ID_progress = Download_.progress.id;
    private final static int __ID_isLive = Download_.isLive.id;
    private final static int __ID_downStatus = Download_.downStatus.id;
    private final static int __ID_hlsId = Download_.hlsId.id;
    private final static int __ID_xiguaId = Download_.xiguaId.id;
    private final static int __ID_thunderId = Download_.thunderId.id;
    private final static int __ID_aria2Id = Download_.aria2Id.id;


    /**
     * Download_.__INSTANCE supplies the property metadata for every write through this cursor.
     */
    public DownloadCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Download_.__INSTANCE, boxStore);
    }

    /**
     * put calls this only after the id has been written back, and it sets the entity's __boxStore
     * to the store this cursor serves.
     */
    private void attachEntity(Download entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    @Override
    public final long getId(Download entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Download entity) {
        // Relations: HLS, Xigua, Thunder, Aria2
        ToOne<HLS> hls = entity.hls;
        // A relation is skipped when its ToOne is null or internalRequiresPutTarget() returns false.
        if (hls != null && hls.internalRequiresPutTarget()) {
            Cursor<HLS> targetCursor = getRelationTargetCursor(HLS.class);
            // The finally closes the target cursor even when internalPutTarget throws, so no relation cursor
            // is left open.
            try {
                hls.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<Xigua> xigua = entity.xigua;
        if (xigua != null && xigua.internalRequiresPutTarget()) {
            Cursor<Xigua> targetCursor = getRelationTargetCursor(Xigua.class);
            try {
                xigua.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<Thunder> thunder = entity.thunder;
        if (thunder != null && thunder.internalRequiresPutTarget()) {
            Cursor<Thunder> targetCursor = getRelationTargetCursor(Thunder.class);
            try {
                thunder.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<Aria2> aria2 = entity.aria2;
        if (aria2 != null && aria2.internalRequiresPutTarget()) {
            Cursor<Aria2> targetCursor = getRelationTargetCursor(Aria2.class);
            try {
                aria2.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        // A null string gets property id 0, so its slot carries no value; for example, a null
        // imgUrl sends 0 instead of Download_.imgUrl's id of 17.
        String player_title = entity.player_title;
        int __id5 = player_title != null ? __ID_player_title : 0;
        String savePath = entity.savePath;
        int __id6 = savePath != null ? __ID_savePath : 0;
        String fileName = entity.fileName;
        int __id7 = fileName != null ? __ID_fileName : 0;
        String imgUrl = entity.imgUrl;
        int __id18 = imgUrl != null ? __ID_imgUrl : 0;

        // Flag 1 opens the write sequence with the four strings, and the calls after it must keep
        // this order.
        collect400000(cursor, 0, 1, __id5, player_title, __id6, savePath, __id7, fileName, __id18, imgUrl);

        // Each collect313311 call takes three longs and three ints, so the scalars are split
        // across calls: vod_id, fileLenth and downLenth go as longs, and downType, downStatus and
        // progress go as ints.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_vod_id, entity.vod_id, __ID_fileLenth, entity.fileLenth, __ID_downLenth, entity.downLenth, __ID_downType, entity.downType, __ID_downStatus, entity.downStatus, __ID_progress, entity.progress, 0, 0, 0, 0);
        // isLive is sent as an int, 1 for true and 0 for false, and hlsId is the hls ToOne's
        // target id, read after the relation step above.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_createTime, entity.createTime, __ID_completeTime, entity.completeTime, __ID_hlsId, entity.hls.getTargetId(), __ID_isLive, entity.isLive ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0);

        // Flag 2 closes the sequence with entity.id as the key; the returned value replaces
        // entity.id, so the caller sees the id the store used.
        long __assignedId = collect313311(cursor, entity.id, 2, 0, null, 0, null, 0, null, 0, null, __ID_xiguaId, entity.xigua.getTargetId(), __ID_thunderId, entity.thunder.getTargetId(), __ID_aria2Id, entity.aria2.getTargetId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.id = __assignedId;

        attachEntity(entity);
        // This runs after the id is set, so the fileBlocks changes are applied against this
        // Download's stored id.
        checkApplyToManyToDb(entity.fileBlocks, FileBlock.class);
        return __assignedId;
    }
}
