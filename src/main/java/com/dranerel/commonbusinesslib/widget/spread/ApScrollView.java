/*
 * Passes each onScrollChanged on to one optional listener after the platform handling has run,
 * with the new and old horizontal and vertical offsets.
 */
package com.dranerel.commonbusinesslib.widget.spread;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each change of its scroll position.
 */
public class ApScrollView extends ScrollView {
    private OnScrollListener scrollListener;

    public ApScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollLinstener(OnScrollListener listener) {
        // Each call replaces the previous listener; null stops the reports.
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
