/*
 * Base for vlayout sub-adapters that each hold one data object and one layout resource.
 * onCreateViewHolder inflates that layout into a BaseHolder. onBindViewHolder links the holder
 * back to the adapter, so the holder's click handlers can call onItemClick, onItemLongClick and
 * dispatchChildClick, which forward to the listeners set here. Subclasses call
 * super.onBindViewHolder before binding their own fields, so context and that link are in place.
 */
package com.melvebex.app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;

public abstract class BaseAdapter<K extends BaseHolder, T> extends DelegateAdapter.Adapter<K> {

    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private OnChildClickListener childClickListener;
    private T data;
    private int layoutId;
    /**
     * Left package-visible so subclasses can resolve colors and drawables. It is filled in
     * onCreateViewHolder and again on each bind, so it is null until the first of those runs.
     */
    Context context;

    public BaseAdapter(@LayoutRes int layoutId, @NonNull T data) {
        if (layoutId != 0)
            this.layoutId = layoutId;
        this.data = data;
    }

    void onItemClick(View view, int position) {
        if (clickListener != null) {
            clickListener.onItemClick(this, view, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        context = holder.getRootView().getContext();
        holder.setAdapter(this);
    }

    public BaseAdapter setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
        return this;
    }

    void onItemLongClick(View view, int position) {
        if (longClickListener != null) {
            longClickListener.onItemLongClick(this, view, position);
        }
    }

    public BaseAdapter setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.longClickListener = itemLongClickListener;
        return this;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        // viewType is ignored, so every holder from this adapter uses layoutId. The cast relies on
        // K being BaseHolder, which holds for every subclass shown.
        return (K) new BaseHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // With position as the type, a one-item adapter reports 0; subclasses that need a fixed or
        // data-driven type override this.
        return position;
    }

    BaseAdapter dispatchChildClick(View v, int position) {
        // Needs a non-null child listener; BaseHolder wires child clicks only when one is set at
        // the moment of wiring.
        childClickListener.onChildClick(this, v, position);
        return this;
    }

    public T getData() {
        return data;
    }

    public BaseAdapter setOnChildClickListener(OnChildClickListener listener) {
        this.childClickListener = listener;
        return this;
    }

    public OnChildClickListener getOnChildClickListener() {
        return childClickListener;
    }

    public interface OnChildClickListener {
        void onChildClick(BaseAdapter adapter, View childView, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(BaseAdapter adapter, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(BaseAdapter baseAdapter, View view, int position);
    }
}
