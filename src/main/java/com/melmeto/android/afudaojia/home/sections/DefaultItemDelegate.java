/*
 * Catch-all delegate that claims every home item whose pageStyleId matches none of the six section
 * constants and shows an empty default layout for it.
 */
package com.melmeto.android.afudaojia.home.sections;

import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.ItemViewDelegate;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanHome;

public class DefaultItemDelegate implements ItemViewDelegate<AffoBeanHome.HomeItem> {
    @Override
    public int getLayoutId() {
        return R.layout.affo_home_item_default;
    }

    @Override
    public boolean isForViewType(AffoBeanHome.HomeItem item, int position) {
        // A new section delegate must add its constant here; otherwise both that delegate and this
        // one would claim its items.
        return item.pageStyleId != AdItemDelegate.AD_STYLE_ID
                && item.pageStyleId != CategoryItemDelegate.CATEGORY_STYLE_ID
                && item.pageStyleId != ProductRowDelegate.PRODUCT_STYLE_ID
                && item.pageStyleId != IconRowDelegate.ICON_STYLE_ID
                && item.pageStyleId != ProductGridDelegate.GRID_STYLE_ID
                && item.pageStyleId != TabGridDelegate.TAB_STYLE_ID;

    }

    @Override
    public void convert(RecyclerViewHolder holder, AffoBeanHome.HomeItem homeItem, int position) {
    }
}
