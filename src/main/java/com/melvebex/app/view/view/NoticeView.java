/*
 * Fills the flipper with one TextView per notice string. Which notice shows, and when it changes,
 * is left to ViewFlipper.
 */
package com.melvebex.app.view.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Shows one notice at a time and flips to the next every few seconds.
 */
public class NoticeView extends ViewFlipper {

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the shown notices with one line of text each.
     */
    public void addNotice(List<String> notices) {
        // Old notices are dropped first, so a second call replaces the notices rather than
        // appending to them. An empty list leaves the flipper empty, and a null list throws.
        removeAllViews();
        for (String notice : notices) {
            TextView textView = new TextView(getContext());
            textView.setText(notice);
            // Single-line text with an end ellipsis means a long notice shows as cut off with "…"
            // instead of wrapping to more lines.
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            addView(textView);
        }
    }
}
