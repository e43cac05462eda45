package com.melmeto.android.template.user.widget;

/**
 * Taps on the tabs of a SegmentTabLayout.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
