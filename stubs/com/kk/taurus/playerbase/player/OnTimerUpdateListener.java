// Stand-in for PlayerBase's OnTimerUpdateListener (player framework, not served): receivers that
// implement it get the playing position with every timer update.
package com.kk.taurus.playerbase.player;

public interface OnTimerUpdateListener {

    void onTimerUpdate(int curr, int duration, int bufferPercentage);
}
