package com.dranerel.commonbusinesslib.widget.pickerview.adapter;

/**
 * Rows shown by a WheelView.
 */
public interface WheelAdapter {
    Object getItem(int index);

    int getItemCount();

    int indexOfItem(Object o);
}
