package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A sideways list inside a vertical one: it keeps its horizontal drags from the parent and
 * reports when such a drag starts and ends.
 */
public class FocusRecycleView extends RecyclerView {
    private final HorizontalDrag drag = new HorizontalDrag(this);

    public FocusRecycleView(Context context, AttributeSet attrs) {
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
