/*
 * Binds home-feed items whose pageStyleId is 1 to the carousel layout and hands the whole item to
 * the AffoAdView in that layout, which does the rendering.
 */
package com.melmeto.android.afudaojia.home.sections;

import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.ItemViewDelegate;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanHome;
import com.melmeto.android.afudaojia.home.widget.AffoAdView;

/**
 * Desc:
 * 首页轮播图部分
 */
public class AdItemDelegate implements ItemViewDelegate<AffoBeanHome.HomeItem> {
    public static final int AD_STYLE_ID = 1;

    @Override
    public int getLayoutId() {
        return R.layout.affo_home_item_1;
    }

    @Override
    public boolean isForViewType(AffoBeanHome.HomeItem item, int position) {
        // Only the style id is checked, so every item with id 1 is claimed here;
        // DefaultItemDelegate excludes this same constant.
        return item.pageStyleId == AD_STYLE_ID;
    }

    @Override
    public void convert(RecyclerViewHolder holder, AffoBeanHome.HomeItem homeItem, int position) {
        AffoAdView adView = (AffoAdView) holder.getView(R.id.affoAdView);
        adView.setList(homeItem);
    }
}
