// Stand-in for PlayerBase's SuperContainer (player framework, not served): the view a
// RelationAssist puts into the app's container. It holds the picture area (a black view sized by
// the aspect ratio; nothing is decoded, so nothing is drawn in it) under the covers' views,
// ordered by cover level, and turns touches on the player into the calls of the receivers that
// implement OnTouchGestureListener.
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.receiver.ICover;
import com.kk.taurus.playerbase.receiver.IReceiver;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.render.AspectRatio;
import com.kk.taurus.playerbase.touch.OnTouchGestureListener;

import java.util.ArrayList;
import java.util.List;

public class SuperContainer extends FrameLayout {

    private final RenderView renderView;
    private final List<ICover> covers = new ArrayList<>();
    private final GestureDetector gestureDetector;
    private IReceiverGroup receiverGroup;

    public SuperContainer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        renderView = new RenderView(context);
        addView(renderView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                for (OnTouchGestureListener listener : gestureListeners()) listener.onDown(e);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (OnTouchGestureListener listener : gestureListeners()) listener.onSingleTapUp(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                for (OnTouchGestureListener listener : gestureListeners()) listener.onDoubleTap(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                for (OnTouchGestureListener listener : gestureListeners()) listener.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                for (OnTouchGestureListener listener : gestureListeners()) listener.onScroll(e1, e2, distanceX, distanceY);
                return true;
            }
        });
    }

    public void setReceiverGroup(IReceiverGroup receiverGroup) {
        this.receiverGroup = receiverGroup;
    }

    /** Above the covers of a lower or equal level, below those of a higher one. */
    public void addCover(ICover cover) {
        int index = 0;
        while (index < covers.size() && covers.get(index).getCoverLevel() <= cover.getCoverLevel()) {
            index++;
        }
        covers.add(index, cover);
        addView(cover.getView(), index + 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void removeCover(ICover cover) {
        if (covers.remove(cover)) {
            removeView(cover.getView());
        }
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        renderView.aspectRatio = aspectRatio;
        renderView.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            for (OnTouchGestureListener listener : gestureListeners()) listener.onEndGesture();
        }
        return true;
    }

    private List<OnTouchGestureListener> gestureListeners() {
        List<OnTouchGestureListener> listeners = new ArrayList<>();
        if (receiverGroup != null) {
            for (IReceiver receiver : receiverGroup.getReceivers()) {
                if (receiver instanceof OnTouchGestureListener) listeners.add((OnTouchGestureListener) receiver);
            }
        }
        return listeners;
    }

    /**
     * The picture area, centred. The ratios that follow the video use a 1280x720 picture, as
     * nothing is decoded to tell the real size.
     */
    private static class RenderView extends View {

        private static final int PICTURE_WIDTH = 1280;
        private static final int PICTURE_HEIGHT = 720;

        private AspectRatio aspectRatio = AspectRatio.AspectRatio_FIT_PARENT;

        RenderView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            float pictureRatio = PICTURE_WIDTH / (float) PICTURE_HEIGHT;
            switch (aspectRatio) {
                case AspectRatio_FILL_PARENT:
                    // stretched over the whole area
                    break;
                case AspectRatio_ORIGIN:
                    width = PICTURE_WIDTH;
                    height = PICTURE_HEIGHT;
                    break;
                case AspectRatio_MATCH_PARENT:
                    // covers the whole area, cut at the sides
                    if (width > height * pictureRatio) {
                        height = Math.round(width / pictureRatio);
                    } else {
                        width = Math.round(height * pictureRatio);
                    }
                    break;
                default:
                    // fits inside the area
                    float ratio = aspectRatio == AspectRatio.AspectRatio_16_9 ? 16f / 9
                            : aspectRatio == AspectRatio.AspectRatio_4_3 ? 4f / 3 : pictureRatio;
                    if (width > height * ratio) {
                        width = Math.round(height * ratio);
                    } else {
                        height = Math.round(width / ratio);
                    }
                    break;
            }
            setMeasuredDimension(width, height);
        }
    }
}
