/*
 * Binds each ActivityInfo to a product row by setting the title2 text, a discount label and the
 * acturl image in a SimpleDraweeView. A null item leaves the row's views as they were.
 */
package com.melmeto.android.template.home.adapter;

import android.content.Context;

import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.lib.bean.ActivityInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;

import java.text.DecimalFormat;

/**
 * 分销首页商品列表
 */

public class DistHomeProductAdapter extends CommonAdapter<ActivityInfo> {

    public DistHomeProductAdapter(Context context) {
        super(context, R.layout.dist_home_product_item);
    }

    @Override
    protected void convert(AdapterHelper holder, ActivityInfo item) {
        if (item != null) {
            holder.setText(R.id.text, item.title2);
            // discount is a decimal string scaled by ten: "0.85" becomes 8.5 and shows as "8.5"
            // plus the product_few_fold suffix. A value of zero hides the label, and null or
            // non-numeric text throws from parseFloat.
            float discount = Float.parseFloat(item.discount) * 10;
            if (discount != 0) {
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                String dis = decimalFormat.format(discount);
                holder.setText(R.id.countTV, dis + context.getString(R.string.product_few_fold));
                holder.setVisible(R.id.countTV, true);
            } else {
                holder.setVisible(R.id.countTV, false);
            }
            SimpleDraweeView imageIV = (SimpleDraweeView) holder.getView(R.id.imageIV);
            ImageLoader.loadUrl(imageIV, item.acturl);
        }
    }
}
