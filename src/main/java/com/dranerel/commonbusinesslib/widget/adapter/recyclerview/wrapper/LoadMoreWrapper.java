/*
 * Adds an optional footer row to another RecyclerView adapter. While load-more is enabled, the
 * count is one more than the inner count, and the extra last position gets its own view type, a
 * footer holder and a full-width span in grids. Every other position is forwarded to the inner
 * adapter unchanged. Binding the footer is what calls onLoadMore, whenever a listener is set.
 * setDefaultLoadMoreView must be called before the footer is created, since its context inflates
 * the footer.
 */
package com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.melmeto.android.R;

/**
 * Wraps a RecyclerView adapter and, while load-more is enabled, adds a loading row at the end that
 * asks its listener for the next page when it is shown.
 */
public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Inner adapters must not use this value as a view type, or their rows would be taken for the
     * footer.
     */
    private static final int TYPE_LOAD_MORE = Integer.MAX_VALUE - 1;

    private final RecyclerView.Adapter innerAdapter;
    private Context context;
    private boolean loadMoreEnabled;
    private OnLoadMoreListener onLoadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
    }

    /** The loading row is the default footer layout, inflated with this context. */
    public void setDefaultLoadMoreView(Context context) {
        this.context = context;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        // Changing the flag adds or removes a row, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    private boolean isLoadMorePosition(int position) {
        // With 10 inner items and load-more on, position 10 is the footer; with it off, no
        // position matches.
        return loadMoreEnabled && position == innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadMorePosition(position) ? TYPE_LOAD_MORE : innerAdapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + (loadMoreEnabled ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.loadmore_footer, parent, false)) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isLoadMorePosition(position)) {
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
            return;
        }
        innerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer spans every column while other rows take one span each; this
                    // replaces any span lookup set earlier on this manager.
                    return isLoadMorePosition(position) ? manager.getSpanCount() : 1;
                }
            });
        }
    }
}
