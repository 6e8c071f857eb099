/*
 * A ViewPager that ignores touch while scroll is false. The user then cannot swipe between pages,
 * but setCurrentItem still works.
 */
package com.melvebex.app.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off; pages can still be set from code.
 */
public class NoScrollViewPager extends ViewPager {
    /**
     * Swiping stays on until setScroll(false) is called.
     */
    private boolean scroll = true;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves the touch events with the children, so taps on page content
        // still work while swiping is off.
        return scroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false refuses the gesture, so it goes back to the parent instead of moving
        // pages.
        return scroll && super.onTouchEvent(ev);
    }
}
