/*
 * Picks a row kind for each item from a list of ItemViewDelegates. The view type of a position is
 * the index of the first delegate whose isForViewType accepts it, and both onCreateViewHolder and
 * convert use that index to reach the same delegate. Delegates must be added before rows are laid
 * out.
 */
package com.dranerel.commonbusinesslib.widget.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose rows are drawn by the first added delegate that claims each item.
 */
public class MultiItemAdapter<T> extends CommonRecyclerAdapter<T> {
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();

    public MultiItemAdapter(Context context, List<T> datas) {
        // The layout id 0 is never inflated, because onCreateViewHolder is overridden to take the
        // layout from the delegate.
        super(context, 0, datas);
    }

    public void addItemDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
    }

    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(datas.get(position), position)) {
                return i;
            }
        }
        throw new IllegalStateException("No ItemViewDelegate for position " + position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecyclerViewHolder.createViewHolder(mContext, parent, delegates.get(viewType).getLayoutId());
    }

    @Override
    protected void convert(RecyclerViewHolder holder, T item, int position) {
        delegates.get(holder.getItemViewType()).convert(holder, item, position);
    }
}
