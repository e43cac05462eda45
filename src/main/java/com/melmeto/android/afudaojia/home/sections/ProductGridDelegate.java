/*
 * Binds the image-grid section (style id 5): an optional title row with a link, above a
 * FillGridView of banner images from the item's sublist. Every bind builds and fills a new
 * GridCategoryAdapter, so the grid always shows the current item. Both the title link and each
 * grid cell open their URL through AppJsonRouter.
 */
package com.melmeto.android.afudaojia.home.sections;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.ItemViewDelegate;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.view.FillGridView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanHome;
import com.melmeto.android.router.AppJsonRouter;

/**
 * Desc:
 * 首页的网格图片部分
 */
public class ProductGridDelegate implements ItemViewDelegate<AffoBeanHome.HomeItem> {
    public static final int GRID_STYLE_ID = 5;

    @Override
    public int getLayoutId() {
        return R.layout.affo_home_item_5;
    }

    @Override
    public boolean isForViewType(AffoBeanHome.HomeItem item, int position) {
        return item.pageStyleId == GRID_STYLE_ID;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final AffoBeanHome.HomeItem homeItem, int position) {
        FillGridView productsGV = (FillGridView) holder.getView(R.id.productGV);
        LinearLayout titleLL = (LinearLayout) holder.getView(R.id.titleLL);
        TextView leftTV = (TextView) holder.getView(R.id.leftTV);
        final FrameLayout rightFL = (FrameLayout) holder.getView(R.id.rightFL);
        // An empty title hides the whole row, including the link area, and skips setting its
        // listener.
        if (TextUtils.isEmpty(homeItem.title)) {
            titleLL.setVisibility(View.GONE);
        } else {
            titleLL.setVisibility(View.VISIBLE);
            // When there is a title but no link, the link area is hidden, although its listener is
            // still set below.
            if (TextUtils.isEmpty(homeItem.link)) {
                rightFL.setVisibility(View.GONE);
            } else {
                rightFL.setVisibility(View.VISIBLE);
            }
            leftTV.setText(homeItem.title);

            // Captured in a final local so the listener keeps this bind's link.
            final String url = homeItem.link;
            rightFL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppJsonRouter.openUrlWithTitlePtag(rightFL.getContext(), url, "", homeItem.pprd);
                }
            });
        }
        // No adapter is reused across binds; each convert creates one for the current sublist.
        GridCategoryAdapter adapter = new GridCategoryAdapter(productsGV.getContext());
        adapter.addAll(homeItem.list);
        productsGV.setAdapter(adapter);
    }

    /**
     * Inner adapter for the grid cells; each cell loads one banner image with a random color
     * placeholder.
     */
    public class GridCategoryAdapter extends CommonAdapter<AffoBeanHome.HomeSubitem> {

        public GridCategoryAdapter(Context context) {
            super(context, R.layout.main_type_item_7_item);
        }

        @Override
        protected void convert(AdapterHelper helper, final AffoBeanHome.HomeSubitem item) {
            final SimpleDraweeView cate = (SimpleDraweeView) helper.getView(R.id.cateSDV1);
            ImageLoader.loadUrl(cate, item.bannerImg);
            ImageLoader.setRandomColorPlaceholder(cate);
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cells open their link with the subitem's activity name as the title and no
                    // tag, unlike the header link, which passes pprd.
                    AppJsonRouter.openUrlWithTitle(cate.getContext(), item.actLink, item.activityName);
                }
            });
        }
    }
}
