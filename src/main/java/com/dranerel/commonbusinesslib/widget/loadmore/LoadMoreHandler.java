package com.dranerel.commonbusinesslib.widget.loadmore;

/**
 * Asked by a LoadMoreContainer for the next page.
 */
public interface LoadMoreHandler {
    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
