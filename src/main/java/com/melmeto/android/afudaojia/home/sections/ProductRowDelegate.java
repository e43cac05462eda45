/*
 * Binds the horizontal product row (style id 9). The delegate keeps one adapter and the last bound
 * item across binds, and it sets up a horizontal layout manager once per recycler. When a bind
 * finds the adapter empty, it requests the first page of products for the item's first subitem.
 * addProducts appends to that adapter, and clearProducts empties it so the next bind issues the
 * request again. Each product cell is sized from the screen width and opens product detail when
 * tapped.
 */
package com.melmeto.android.afudaojia.home.sections;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonRecyclerAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.ItemViewDelegate;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.view.FocusRecycleView;
import com.dranerel.lib.base.util.AppInfo;
import com.dranerel.lib.api.HomeApi;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanHome;
import com.melmeto.android.afudaojia.bean.AffoBeanHomeProduct;
import com.melmeto.android.afudaojia.bean.AffoBeanProductItem;
import com.melmeto.android.afudaojia.product.activity.AffoProductDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:
 * 首页的横向产品列表部分
 */
public class ProductRowDelegate implements ItemViewDelegate<AffoBeanHome.HomeItem> {
    public static final int PRODUCT_STYLE_ID = 9;
    /**
     * Overwritten on every convert with the current holder's recycler.
     */
    private FocusRecycleView productRecycler;
    private ProductRowAdapter productAdapter;

    /**
     * Holds the most recently bound item. Cell click listeners read its pprd at click time, so
     * they use the tag of the latest bound item.
     */
    private AffoBeanHome.HomeItem homeItem;

    @Override
    public int getLayoutId() {
        return R.layout.affo_home_item_3;
    }

    @Override
    public boolean isForViewType(AffoBeanHome.HomeItem item, int position) {
        return item.pageStyleId == PRODUCT_STYLE_ID;
    }

    @Override
    public void convert(RecyclerViewHolder holder, AffoBeanHome.HomeItem homeItem, int position) {
        this.homeItem = homeItem;
        productRecycler = (FocusRecycleView) holder.getView(R.id.productRV);
        holder.setText(R.id.leftTV, homeItem.title);
        holder.setVisible(R.id.rightFL, false);

        // The adapter is created only once per delegate instance; the recycler setup is applied on
        // every bind. Later binds reuse the same adapter, so loaded products survive rebinding.
        if (productAdapter == null) {
            productAdapter = new ProductRowAdapter(productRecycler.getContext(), R.layout.affo_home_item_3_subitem, new ArrayList<AffoBeanProductItem>());
        }
        // Configured only when the recycler has no layout manager, so a reused recycler keeps the
        // one it already has.
        if (productRecycler.getLayoutManager() == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(productRecycler.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            productRecycler.setLayoutManager(linearLayoutManager);
            productRecycler.setItemAnimator(new DefaultItemAnimator());
            productRecycler.setHasFixedSize(true);
        }
        productRecycler.setAdapter(productAdapter);
        // Requests page 1 with size 10 only while the adapter is empty. Skipped when
        // homeItem.list is null or empty.
        if (productAdapter.getItemCount() == 0 && homeItem.list != null && !homeItem.list.isEmpty()) {
            // 获取横向产品的分页第一页
            String param = AffoBeanHomeProduct.buildParam(homeItem.list.get(0).activityId, 1, 10);
            // Passes the style id as the extra argument alongside the paging parameter; the return
            // value is not used here.
            HomeApi.loadService().getHomeProductsWithExtra(param, Integer.valueOf(PRODUCT_STYLE_ID));
        }
    }

    /**
     * Appends to the adapter that convert creates; productAdapter is null until the first convert
     * has run.
     */
    public void addProducts(List<AffoBeanProductItem> items) {
        productAdapter.addAll(items);
    }

    /**
     * The null check makes this harmless before the first bind. An emptied adapter makes the next
     * convert request page 1 again.
     */
    public void clearProducts() {
        if (productAdapter != null) {
            productAdapter.clear();
        }
    }

    /**
     * Inner RecyclerView adapter for the product cells; it reads the enclosing delegate's homeItem
     * for click tags.
     */
    public class ProductRowAdapter extends CommonRecyclerAdapter<AffoBeanProductItem> {
        private Context context;

        public ProductRowAdapter(Context context, int layoutId, List<AffoBeanProductItem> datas) {
            super(context, layoutId, datas);
            this.context = context;
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final AffoBeanProductItem item, final int position) {
            // The width is set on every bind because the layout params are replaced rather than
            // updated.
            applyItemWidth(holder.getConvertView());

            holder.setText(R.id.nameTV, item.title);
            // The price is shown as the unit string followed by the raw price string, without
            // formatting.
            holder.setText(R.id.priceTV, mContext.getString(R.string.dist_my_generalize_price_unit) + item.price);
            SimpleDraweeView product = (SimpleDraweeView) holder.getView(R.id.imageIV);
            ImageLoader.showUrl(product, item.mainUri);
            ImageLoader.setRandomColorPlaceholder(product);

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AffoProductDetailActivity.class);
                    intent.putExtra("EXTRA_ITEM_CODE", item.itemCode);
                    // An empty pprd gives an empty tag. Otherwise the 1-based position is appended
                    // to pprd, so "p" at position 2 becomes "p3".
                    intent.putExtra("EXTRA_PTAG", TextUtils.isEmpty(homeItem.pprd) ? "" : homeItem.pprd + (position + 1));
                    context.startActivity(intent);
                }
            });
            TextView bgOutTV = (TextView) holder.getView(R.id.sellerOutTV);
            // Zero or negative stock shows the sold-out label.
            if (item.stockCount <= 0) {
                bgOutTV.setVisibility(View.VISIBLE);
            } else {
                bgOutTV.setVisibility(View.GONE);
            }
        }

        private void applyItemWidth(View root) {
            ViewGroup.LayoutParams newParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            float parts = 3.3f;
            // Screen width divided by 3.3, so a 1080 px screen gives 327 px per cell and a little
            // over three cells fit across.
            newParams.width = (int) (AppInfo.getScreenWidth(mContext) / parts);
            root.setLayoutParams(newParams);
        }
    }
}
