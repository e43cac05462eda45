/*
 * Wraps the caller's ListAdapter in HeaderFooterAdapter, which orders positions as header rows,
 * then the adapter's cells padded to a full last row, then footer rows. Each header or footer row
 * spans columns() positions. The first position of such a row returns the FullWidthLayout holding
 * the header or footer, measured across the grid's width. The other positions return
 * PlaceholderViews that copy a neighbour's measured height, so the row keeps its height. Changes
 * in the wrapped adapter are forwarded through a DataSetObserver, and addHeaderView or
 * addFooterView notify the wrapper when one is set.
 */
package com.dranerel.commonbusinesslib.widget.loadmore;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header rows above and footer rows below its adapter's cells. Each header
 * or footer takes a whole row; the rest of that row, and of the last short row of cells, is filled
 * with empty cells as tall as the row.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private HeaderFooterAdapter headerFooterAdapter;

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        // The view is wrapped at once, so headers can be added before or after setAdapter.
        headerViews.add(new FullWidthLayout(view));
        if (headerFooterAdapter != null) {
            headerFooterAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        footerViews.add(new FullWidthLayout(view));
        if (headerFooterAdapter != null) {
            headerFooterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (headerFooterAdapter != null) {
            // Removes the old wrapper's observer so the previous adapter no longer notifies a
            // discarded wrapper.
            headerFooterAdapter.adapter.unregisterDataSetObserver(headerFooterAdapter.observer);
        }
        // A null adapter clears the grid instead of being wrapped.
        headerFooterAdapter = adapter == null ? null : new HeaderFooterAdapter(adapter);
        super.setAdapter(headerFooterAdapter);
    }

    private int columns() {
        // Clamped to at least 1 so the divisions and multiplications below never use zero or a
        // negative count.
        return Math.max(getNumColumns(), 1);
    }

    /** Lays its child out across the whole width of the grid. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(View child) {
            super(child.getContext());
            addView(child);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Grid width inside its padding. Before the grid has been measured this is 0, and the
            // given spec is kept.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Empty cell as tall as the cell it shares a row with. */
    private static class PlaceholderView extends View {
        private final View rowView;

        PlaceholderView(Context context, View rowView) {
            super(context);
            this.rowView = rowView;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width comes from the cell spec, height from rowView as it last measured. Without a
            // rowView the placeholder is 0 high.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowView == null ? 0 : rowView.getMeasuredHeight());
        }
    }

    private class HeaderFooterAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        /**
         * Most recently built adapter cell. Filler cells after the last real cell take their
         * height from it.
         */
        private View lastCellView;
        private DataSetObserver observer;

        HeaderFooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerCount() {
            // Each header takes a whole row, so it covers columns() positions.
            return headerViews.size() * columns();
        }

        private int cellCount() {
            int columns = columns();
            // Rounds the adapter count up to full rows. For example, 7 items in 3 columns give
            // (7+2)/3*3 = 9 positions, the last 2 filled by placeholders.
            return (adapter.getCount() + columns - 1) / columns * columns;
        }

        /** Position in the wrapped adapter, or -1 for a header, footer or filler cell. */
        private int adapterPosition(int position) {
            int adjusted = position - headerCount();
            // Example with 2 headers, 3 columns and 7 items: positions 0-5 are headers, 6-12 map
            // to 0-6, and 13 onward give -1.
            return adjusted >= 0 && adjusted < adapter.getCount() ? adjusted : -1;
        }

        @Override
        public int getCount() {
            return headerCount() + cellCount() + footerViews.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            int adjusted = adapterPosition(position);
            return adjusted < 0 ? null : adapter.getItem(adjusted);
        }

        @Override
        public long getItemId(int position) {
            int adjusted = adapterPosition(position);
            return adjusted < 0 ? -1 : adapter.getItemId(adjusted);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int adjusted = adapterPosition(position);
            // Non-adapter positions use ITEM_VIEW_TYPE_IGNORE so the grid does not recycle header,
            // footer or filler views into adapter cells.
            return adjusted < 0 ? ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(adjusted);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header, footer and filler positions are disabled, so not all items are enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int adjusted = adapterPosition(position);
            return adjusted >= 0 && adapter.isEnabled(adjusted);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int columns = columns();
            int adjusted = adapterPosition(position);
            if (adjusted >= 0) {
                lastCellView = adapter.getView(adjusted, convertView, parent);
                return lastCellView;
            }
            int cellsEnd = headerCount() + cellCount();
            // Positions after the real cells but before the footers are the filler of the last
            // row.
            if (position >= headerCount() && position < cellsEnd) {
                return new PlaceholderView(parent.getContext(), lastCellView);
            }
            // position / columns is the header row index; footer rows count from cellsEnd.
            // Example: 3 columns, cellsEnd 15, position 16 gives footer (16-15)/3 = 0.
            View rowView = position < headerCount() ? headerViews.get(position / columns)
                    : footerViews.get((position - cellsEnd) / columns);
            // headerCount and cellCount are multiples of columns, so position % columns == 0 marks
            // the first column of a header or footer row, which gets the real view.
            return position % columns == 0 ? rowView : new PlaceholderView(parent.getContext(), rowView);
        }
    }
}
