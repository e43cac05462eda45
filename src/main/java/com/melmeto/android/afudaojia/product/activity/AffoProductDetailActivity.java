/*
 * Shows one product's detail page and lets the user add it to the cart or call its store. onCreate
 * reads the item code and store id and binds the views. Each onResume registers with EventBus and
 * sends a detail request through ProductCartRequest. The reply is handled by onEvent, which calls
 * showProductDetail to fill prices, pictures, stock state, the promotion block and store info. The
 * loaded bean and the store phone are kept in fields so the add-to-cart and call clicks can use
 * them; until a detail has loaded, those clicks do nothing or show a toast.
 */
package com.melmeto.android.afudaojia.product.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.widget.view.ProductPhotoView;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.api.ProductCartRequest;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanProductDetail;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 商品详情页
 */

public class AffoProductDetailActivity extends AffoBaseCartActivity {

    public static final String EXTRA_ITEM_CODE = "EXTRA_ITEM_CODE";
    public static final String EXTRA_STORE_ID = "EXTRA_STORE_ID";
    private TextView cutContentView;
    private TextView storeNameView;
    private TextView storeAddressView;
    private TextView storePhoneView;
    private TextView dispatchingMoneyView;
    private TextView dispatchingTimeView;
    private ProductPhotoView photoView;
    private View circleLayout;
    private TextView subtitleView;
    private TextView priceView;
    private View priceLayout;
    private TextView marketPriceView;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView addToCartView;
    private TextView cartAddView;
    private RelativeLayout callServiceLayout;
    private List<String> picUrls;
    private TextView sellerOutView;
    private TextView cutTitleView;
    private TextView gapView;
    private TextView cutRealContentView;
    /**
     * Holds only the intent value; storeId is what requests use, taken from this extra or, when it
     * is missing or empty, from AppPrefs.
     */
    private String storeIdExtra;
    private String storeId;
    public boolean isShared = false;
    public String itemCode = "";
    public AffoBeanProductDetail productDetail;
    /**
     * Store telephone from the last loaded detail, read by the call-service click; it stays null
     * until a detail has been shown.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affo_product_detail_activity);
        getWindow().setBackgroundDrawable(null);
        // getStringExtra returns null when the extra is absent, and that null is then passed into
        // the detail request.
        itemCode = getIntent().getStringExtra(EXTRA_ITEM_CODE);
        if (getIntent().hasExtra(EXTRA_STORE_ID)) {
            storeIdExtra = getIntent().getStringExtra(EXTRA_STORE_ID);
        }
        if (TextUtils.isEmpty(storeIdExtra)) {
            storeId = AppPrefs.getStoreId();
        } else {
            storeId = storeIdExtra;
        }

        picUrls = new ArrayList<>();
        // Binds every view and attaches the click listeners; it must run after setContentView and
        // before any detail event can arrive, because showProductDetail writes into these fields.
        showAddOneAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration comes before the request so the reply can reach onEvent; since onPause
        // unregisters, a reply that arrives while the page is paused is not handled here.
        EventBus.getDefault().register(this);
        // Re-requested on every resume, so coming back to the page refreshes price, stock and
        // store data.
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    public void initViews() {
        ProductCartRequest.getInstance().getProductDetail(
                AffoBeanProductDetail.buildParam(storeId, itemCode));
    }

    private void showAddOneAnimation() {
        cutContentView = (TextView) findViewById(R.id.cutContentTV);
        storeNameView = (TextView) findViewById(R.id.storeNameTV);
        storeAddressView = (TextView) findViewById(R.id.storeAddressTV);
        storePhoneView = (TextView) findViewById(R.id.storePhoneTV);
        dispatchingMoneyView = (TextView) findViewById(R.id.dispatchingMoneyTV);
        dispatchingTimeView = (TextView) findViewById(R.id.dispatchingTimeTV);
        photoView = (ProductPhotoView) findViewById(R.id.adPPV);
        circleLayout = photoView.getCircleLL();
        subtitleView = (TextView) findViewById(R.id.subtitleTV);
        priceView = (TextView) findViewById(R.id.priceTV);
        priceLayout = findViewById(R.id.priceLL);
        marketPriceView = (TextView) findViewById(R.id.marketPriceTV);
        backButton = (ImageView) findViewById(R.id.backBtn);
        shareButton = (ImageView) findViewById(R.id.shareBtn);
        addToCartView = (TextView)findViewById(R.id.addToCartTV);
        cartAddView = (TextView)findViewById(R.id.cartAddTV);
        callServiceLayout = (RelativeLayout)findViewById(R.id.callServiceIV);
        sellerOutView = (TextView) findViewById(R.id.sellerOutTV);
        cutTitleView = (TextView) findViewById(R.id.cutTitelTV);
        gapView = (TextView) findViewById(R.id.gapTV);
        cutRealContentView = (TextView) findViewById(R.id.cutRealContentTV);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        addToCartView.setOnClickListener(this);
        callServiceLayout.setOnClickListener(this);
    }

    public void showProductDetail(AffoBeanProductDetail bean) {
        if (bean != null) {
            this.productDetail = bean;
            // Market price visibility is settled first; the text below then rewrites the same
            // struck-through market price without changing that visibility.
            if (productDetail != null && productDetail.data != null) {
                updateMarketPrice(productDetail.data.marketPrice, productDetail.data.price);
            }
            Logger.log(bean.toString());
            // the detail is reloaded on every resume, so start from an empty picture list
            picUrls.clear();
            // Only images whose type is 1 go to the photo pager; other image types in the response
            // are skipped.
            if (!bean.data.imgs.isEmpty()) {
                for (int i = 0; i < bean.data.imgs.size(); i++) {
                    if (bean.data.imgs.get(i).type==1)
                        picUrls.add(bean.data.imgs.get(i).imgUri);
                }
            }
            photoView.setPicList(picUrls);
            subtitleView.setText(bean.data.title);
            priceView.setText(context.getString(R.string.product_detail_discount, bean.data.price));
            priceLayout.setVisibility(View.VISIBLE);
            String s = context.getString(R.string.product_detail_discount, bean.data.marketPrice);
            SpannableString sp = new SpannableString(s);
            sp.setSpan(new StrikethroughSpan(), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            marketPriceView.setText(sp);
            marketPriceView.setMovementMethod(LinkMovementMethod.getInstance());
            // Exactly zero stock shows the sold-out label and disables add-to-cart with the BC2
            // color; any other count re-enables it, because a reload may find the item back in
            // stock.
            if (bean.data.stockCount == 0){
                sellerOutView.setVisibility(View.VISIBLE);
                addToCartView.setBackgroundColor(getResources().getColor(R.color.base_color_BC2));
                addToCartView.setEnabled(false);
            }else{
                addToCartView.setEnabled(true);
                addToCartView.setBackgroundColor(getResources().getColor(R.color.base_color_BC1));
                sellerOutView.setVisibility(View.GONE);
            }
            // The promotion block appears only for a non-empty activity title with activityStatus
            // 0; otherwise all four promotion views are hidden, including ones a previous load had
            // shown.
            if (bean.data != null && bean.data.activity != null && !TextUtils.isEmpty(bean.data.activity.title) && bean.data.activity.activityStatus == 0){
                cutTitleView.setVisibility(View.VISIBLE);
                cutContentView.setVisibility(View.VISIBLE);
                cutRealContentView.setVisibility(View.VISIBLE);
                gapView.setVisibility(View.VISIBLE);
                cutContentView.setText(bean.data.activity.title);
                cutRealContentView.setText(bean.data.activity.activityTopic);
            }else{
                cutTitleView.setVisibility(View.GONE);
                cutContentView.setVisibility(View.GONE);
                cutRealContentView.setVisibility(View.GONE);
                gapView.setVisibility(View.GONE);
            }
            storeNameView.setText(context.getString(R.string.affo_product_name_store_name,bean.data.store.displayName));
            storeAddressView.setText(context.getString(R.string.affo_product_name_store_address,bean.data.store.address));
            // Kept in a field because onClick dials this number later.
            phone = bean.data.store.telephone;
            SpannableString spannableString = new SpannableString(phone);
            spannableString.setSpan(new UnderlineSpan(), 0, phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            storePhoneView.setText(spannableString);
            dispatchingTimeView.setText(bean.data.store.deliveryInfo);

        }
    }

    private void updateMarketPrice(float marketPrice, float price) {
        // A market price is shown only when it is above the selling price; equal or lower market
        // prices hide the view in the else branch.
        if (marketPrice > price) {
            // discount on a scale of ten, e.g. 8.5 for 85% of the market price
            float discount = (price/marketPrice)*10;
            // Locale.US keeps the decimal separator a dot so the string compare works; e.g. price
            // 99.96, market 100 gives 9.996, formatted "10.0", so the market price is hidden,
            // while price 17, market 20 gives 8.5 and it stays visible.
            if ("10.0".equals(String.format(Locale.US, "%.1f", discount))) {
                marketPriceView.setVisibility(View.GONE);
            } else if ("0.0".equals(String.format(Locale.US, "%.1f", discount))) {
                marketPriceView.setVisibility(View.VISIBLE);
            } else {
                marketPriceView.setVisibility(View.VISIBLE);
            }
            String s = context.getString(R.string.product_detail_discount, marketPrice);
            SpannableString sp = new SpannableString(s);
            sp.setSpan(new StrikethroughSpan(), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            marketPriceView.setText(sp);
            marketPriceView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            marketPriceView.setVisibility(View.GONE);
        }
    }

    public void onEvent(AffoBeanProductDetail bean) {
        // Loading is hidden for every reply, successful or not, so the spinner never stays up.
        hideLoading();
        if (bean != null) {
            // Success without data shows nothing; an error code gives a generic network toast; any
            // other code shows the server's desc when it is non-empty.
            if (bean.isSuccessCode()) {
                Logger.debug("AffoBeanProductDetail:" + bean.toString());
                if (bean.data != null) {
                    showProductDetail(bean);
                }
            } else if (bean.isErrorCode()) {
                ToastHelper.showMessage(context, getString(R.string.network_error));
            } else if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showMessage(context, bean.desc);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == shareButton) {
            // sharing is not handled on this page
        } else if (v == mBottomItemRL || v == mToPayBtn) {
            super.onClick(v);
        } else if (v == addToCartView) {
            // Ignored until a detail with an item code has loaded, so a tap before the reply does
            // nothing.
            if (productDetail != null && productDetail.data != null && productDetail.data.itemCode != null){
                ReportTracker.getInstance().reportProductEvent("11011.1.1", AppPrefs.getUin());
                addToCart(productDetail.data.itemCode);
            }
        } else if (v == callServiceLayout){
            if (!TextUtils.isEmpty(phone)){
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // Android allows only with the CALL_PHONE permission.
                Intent intent_call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                startActivity(intent_call);
            } else {
                ToastHelper.showMessage(context, getString(R.string.affo_order_pre_no_store_phone));
            }
        }

    }
}
