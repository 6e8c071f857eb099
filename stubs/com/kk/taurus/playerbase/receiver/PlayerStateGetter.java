// Stand-in for PlayerBase's PlayerStateGetter (player framework, not served): the player's state
// as receivers read it.
package com.kk.taurus.playerbase.receiver;

public interface PlayerStateGetter {

    /** One of the IPlayer states. */
    int getState();

    int getCurrentPosition();

    int getDuration();

    boolean isBuffering();
}
