/*
 * Holds one ImageView per page. setCurrentIndex gives the selected drawable to the dot at the
 * index and the normal one to every other dot. setIndicatorCount rebuilds the dots and keeps the
 * current index while it is still in range, otherwise 0. setIndicatorStyle reapplies the current
 * index so the new drawables show at once.
 */
package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melmeto.android.R;

/**
 * A row of dots marking the current page of a pager.
 */
public class IndicatorView extends LinearLayout {
    private int selectedRes = R.drawable.widget_indicator_selected;
    private int normalRes = R.drawable.widget_indicator_normal;
    private int currentIndex;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setIndicatorStyle(int selectedRes, int normalRes) {
        this.selectedRes = selectedRes;
        this.normalRes = normalRes;
        setCurrentIndex(currentIndex);
    }

    public void setIndicatorCount(int count) {
        removeAllViews();
        // 3 dp on each side: at density 2 this is 6 px, a 12 px gap between neighbouring dots.
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(new ImageView(getContext()), params);
        }
        setCurrentIndex(currentIndex < count ? currentIndex : 0);
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        // An index outside 0..count-1 leaves every dot in the normal style.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == index ? selectedRes : normalRes);
        }
    }
}
