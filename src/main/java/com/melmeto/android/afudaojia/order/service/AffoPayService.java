/*
 * A started service that polls for the outcome of a payment. onStartCommand registers it on
 * EventBus, reads the pay and order numbers from the intent and, when a pay number is set, starts
 * a 5000 ms countdown that ticks every 1000 ms. Each tick requests the payment result for the
 * order, while onEvent handles AffoBeanPayResult events posted on EventBus. A "Y" result marks
 * success once and opens AffoPaySuccessActivity. The next tick after success, or the end of the
 * countdown, stops the service, and onDestroy unregisters it and cancels the timer.
 */
package com.melmeto.android.afudaojia.order.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.api.PaymentRequest;
import com.dranerel.lib.code.ErrorCodes;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanPayResult;
import com.melmeto.android.afudaojia.bean.AffoInnerPayResult;
import com.melmeto.android.afudaojia.order.activity.AffoPaySuccessActivity;

import de.greenrobot.event.EventBus;

public class AffoPayService extends Service {

    public static String serviceClassName = "com.melmeto.android.AffoPayService";
    public static String extraPayNo = "PayNo";
    public static String extraOrderNo = "extra_orderno";
    public String payNo;
    public String orderNo;
    /**
     * Shared by onEvent and the timer: it stops further polling and keeps the success event and
     * activity launch from happening twice.
     */
    public boolean paySucceeded = false;
    private PayCheckTimer payCheckTimer;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i("MELMETO", "onStartCommand");
        // onStartCommand can run more than once on the same instance, so registration happens only
        // the first time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Extras replace the stored numbers only when present, so a later start without them keeps
        // the earlier values.
        if (intent != null && intent.hasExtra(extraPayNo)) {
            payNo = intent.getStringExtra(extraPayNo);
        }
        if (intent != null && intent.hasExtra(extraOrderNo)) {
            orderNo = intent.getStringExtra(extraOrderNo);
        }
        if (payNo != null && !TextUtils.isEmpty(payNo)) {
            // A restart cancels the running countdown so two timers never poll at once.
            if (payCheckTimer != null) {
                payCheckTimer.cancel();
            }
            PayCheckTimer myCount = new PayCheckTimer(5000, 1000);
            payCheckTimer = myCount;
            myCount.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (payCheckTimer != null) {
            payCheckTimer.cancel();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onEvent(AffoBeanPayResult beanPayResult) {
        // Failed or empty responses are ignored, so polling simply continues on the next tick.
        if (beanPayResult == null || beanPayResult.code != ErrorCodes.CODE_SUCCESS || beanPayResult.data == null) {
            return;
        }

        AffoBeanPayResult.AffoPayResultInfo resultInfo = beanPayResult.data;
        // Only "Y" counts as paid; any other value leaves the countdown running.
        if (resultInfo.result.equals("Y")) {
            Logger.i("MELMETO", "SUCCESS");
            if (!paySucceeded) {
                AffoInnerPayResult result = new AffoInnerPayResult();
                result.isSuccess = true;
                EventBus.getDefault().post(result);
                paySucceeded = true;
                Intent intent = new Intent();
                intent.setClass(AffoPayService.this, AffoPaySuccessActivity.class);
                // The activity is started from a Service context, which needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AffoPayService.this.startActivity(intent);
            }
        }

    }

    // Polls the payment result on every tick until success or the timer runs out.
    public class PayCheckTimer extends CountDownTimer {

        public PayCheckTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Logger.e("MELMETO", "onFinish" + System.currentTimeMillis());
            if (!paySucceeded) {
                ToastHelper.show(AffoPayService.this, R.string.pay_result_error);
            }
            // Posted whether or not payment succeeded. After a success, this is a second
            // AffoInnerPayResult with default fields.
            EventBus.getDefault().post(new AffoInnerPayResult());
            stopSelf();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Logger.e("MELMETO", "onTick" + System.currentTimeMillis());
            if (!paySucceeded) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("mainId", orderNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PaymentRequest.getInstance().requestPayResult(jsonObject.toString());
            } else {
                // Cancelling here keeps onFinish from running, so neither the error toast nor the
                // extra event follows a success.
                cancel();
                stopSelf();
            }
        }
    }
}
