/*
 * Holds at most one server for the whole test run, listening on the port of the R.string.api_host
 * URL so the app's API client reaches it. start returns the running server or starts one, and stop
 * shuts it down and clears the field. Both are synchronized, so threads starting together share
 * one instance.
 */
package com.melvebex.app;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.HttpUrl;
import server.StandInServer;

/**
 * The stand-in server where the app's API client points: the port of R.string.api_host. Call
 * start() before a test that reaches the API and stop() after it; every start begins with the
 * server's data file as it is (no likes, records or posts from earlier tests).
 */
public final class TestServer {
    private static StandInServer server;

    private TestServer() {
    }

    public static synchronized StandInServer start() throws IOException {
        if (server == null) {
            // If the api_host URL names no port, HttpUrl.port returns the default for its scheme.
            int port = HttpUrl.get(RuntimeEnvironment.getApplication().getString(R.string.api_host)).port();
            server = StandInServer.start(port);
        }
        return server;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
