// Stand-in for PlayerBase's InterEvent (player framework, not served): the request codes a
// receiver sends to the player; OnAssistPlayEventHandler carries them out.
package com.kk.taurus.playerbase.assist;

public interface InterEvent {

    int CODE_REQUEST_PAUSE = -66001;
    int CODE_REQUEST_RESUME = -66003;
    /** "int_data": the position. */
    int CODE_REQUEST_SEEK = -66005;
    /** "int_data": the position to start again from. */
    int CODE_REQUEST_RETRY = -660011;
    int CODE_REQUEST_NOTIFY_TIMER = -66015;
}
