/*
 * Backs a RecyclerView of ProductItem cards, each sized to 1/2.5 of the screen width. setProducts
 * stores the given list and refreshes the view. bindProduct fills each card and wires a tap that
 * opens ProductDetailActivity with the item code and a tag from mainBody.pprd. setMainBody has to
 * run before any card is tapped, because the click handler reads mainBody.pprd.
 */
package com.melmeto.android.template.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranerel.lib.base.util.AppInfo;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.spread.SpreadTextUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.inner.HomeMainBodyBean;
import com.melmeto.android.template.bean.inner.ProductItem;
import com.melmeto.android.template.product.activity.ProductDetailActivity;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The list is held by reference, not copied, so clearProducts also empties the caller's own
     * list.
     */
    private List<ProductItem> products;

    /**
     * Null until setMainBody is called; it is read only inside the card click handler.
     */
    private HomeMainBodyBean mainBody;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates a ProductViewHolder for every
        // viewType.
        bindProduct((ProductViewHolder) holder, position);
    }

    public ProductListAdapter(Context context) {
        this.context = context;
    }

    public void setMainBody(HomeMainBodyBean mainBody) {
        this.mainBody = mainBody;
    }

    public void setProducts(List<ProductItem> list) {
        products = list;
        notifyDataSetChanged();
    }

    public void clearProducts() {
        if (products != null) {
            products.clear();
        }
        // This notifies even when products is null, in which case getItemCount simply reports
        // zero.
        notifyDataSetChanged();
    }

    // 每个条目宽度为屏幕宽度的 1/2.5
    private void setItemWidth(View frameView) {
        // The MATCH_PARENT width is overwritten below; only the WRAP_CONTENT height is kept.
        ViewGroup.LayoutParams rcp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        float percent = 2.5f;
        // For example, a 1080-pixel screen gives (int)(1080 / 2.5) = 432 pixels, so two and a half
        // cards fit across.
        rcp.width = (int) (AppInfo.getScreenWidth(context) / percent);
        frameView.setLayoutParams(rcp);
    }

    public ProductViewHolder createProductHolder(ViewGroup parent, int viewType) {
        // The view is inflated with a null root, so it has no layout params of its own;
        // setItemWidth supplies them.
        View view = View.inflate(parent.getContext(), R.layout.main_product_adapter, null);
        setItemWidth(view);
        ProductViewHolder holder = new ProductViewHolder(view);
        return holder;

    }

    /**
     * The title is cleared when empty. The price is the unit string followed by the raw
     * salePrice text.
     */
    public void bindProduct(ProductViewHolder holder, final int position) {
        final ProductItem item = products.get(position);
        if (!TextUtils.isEmpty(item.itemTitle))
            SpreadTextUtil.setText(holder.titleView, item.itemTitle);
        else
            holder.titleView.setText("");
        ImageLoader.showUrl(holder.imageView, item.itemLogoUrl);
        SpreadTextUtil.setText(holder.priceView, context.getString(R.string.dist_my_generalize_price_unit) + item.salePrice);
        SpreadTextUtil.setText(holder.countryView, item.country);
        if (item.inventory == 0 || item.maxBuyCount == 0) {
            holder.sellerOutView.setVisibility(View.VISIBLE);
        } else {
            holder.sellerOutView.setVisibility(View.GONE);
        }

        holder.frameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_ITEM_CODE", item.itemCode);
                intent.setClass(context, ProductDetailActivity.class);
                // With an empty pprd the tag is empty. Otherwise position 0 gives pprd followed by
                // 1, for example "x1".
                intent.putExtra("EXTRA_PTAG", TextUtils.isEmpty(mainBody.pprd) ? "" : mainBody.pprd + (position + 1));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // This is zero until setProducts is called, and also when setProducts was given null.
        return products == null ? 0 : products.size();
    }

    /**
     * Looks up the card's views once, at creation, so that binding does not repeat findViewById.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {

        private View frameView;
        private SimpleDraweeView imageView;
        private TextView titleView;
        private TextView priceView;
        private TextView countryView;
        private TextView depotView;
        private View sellerOutView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            frameView = itemView.findViewById(R.id.frameView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.imageIV);
            titleView = (TextView) itemView.findViewById(R.id.itemNameTV);
            priceView = (TextView) itemView.findViewById(R.id.priceTV);
            countryView = (TextView) itemView.findViewById(R.id.countryTV);
            depotView = (TextView) itemView.findViewById(R.id.depoTV);
            sellerOutView = itemView.findViewById(R.id.sellerOutTV);
        }
    }
}
