/*
 * Renders adapter rows on a vertical wheel driven by one pixel offset, position, which dragging,
 * flinging and snapping all change. onTouchEvent adds each drag delta to position. On release it
 * either flings through the OverScroller or snaps to a row. computeScroll copies the scroller's Y
 * into position on each frame, and when the scroller finishes it calls settle, so the wheel comes
 * to rest on a whole row. In cyclic mode position has no bounds and wrap maps any row index into
 * the adapter range; otherwise clampPosition and the fling limits keep it between 0 and the last
 * row.
 */
package com.dranerel.commonbusinesslib.widget.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import com.dranerel.commonbusinesslib.widget.pickerview.adapter.WheelAdapter;

/**
 * Single-column wheel: drag or fling to move the rows, and it settles on the row nearest the centre
 * band, which is the current item.
 */
public class WheelView extends View {
    /**
     * Sets the default height to five rows and also sets how many rows onDraw draws on each side
     * of the centre.
     */
    private static final int VISIBLE_ITEMS = 5;
    private WheelAdapter adapter;
    private boolean cyclic = true;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    /** Scroll position in pixels; row i is centred at position i * itemHeight. */
    private int position;
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFFAAAAAA);
        centerPaint.set(textPaint);
        centerPaint.setColor(0xFF2A2A2A);
        // Rows are 2.2 times the text size, truncated to whole pixels: 36 px text gives rows of
        // (int) 79.2 = 79 px.
        itemHeight = (int) (textSize * 2.2f);
        scroller = new OverScroller(context);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Stops any running fling or snap first; otherwise computeScroll would copy the old
        // scroller Y back over the reset position.
        scroller.forceFinished(true);
        position = 0;
        invalidate();
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        position = index * itemHeight;
        invalidate();
    }

    public int getCurrentItem() {
        int count = getCount();
        if (count == 0) {
            return 0;
        }
        // Rounds to the nearest row: position 130 with 79 px rows gives 1.65, which rounds to row
        // 2. In cyclic mode position -79 gives row -1, which wraps to 4 when there are 5 rows.
        return wrap(Math.round((float) position / itemHeight), count);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        clampPosition();
        invalidate();
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private int wrap(int index, int count) {
        // The double modulo keeps negative indices in range: -7 with count 5 gives -7 % 5 = -2,
        // then (-2 + 5) % 5 = 3. Without cycling, the index is clamped to 0..count-1.
        return cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
    }

    private int maxPosition() {
        // With no rows this is -itemHeight, so clampPosition also caps the upper bound at 0.
        return (getCount() - 1) * itemHeight;
    }

    private void clampPosition() {
        if (!cyclic) {
            position = Math.max(0, Math.min(position, Math.max(0, maxPosition())));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets a parent's exact or at-most limit override the five-row request.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float centerY = getHeight() / 2f;
        float top = centerY - itemHeight / 2f;
        // The centre band lines are drawn before the empty check, so they still show when there
        // are no rows.
        canvas.drawLine(0, top, getWidth(), top, textPaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, textPaint);
        if (count == 0) {
            return;
        }
        // floor is used rather than an int cast because position can go negative in cyclic mode:
        // -10 / 79 floors to -1, while a cast would give 0 and leave a gap at the top.
        int first = (int) Math.floor((float) position / itemHeight);
        // half is 3, so the loop draws eight rows, first-3 through first+4. That covers the five
        // visible rows plus the partial rows entering at each edge.
        int half = VISIBLE_ITEMS / 2 + 1;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative and descent positive, so this offset centres each line of text on y.
        float baseline = -(metrics.ascent + metrics.descent) / 2f;
        for (int i = first - half; i <= first + half + 1; i++) {
            if (!cyclic && (i < 0 || i >= count)) {
                continue;
            }
            // With position 79 (row 1 centred) and a 395 px height, centerY is 197.5 and row 1
            // lands at 197.5 + 79 - 79 = 197.5.
            float y = centerY + i * itemHeight - position;
            Object item = adapter.getItem(wrap(i, count));
            Paint paint = Math.abs(y - centerY) < itemHeight / 2f ? centerPaint : textPaint;
            canvas.drawText(item == null ? "" : item.toString(), getWidth() / 2f, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false when there are no rows, so the touch goes on to other views.
        if (getCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up lowers Y, which raises position and brings later rows into
                // view.
                position += Math.round(lastY - event.getY());
                lastY = event.getY();
                clampPosition();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // Velocity is in px/s and is negated, so an upward fling is positive, the same
                // direction as position.
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > 300) {
                    // In cyclic mode the fling limits are half the int range, which leaves the
                    // wheel in effect unbounded.
                    int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = cyclic ? Integer.MAX_VALUE / 2 : maxPosition();
                    scroller.fling(0, position, 0, velocity, 0, 0, min, max);
                    invalidate();
                } else {
                    settle();
                }
                break;
        }
        return true;
    }

    private void settle() {
        // Snaps to the nearest row multiple: position 130 with 79 px rows targets 2 * 79 = 158, a
        // 28 px scroll.
        int target = Math.round((float) position / itemHeight) * itemHeight;
        if (target != position) {
            scroller.startScroll(0, position, 0, target - position);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            position = scroller.getCurrY();
            if (scroller.isFinished()) {
                // When a fling ends, settle starts a snap. When that snap ends, target equals
                // position, so nothing more starts and the frames stop.
                settle();
            }
            invalidate();
        }
    }
}
