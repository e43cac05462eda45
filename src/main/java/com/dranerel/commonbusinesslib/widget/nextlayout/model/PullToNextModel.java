package com.dranerel.commonbusinesslib.widget.nextlayout.model;

import android.view.View;

import com.dranerel.commonbusinesslib.widget.nextlayout.PullToNextView;

/**
 * One page of a PullToNextView: its layout, its binding, and the view whose scroll decides when
 * a pull moves to the next or previous page.
 */
public abstract class PullToNextModel {

    public abstract int getLayoutId();

    public abstract void onBindView(int position, View view, PullToNextView pullToNextView);

    public abstract View getScrollView();
}
