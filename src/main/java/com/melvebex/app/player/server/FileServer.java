/*
 * Serves local files over HTTP with NanoHTTPD, treating the request path as an absolute file path
 * and streaming the file only when it lies inside root.
 */
package com.melvebex.app.player.server;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileServer extends NanoHTTPD {

    // the folder of the media being cast: only files inside it are served
    public File root;

    public FileServer(int port) {
        super(port);
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            File file = new File(session.getUri()).getCanonicalFile();
            // Canonical paths resolve ".." first: with root /sdcard/Movies, /sdcard/Movies/../x
            // becomes /sdcard/x and gets 404. The added separator also rejects /sdcard/Movies2 and
            // root itself; a null root refuses everything.
            if (root != null && file.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
                FileInputStream fis = new FileInputStream(file);
                return newChunkedResponse(Response.Status.OK, NanoHTTPD.getMimeTypeForFile(session.getUri()), fis);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not Found");
    }
}
