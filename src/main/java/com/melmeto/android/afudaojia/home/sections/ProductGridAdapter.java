/*
 * List adapter for product grid cells, used by TabGridDelegate's product grid. Each cell shows a
 * square image, the name, a formatted price and a sold-out label. Tapping the cell opens product
 * detail, and the cart icon forwards to an optional AddToCartListener.
 */
package com.melmeto.android.afudaojia.home.sections;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanProductItem;
import com.melmeto.android.afudaojia.product.activity.AffoProductDetailActivity;

public class ProductGridAdapter extends CommonAdapter<AffoBeanProductItem> {
    /**
     * The listener is read at click time rather than bind time, so it can be set or replaced after
     * cells are bound. When it is null, the cart icon does nothing.
     */
    private AddToCartListener listener;
    private Context context;

    /**
     * Callback for the cart icon; it receives the tapped view and the cell's product.
     */
    public interface AddToCartListener {
        void onAddToCart(View view, AffoBeanProductItem item);
    }

    public ProductGridAdapter(Context context) {
        super(context, R.layout.affo_product_common_grid_item);
        this.context = context;
    }

    @Override
    protected void convert(AdapterHelper helper, final AffoBeanProductItem item) {
        SimpleDraweeView itemImageIV = (SimpleDraweeView) helper.getView(R.id.itemImageIV);
        // A ratio of 1.0 makes the image height equal to its width.
        itemImageIV.setAspectRatio(1.0f);
        ImageLoader.showUrl(itemImageIV, item.mainUri);
        ImageLoader.setRandomColorPlaceholder(itemImageIV);
        TextView sellerOut = (TextView) helper.getView(R.id.sellerOutTV);
        // Only a count of exactly zero shows the label; negative counts hide it, unlike the row
        // adapter, which shows it for zero or below.
        if (item.stockCount == 0) {
            sellerOut.setVisibility(View.VISIBLE);
        } else {
            sellerOut.setVisibility(View.GONE);
        }

        helper.setText(R.id.itemNameTV, item.title);
        // PriceFormatter.formatYuanFromString converts the price string before it is displayed.
        helper.setText(R.id.itemPriceTV, PriceFormatter.formatYuanFromString(item.price));

        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AffoProductDetailActivity.class);
                intent.putExtra("EXTRA_ITEM_CODE", item.itemCode);
                // The tag is the product's own pprd, passed on unchanged.
                intent.putExtra("EXTRA_PTAG", item.pprd);
                context.startActivity(intent);
            }
        });
        helper.getView(R.id.addToCartIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddToCart(v, item);
                }
            }
        });
    }

    public void setOnAddToCartListener(AddToCartListener listener) {
        this.listener = listener;
    }
}
