// Stand-in for PlayerBase's OnAssistPlayEventHandler (player framework, not served): the default
// handling of the receivers' requests on an AssistPlay. Subclasses call super.onAssistHandle to
// keep it and add their own event codes.
package com.kk.taurus.playerbase.assist;

import android.os.Bundle;

import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.player.IPlayer;

public class OnAssistPlayEventHandler extends BaseEventAssistHandler<AssistPlay> {

    @Override
    public void requestPause(AssistPlay assist, Bundle bundle) {
        assist.pause();
    }

    /** Out of playback (stopped, failed, not started) this starts again, as a retry does. */
    @Override
    public void requestResume(AssistPlay assist, Bundle bundle) {
        int state = assist.getState();
        if (state == IPlayer.STATE_END || state == IPlayer.STATE_ERROR || state == IPlayer.STATE_IDLE
                || state == IPlayer.STATE_INITIALIZED || state == IPlayer.STATE_STOPPED) {
            requestRetry(assist, bundle);
        } else {
            assist.resume();
        }
    }

    @Override
    public void requestSeek(AssistPlay assist, Bundle bundle) {
        assist.seekTo(bundle == null ? 0 : bundle.getInt(EventKey.INT_DATA));
    }

    @Override
    public void requestRetry(AssistPlay assist, Bundle bundle) {
        assist.rePlay(bundle == null ? 0 : bundle.getInt(EventKey.INT_DATA));
    }
}
