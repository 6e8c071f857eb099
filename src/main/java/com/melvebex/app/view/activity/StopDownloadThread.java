package com.melvebex.app.view.activity;

import com.ghost.flashdownloadengine.DownloadEngine;
import com.melvebex.app.base.Aria2;

/**
 * Stops the player's download task on its own thread instead of the caller's.
 */
class StopDownloadThread extends Thread {
    final Aria2 task;

    StopDownloadThread(PlayerActivity playerActivity) {
        // Taken now: the caller clears its aria2Task right after starting this thread.
        this.task = playerActivity.aria2Task;
    }

    @Override
    public void run() {
        super.run();
        DownloadEngine.stopTask(task.taskId);
    }
}
