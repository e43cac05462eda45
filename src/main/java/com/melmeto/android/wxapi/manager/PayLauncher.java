/*
 * Starts a payment for one pay number. It sets PayManager to the chosen pay type, registers it
 * with EventBus and shows loading on the calling ApActivity. It then installs a callback that
 * hides loading and posts a BeanCardCouponPayResult with cbFunname and "success", "cancel" or
 * "error". Last, it asks the server for channel data through CouponPayRequest. The reply reaches a
 * PayManager.onEvent handler, which launches the SDK, and the SDK outcome comes back through that
 * callback.
 */
package com.melmeto.android.wxapi.manager;

import android.content.Context;
import android.text.TextUtils;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.CouponPayRequest;
import com.dranerel.lib.base.util.Logger;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanCardCouponPayResult;

import de.greenrobot.event.EventBus;

public class PayLauncher {
    private static PayLauncher instance;

    private PayLauncher() {
    }

    public static synchronized PayLauncher getInstance() {
        if (instance == null) {
            instance = new PayLauncher();
        }
        return instance;
    }

    public void startPay(final Context context, final String payNo, final String payType, final String businessType, final String cbFunname) {
        // defaultPayWay is "", so this lets through any non-empty payType such as "ALIPAY". A null
        // or empty type only shows a toast.
        if (!TextUtils.isEmpty(payType) && !payType.equals(PayManager.defaultPayWay)) {
            // Registration happens before the server request so the reply bean is delivered.
            // Repeated calls are ignored by register().
            PayManager.getInstance(context).register();
            // Must precede payByWay, which chooses the channel from this value.
            PayManager.getInstance(context).setPayWay(payType);
            ((ApActivity) context).showLoading();
            // This replaces any earlier callback on the shared PayManager. Both branches
            // unregister and hide loading before posting the result.
            PayManager.getInstance(context).setCallback(new PayManager.PayCallback() {
                @Override
                public void onSuccess() {
                    PayManager.getInstance(context).unregister();
                    ((ApActivity) context).hideLoading();
                    EventBus.getDefault().post(new BeanCardCouponPayResult(cbFunname, "success"));
                    Logger.d("---------------------->>>>pay onSuccess");
                }

                @Override
                public void onFailure(int type, int code, String msg) {
                    PayManager.getInstance(context).unregister();
                    ((ApActivity) context).hideLoading();

                    // TYPE_CANCEL with code -2 maps to "cancel". Any other type with code 6001
                    // also maps to "cancel". Everything else is "error": for example,
                    // AliPayManager's TYPE_TIMEOUT with code 8000 becomes "error".
                    if (PayManager.TYPE_CANCEL == type) {
                        EventBus.getDefault().post(new BeanCardCouponPayResult(cbFunname, ((-2 == code) ? "cancel" : "error")));
                    } else {
                        EventBus.getDefault().post(new BeanCardCouponPayResult(cbFunname, ((6001 == code) ? "cancel" : "error")));
                    }
                    Logger.d("---------------------->>>>pay onFailure");
                }
            });

            Logger.log("payType:" + payType);
            PayManager.getInstance(context).payByWay(payNo, new PayManager.PayChannelListener() {
                @Override
                public void onWxPay(String payNo) {
                    // "ANDROID" matches PLATFORM_ANDROID. Only the WX and Alipay requests carry
                    // businessType.
                    CouponPayRequest.getInstance().requestWxPay(payNo, payType, "ANDROID", businessType);
                }

                @Override
                public void onAliPay(String payNo) {
                    CouponPayRequest.getInstance().requestAliPay(payNo, payType, "ANDROID", businessType);
                }

                @Override
                public void onYzfPay(String payNo) {
                    CouponPayRequest.getInstance().requestBestPay(payNo, payType, "ANDROID");
                }

                @Override
                public void onUnionPay(String payNo) {
                    CouponPayRequest.getInstance().requestUnionPay(payNo, payType, "ANDROID");
                }

                @Override
                public void onHbPay(String payNo) {

                }
            });
        } else {
            ToastHelper.show(context, context.getString(R.string.order_pay_type_null));
        }
    }
}
