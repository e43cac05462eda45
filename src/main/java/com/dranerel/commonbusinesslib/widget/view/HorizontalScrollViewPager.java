package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A banner pager inside a vertical list: it keeps its horizontal drags from the parent and
 * reports when such a drag starts and ends.
 */
public class HorizontalScrollViewPager extends ViewPager {
    private final HorizontalDrag drag = new HorizontalDrag(this);

    public HorizontalScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMoveListener(OnMoveListener listener) {
        drag.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        drag.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    public interface OnMoveListener extends HorizontalDrag.Listener {
    }
}
