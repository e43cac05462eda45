/*
 * LinearLayout with no behaviour of its own; its only constructor is the two-argument one that
 * layout inflation calls.
 */
package com.dranerel.distribution.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Header of a distribution home list.
 */
public class HomeHeaderView extends LinearLayout {

    public HomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
