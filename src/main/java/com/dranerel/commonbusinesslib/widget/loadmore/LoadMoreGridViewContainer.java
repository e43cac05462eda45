/*
 * Adds the footer through GridViewWithHeaderAndFooter.addFooterView, so the list child must be
 * that class or the cast fails.
 */
package com.dranerel.commonbusinesslib.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * LoadMoreContainer around a GridViewWithHeaderAndFooter.
 */
public class LoadMoreGridViewContainer extends LoadMoreContainer {
    public LoadMoreGridViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addFooterView(AbsListView listView, View footerView) {
        ((GridViewWithHeaderAndFooter) listView).addFooterView(footerView);
    }
}
