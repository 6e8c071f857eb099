/*
 * Stand-in for the Xigua P2P client com.p2p.P2PClass (a native library, not served). Tasks are
 * keyed by the GBK bytes of their ftp:// link and get an id; the peer-to-peer transfer and the
 * local playback proxy are not rebuilt, so a task stays connecting (no bytes, no size) and nothing
 * listens on port.
 */
package com.p2p;

import android.os.Environment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class P2PClass {
    /** Port of the local playback proxy; 0: there is none. */
    public static int port = 0;

    private final Map<String, Integer> tasks = new HashMap<>();
    private int nextTaskId = 1;

    private static String key(byte[] link) {
        return Arrays.toString(link);
    }

    /** The folder the client keeps its files in. */
    public String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/p2p";
    }

    /** Registers the task of this link. */
    public synchronized void prepareTask(byte[] link) {
        if (!tasks.containsKey(key(link))) {
            tasks.put(key(link), nextTaskId++);
        }
    }

    /** Starts (or resumes) the task of this link and gives its id. */
    public synchronized int startTask(byte[] link) {
        prepareTask(link);
        return tasks.get(key(link));
    }

    /** Pauses the task of this link; no transfer runs here, so the task just stays registered. */
    public synchronized void releaseTask(byte[] link) {
    }

    /** Removes the task of this link. */
    public synchronized void stopTask(byte[] link) {
        tasks.remove(key(link));
    }

    /** Bytes downloaded by a task: none, as no peer transfer runs here. */
    public long getDownloadSize(int taskId) {
        return 0;
    }

    /** Size of a task's file: unknown (0) until peers answer, which they never do here. */
    public long getFileSize(int taskId) {
        return 0;
    }
}
