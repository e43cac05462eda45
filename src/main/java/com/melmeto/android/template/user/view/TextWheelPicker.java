/*
 * A non-cyclic wheel picker over a fixed array of strings; its adapter reads straight from that
 * array. Subclasses only choose the array. Callers set and read the selection by text through
 * setCurrentInfo and getCurrentInfo, not by index.
 */
package com.melmeto.android.template.user.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dranerel.commonbusinesslib.widget.pickerview.adapter.WheelAdapter;
import com.dranerel.commonbusinesslib.widget.pickerview.lib.WheelView;

import java.util.Arrays;

/**
 * A wheel over a fixed list of texts; the current text is read and set by value.
 */
abstract class TextWheelPicker extends WheelView {
    /**
     * The same array backs the adapter, so wheel indices and array indices are the same.
     */
    private final String[] items;

    TextWheelPicker(Context context, AttributeSet attrs, final String[] items) {
        super(context, attrs);
        this.items = items;
        setCyclic(false);
        setAdapter(new WheelAdapter() {
            @Override
            public Object getItem(int index) {
                return items[index];
            }

            @Override
            public int getItemCount() {
                return items.length;
            }

            @Override
            public int indexOfItem(Object o) {
                // The lookup uses equals and returns -1 when the object is not in the array.
                return Arrays.asList(items).indexOf(o);
            }
        });
    }

    /**
     * Text that is not in the array leaves the current selection unchanged instead of moving the
     * wheel to index -1.
     */
    public void setCurrentInfo(String info) {
        int index = Arrays.asList(items).indexOf(info);
        if (index >= 0) {
            setCurrentItem(index);
        }
    }

    public String getCurrentInfo() {
        // Indexes the array with the wheel's current position.
        return items[getCurrentItem()];
    }
}
