package com.melvebex.app.view.adapter;

import androidx.annotation.Nullable;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own list of the sub-adapters passed through these overrides, beside the parent's. It
 * also pushes the current item, child and long-click listeners onto every BaseAdapter that
 * arrives, so adapters added before or after a listener change end up with the same listeners.
 */
public class BaseDelegateAdapter extends DelegateAdapter {
    private List<Adapter> adapters = new ArrayList<>();
    private BaseAdapter.OnItemClickListener itemClickListener;
    private BaseAdapter.OnChildClickListener childClickListener;
    private BaseAdapter.OnItemLongClickListener itemLongClickListener;

    public BaseDelegateAdapter(VirtualLayoutManager layoutManager) {
        super(layoutManager, false);
    }

    public BaseDelegateAdapter(VirtualLayoutManager layoutManager, boolean hasStableIds) {
        super(layoutManager, hasStableIds);
    }

    @Override
    public void break__2(@Nullable List<Adapter> adapters) {
        // The superclass runs first. The local list changes only after it returns.
        super.break__2(adapters);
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
    public void catch__2() {
        super.catch__2();
        // Empties the local list to match the parent.
        adapters.clear();
    }

    @Override
    public void else__4(int location, @Nullable Adapter adapter) {
        super.else__4(location, adapter);
        if (adapter instanceof BaseAdapter) {
            BaseAdapter baseAdapter = (BaseAdapter) adapter;
            baseAdapter.setOnItemClickListener(itemClickListener);
            baseAdapter.setOnChildClickListener(childClickListener);
            baseAdapter.setOnItemLongClickListener(itemLongClickListener);
        }
        // Inserted at the same index given to the superclass, so both lists keep the same order.
        adapters.add(location, adapter);
    }

    @Override
    public void goto__2(@Nullable Adapter adapter) {
        super.goto__2(adapter);
        if (adapter instanceof BaseAdapter) {
            BaseAdapter baseAdapter = (BaseAdapter) adapter;
            baseAdapter.setOnItemClickListener(itemClickListener);
            baseAdapter.setOnChildClickListener(childClickListener);
            baseAdapter.setOnItemLongClickListener(itemLongClickListener);
        }
        adapters.add(adapter);
    }

    @Override
    public void import__2(@Nullable List<Adapter> adapters) {
        super.import__2(adapters);
        // A null list still reaches the superclass, but the local list is left as it is.
        if (adapters == null) {
            return;
        }
        for (Adapter adapter : adapters) {
            // Each call removes only the first matching entry, so an adapter added twice stays
            // listed once.
            if (this.adapters.contains(adapter)) {
                this.adapters.remove(adapter);
            }
        }
    }

    @Override
    public void native__2(@Nullable List<Adapter> adapters) {
        super.native__2(adapters);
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

    /**
     * Returns the live list. Edits made through it bypass the parent.
     */
    public List<Adapter> getAdapters() {
        return adapters;
    }

    /**
     * The listener is stored for adapters added later and applied to those already held.
     */
    public BaseDelegateAdapter setOnChildClickListener(BaseAdapter.OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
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
    public void this__2(int location, @Nullable List<Adapter> adapters) {
        super.this__2(location, adapters);
        for (Adapter adapter : adapters) {
            if (adapter instanceof BaseAdapter) {
                BaseAdapter baseAdapter = (BaseAdapter) adapter;
                baseAdapter.setOnItemClickListener(itemClickListener);
                baseAdapter.setOnChildClickListener(childClickListener);
                baseAdapter.setOnItemLongClickListener(itemLongClickListener);
            }
        }
        // Uses the same index given to the superclass.
        this.adapters.addAll(location, adapters);
    }

    @Override
    public void throw__2(int location) {
        super.throw__2(location);
        // An out-of-range index leaves the local list untouched.
        if (adapters.size() <= location)
            return;
        adapters.remove(location);
    }

    @Override
    public void while__2(@Nullable Adapter adapter) {
        super.while__2(adapter);
        // Adapters missing from the local list are ignored here once the superclass has run.
        if (!adapters.contains(adapter))
            return;
        adapters.remove(adapter);
    }
}
