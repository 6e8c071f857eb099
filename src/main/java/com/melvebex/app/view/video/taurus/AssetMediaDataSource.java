/*
 * Serves the bytes behind a content URI to ijkplayer from memory. open gets a read-only asset
 * descriptor, getSize loads the whole stream into a cached array once, and readAt copies slices
 * out of that array, so getSize must run before any readAt. close releases the descriptor and
 * drops the cache.
 */
package com.melvebex.app.view.video.taurus;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class AssetMediaDataSource implements IMediaDataSource {
    private AssetFileDescriptor descriptor;
    /**
     * The whole stream's contents, filled lazily by getSize; readAt reads only from this array and
     * needs it to be non-null.
     */
    private byte[] cachedBytes;

    private AssetMediaDataSource(AssetFileDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * Returns null rather than throwing when the URI cannot be opened, so callers must check the
     * result.
     */
    public static AssetMediaDataSource open(Context context, Uri assetUri) {
        try {
            AssetFileDescriptor descriptor = context.getContentResolver().openAssetFileDescriptor(assetUri, "r");
            return new AssetMediaDataSource(descriptor);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Reads in 1024-byte chunks until read returns -1 and does not close the stream it is given.
     */
    private byte[] readFully(InputStream inputStream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        byte[] data = new byte[1024];
        while ((nRead = inputStream.read(data)) != -1) {
            buffer.write(data, 0, nRead);
        }

        return buffer.toByteArray();
    }

    @Override
    public void close() throws IOException {
        if (descriptor != null) {
            descriptor.close();
        }
        descriptor = null;
        cachedBytes = null;
    }

    /**
     * The size reported comes from the descriptor length, while loading the cache is a side effect
     * that happens only on the first call.
     */
    @Override
    public long getSize() throws IOException {
        long size = descriptor.getLength();
        if (cachedBytes == null) {
            cachedBytes = readFully(descriptor.createInputStream());
        }
        return size;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) {
        if ((position + 1) >= cachedBytes.length) {
            return -1;
        }
        if (size + position >= cachedBytes.length) {
            int realLength = (int) (cachedBytes.length - position);
            size = realLength > buffer.length ? buffer.length : realLength;
            size--;
        }
        System.arraycopy(cachedBytes, (int)position, buffer, offset, size);
        return size;
    }
}
