/*
 * Binds ProductItem rows for the home product list: a square image, the title, a formatted price,
 * the country and a sold-out marker. A tap opens ProductDetailActivity with the item code and a
 * tag. The tag is built from the HomeMainBodyBean passed to the constructor and the row's 1-based
 * position.
 */
package com.melmeto.android.template.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.inner.HomeMainBodyBean;
import com.melmeto.android.template.bean.inner.ProductItem;
import com.melmeto.android.template.product.activity.ProductDetailActivity;

/**
 * Scenario: 首页商品列表
 */

public class HomeProductAdapter extends CommonAdapter<ProductItem> {
    private HomeMainBodyBean mainBody;

    public HomeProductAdapter(Context context, HomeMainBodyBean mainBody) {
        super(context, R.layout.main_type_item_10_item);
        this.mainBody = mainBody;
    }

    @Override
    protected void convert(AdapterHelper helper, final ProductItem item) {
        SimpleDraweeView imageIV = (SimpleDraweeView) helper.getView(R.id.itemImageIV);
        imageIV.setAspectRatio(1f);
        ImageLoader.showUrl(imageIV, item.itemLogoUrl);
        ImageLoader.setRandomColorPlaceholder(imageIV);
        // The sold-out view shows when either inventory or maxBuyCount is 0. Both branches set
        // visibility because a recycled row keeps the previous row's state.
        if (item.inventory == 0 || item.maxBuyCount == 0) {
            helper.setVisible(R.id.sellerOutTV, true);
        } else {
            helper.setVisible(R.id.sellerOutTV, false);
        }
        if (!TextUtils.isEmpty(item.itemTitle)) {
            helper.setText(R.id.itemNameTV, item.itemTitle);
        } else {
            // The title is set to empty so that a recycled row does not keep an earlier title.
            helper.setText(R.id.itemNameTV, "");
        }
        helper.setText(R.id.itemPriceTV, PriceFormatter.formatYuanFromString(item.salePrice));
        helper.setText(R.id.itemOriginTV, item.country);
        // This is 1-based, so adapter position 0 gives 1. With an empty pprd the tag is
        // "13013.3.1"; with pprd "x" it is "x1".
        final int position = helper.getPosition()+1;
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_ITEM_CODE", item.itemCode);
                intent.putExtra("EXTRA_PTAG", TextUtils.isEmpty(mainBody.pprd) ? String.format("13013.3.%d", position) : mainBody.pprd + position);
                intent.setClass(context, ProductDetailActivity.class);
                context.startActivity(intent);
            }
        });
    }
}
