/*
 * Fills one product grid cell per ProductItem. It sets the title, the optional origin label, the
 * price with its unit prefix, a product image, and a sold-out marker. It also works out a discount
 * label from the sale price and the market price. The optional source string passed to the second
 * constructor then restyles the cell. The cart source and any other non-empty source each force
 * their own visibility and backgrounds, overriding what was set earlier.
 */
package com.melmeto.android.template.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.inner.ProductItem;

import java.text.DecimalFormat;

/**
 * 商品网格列表适配器
 */
public class ProductGridAdapter extends CommonAdapter<ProductItem> {

    /**
     * Source value that selects the white, cart-style cell.
     */
    private static final String CART_SOURCE = "FROM_CART_VIEW";
    /**
     * Stays null with the one-argument constructor, which skips the restyling at the end of
     * convert.
     */
    private String comeFrom = null;

    public ProductGridAdapter(Context context) {
        super(context, R.layout.product_grid_item);
    }

    public ProductGridAdapter(Context ctx, String source) {
        this(ctx);
        comeFrom = source;
    }

    @Override
    protected void convert(AdapterHelper helper, ProductItem item) {
        // A null or empty title is written as "", so the cell is cleared instead of left
        // unchanged.
        if (!TextUtils.isEmpty(item.itemTitle))
            helper.setText(R.id.itemNameTV, item.itemTitle);
        else
            helper.setText(R.id.itemNameTV, "");

        // The origin label is shown only when country is non-empty.
        if (!TextUtils.isEmpty(item.country)) {
            helper.setVisible(R.id.itemDepotNameTV, true);
            helper.setText(R.id.itemDepotNameTV, item.country);
        } else {
            helper.setVisible(R.id.itemDepotNameTV, false);
        }

        helper.setText(R.id.priceTV, context.getString(R.string.user_order_per_price_with_unit) + item.salePrice);

        // Both prices arrive as strings and are parsed here for the discount check.
        float price = Float.parseFloat(item.salePrice);
        float r_price = Float.parseFloat(item.marketPrice);

        //根据原价，和现价，算出折扣，
        if (r_price != 0 && price < r_price) {
            // The discount is expressed on a ten-point scale. For example, sale 80 and market 100
            // give 8.0, and sale 85 gives 8.5.
            Float rate = 10.0f * (price / r_price);
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            String p = decimalFormat.format(rate);
            // Rounding can reach "10.0", for example 99.6 / 100 = 9.96. In that case no discount
            // is shown.
            if ("10.0".equals(p)) {
                helper.setVisible(R.id.cutPriceTV, false);
            } else {
                // For "8.0", removing ".0" leaves "8", so whole values are shown without a
                // decimal.
                if (p.contains("0")) {
                    p = p.replace(".0", "");
                    helper.setText(R.id.cutPriceTV,context.getString(R.string.product_detail_rate2, p));
                } else {
                    helper.setText(R.id.cutPriceTV,context.getString(R.string.product_detail_rate2, p));
                }
                helper.setVisible(R.id.cutPriceTV, true);
            }
        } else {
            helper.setVisible(R.id.cutPriceTV, false);
        }

        // The sold-out marker shows when either inventory or maxBuyCount is zero or below.
        if (item.inventory > 0 && item.maxBuyCount > 0) helper.setVisible(R.id.sellerOutBtn, false);
        else helper.setVisible(R.id.sellerOutBtn, true);

        SimpleDraweeView draweeView = (SimpleDraweeView) helper.getView(R.id.imageIV);
        // Forces a square image whatever its source size.
        draweeView.setAspectRatio(1.0f);
        ImageLoader.showUrl(draweeView, item.itemLogoUrl);

        // This runs last, so its visibility choices override the discount and origin settings
        // above.
        if (!TextUtils.isEmpty(comeFrom)) {
            if (comeFrom.equals(CART_SOURCE)) {
                helper.getView(R.id.cutPriceTV).setVisibility(View.GONE);
                helper.getView(R.id.itemDepotNameTV).setVisibility(View.GONE);
                helper.getView(R.id.itemLL).setBackgroundColor(helper.getView(R.id.itemLL).getResources().getColor(R.color.white));
                helper.getView(R.id.bottomItemLL).setBackgroundColor(helper.getView(R.id.itemLL).getResources().getColor(R.color.white));
            } else {
                helper.getView(R.id.cutPriceTV).setVisibility(View.GONE);
                helper.getView(R.id.itemDepotNameTV).setVisibility(View.VISIBLE);
                helper.getView(R.id.itemLL).setBackgroundResource(R.drawable.bg_product_gird);
                helper.getView(R.id.bottomItemLL).setBackgroundResource(R.mipmap.bg_shadow);
            }
        }
    }
}
