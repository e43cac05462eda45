// Stand-in for Flipboard's bottomsheet library (no registry serves it): a small working bottom sheet.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a sheet view at the bottom over its content, behind it a dim cover; a tap on the cover or
 * dismissSheet() takes both away. The sheet shows whole at once (it has no peeked stage).
 */
public class BottomSheetLayout extends FrameLayout {
    private final List<OnSheetDismissedListener> dismissedListeners = new ArrayList<>();
    private final List<OnSheetStateChangeListener> stateChangeListeners = new ArrayList<>();
    private final View cover;
    private View sheetView;
    private State state = State.HIDDEN;

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover = new View(context);
        cover.setBackgroundColor(0x80000000);
        cover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet();
            }
        });
    }

    /** With no peeked stage, a dismissed sheet never peeks first. */
    public void setPeekOnDismiss(boolean peekOnDismiss) {
    }

    public void addOnSheetDismissedListener(OnSheetDismissedListener listener) {
        dismissedListeners.add(listener);
    }

    public void addOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        stateChangeListeners.add(listener);
    }

    public boolean isSheetShowing() {
        return state != State.HIDDEN;
    }

    public void showWithSheetView(View sheetView) {
        setState(State.PREPARING);
        this.sheetView = sheetView;
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(sheetView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setState(State.EXPANDED);
    }

    public void dismissSheet() {
        if (state == State.HIDDEN) {
            return;
        }
        removeView(sheetView);
        removeView(cover);
        sheetView = null;
        setState(State.HIDDEN);
        for (OnSheetDismissedListener listener : new ArrayList<>(dismissedListeners)) {
            listener.onDismissed(this);
        }
    }

    private void setState(State state) {
        this.state = state;
        for (OnSheetStateChangeListener listener : new ArrayList<>(stateChangeListeners)) {
            listener.onSheetStateChanged(state);
        }
    }

    public enum State {
        HIDDEN, PREPARING, EXPANDED
    }

    public interface OnSheetStateChangeListener {
        void onSheetStateChanged(State state);
    }
}
