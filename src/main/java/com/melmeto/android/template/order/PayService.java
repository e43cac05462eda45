/*
 * Polls the server for the result of one payment, identified by the pay-number extra it is started
 * with. Each start registers the service with EventBus and restarts a five-second countdown whose
 * ticks request the payment result. Replies arrive as BeanPayResult events in onEvent. The first
 * SUCCESS reply posts a successful InnerPayResult, sets paySucceeded and opens either the group
 * detail screen or the pay success screen. When the countdown ends, it shows an error toast if
 * payment did not succeed, posts a default InnerPayResult and stops; onDestroy unregisters and
 * cancels the timer.
 */
package com.melmeto.android.template.order;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;

import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.PayRequest;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.code.ErrorCodes;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanPayResult;
import com.melmeto.android.template.bean.inner.InnerPayResult;
import com.melmeto.android.template.bean.inner.PayServerResult;
import com.melmeto.android.template.groupon.activity.GrouponDetailActivity;
import com.melmeto.android.template.order.activity.PaySuccessActivity;

import de.greenrobot.event.EventBus;

/**
 * 轮询支付结果的服务
 */
public class PayService extends Service {
    public static String ACTION_NAME = "com.melmeto.android.PayService";
    public static String PAY_NO_EXTRA_KEY = "PayNo";
    /**
     * paySucceeded is set only by onEvent and read by the timer callbacks to decide between
     * polling, stopping and showing an error.
     */
    public boolean serviceStarted = false;
    public boolean paySucceeded = false;
    public String payNo;
    private PayCountDownTimer myCount;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i("MELMETO", "onStartCommand");

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // If the intent is null or has no extra, the pay number from an earlier start is kept.
        if (intent != null && intent.hasExtra(PAY_NO_EXTRA_KEY)) {
            payNo = intent.getStringExtra(PAY_NO_EXTRA_KEY);
        }
        if (payNo != null && !TextUtils.isEmpty(payNo)) {
            // Polls roughly once per second for about five seconds; a new start replaces the
            // timer that is still running.
            if (myCount != null) {
                myCount.cancel();
            }
            myCount = new PayCountDownTimer(5 * 1000, 1000);
            myCount.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public class PayCountDownTimer extends CountDownTimer {

        public PayCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发

            Logger.v("MELMETO", "onFinish" + System.currentTimeMillis());
            if (!paySucceeded) {
                ToastHelper.show(PayService.this, R.string.pay_result_error);
            }

            // Posted whether or not payment succeeded, with default fields, so listeners always
            // get an end-of-polling signal when the timer runs out.
            EventBus.getDefault().post(new InnerPayResult());

            PayService.this.stopSelf();

        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            Logger.v("MELMETO", "onTick" + System.currentTimeMillis());
            // Each tick only sends the request; the answer comes back later as a BeanPayResult
            // event handled in onEvent.
            if (!paySucceeded) {
                PayRequest.loadService().getPayResult(payNo);
            } else {
                // After success, the next tick cancels the timer, so onFinish does not run and no
                // error toast appears.
                cancel();
                PayService.this.stopSelf();
            }
        }
    }

    //支付成功处理
    public void onEvent(BeanPayResult bean) {
        if (bean != null) {
            if (bean.code == ErrorCodes.CODE_SUCCESS) {
                if (null != bean.data) {
                    PayServerResult result = bean.data;
                    if (result.payStatus.equals("SUCCESS") == true) {
                        Logger.i("MELMETO", "SUCCESS ");
                        if (!paySucceeded) {
                            InnerPayResult payResult = new InnerPayResult();
                            payResult.isSuccess = true;
                            EventBus.getDefault().post(payResult);
                            paySucceeded = true;

                            if (!TextUtils.isEmpty(result.groupOpenId)) {
                                Intent intent = new Intent();
                                intent.setClass(this, GrouponDetailActivity.class);
                                intent.putExtra(GrouponDetailActivity.EXTRA_GROUP_OPEN_ID, result.groupOpenId);
                                // A service is not an activity, so FLAG_ACTIVITY_NEW_TASK is
                                // needed to start an activity from it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("EXTRA_PAYNO", payNo);
                                intent.setClass(this, PaySuccessActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters so that later pay-result events no longer reach this stopped instance;
        // cancelling the timer stops any further polling.
        EventBus.getDefault().unregister(this);
        if (myCount != null) {
            myCount.cancel();
        }
        super.onDestroy();
    }
}
