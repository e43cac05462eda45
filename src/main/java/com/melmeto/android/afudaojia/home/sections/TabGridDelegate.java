/*
 * Binds the tabbed product section (style id 11): a horizontal tab strip above a product grid
 * whose adapter the delegate owns. Views are built only while firstLoad is true. TabAdapter clears
 * that flag when the first tab binds while the grid is empty, after reporting that tab to the
 * TabSelectListener. A tab tap updates selectedTab, redraws the strip and calls the listener;
 * reset empties the grid and restores the first-load state so the next bind rebuilds the views.
 */
package com.melmeto.android.afudaojia.home.sections;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonRecyclerAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.ItemViewDelegate;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.view.FillGridView;
import com.dranerel.commonbusinesslib.widget.view.FocusRecycleView;
import com.dranerel.lib.base.util.AppInfo;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanHome;

import java.util.List;

/**
 * Desc:
 * 首页的标签分类部分
 */
public class TabGridDelegate implements ItemViewDelegate<AffoBeanHome.HomeItem> {
    public static final int TAB_STYLE_ID = 11;

    /**
     * Guards both the view setup in convert and the initial tab report in TabAdapter. Only
     * TabAdapter.convert sets it to false, and only reset sets it back to true.
     */
    private boolean firstLoad = true;

    public interface TabSelectListener {
        void onTabSelected(AffoBeanHome.HomeSubitem subitem, int position);
    }

    private TabSelectListener tabSelectListener;
    /**
     * Index of the highlighted tab, shared with TabAdapter, which compares each bound position
     * against it.
     */
    private int selectedTab;

    private FillGridView productGrid;
    private ProductGridAdapter gridAdapter;
    private ProductGridAdapter.AddToCartListener gridItemListener;

    @Override
    public int getLayoutId() {
        return R.layout.affo_home_item_6;
    }

    @Override
    public boolean isForViewType(AffoBeanHome.HomeItem item, int position) {
        return item.pageStyleId == TAB_STYLE_ID;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final AffoBeanHome.HomeItem homeItem, int positon) {
        // Once firstLoad is false, later binds leave the existing views and adapters untouched, so
        // a changed item does not appear until reset is called.
        if (firstLoad) {
            // 创建标签列表
            FocusRecycleView tabRV = (FocusRecycleView) holder.getView(R.id.tabRV);
            LinearLayoutManager layoutManager = new LinearLayoutManager(tabRV.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tabRV.setLayoutManager(layoutManager);
            tabRV.setItemAnimator(new DefaultItemAnimator());
            tabRV.setHasFixedSize(true);

            // 创建下面商品列表
            productGrid = (FillGridView) holder.getView(R.id.productGV);
            // The grid adapter survives reset and rebinding; only its contents are cleared.
            if (gridAdapter == null) {
                gridAdapter = new ProductGridAdapter(productGrid.getContext());
                // The cart listener is copied here only once, so a later call to
                // setAddToCartListener does not reach the grid adapter.
                gridAdapter.setOnAddToCartListener(gridItemListener);
            }
            productGrid.setAdapter(gridAdapter);

            // 创建上面标签
            TabAdapter tabAdapter = new TabAdapter(tabRV.getContext(), R.layout.affo_home_item_6_subitem, homeItem.list, homeItem.pprd);
            tabRV.setAdapter(tabAdapter);
        }
    }

    /**
     * Despite the parameter name, this stores the tab selection listener, not the cart listener.
     */
    public void setGridItemListener(TabSelectListener gridItemListener) {
        this.tabSelectListener = gridItemListener;
    }

    public ProductGridAdapter getGridAdapter() {
        return gridAdapter;
    }


    public class TabAdapter extends CommonRecyclerAdapter<AffoBeanHome.HomeSubitem> {
        /**
         * Prefix for the tab click report tags. A null pprd produces "null" followed by the
         * number, through string concatenation.
         */
        private String ptagPrefix;

        public TabAdapter(Context context, int layoutId, List<AffoBeanHome.HomeSubitem> datas, String pprd) {
            super(context, layoutId, datas);
            this.ptagPrefix = pprd;
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final AffoBeanHome.HomeSubitem homeSubitem, final int position) {
            applyTabWidth(holder.getConvertView());
            TextView tabNameTV = (TextView) holder.getView(R.id.tabNameTV);
            View sepView = holder.getView(R.id.sepView);
            tabNameTV.setText(homeSubitem.tabName);
            // The selected tab shows its separator and the first color. Other tabs get an
            // INVISIBLE separator, which keeps its space, and the second color.
            if (selectedTab == position) {
                sepView.setVisibility(View.VISIBLE);
                tabNameTV.setTextColor(mContext.getResources().getColor(R.color.base_color_BC1));
            } else {
                sepView.setVisibility(View.INVISIBLE);
                tabNameTV.setTextColor(mContext.getResources().getColor(R.color.base_color_BC5));
            }

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reported tag is the prefix plus the 1-based position, so prefix "p" on
                    // the second tab gives "p2".
                    ReportTracker.getInstance().reportProductEvent(ptagPrefix + (position + 1), AppPrefs.getUin());
                    selectedTab = position;
                    // A full redraw is needed so that the previously selected tab loses its
                    // highlight.
                    notifyDataSetChanged();
                    if (tabSelectListener != null) {
                        tabSelectListener.onTabSelected(homeSubitem, position);
                    }
                }
            });
            // 初始化ViewTab选择
            if (firstLoad && position == 0 && gridAdapter != null && gridAdapter.getCount() == 0) {
                // firstLoad is cleared even when no listener is set, so a listener registered
                // later never receives this initial report.
                if (tabSelectListener != null) {
                    tabSelectListener.onTabSelected(homeSubitem, position);
                }
                firstLoad = false;
            }
        }

        private void applyTabWidth(View root) {
            ViewGroup.LayoutParams newParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            float parts = 4.3f;
            // Four or fewer tabs split the width evenly, so a 1080 px screen gives 270 px each.
            // More tabs use 4.3, giving 251 px, so part of a fifth tab shows.
            if (getItemCount() <= 4) {
                parts = 4.0f;
            }
            newParams.width = (int) (AppInfo.getScreenWidth(mContext) / parts);
            root.setLayoutParams(newParams);
        }
    }

    /**
     * Clears the grid, resets the selection to the first tab and re-arms firstLoad, so the next
     * convert rebuilds the tab strip and reports tab 0 again.
     */
    public void reset() {
        if (gridAdapter != null) {
            gridAdapter.clear();
        }
        selectedTab = 0;
        firstLoad = true;
    }

    /**
     * Takes effect only if called before the first bind, because convert passes the listener to
     * the grid adapter when it creates it.
     */
    public void setAddToCartListener(ProductGridAdapter.AddToCartListener listener) {
        this.gridItemListener = listener;
    }
}
