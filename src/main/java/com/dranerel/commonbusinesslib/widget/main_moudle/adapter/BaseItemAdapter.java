/*
 * Holds a list of untyped items and hands view creation and binding to subclasses, passing each
 * bind the item at its position. setData replaces the list and addData appends to it. Both refresh
 * the whole adapter, and a null list adds nothing but still triggers a refresh.
 */
package com.dranerel.commonbusinesslib.widget.main_moudle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows shown after the floors of a ModuleTypeAdapter.
 */
public abstract class BaseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<Object> data = new ArrayList<>();

    public BaseItemAdapter(Context context) {
        this.context = context;
    }

    public abstract void onBindItemHolder(RecyclerView.ViewHolder holder, int position, Object item);

    public abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

    public Context getContext() {
        return context;
    }

    /**
     * Clears before adding, so setData(null) leaves the list empty.
     */
    public void setData(List<?> list) {
        data.clear();
        addData(list);
    }

    public void addData(List<?> list) {
        if (list != null) {
            data.addAll(list);
        }
        // Notifies even when nothing was added, so an observing ModuleTypeAdapter also refreshes.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItemHolder(holder, position, data.get(position));
    }
}
