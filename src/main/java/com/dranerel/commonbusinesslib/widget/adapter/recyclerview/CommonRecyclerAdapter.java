/*
 * Backs a RecyclerView with a list of items and one row layout. onCreateViewHolder inflates a
 * RecyclerViewHolder, and onBindViewHolder passes the holder, the item and its position to the
 * subclass's convert. The list given to the constructor is kept as is, so until setData replaces
 * it with a copy, the caller's own changes to it appear after a notify call.
 */
package com.dranerel.commonbusinesslib.widget.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items: every row is inflated from one layout and filled in
 * convert.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected Context mContext;
    protected List<T> datas;
    private final int layoutId;

    public CommonRecyclerAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.datas = datas;
    }

    protected abstract void convert(RecyclerViewHolder holder, T item, int position);

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecyclerViewHolder.createViewHolder(mContext, parent, layoutId);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        convert(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /** Replaces all items; null leaves the list empty. */
    public void setData(List<T> items) {
        datas = items == null ? new ArrayList<T>() : new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever list is held, which before any setData call is the caller's own list.
     */
    public void addAll(List<T> items) {
        if (items != null) {
            datas.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }
}
