/*
 * Shows one group-buying offer and lets the user open a new group. onCreate reuses the group
 * detail layout, relabels its action button and requests the offer by groupId. EventBus replies,
 * received only while the screen is resumed, fill the screen and store detail. A click on the
 * action sends judgeGroup with no open id, and a successful reply starts checkout. The static
 * helpers startOrder, showDetail, setText and showError are shared with GrouponDetailActivity,
 * which fills the same view ids.
 */
package com.melmeto.android.template.groupon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.ProductApi;
import com.dranerel.lib.bean.BaseResponse;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanJudgeGroup;
import com.melmeto.android.template.bean.inner.ShowFeePageParam;
import com.melmeto.android.template.bean.test.BeanGroupDetail;
import com.melmeto.android.template.order.activity.OrderConfirmActivity;
import com.melmeto.android.template.order.util.OrderJsonUtils;

import de.greenrobot.event.EventBus;

/**
 * 拼团商品: a group-buying offer (EXTRA_GBPID is its groupId); "open a group" checks the user may
 * (judgeGroup) and goes to checkout with the group id.
 */
public class GrouponProductDetailActivity extends ApActivity implements View.OnClickListener {
    public static final String EXTRA_GBPID = "EXTRA_GBPID";
    private BeanGroupDetail.Data detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupon_detail_activity);
        findViewById(R.id.backBtn).setOnClickListener(this);
        // Unlike the join screen, this button is visible from the start; clicks do nothing until
        // detail arrives.
        findViewById(R.id.actionTV).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionTV)).setText(R.string.groupon_open);
        showLoading();
        // A missing extra sends null as the id.
        ProductApi.loadService().getGroupDetail(getIntent().getStringExtra(EXTRA_GBPID));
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
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            finish();
        } else if (detail != null) {
            showLoading();
            // The null open id asks about opening a new group rather than joining one.
            ProductApi.loadService().judgeGroup(detail.groupId, null);
        }
    }

    public void onEvent(BeanGroupDetail bean) {
        hideLoading();
        // Needs both a success code and data; otherwise the error toast shows and detail stays
        // null, so the button stays inert.
        if (bean.isSuccessCode() && bean.data != null) {
            detail = bean.data;
            showDetail(this, detail.groupImg, detail.title, detail.subtitle, detail.groupPrice);
            setText(this, R.id.originalPriceTV, getString(R.string.groupon_original_price, detail.originalPrice));
            setText(this, R.id.memberTV, getString(R.string.groupon_need_member, detail.groupNeedMember));
            setText(this, R.id.descTV, detail.groupDesc);
        } else {
            showError(this, bean);
        }
    }

    public void onEvent(BeanJudgeGroup bean) {
        hideLoading();
        if (bean.isSuccessCode()) {
            // detail is set here, because judgeGroup is only sent once it is.
            startOrder(this, detail.groupId, null, detail.itemCode);
        } else {
            showError(this, bean);
        }
    }

    /** Checkout of one piece of the offer's item, in the group given (a new group when groupOpenId is null). */
    static void startOrder(Activity activity, String groupId, String groupOpenId, String itemCode) {
        ShowFeePageParam param = new ShowFeePageParam();
        // Quantity is always 1 on this path; the item code and both group ids are the only other
        // inputs.
        param.buyNum = 1;
        param.itemCode = itemCode;
        Intent intent = new Intent(activity, OrderConfirmActivity.class);
        // The param is serialized with OrderJsonUtils and sent under CART_EXTRA.
        intent.putExtra(OrderConfirmActivity.CART_EXTRA, OrderJsonUtils.toFeeParamJson(param));
        intent.putExtra(OrderConfirmActivity.GROUPON_ID_EXTRA, groupId);
        // A null groupOpenId is still put, so the extra is present but holds null.
        intent.putExtra(OrderConfirmActivity.GROUP_OPEN_ID_EXTRA, groupOpenId);
        activity.startActivity(intent);
    }

    static void showDetail(Activity activity, String image, String title, String subtitle, String price) {
        ImageLoader.showUrl((SimpleDraweeView) activity.findViewById(R.id.itemSV), image);
        setText(activity, R.id.nameTV, title);
        setText(activity, R.id.subtitleTV, subtitle);
        // The price passes through the groupon_price format string rather than being shown raw.
        setText(activity, R.id.priceTV, activity.getString(R.string.groupon_price, price));
    }

    /**
     * Casts to TextView, so the id must be a TextView in the current layout; both screens set
     * groupon_detail_activity.
     */
    static void setText(Activity activity, int id, CharSequence text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void showError(Activity activity, BaseResponse bean) {
        // Error codes or a blank desc fall back to the network error string; otherwise the
        // server's message is shown.
        ToastHelper.showError(activity, bean.isErrorCode() || TextUtils.isEmpty(bean.desc) ? activity.getString(R.string.text_network_error) : bean.desc);
    }
}
