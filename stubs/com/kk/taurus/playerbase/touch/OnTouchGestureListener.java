// Stand-in for PlayerBase's OnTouchGestureListener (player framework, not served): receivers
// that implement it get the touch gestures made on the player area.
package com.kk.taurus.playerbase.touch;

import android.view.MotionEvent;

public interface OnTouchGestureListener {

    void onSingleTapUp(MotionEvent event);

    void onDoubleTap(MotionEvent event);

    void onDown(MotionEvent event);

    void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void onLongPress(MotionEvent event);

    /** The finger is lifted or the gesture is cancelled. */
    void onEndGesture();
}
