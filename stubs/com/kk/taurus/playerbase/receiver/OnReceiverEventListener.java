// Stand-in for PlayerBase's OnReceiverEventListener (player framework, not served): where a
// receiver's events and requests go.
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

public interface OnReceiverEventListener {

    void onReceiverEvent(int eventCode, Bundle bundle);
}
