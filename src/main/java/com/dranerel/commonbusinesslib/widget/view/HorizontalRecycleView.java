package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A sideways picture strip inside a list row. It scrolls on drags and reports a tap as onMove, so
 * the row can still be opened through it.
 */
public class HorizontalRecycleView extends RecyclerView {
    private final int touchSlop;
    private OnMoveListener moveListener;
    private float downX;
    private float downY;

    public HorizontalRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.moveListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && moveListener != null
                && Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
            moveListener.onMove();
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnMoveListener {
        void onMove();
    }
}
