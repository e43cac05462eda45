/*
 * Takes its first child as the list, installs its own scroll listener on it, and forwards every
 * scroll callback to any listener set through setOnScrollListener. When scrolling stops near the
 * end, or the default footer is tapped, loadMore calls the LoadMoreHandler unless a load is
 * running or the last page reported no more. loadMoreFinish ends the load. updateFooter turns the
 * flags into the footer's progress, text and visibility. Subclasses decide how the footer is added
 * to their kind of list.
 */
package com.dranerel.commonbusinesslib.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmeto.android.R;

/**
 * Holds a list (its first child) and asks its LoadMoreHandler for the next page when the list is
 * scrolled to its end or the footer is tapped, while the last page said there is more.
 */
public abstract class LoadMoreContainer extends LinearLayout {
    private AbsListView listView;
    private View footerView;
    private LoadMoreHandler loadMoreHandler;
    private AbsListView.OnScrollListener onScrollListener;
    private boolean showLoadingForFirstPage;
    private boolean loading;
    private boolean hasMore;
    private boolean emptyResult;
    private boolean pageLoaded;
    private boolean atEnd;

    public LoadMoreContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void addFooterView(AbsListView listView, View footerView);

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation, so the first child exists; that child must be an AbsListView.
        listView = (AbsListView) getChildAt(0);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
                if (scrollState == SCROLL_STATE_IDLE && atEnd) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // Counts as the end once the visible items reach the second-to-last position. For
                // example, with 16 items, first 10 and 5 visible: 15 >= 15.
                atEnd = firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            }
        });
    }

    public void useDefaultFooter() {
        // Needs onFinishInflate to have run, since listView is passed as the inflate parent.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.loadmore_footer, listView, false);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        addFooterView(listView, footerView);
        updateFooter();
    }

    public void setShowLoadingForFirstPage(boolean showLoading) {
        this.showLoadingForFirstPage = showLoading;
        updateFooter();
    }

    public void setLoadMoreHandler(LoadMoreHandler handler) {
        this.loadMoreHandler = handler;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    /** Called by the screen when a page has arrived. */
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        this.loading = false;
        this.pageLoaded = true;
        this.emptyResult = emptyResult;
        this.hasMore = hasMore;
        updateFooter();
    }

    private void loadMore() {
        // hasMore starts false, so nothing loads until loadMoreFinish reports more pages. The
        // loading flag keeps requests to one at a time.
        if (loading || !hasMore || loadMoreHandler == null) {
            return;
        }
        loading = true;
        updateFooter();
        loadMoreHandler.onLoadMore(this);
    }

    private void updateFooter() {
        if (footerView == null) {
            return;
        }
        // Progress shows while a page loads, or before the first page when that was asked for.
        boolean showLoading = loading || (!pageLoaded && showLoadingForFirstPage);
        // After a page arrives, the text hides only when the page was empty and no more are
        // coming. Before the first page it shows only with the loading state.
        boolean visible = showLoading || (pageLoaded && (hasMore || !emptyResult));
        TextView text = (TextView) footerView.findViewById(R.id.loadmore_text);
        footerView.findViewById(R.id.loadmore_progress).setVisibility(showLoading ? VISIBLE : GONE);
        text.setVisibility(visible ? VISIBLE : GONE);
        // The loading text takes priority; otherwise the text offers a tap to load while more
        // remain, or else shows the end message.
        text.setText(showLoading ? R.string.loadmore_loading
                : hasMore ? R.string.loadmore_click_to_load : R.string.loadmore_no_more);
    }
}
