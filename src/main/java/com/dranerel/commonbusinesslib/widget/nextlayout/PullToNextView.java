/*
 * Inflates one child per PullToNextModel, lets each model bind its page, and shows only the
 * current page. dispatchTouchEvent watches each gesture without consuming it. On down it notes
 * whether the current page's scroll view is at its bottom or top. On up it moves to the next or
 * previous page if the finger travelled more than a sixth of the view's height in that direction.
 * Events still reach the children as usual.
 */
package com.dranerel.commonbusinesslib.widget.nextlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dranerel.commonbusinesslib.widget.nextlayout.model.PullToNextModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows PullToNextModel pages one at a time. Pulling up from the end of a page's scroll view
 * opens the next page; pulling down from its top goes back.
 */
public class PullToNextView extends FrameLayout {
    private final List<PullToNextModel> pages = new ArrayList<>();
    private int currentItem;
    private float downY;
    private boolean downAtEnd;
    private boolean downAtTop;

    public PullToNextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPages(List<? extends PullToNextModel> models) {
        removeAllViews();
        pages.clear();
        pages.addAll(models);
        for (int i = 0; i < pages.size(); i++) {
            // Inflated with this view as parent for layout params, then added in order, so child
            // index matches page index.
            View view = LayoutInflater.from(getContext()).inflate(pages.get(i).getLayoutId(), this, false);
            addView(view);
            pages.get(i).onBindView(i, view, this);
        }
        setCurrentItem(0);
    }

    public void setCurrentItem(int index) {
        currentItem = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (currentItem < pages.size()) {
            View scrollView = pages.get(currentItem).getScrollView();
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
                // Edge state is taken at the start of the gesture, so a drag that only scrolls the
                // page to its end does not also switch pages.
                downAtEnd = scrollView != null && !scrollView.canScrollVertically(1);
                downAtTop = scrollView != null && !scrollView.canScrollVertically(-1);
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                float distance = ev.getY() - downY;
                // Example: a height of 1200 gives a 200px threshold, so moving 250px upward from
                // the page's end opens the next page. Integer division drops any remainder.
                if (downAtEnd && distance < -getHeight() / 6 && currentItem < pages.size() - 1) {
                    setCurrentItem(currentItem + 1);
                } else if (downAtTop && distance > getHeight() / 6 && currentItem > 0) {
                    setCurrentItem(currentItem - 1);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
