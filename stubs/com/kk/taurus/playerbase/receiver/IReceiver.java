// Stand-in for PlayerBase's IReceiver (player framework, not served): a member of a receiver
// group that hears the player's events and sends requests back.
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

public interface IReceiver {

    /** Called by the group the receiver is added to, before onReceiverBind. */
    void bindGroup(IReceiverGroup receiverGroup);

    /** Called by the player: where notifyReceiverEvent goes; null when unbound. */
    void bindReceiverEventListener(OnReceiverEventListener listener);

    /** Called by the player: what getPlayerStateGetter answers; null when unbound. */
    void bindStateGetter(PlayerStateGetter stateGetter);

    void onReceiverBind();

    void onReceiverUnBind();

    void onPlayerEvent(int eventCode, Bundle bundle);

    void onErrorEvent(int eventCode, Bundle bundle);

    /** An event sent by another receiver of the group. */
    void onReceiverEvent(int eventCode, Bundle bundle);

    Bundle onPrivateEvent(int eventCode, Bundle bundle);
}
