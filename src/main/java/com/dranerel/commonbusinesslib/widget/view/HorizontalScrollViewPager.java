package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A banner pager inside a vertical list: it keeps its horizontal drags from the parent and
 * reports when such a drag starts and ends.
 */
public class HorizontalScrollViewPager extends ViewPager {
    private final int touchSlop;
    private OnMoveListener moveListener;
    private float downX;
    private float downY;
    private boolean moving;

    public HorizontalScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.moveListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (!moving && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    moving = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (moveListener != null) {
                        moveListener.onMoveStart();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moving) {
                    moving = false;
                    if (moveListener != null) {
                        moveListener.onMoveEnd();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnMoveListener {
        void onMoveStart();

        void onMoveEnd();
    }
}
