/*
 * Shows the product cards of the home product list. createHolder inflates one card and caches its
 * child views in ProductItemHolder. bindHolder fills in the image, sold-out tag, title, price and
 * origin, and adds a click that opens product details. The tracking tag sent on that click comes
 * from pprd, which OptimizeMainView sets from the floor with pageStyleId 6.
 */
package com.melmeto.android.template.home.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.widget.main_moudle.adapter.BaseItemAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.inner.ProductItem;
import com.melmeto.android.template.product.activity.ProductDetailActivity;

public class ProductItemAdapter extends BaseItemAdapter {

    private String pprd;

    public ProductItemAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position, Object item) {
        // The casts assume the module passes only ProductItemHolder instances and ProductItem data
        // to this adapter.
        bindHolder((ProductItemHolder) holder, position, (ProductItem) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ProductItemHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_type_item_10_item, parent, false);
        return new ProductItemHolder(view);
    }

    public void bindHolder(ProductItemHolder holder, int i, final ProductItem item) {
        ImageLoader.showUrl(holder.itemImage, item.itemLogoUrl);
        ImageLoader.setRandomColorPlaceholder(holder.itemImage);

        // The sold-out label shows when either the stock or the maximum purchase count is zero.
        if (item.inventory == 0 || item.maxBuyCount == 0) {
            holder.sellerOutText.setVisibility(View.VISIBLE);
        } else {
            holder.sellerOutText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.itemTitle)) {
            holder.itemNameText.setText(item.itemTitle);
        } else {
            // The title is cleared explicitly because holders are recycled and would otherwise
            // keep an earlier item's title.
            holder.itemNameText.setText("");
        }

        holder.itemPriceText.setText(PriceFormatter.formatYuanFromString(item.salePrice));

        holder.itemOriginText.setText(item.country);

        // The position is captured at bind time for the click tag: with pprd empty it gives
        // "13013.3." plus the zero-based position, otherwise pprd plus the one-based position, so
        // pprd "abc" at position 2 gives "abc3".
        final int position = i;

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_ITEM_CODE", item.itemCode);
                intent.putExtra(
                        "EXTRA_PTAG",
                        TextUtils.isEmpty(pprd) ? String.format("13013.3.%d", position) : pprd + (position + 1));
                intent.setClass(getContext(), ProductDetailActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    public void setPprd(String pprd) {
        this.pprd = pprd;
    }

    /**
     * Finds the card's child views once, in the constructor, so binding does no view lookups.
     */
    public static class ProductItemHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView itemImage;
        public TextView sellerOutText;
        public TextView itemNameText;
        public TextView itemPriceText;
        public TextView itemOriginText;
        public View rootView;

        public ProductItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            itemImage = (SimpleDraweeView) itemView.findViewById(R.id.itemImageIV);
            sellerOutText = (TextView) itemView.findViewById(R.id.sellerOutTV);
            itemPriceText = (TextView) itemView.findViewById(R.id.itemPriceTV);
            itemNameText = (TextView) itemView.findViewById(R.id.itemNameTV);
            itemOriginText = (TextView) itemView.findViewById(R.id.itemOriginTV);
        }
    }
}
