package com.dranerel.commonbusinesslib.widget.adapter.recyclerview;

/**
 * One kind of row of a MultiItemAdapter: its layout, the items it shows and how it fills them.
 */
public interface ItemViewDelegate<T> {
    int getLayoutId();

    boolean isForViewType(T item, int position);

    void convert(RecyclerViewHolder holder, T item, int position);
}
