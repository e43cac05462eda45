/*
 * A ViewPager subclass that adds only a constructor for inflation from XML and a nested listener
 * interface. That interface is the standard page-change listener under this class's name.
 */
package com.melmeto.android.template.user.view.login;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the favourites screen.
 */
public class CusLazyViewPager extends ViewPager {

    public CusLazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
