/*
 * Wraps vlayout's DelegateAdapter so that one set of item, child and long-click listeners reaches
 * every BaseAdapter section. The three setters store a listener and apply it to the sections
 * already in the local list. Each add path applies all three stored listeners to incoming
 * BaseAdapters after the superclass has taken them. getAdapters exposes that local list itself,
 * not a copy.
 */
package com.melvebex.app.view.adapter;

import androidx.annotation.Nullable;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own list of the sub-adapters beside the parent's: every add ends in setAdapters() and
 * every removal in removeAdapters(), so only those two (and clear()) change it. It
 * also pushes the current item, child and long-click listeners onto every BaseAdapter that
 * arrives, so adapters added before or after a listener change end up with the same listeners.
 */
public class BaseDelegateAdapter extends DelegateAdapter {
    /**
     * Mirror of the sections, used by getAdapters and by the three setters; a section missing from
     * it does not receive later listener changes.
     */
    private List<Adapter> adapters = new ArrayList<>();
    /**
     * Null until a setter runs; a null listener is still pushed to new sections, which makes their
     * item and long clicks do nothing.
     */
    private BaseAdapter.OnItemClickListener itemClickListener;
    private BaseAdapter.OnChildClickListener childClickListener;
    private BaseAdapter.OnItemLongClickListener itemLongClickListener;

    public BaseDelegateAdapter(VirtualLayoutManager layoutManager) {
        // Stable ids are off with this constructor.
        super(layoutManager, false);
    }

    public BaseDelegateAdapter(VirtualLayoutManager layoutManager, boolean hasStableIds) {
        super(layoutManager, hasStableIds);
    }

    @Override
    public void setAdapters(@Nullable List<Adapter> adapters) {
        // The superclass runs first (it clears both lists through clear()). The local list changes
        // only after it returns.
        super.setAdapters(adapters);
        // A null list leaves both lists empty.
        if (adapters == null) {
            return;
        }
        // Sections that are not BaseAdapters go into the list but get no listeners.
        for (Adapter adapter : adapters) {
            if (adapter instanceof BaseAdapter) {
                BaseAdapter baseAdapter = (BaseAdapter) adapter;
                baseAdapter.setOnItemClickListener(itemClickListener);
                baseAdapter.setOnChildClickListener(childClickListener);
                baseAdapter.setOnItemLongClickListener(itemLongClickListener);
            }
        }
        this.adapters.addAll(adapters);
    }

    @Override
    public void clear() {
        super.clear();
        // Runs after super.clear(), so both lists end empty; the stored listeners are kept and go
        // to sections added afterwards.
        adapters.clear();
    }

    @Override
    public void addAdapter(int location, @Nullable Adapter adapter) {
        // The local list is not touched in this method; listeners go to the new section after the
        // superclass has placed it at location.
        super.addAdapter(location, adapter);
        if (adapter instanceof BaseAdapter) {
            BaseAdapter baseAdapter = (BaseAdapter) adapter;
            baseAdapter.setOnItemClickListener(itemClickListener);
            baseAdapter.setOnChildClickListener(childClickListener);
            baseAdapter.setOnItemLongClickListener(itemLongClickListener);
        }
    }

    @Override
    public void addAdapter(@Nullable Adapter adapter) {
        // Same as the indexed overload but appends; a null argument, or one that is not a
        // BaseAdapter, gets no listeners.
        super.addAdapter(adapter);
        if (adapter instanceof BaseAdapter) {
            BaseAdapter baseAdapter = (BaseAdapter) adapter;
            baseAdapter.setOnItemClickListener(itemClickListener);
            baseAdapter.setOnChildClickListener(childClickListener);
            baseAdapter.setOnItemLongClickListener(itemLongClickListener);
        }
    }

    @Override
    public void removeAdapters(@Nullable List<Adapter> adapters) {
        super.removeAdapters(adapters);
        if (adapters == null) {
            return;
        }
        for (Adapter adapter : adapters) {
            // contains matches by equals, and List.remove then drops only the first match, so an
            // adapter stored twice keeps one entry.
            if (this.adapters.contains(adapter)) {
                this.adapters.remove(adapter);
            }
        }
    }

    @Override
    public void addAdapters(@Nullable List<Adapter> adapters) {
        super.addAdapters(adapters);
        // The superclass ignores a null list.
        if (adapters == null) {
            return;
        }
        // As with the single-adapter add, the local list is left alone here, and sections that are
        // not BaseAdapters get no listeners.
        for (Adapter adapter : adapters) {
            if (adapter instanceof BaseAdapter) {
                BaseAdapter baseAdapter = (BaseAdapter) adapter;
                baseAdapter.setOnItemClickListener(itemClickListener);
                baseAdapter.setOnChildClickListener(childClickListener);
                baseAdapter.setOnItemLongClickListener(itemLongClickListener);
            }
        }
    }

    public List<Adapter> getAdapters() {
        // Returns the live list, so a caller's edits skip the superclass and can put the two lists
        // out of step.
        return adapters;
    }

    public BaseDelegateAdapter setOnChildClickListener(BaseAdapter.OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
        // Only sections already in the local list are updated; the field keeps the listener for
        // sections added later.
        for (Adapter adapter : adapters) {
            if (adapter instanceof BaseAdapter) {
                BaseAdapter baseAdapter = (BaseAdapter) adapter;
                baseAdapter.setOnChildClickListener(childClickListener);
            }
        }
        return this;
    }

    public BaseDelegateAdapter setOnItemClickListener(BaseAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        for (Adapter adapter : adapters) {
            if (adapter instanceof BaseAdapter) {
                BaseAdapter baseAdapter = (BaseAdapter) adapter;
                baseAdapter.setOnItemClickListener(itemClickListener);
            }
        }
        return this;
    }

    public BaseDelegateAdapter setOnItemLongClickListener(BaseAdapter.OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
        for (Adapter adapter : adapters) {
            if (adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).setOnItemLongClickListener(this.itemLongClickListener);
            }
        }
        return this;
    }

    @Override
    public void addAdapters(int location, @Nullable List<Adapter> adapters) {
        // Inserts at location in the superclass; listener handling matches the other add paths.
        super.addAdapters(location, adapters);
        if (adapters == null) {
            return;
        }
        for (Adapter adapter : adapters) {
            if (adapter instanceof BaseAdapter) {
                BaseAdapter baseAdapter = (BaseAdapter) adapter;
                baseAdapter.setOnItemClickListener(itemClickListener);
                baseAdapter.setOnChildClickListener(childClickListener);
                baseAdapter.setOnItemLongClickListener(itemLongClickListener);
            }
        }
    }

    @Override
    public void removeAdapter(@Nullable Adapter adapter) {
        super.removeAdapter(adapter);
        // The superclass removal has already run; this return only skips the local removal for an
        // adapter the list does not hold.
        if (!adapters.contains(adapter))
            return;
        adapters.remove(adapter);
    }
}
