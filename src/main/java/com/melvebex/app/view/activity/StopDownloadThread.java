package com.melvebex.app.view.activity;

import com.ghost.flashdownloadengine.DownloadEngine;

/**
 * Stops the player's download task on its own thread instead of the caller's.
 */
class StopDownloadThread extends Thread {
    final PlayerActivity playerActivity;

    StopDownloadThread(PlayerActivity playerActivity) {
        this.playerActivity = playerActivity;
    }

    @Override
    public void run() {
        super.run();
        // The task id is read when the thread runs, not when the thread is created.
        DownloadEngine.stopTask(playerActivity.task.taskId);
    }
}
