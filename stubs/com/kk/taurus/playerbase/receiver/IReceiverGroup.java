// Stand-in for PlayerBase's IReceiverGroup (player framework, not served): receivers by key and
// the values they share.
package com.kk.taurus.playerbase.receiver;

import java.util.List;

public interface IReceiverGroup {

    void addReceiver(String key, IReceiver receiver);

    void removeReceiver(String key);

    IReceiver getReceiver(String key);

    /** A copy, in the order the receivers were added. */
    List<IReceiver> getReceivers();

    GroupValue getGroupValue();

    /** The player attached to the group listens here to join receivers added or removed later. */
    void setOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener);

    interface OnGroupValueUpdateListener {

        /** The keys this listener is told about. */
        String[] filterKeys();

        void onValueUpdate(String key, Object value);
    }

    interface OnReceiverGroupChangeListener {

        void onReceiverAdded(String key, IReceiver receiver);

        void onReceiverRemoved(String key, IReceiver receiver);
    }
}
