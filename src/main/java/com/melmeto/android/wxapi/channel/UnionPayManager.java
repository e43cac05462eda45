/*
 * Starts the UnionPay payment screen from a shared singleton whose context is replaced on each
 * getInstance call.
 */
package com.melmeto.android.wxapi.channel;

import android.app.Activity;
import android.content.Context;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class UnionPayManager {
    private static UnionPayManager instance;
    private Context context;

    public static synchronized UnionPayManager getInstance(Context context) {
        if (instance == null) {
            instance = new UnionPayManager();
        }
        instance.setContext(context);
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void startUnionPay(String tn, String mode) {
        // The stored context must be an Activity. tn and mode go straight to the SDK, and
        // PayManager always passes MODE_TEST.
        UPPayAssistEx.startPayByJAR((Activity) context, PayActivity.class, null, null, tn, mode);
    }
}
