package com.melmeto.android.wxapi.channel;

import android.content.Context;

import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.melmeto.android.R;
import com.melmeto.android.wxapi.manager.PayManager;

/**
 * BestPay (翼支付) channel. No BestPay SDK is in the build, so a pay ends as cancelled, reported
 * the way the callers' onActivityResult reports a cancelled BestPay result.
 */
public class BestPayManager {
    private static BestPayManager instance;
    private Context context;

    public static synchronized BestPayManager getInstance(Context context) {
        if (instance == null) {
            instance = new BestPayManager();
        }
        instance.context = context;
        return instance;
    }

    public void startPay(String orderInfo) {
        ToastHelper.showText(context, context.getString(R.string.user_order_pay_union_cancel));
        PayManager.getInstance(context).notifyFailure(PayManager.FLAG_ZERO, 0, context.getString(R.string.user_order_pay_union_cancel));
    }
}
