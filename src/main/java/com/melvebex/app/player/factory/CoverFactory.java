/*
 * Provides one shared factory that builds playerbase receiver groups holding the player's loading,
 * controller, error and DLNA covers, each created for the given context.
 */
package com.melvebex.app.player.factory;

import android.content.Context;

import com.kk.taurus.playerbase.receiver.GroupValue;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.melvebex.app.view.video.cover.ControllerCover;
import com.melvebex.app.view.video.cover.DLNACover;
import com.melvebex.app.view.video.cover.ErrorCover;
import com.melvebex.app.view.video.cover.LoadingCover;

public class CoverFactory {

    private static CoverFactory instance;

    private CoverFactory() {

    }

    /**
     * Lazy singleton: the lock is taken only while instance is still null, and the second check
     * stops two threads that both saw null from creating two factories.
     */
    public static CoverFactory getInstance() {
        if (instance == null) {
            synchronized (CoverFactory.class) {
                if (instance == null) {
                    instance = new CoverFactory();
                }
            }
        }
        return instance;
    }

    public ReceiverGroup createReceiverGroup(Context context, GroupValue groupValue) {
        ReceiverGroup receiverGroup = new ReceiverGroup(groupValue);
        // Each cover is registered under its string key; every call creates new cover instances,
        // so two groups never share one.
        receiverGroup.addReceiver("loading_cover", new LoadingCover(context));
        receiverGroup.addReceiver("controller_cover", new ControllerCover(context));
        receiverGroup.addReceiver("error_cover", new ErrorCover(context));
        receiverGroup.addReceiver("dlna_cover", new DLNACover(context));
        return receiverGroup;
    }

    public ReceiverGroup createDefaultReceiverGroup(Context context) {
        return createReceiverGroup(context, null);
    }
}
