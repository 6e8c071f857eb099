// Stand-in for PlayerBase's ReceiverGroup (player framework, not served): receivers by key
// sharing one GroupValue.
package com.kk.taurus.playerbase.receiver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReceiverGroup implements IReceiverGroup {

    private final Map<String, IReceiver> receivers = new LinkedHashMap<>();
    private final GroupValue groupValue;
    private OnReceiverGroupChangeListener changeListener;

    /** A null groupValue gives the group a new one. */
    public ReceiverGroup(GroupValue groupValue) {
        this.groupValue = groupValue != null ? groupValue : new GroupValue();
    }

    @Override
    public void addReceiver(String key, IReceiver receiver) {
        receivers.put(key, receiver);
        receiver.bindGroup(this);
        receiver.onReceiverBind();
        if (changeListener != null) {
            changeListener.onReceiverAdded(key, receiver);
        }
    }

    @Override
    public void removeReceiver(String key) {
        IReceiver receiver = receivers.remove(key);
        if (receiver == null) {
            return;
        }
        if (changeListener != null) {
            changeListener.onReceiverRemoved(key, receiver);
        }
        receiver.onReceiverUnBind();
    }

    @Override
    public IReceiver getReceiver(String key) {
        return receivers.get(key);
    }

    @Override
    public List<IReceiver> getReceivers() {
        return new ArrayList<>(receivers.values());
    }

    @Override
    public GroupValue getGroupValue() {
        return groupValue;
    }

    @Override
    public void setOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener) {
        changeListener = listener;
    }
}
