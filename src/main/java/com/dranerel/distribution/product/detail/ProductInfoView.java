/*
 * Product information page inside a pull-to-next layout. onBindView looks up every view in the
 * inflated layout, and bindData then fills them from a DistBeanProductDetail, so bindData needs
 * onBindView to have run first. bindData works out the price display, an out-of-stock overlay,
 * optional origin, warehouse and recommendation rows, and a purchase-limit badge. Tapping the
 * pull-down label and releasing the photo viewer both call OnPullDownListener.onPullDown, and
 * getScrollView hands the bound scroll view to the pull-to-next container.
 */
package com.dranerel.distribution.product.detail;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.widget.nextlayout.PullToNextView;
import com.dranerel.commonbusinesslib.widget.nextlayout.model.PullToNextModel;
import com.dranerel.commonbusinesslib.widget.spread.ApScrollView;
import com.dranerel.commonbusinesslib.widget.view.FocusRecycleView;
import com.dranerel.commonbusinesslib.widget.view.ProductPhotoView;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanProductDetail;
import com.dranerel.lib.base.util.Logger;

import java.util.Locale;

/**
 * Product detail information page view
 */
public class ProductInfoView extends PullToNextModel implements View.OnClickListener {

    private Context context;

    private View pullDownView;
    private View infoView;
    private FocusRecycleView recycleView;
    private ApScrollView scrollView;
    private TextView mainTitleView;
    private TextView subtitleView;
    private TextView priceView;
    private TextView discountView;
    private TextView marketPriceView;

    private TextView originView;
    private TextView depoView;
    private TextView arriveDaysView;
    private LinearLayout moreParameterLayout;
    private TextView descView;
    private TextView descTitleView;
    private View limitView;

    private View priceLayout;
    private View lineView;
    private TextView hintView;

    private ProductPhotoView photoView;
    private View photoIndicatorLayout;
    private OnPullDownListener listener;

    /**
     * True when the purchase limit or the inventory is zero or below; set by bindData.
     */
    private boolean outOfStock = false;
    private DistBeanProductDetail productDetail;
    private OnPageSelectedListener pageSelectedListener;

    public ProductInfoView(Context context, OnPullDownListener l) {
        this.context = context;
        listener = l;
    }

    public void setPageSelectedListener(OnPageSelectedListener listener) {
        pageSelectedListener = listener;
    }

    public void release() {
    }


    @Override
    public int getLayoutId() {
        return R.layout.dist_product_detail_info;
    }

    @Override
    public void onBindView(int position, final View view, PullToNextView pullToNextView) {
        scrollView = (ApScrollView) view.findViewById(R.id.productInfoSV);

        photoView = (ProductPhotoView) view.findViewById(R.id.adPPV);
        // The photo view's circle layout, shown by bindData only when the product is out of stock.
        photoIndicatorLayout = photoView.getCircleLL();
        mainTitleView = (TextView) view.findViewById(R.id.mainTitleTV);
        subtitleView = (TextView) view.findViewById(R.id.subtitleTV);

        priceView = (TextView) view.findViewById(R.id.priceTV);
        discountView = (TextView) view.findViewById(R.id.discoutTV);
        marketPriceView = (TextView) view.findViewById(R.id.marketPriceTV);
        priceLayout = view.findViewById(R.id.priceLL);

        pullDownView = view.findViewById(R.id.pullDownTV);
        pullDownView.setOnClickListener(this);

        originView = (TextView) view.findViewById(R.id.itemOriginTV);
        depoView = (TextView) view.findViewById(R.id.depoTV);
        arriveDaysView = (TextView) view.findViewById(R.id.arriveDaysTV);
        moreParameterLayout = (LinearLayout) view.findViewById(R.id.moreParameterLL);
        descView = (TextView) view.findViewById(R.id.descwordTV);
        descTitleView = (TextView) view.findViewById(R.id.descwordTitleTV);
        limitView = view.findViewById(R.id.limitTV);
        lineView = view.findViewById(R.id.lineV);

        hintView = (TextView) view.findViewById(R.id.productHintTV);

        // The comment section is always hidden on this page.
        view.findViewById(R.id.infoCommentLL).setVisibility(View.GONE);

        // Releasing the photo viewer triggers the same pull-down callback as tapping the pull-down
        // label.
        photoView.setOnReleaseLintener(new ProductPhotoView.OnReleaseListener() {
            @Override
            public void onRelease() {
                listener.onPullDown();
            }
        });
    }

    public void bindData(DistBeanProductDetail bean) {
        // A null bean is ignored and the previous content stays; bean.data itself is not checked.
        if (bean == null) return;
        productDetail = bean;
        // The discount and the struck-through market price are considered only when the market
        // price is above the sale price.
        if (bean.data.marketPrice > bean.data.salePrice) {
            float rate = bean.data.salePrice / bean.data.marketPrice * 10;
            // The rate is compared after rounding to one decimal, so 9.96 formats as "10.0" and
            // 0.04 as "0.0". Locale.US keeps a dot as the separator, so these string comparisons
            // also work in locales that write a comma.
            if ("10.0".equals(String.format(Locale.US, "%.1f", rate))) { //表示没有折扣
                discountView.setVisibility(View.GONE);
                marketPriceView.setVisibility(View.GONE);
            } else if ("0.0".equals(String.format(Locale.US, "%.1f", rate))) { //表示免费赠送
                discountView.setVisibility(View.GONE);
                marketPriceView.setVisibility(View.VISIBLE);
            } else {
                marketPriceView.setVisibility(View.VISIBLE);
                discountView.setVisibility(View.VISIBLE);
                // The raw rate is passed to the string resource, whose format decides how it is
                // shown.
                discountView.setText(context.getString(R.string.dist_product_detail_rate, rate));
            }
            String s = context.getString(R.string.dist_product_detail_discount, bean.data.marketPrice);
            SpannableString sp = new SpannableString(s);
            // The strikethrough covers the whole formatted market-price string.
            sp.setSpan(new StrikethroughSpan(), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            marketPriceView.setText(sp);
            marketPriceView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // With no markdown, both the discount and the market price are hidden.
            discountView.setVisibility(View.GONE);
            marketPriceView.setVisibility(View.GONE);
        }
        //如果限购为0 或者库存为0 则显示无货遮罩
        outOfStock = (bean.data.maxBuyCount <= 0 || bean.data.inventory <= 0);
        // photoIndicatorLayout is used as the out-of-stock overlay here.
        photoIndicatorLayout.setVisibility(outOfStock ? View.VISIBLE : View.GONE);

        Logger.debug(bean.toString());
        photoView.setPicList(bean.data.imageList);
        subtitleView.setText(bean.data.itemTitle);

        // lineView ends up visible only when both country and warehouse are non-empty, because the
        // warehouse check runs after this one and can hide it again.
        if (TextUtils.isEmpty(bean.data.country)) {
            originView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            originView.setText("" + bean.data.country);
            lineView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(bean.data.warehouseName)) {
            depoView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            depoView.setText("" + bean.data.warehouseName);
        }
        arriveDaysView.setText(bean.data.deliveryTime);

        // The literal text "null" counts as an absent recommendation, just like an empty string.
        if (TextUtils.isEmpty(bean.data.recommend) || "null".equals(bean.data.recommend)) {
            descTitleView.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
        } else {
            descTitleView.setVisibility(View.VISIBLE);
            descView.setVisibility(View.VISIBLE);
            descView.setText(bean.data.recommend);
        }

        priceView.setText(context.getString(R.string.dist_product_detail_discount, bean.data.salePrice));
        // The limit badge appears only for a limit of exactly 1; a limit of 0 or below triggers
        // the out-of-stock overlay instead.
        if (bean.data.maxBuyCount == 1) {
            limitView.setVisibility(View.VISIBLE);
        } else {
            limitView.setVisibility(View.GONE);
        }
        priceLayout.setVisibility(View.VISIBLE);
        hintView.setText(bean.data.taxdesc);

    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the pull-down label is handled; clicks from other views are ignored.
        if (i == R.id.pullDownTV) {
            listener.onPullDown();
        }
    }

    @Override
    public View getScrollView() {
        return scrollView;
    }

    public interface OnPullDownListener {
        void onPullDown();
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

}
