// Stand-in for PlayerBase's BaseCover (player framework, not served): a receiver with a view.
// The view is made in the constructor; onCoverAttachedToWindow/onCoverDetachedToWindow follow
// the view's window attachment.
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.view.View;

public abstract class BaseCover extends BaseReceiver implements ICover {

    private static final int LEVEL_MEDIUM = 1 << 5;
    private static final int LEVEL_HIGH = 1 << 6;

    private final View coverView;

    public BaseCover(Context context) {
        super(context);
        coverView = onCreateCoverView(context);
        coverView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onCoverAttachedToWindow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                onCoverDetachedToWindow();
            }
        });
    }

    public abstract View onCreateCoverView(Context context);

    @Override
    public final View getView() {
        return coverView;
    }

    protected final void setCoverVisibility(int visibility) {
        coverView.setVisibility(visibility);
    }

    protected void onCoverAttachedToWindow() {
    }

    protected void onCoverDetachedToWindow() {
    }

    protected final int levelLow(int priority) {
        return priority;
    }

    protected final int levelMedium(int priority) {
        return LEVEL_MEDIUM + priority;
    }

    protected final int levelHigh(int priority) {
        return LEVEL_HIGH + priority;
    }
}
