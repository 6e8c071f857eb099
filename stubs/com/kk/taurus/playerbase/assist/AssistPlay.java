// Stand-in for PlayerBase's AssistPlay (player framework, not served): what an event handler
// can ask of the player.
package com.kk.taurus.playerbase.assist;

public interface AssistPlay {

    /** One of the IPlayer states. */
    int getState();

    void rePlay(int msc);

    void pause();

    void resume();

    void seekTo(int msc);
}
