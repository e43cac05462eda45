/*
 * Each host view feeds every event from its dispatchTouchEvent into one instance. DOWN records the
 * start point. The first MOVE whose horizontal distance exceeds both the touch slop and the
 * vertical distance starts a drag: the parent is told to stop intercepting, and onMoveStart fires
 * once. UP or CANCEL then fires onMoveEnd. Gestures that move vertically first leave the parent
 * free to scroll.
 */
package com.dranerel.commonbusinesslib.widget.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Keeps a view's horizontal drags from its vertical parent and reports when such a drag starts and ends.
 */
class HorizontalDrag {
    private final View view;
    private final int touchSlop;
    Listener listener;
    private float downX;
    private float downY;
    private boolean moving;

    HorizontalDrag(View view) {
        this.view = view;
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    void onTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // With a slop of 16, a move of dx 20 and dy 10 starts a drag; dx 20 and dy 25 does
                // not.
                if (!moving && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    moving = true;
                    // The platform clears this request at the next DOWN, so it lasts only for the
                    // current gesture. getParent() must not be null here.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (listener != null) {
                        listener.onMoveStart();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moving) {
                    moving = false;
                    if (listener != null) {
                        listener.onMoveEnd();
                    }
                }
                break;
        }
    }

    interface Listener {
        void onMoveStart();

        void onMoveEnd();
    }
}
