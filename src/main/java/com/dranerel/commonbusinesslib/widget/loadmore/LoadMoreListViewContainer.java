/*
 * Adds the footer through ListView.addFooterView, so the list child must be a ListView or the cast
 * fails.
 */
package com.dranerel.commonbusinesslib.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * LoadMoreContainer around a ListView.
 */
public class LoadMoreListViewContainer extends LoadMoreContainer {
    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addFooterView(AbsListView listView, View footerView) {
        ((ListView) listView).addFooterView(footerView);
    }
}
