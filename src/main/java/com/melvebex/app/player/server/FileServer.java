package com.melvebex.app.player.server;

import fi.iki.elonen.NanoHTTPD;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class FileServer extends NanoHTTPD {

    public FileServer(int port) {
        super(port);
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            FileInputStream fis = new FileInputStream(session.getUri());
            return newChunkedResponse(Response.Status.OK, NanoHTTPD.getMimeTypeForFile(session.getUri()), fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not Found");
    }
}
