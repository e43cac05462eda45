/*
 * Shows the sign-in page: the point balance, whether today is signed, and the coupons that points
 * can be swapped for. Each server call (getSignPage, getSign, getSignSwappingCoupon) is sent with
 * the loading indicator up and answered by the matching onEvent on the default EventBus. After a
 * successful sign-in or swap the page is requested again, and the indicator stays visible until
 * onEvent(BeanSignPage) hides it. This way the points and coupons on screen come from the latest
 * page reply. Failures hide the indicator and show a toast through showError.
 */
package com.melmeto.android.template.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.UserApiClient;
import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanSign;
import com.melmeto.android.template.bean.BeanSignPage;
import com.melmeto.android.template.bean.BeanSignSwappingCoupon;

import de.greenrobot.event.EventBus;

/**
 * 签到: the points held, today's sign-in, and the coupons the points can be swapped for.
 */
public class SignActivity extends ApActivity implements View.OnClickListener {
    private TextView pointText;
    private TextView signButton;
    /**
     * Set on the ListView once; each successful page reply replaces its rows.
     */
    private CouponAdapter couponAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_sign_activity);
        pointText = (TextView) findViewById(R.id.pointTV);
        signButton = (TextView) findViewById(R.id.signTV);
        signButton.setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
        couponAdapter = new CouponAdapter(this);
        ((ListView) findViewById(R.id.couponLV)).setAdapter(couponAdapter);
        // Registered before the first getSignPage call so that its reply is not missed.
        EventBus.getDefault().register(this);
        showLoading();
        UserApiClient.loadService().getSignPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus stops calling into a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            finish();
        } else if (v.getId() == R.id.signTV) {
            showLoading();
            UserApiClient.loadService().getSign();
        }
    }

    public void onEvent(BeanSignPage bean) {
        hideLoading();
        if (bean.isSuccessCode() && bean.data != null) {
            // The point value is formatted into the sign_point string.
            pointText.setText(getString(R.string.sign_point, bean.data.point));
            // Once today is signed, the button is disabled and relabelled, so getSign cannot be
            // sent again until a page reply reports not signed.
            signButton.setEnabled(!bean.data.isSign);
            signButton.setText(getString(bean.data.isSign ? R.string.sign_done : R.string.sign_now));
            couponAdapter.setData(bean.data.coupons);
        } else {
            showError(bean);
        }
    }

    public void onEvent(BeanSign bean) {
        // On success the indicator is not hidden here: the follow-up getSignPage keeps it up, and
        // onEvent(BeanSignPage) hides it.
        if (bean.isSuccessCode() && bean.data != null) {
            ToastHelper.showSuccess(this, getString(R.string.sign_success, bean.data.point));
            UserApiClient.loadService().getSignPage();
        } else {
            hideLoading();
            showError(bean);
        }
    }

    public void onEvent(BeanSignSwappingCoupon bean) {
        // A swap needs only a success code; its data is not read.
        if (bean.isSuccessCode()) {
            ToastHelper.showSuccess(this, getString(R.string.sign_swap_success));
            UserApiClient.loadService().getSignPage();
        } else {
            hideLoading();
            showError(bean);
        }
    }

    /**
     * Shows the generic network text when the reply carries an error code or an empty desc, and
     * the server's desc otherwise.
     */
    private void showError(BaseResponse bean) {
        ToastHelper.showError(this, bean.isErrorCode() || TextUtils.isEmpty(bean.desc) ? getString(R.string.text_network_error) : bean.desc);
    }

    /**
     * An inner, non-static class so that convert can call the activity's getString and
     * showLoading.
     */
    class CouponAdapter extends CommonAdapter<BeanSignPage.Coupon> {
        CouponAdapter(Context context) {
            super(context, R.layout.user_sign_coupon_item);
        }

        @Override
        protected void convert(AdapterHelper helper, final BeanSignPage.Coupon item) {
            helper.setText(R.id.titleTV, item.title);
            helper.setText(R.id.pointTV, getString(R.string.sign_need_point, item.needPoint));
            // The listener captures the item passed to this convert call, so a tap swaps the
            // coupon that row was last bound to.
            helper.setOnClickListener(R.id.swapTV, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    // The coupon's type identifies it to the server; the reply arrives as a
                    // BeanSignSwappingCoupon event.
                    UserApiClient.loadService().getSignSwappingCoupon(item.type);
                }
            });
        }
    }
}
