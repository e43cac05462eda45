/*
 * Product detail screen with two pages joined by a pull-to-next view: product info, then more
 * detail. onCreate reports the page view and requests both the product detail and its spec list.
 * The detail reply fills both pages and the spec popup; the spec reply is only stored. The cart,
 * buy and attribute actions open the popup once both replies are stored. Confirming in the popup
 * adds to the cart or opens order confirmation, after a login check. Picking another spec swaps
 * the item code and reloads the detail.
 */
package com.melmeto.android.template.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.widget.nextlayout.PullToNextView;
import com.dranerel.commonbusinesslib.widget.nextlayout.model.PullToNextModel;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.CartRequest;
import com.dranerel.lib.api.ProductApi;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.melmeto.android.R;
import com.melmeto.android.base.helper.ActionHelper;
import com.melmeto.android.template.bean.BeanMoreStandard;
import com.melmeto.android.template.bean.BeanProductDetail;
import com.melmeto.android.template.bean.BeanResult;
import com.melmeto.android.template.bean.inner.ShowFeePageParam;
import com.melmeto.android.template.order.activity.OrderConfirmActivity;
import com.melmeto.android.template.order.util.OrderJsonUtils;
import com.melmeto.android.template.product.view.ProductAttrPopup;
import com.melmeto.android.template.product.view.ProductDetailMoreView;
import com.melmeto.android.template.product.view.ProductInfoView;

import java.util.Arrays;

import de.greenrobot.event.EventBus;

/**
 * 商品详情：商品信息和图文详情两页，规格选择，加入购物车，立即购买
 */
public class ProductDetailActivity extends ApActivity implements View.OnClickListener,
        ProductInfoView.ProductInfoListener, ProductAttrPopup.PopupListener {
    public static final String EXTRA_ITEM_CODE = "EXTRA_ITEM_CODE";
    public static final String EXTRA_PTAG = "EXTRA_PTAG";
    /**
     * Current item code. It starts from the intent and is replaced when the popup reports another
     * spec; the cart and purchase actions use the current value.
     */
    private String itemCode;
    private PullToNextView pullToNextView;
    private ProductInfoView infoView;
    private ProductDetailMoreView moreView;
    private ProductAttrPopup attrPopup;
    /**
     * productDetail and moreStandard stay null until their first successful replies.
     */
    private BeanProductDetail productDetail;
    private BeanMoreStandard moreStandard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail_activity);
        itemCode = getIntent().getStringExtra(EXTRA_ITEM_CODE);
        ReportTracker.getInstance().reportPage(getIntent().getStringExtra(EXTRA_PTAG), null, getClass().getName(),
                itemCode, null, AppPrefs.getUin());
        infoView = new ProductInfoView(this, this);
        moreView = new ProductDetailMoreView(this, itemCode);
        attrPopup = new ProductAttrPopup(this);
        pullToNextView = (PullToNextView) findViewById(R.id.pullToNextView);
        // The list order sets the page order: info at index 0 and more detail at index 1, which
        // onPullDown moves to.
        pullToNextView.setPages(Arrays.<PullToNextModel>asList(infoView, moreView));
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.addCartBtn).setOnClickListener(this);
        findViewById(R.id.buyBtn).setOnClickListener(this);
        // The loading indicator is hidden by the detail reply only, not by the spec reply.
        showLoading();
        ProductApi.loadService().getProductDetail(itemCode);
        ProductApi.loadService().getMoreStandard(itemCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        infoView.unregisterBus();
        moreView.onDestroy();
        super.onDestroy();
    }

    public void onEvent(BeanProductDetail bean) {
        hideLoading();
        if (bean.isSuccessCode() && bean.data != null) {
            productDetail = bean;
            infoView.showProductDetail(bean);
            infoView.showAttrs(bean.data.attrList);
            // The more-detail view is handed the reply directly, since it is not reached through
            // the bus here.
            moreView.onEvent(bean);
            // After the user's own pick (onItemCodeSelected) the quantity control stays as it was.
            boolean picked = attrPopup.controlView != null && attrPopup.controlView.getVisibility() == View.VISIBLE;
            // bindProductDetail may change the quantity control, so its visibility is read first
            // and, if it was showing, restored with the popup's current quantity.
            attrPopup.bindProductDetail(bean, isSoldOut());
            if (picked) {
                attrPopup.controlView.setVisibility(View.VISIBLE);
                attrPopup.numText.setText(attrPopup.quantity + "");
                // For example, quantity 3 puts "3" in the number field and fills the buy-count
                // string with 3.
                attrPopup.buyNumText.setText(getString(R.string.product_attr_num, attrPopup.quantity));
            }
        } else {
            ToastHelper.show(this, bean.desc);
        }
    }

    public void onEvent(BeanMoreStandard bean) {
        if (bean.isSuccessCode() && bean.data != null) {
            moreStandard = bean;
        }
    }

    public void onEvent(BeanResult bean) {
        // Cart replies are matched against this activity's hashCode, the value sent with the cart
        // request in onConfirm, so cart replies for other screens are ignored.
        if (bean.isEquals(hashCode())) {
            ToastHelper.show(this, bean.isSuccessCode() ? getString(R.string.product_add_cart_success) : bean.desc);
        }
    }

    private boolean isSoldOut() {
        // Sold out when either inventory or the maximum buy count is zero or less; inventory 5
        // with maxBuyCount 0 counts as sold out. It is called only after productDetail is set.
        return productDetail.data.inventory <= 0 || productDetail.data.maxBuyCount <= 0;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            finish();
        } else if (v.getId() == R.id.addCartBtn) {
            showAttrPopup(ProductAttrPopup.MODE_ADD_TO_CART);
        } else if (v.getId() == R.id.buyBtn) {
            showAttrPopup(ProductAttrPopup.MODE_BUY_NOW);
        }
    }

    private void showAttrPopup(int mode) {
        // Taps before both replies have arrived do nothing.
        if (productDetail == null || moreStandard == null) {
            return;
        }
        attrPopup.show(this, mode, productDetail, moreStandard, isSoldOut());
    }

    @Override
    public void onPullDown() {
        pullToNextView.setCurrentItem(1);
    }

    @Override
    public void onAttrClick() {
        showAttrPopup(ProductAttrPopup.MODE_SELECT);
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onItemCodeSelected(String itemCode) {
        this.itemCode = itemCode;
        // The reply arrives as a BeanProductDetail and refreshes both pages for the new code.
        ProductApi.loadService().getProductDetail(itemCode);
    }

    /**
     * Select mode confirms only as a purchase: its one button reads "buy" for a single-spec product.
     */
    @Override
    public void onConfirm(int mode, int quantity) {
        if (!AppPrefs.isLogined()) {
            // Without login only the dialog shows, and the chosen quantity is not kept.
            ActionHelper.showLoginDialog(this);
        } else if (mode == ProductAttrPopup.MODE_ADD_TO_CART) {
            // The trailing hashCode lets onEvent(BeanResult) recognise this screen's reply.
            CartRequest.getInstance().changeItemNumWithExtra(itemCode, quantity, ReportTracker.getInstance().pTag, hashCode());
        } else {
            // Buy-now and select mode pass the item code and quantity as JSON to order
            // confirmation.
            ShowFeePageParam param = new ShowFeePageParam();
            param.itemCode = itemCode;
            param.buyNum = quantity;
            Intent intent = new Intent(this, OrderConfirmActivity.class);
            intent.putExtra(OrderConfirmActivity.CART_EXTRA, OrderJsonUtils.toFeeParamJson(param));
            startActivity(intent);
        }
    }
}
