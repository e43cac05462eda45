/*
 * Runs Alipay SDK calls on new background threads and returns their results to a Handler, which
 * turns them into PayManager notifications or a toast. The singleton keeps the latest context and
 * the pay content. setPayContent must come before pay(). Each PayTask is built by casting that
 * context to Activity. The Handler is created with the instance, so it runs on the Looper of the
 * thread that first calls getInstance.
 */
package com.melmeto.android.wxapi.channel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.Logger;
import com.melmeto.android.R;
import com.melmeto.android.wxapi.manager.PayManager;
import com.melmeto.android.wxapi.bean.inner.AliPayContent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AliPayManager {
    private static AliPayManager instance;
    private Context context;
    private AliPayContent payContent;
    private final static int MSG_PAY_RESULT = 1;
    private final static int MSG_SDK_CHECK = 2;
    private boolean sdkInstalled = false;

    /**
     * Creates the instance once, but every call replaces the context, so later worker threads and
     * Handler callbacks use the most recent caller's context.
     */
    public static synchronized AliPayManager getInstance(Context context) {
        if (instance == null) {
            instance = new AliPayManager();
        }
        instance.setContext(context);
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void checkAlipayInstalled() {
        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                // The cast needs an Activity context. Because this runs on the worker thread, a
                // ClassCastException here is raised on that thread, not on the caller's.
                PayTask payTask = new PayTask((Activity) context);
                boolean isExist = payTask.checkAccountIfExist();

                Message msg = new Message();
                msg.what = MSG_SDK_CHECK;
                msg.obj = isExist;
                handler.sendMessage(msg);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();
    }

    /**
     * pay() reads payContent without a null check, so this must be called first.
     * PayManager.onEvent(BeanAliPay) does that.
     */
    public void setPayContent(AliPayContent aliPayContext) {
        payContent = null;
        payContent = aliPayContext;
    }

    public void pay() {
        Logger.d("#####aliPay####");
        String sign = payContent.sign;

        // A missing or empty sign is reported as TYPE_FAILURE with code 0, and no thread is
        // started.
        if (sign == null || TextUtils.isEmpty(sign)) {
            PayManager.getInstance(context).notifyFailure(PayManager.TYPE_FAILURE, 0, context.getString(R.string.error_sign_is_null));
            return;
        }

        try {
            // UTF-8 is a charset every Java platform must support, so the catch branch is not
            // expected to run.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            PayManager.getInstance(context).notifyFailure(PayManager.TYPE_FAILURE, 0, context.getString(R.string.error_sign_exception));
            e.printStackTrace();
        }

        // Builds the order string from the server's prestr. For example, prestr "a=1" and sign
        // "x+y" give a=1&sign="x%2By"&sign_type="RSA".
        final String payInfo = payContent.prestr
                + "&sign=\"" + sign + "\"&" + getSignTypeParam();
        Logger.log("服务器完整的符合支付宝参数规范的订单信息：" + payInfo);
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) context);
                // Runs on the worker thread because the call waits for the SDK to return its
                // result string.
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    // The raw SDK string is parsed so that only its resultStatus decides the
                    // outcome.
                    AliPayResult payResult = new AliPayResult((String) msg.obj);
                    payResult.parseResult();
                    String resultStatus = payResult.getResultStatus();
                    Logger.log("MELMETO", "resultStatus" + resultStatus);
                    // Status "9000" leads to success. "8000" is reported as TYPE_TIMEOUT with code
                    // 8000. Any other status is TYPE_TIMEOUT with CODE_NONE (0). Both failure
                    // cases also show a toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        PayManager.getInstance(context).notifySuccess();
                    } else {
                        int code = PayManager.CODE_NONE;
                        String desc = "";
                        if (TextUtils.equals(resultStatus, "8000")) {
                            code = 8000;
                            desc = context.getString(R.string.pay_confirmed_as_result);
                            ToastHelper.show(context, context.getString(R.string.pay_confirmed_as_result));
                        } else {
                            code = PayManager.CODE_NONE;
                            ToastHelper.show(context, context.getString(R.string.pay_confirmed_as_failure));
                            desc = context.getString(R.string.pay_confirmed_as_failure);
                        }

                        PayManager.getInstance(context).notifyFailure(PayManager.TYPE_TIMEOUT, code, desc);
                    }
                    break;

                case MSG_SDK_CHECK:
                    // Set on the Handler thread from the worker's Boolean. A false value only
                    // shows the not-installed toast.
                    sdkInstalled = (Boolean) msg.obj;

                    Log.e("", "------->>>>>SDK_CHECK_FLAG：" + msg.obj);
                    if (!sdkInstalled) {
                        ToastHelper.show(context, context.getString(R.string.alipay_tip_no_install));
                    }
                    break;
            }
        }
    };

    /**
     * Supplies the fixed sign_type pair that pay() appends after the encoded sign.
     */
    public String getSignTypeParam() {
        return "sign_type=\"RSA\"";
    }
}
