/*
 * Holder behind every adapter here. It wraps one inflated row, caches child lookups by id, and
 * routes clicks on the row to the adapter given by setAdapter. Each setter looks its view up
 * through findView, does nothing if the id is not in the row, and returns the holder so calls can
 * be chained.
 */
package com.melvebex.app.view.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.numberprogressbar.NumberProgressBar;

public class BaseHolder extends RecyclerView.ViewHolder {
    /**
     * Cache from id to view; a lookup that finds nothing stores null, so each later findView for
     * that id searches the row again.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private View rootView;
    private BaseAdapter adapter;

    BaseHolder(@NonNull View itemView) {
        super(itemView);
        this.rootView = itemView;
        // Handlers are installed once per holder and read adapter when the click happens. The
        // adapter from the latest bind therefore gets the event, and before any bind nothing
        // happens.
        this.rootView.setOnClickListener(view -> {
            if (adapter != null)
                adapter.onItemClick(view, getAdapterPosition());
        });
        this.rootView.setOnLongClickListener(view -> {
            if (adapter != null)
                adapter.onItemLongClick(view, getAdapterPosition());
            // Returning true consumes the long click even with no adapter, so no plain click
            // follows it.
            return true;
        });
    }


    public BaseHolder setProgress(@IdRes int viewId, int progress) {
        NumberProgressBar progressBar = findView(viewId);
        if (progressBar == null)
            return this;
        progressBar.setProgress(progress);
        return this;
    }

    public BaseHolder setText(@IdRes int viewId, CharSequence text) {
        TextView textView = findView(viewId);
        if (textView == null)
            return this;
        textView.setText(text);
        return this;
    }

    public BaseHolder setTextColor(@IdRes int viewId, @ColorInt int textColor) {
        TextView textView = findView(viewId);
        if (textView == null)
            return this;
        textView.setTextColor(textColor);
        return this;
    }

    public BaseHolder setVisibleOrInvisible(@IdRes int viewId, boolean visible) {
        View view = findView(viewId);
        if (view == null)
            return this;
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public BaseHolder setOnClickListeners(@IdRes int... viewIds) {
        // Nothing is wired without an adapter and a child listener at call time, so this must run
        // after bind and after the listener is set; views wired on an earlier bind keep their old
        // handlers.
        if (adapter == null || adapter.getOnChildClickListener() == null) {
            return this;
        }
        for (int viewId : viewIds) {
            View view = findView(viewId);
            if (view == null)
                continue;
            if (!view.isClickable())
                view.setClickable(true);
            // The position is read at click time, so a row that has moved reports where it is now.
            view.setOnClickListener(v -> adapter.dispatchChildClick(v, getAdapterPosition()));
        }

        return this;
    }

    public BaseHolder setBackgroundRes(@IdRes int viewId, @DrawableRes int drawableRes) {
        View view = findView(viewId);
        if (view == null)
            return this;
        view.setBackgroundResource(drawableRes);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    View getRootView() {
        return rootView;
    }

    public BaseHolder setVisibleOrGone(@IdRes int viewId, boolean visible) {
        View view = findView(viewId);
        if (view == null) {
            return this;
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
