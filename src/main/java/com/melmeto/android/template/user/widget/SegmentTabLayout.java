/*
 * A horizontal row of equally weighted text tabs built by setTabData. current holds the selected
 * index, and select repaints every tab to match it. Tapping a different tab selects it and reports
 * onTabSelect; tapping the selected tab reports only onTabReselect and changes nothing.
 */
package com.melmeto.android.template.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equal text tabs; the selected one is drawn inverted.
 */
public class SegmentTabLayout extends LinearLayout {
    private OnTabSelectListener listener;
    /**
     * Starts at 0, and each setTabData call resets it to 0 through select(0).
     */
    private int current;

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(String[] titles) {
        // Discards the previous tabs, so the selection below starts again at 0.
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            // A final copy of the loop index that the click listener can capture.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reselecting does not repaint and does not change current.
                    if (position == current) {
                        if (listener != null) {
                            listener.onTabReselect(position);
                        }
                        return;
                    }
                    // The tabs are repainted before the listener runs.
                    select(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                }
            });
            // Width 0 with weight 1 gives every tab an equal share; for example, with three tabs
            // each takes a third of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // With an empty titles array, this only sets current to 0 and paints nothing.
        select(0);
    }

    private void select(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // The selected tab gets light text on a dark background and the others get dark text
            // on light. The casts rely on setTabData having removed all other children.
            tab.setTextColor(i == position ? 0xFFFFFFFF : 0xFF333333);
            tab.setBackgroundColor(i == position ? 0xFF333333 : 0xFFFFFFFF);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }
}
