/*
 * Backs a list widget with a list of items and one row layout. getView inflates a row only when no
 * recycled view is offered and wraps it in an AdapterHelper; otherwise it takes the helper back
 * from the recycled view's tag. Subclasses then fill the row in convert. The data methods change
 * the list and call notifyDataSetChanged so the widget redraws.
 */
package com.dranerel.commonbusinesslib.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter over a list of items: every row is inflated from one layout and filled in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    private final int layoutResId;
    private List<T> data = new ArrayList<>();

    public CommonAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(AdapterHelper helper, T item);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views must have come from this adapter, because their tag is read back as an
        // AdapterHelper.
        AdapterHelper helper = convertView == null
                ? new AdapterHelper(LayoutInflater.from(context).inflate(layoutResId, parent, false))
                : (AdapterHelper) convertView.getTag();
        helper.position = position;
        convert(helper, getItem(position));
        return helper.getConvertView();
    }

    /**
     * The live list is returned, and changes made through it show only after notifyDataSetChanged.
     */
    public List<T> getData() {
        return data;
    }

    /** Replaces all items; null leaves the list empty. */
    public void setData(List<T> items) {
        // Copying means later changes to the caller's list do not reach the adapter.
        data = items == null ? new ArrayList<T>() : new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
