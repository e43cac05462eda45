/*
 * Holds one list row created by CommonAdapter and lets convert fill it by view id. The constructor
 * stores the helper as the row view's tag, which is how CommonAdapter finds the same helper again
 * when the row is recycled. Child lookups go through getView, which runs findViewById once per id
 * and reuses the result, and every setter builds on that lookup.
 */
package com.dranerel.commonbusinesslib.widget.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row of a CommonAdapter: its view, its position and a cache of its child views by id.
 */
public class AdapterHelper {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    /**
     * Written by CommonAdapter.getView just before each convert call, so it names the item the row
     * currently shows.
     */
    int position;

    AdapterHelper(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The cast is not checked here: asking for a TextView at an id that holds another view type
     * fails with ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public void setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    public void setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
    }

    public void setTextColorRes(int viewId, int colorRes) {
        setTextColor(viewId, convertView.getResources().getColor(colorRes));
    }

    public void setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
    }

    public void setBackgroundColorRes(int viewId, int colorRes) {
        setBackgroundColor(viewId, convertView.getResources().getColor(colorRes));
    }

    public void setBackgroundRes(int viewId, int drawableRes) {
        getView(viewId).setBackgroundResource(drawableRes);
    }

    public void setImageResource(int viewId, int drawableRes) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableRes);
    }

    /**
     * Hidden views use GONE, so they take no space in the row.
     */
    public void setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
