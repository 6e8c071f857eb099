// Stand-in for PlayerBase's BaseReceiver (player framework, not served): the base of receivers.
// Requests and events go to the player the group is attached to; without one they are dropped.
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;

import com.kk.taurus.playerbase.assist.InterEvent;

public abstract class BaseReceiver implements IReceiver {

    private final Context context;
    private IReceiverGroup receiverGroup;
    private OnReceiverEventListener receiverEventListener;
    private PlayerStateGetter playerStateGetter;

    public BaseReceiver(Context context) {
        this.context = context;
    }

    @Override
    public final void bindGroup(IReceiverGroup receiverGroup) {
        this.receiverGroup = receiverGroup;
    }

    @Override
    public final void bindReceiverEventListener(OnReceiverEventListener listener) {
        receiverEventListener = listener;
    }

    @Override
    public final void bindStateGetter(PlayerStateGetter stateGetter) {
        playerStateGetter = stateGetter;
    }

    @Override
    public void onReceiverBind() {
    }

    @Override
    public void onReceiverUnBind() {
    }

    @Override
    public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
        return null;
    }

    /** Data from an event producer; this stand-in has no producers. */
    public void onProducerData(String key, Object data) {
    }

    protected final Context getContext() {
        return context;
    }

    protected final GroupValue getGroupValue() {
        return receiverGroup.getGroupValue();
    }

    /** Null while the group is not attached to a player. */
    protected final PlayerStateGetter getPlayerStateGetter() {
        return playerStateGetter;
    }

    /** To the player's event handler and to the other receivers of the group. */
    protected final void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (receiverEventListener != null) {
            receiverEventListener.onReceiverEvent(eventCode, bundle);
        }
    }

    /** To the receiver of the group with that key only; its answer, or null. */
    protected final Bundle notifyReceiverPrivateEvent(String key, int eventCode, Bundle bundle) {
        IReceiver receiver = receiverGroup == null ? null : receiverGroup.getReceiver(key);
        return receiver == null ? null : receiver.onPrivateEvent(eventCode, bundle);
    }

    protected final void requestPause(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_PAUSE, bundle);
    }

    protected final void requestResume(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_RESUME, bundle);
    }

    protected final void requestSeek(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_SEEK, bundle);
    }

    protected final void requestRetry(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_RETRY, bundle);
    }

    /** Asks for a timer update now. */
    protected final void requestNotifyTimer() {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_NOTIFY_TIMER, null);
    }

    /** Timer updates run on while playing (position events and completion rest on them), so
     * there is nothing to stop. */
    protected final void requestStopTimer() {
    }
}
