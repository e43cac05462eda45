/*
 * Shows a full-width dialog with a Code 128 barcode of a coupon's tracking code, forces the screen
 * to maximum brightness while it is open, and polls for the coupon's offline redemption state.
 * onCreate registers on the event bus, sizes the window, builds the views and starts a Timer whose
 * ticks go through the handler to request redemption info. onEvent takes the info posted on the
 * bus, swaps the barcode for a used or success panel and posts "closeActivity". dismiss undoes the
 * registration, timer and brightness changes, and calls the listener only once a result was seen.
 */
package com.melmeto.android.template.user.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.share.utils.BarcodeBitmapUtils;
import com.dranerel.lib.base.util.BrightnessHelper;
import com.dranerel.lib.base.util.DisplayUtils;
import com.dranerel.lib.base.util.EventBusUtils;
import com.dranerel.lib.base.util.AppInfo;
import com.dranerel.lib.api.UserApiClient;
import com.google.zxing.BarcodeFormat;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanUserCouponOfflineUseInfo;
import com.melmeto.android.template.bean.BeanUserOfflineCoupon;
import com.melmeto.android.template.user.activity.UserCouponBarCodeZoomActivity;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class CouponBarCodeDialog extends Dialog implements View.OnClickListener {
    private static final int MSG_POLL = 123;
    private BeanUserOfflineCoupon.CouponItem couponItem;
    private Activity activity;
    private TextView titleView;
    private TextView hintView;
    private RelativeLayout barCodeLayout;
    private ImageView barCodeImage;
    private TextView barCodeText;
    private LinearLayout paySuccessLayout;
    private ImageView payResultImage;
    private ImageView closeImage;
    private TextView couponFreeText;
    private Timer pollTimer;

    private boolean resultOk; // 核销成功
    private boolean isUsed; // 是否已经被使用过了

    private DismissListener dismissListener;

    /**
     * The Handler binds to the looper of the thread that builds the dialog, so ticks sent from the
     * Timer's own thread run this callback there instead.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_POLL) {
                // Once a result is known, the timer is cancelled and the tick is consumed without
                // sending another request; ticks already queued end here too.
                if (resultOk || isUsed) {
                    if (pollTimer != null) {
                        pollTimer.cancel();
                    }
                    return true;
                }
                UserApiClient.loadService().getCouponOfflineUseInfo(couponItem.trackData);
            }
            return false;
        }
    });

    public CouponBarCodeDialog(Activity activity, BeanUserOfflineCoupon.CouponItem bean) {
        super(activity, R.style.dialog_with_alpha);
        this.activity = activity;
        couponItem = bean;
    }

    /**
     * -1 means no previous level has been recorded yet; initViews overwrites it before brightness
     * is raised.
     */
    private int savedBrightness = -1;
    private boolean savedAutoBrightness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_coupon_barcode_dialog);

        // Needed for onEvent to receive redemption info; dismiss unregisters it.
        EventBusUtils.register(this);

        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Only the width is forced to the screen width; the height stays as the layout gives it.
        params.width = metric.widthPixels;//宽度为屏幕的宽度

        Window window = this.getWindow();
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);

        // Touching outside cannot close the dialog, so closing goes through dismiss, for example
        // via the close icon.
        setCanceledOnTouchOutside(false);

        initViews();

        startPolling();
    }

    private void initViews() {
        couponFreeText = (TextView) findViewById(R.id.couponFreeTV);
        titleView = (TextView) findViewById(R.id.titleTV);
        hintView = (TextView) findViewById(R.id.hintTV);
        barCodeLayout = (RelativeLayout) findViewById(R.id.barCodeRL);
        barCodeImage = (ImageView) findViewById(R.id.barCodeIV);
        barCodeText = (TextView) findViewById(R.id.barCodeTextTV);
        paySuccessLayout = ((LinearLayout) findViewById(R.id.paySuccessLL));
        payResultImage = ((ImageView) findViewById(R.id.payResultIV));
        closeImage = ((ImageView) findViewById(R.id.closeIV));
        closeImage.setOnClickListener(this);

        // Barcode area height is half of (screen width − 70dp), e.g. a 1080px screen at density 3
        // gives (1080 − 210) / 2 = 435px.
        int w = AppInfo.getScreenWidth(activity) - DisplayUtils.dpToPx(activity, 70.0F);
        ViewGroup.LayoutParams lp2 = barCodeLayout.getLayoutParams();
        lp2.height = w / 2;
        barCodeLayout.setLayoutParams(lp2);

        // Image width is screen width − 110dp with a 3.5:1 ratio, e.g. 1080 − 330 = 750px wide and
        // (int) 214.28 = 214px high.
        int width = AppInfo.getScreenWidth(activity) - DisplayUtils.dpToPx(activity, 110.0F);
        int height = (int) (width / 3.5);

        ViewGroup.LayoutParams lp = barCodeImage.getLayoutParams();
        lp.width = width;
        lp.height = height;
        barCodeImage.setLayoutParams(lp);
        // 生成条形码图片并且设置
        BarcodeBitmapUtils util = new BarcodeBitmapUtils(activity);
        // The bitmap is drawn at exactly the image view's pixel size, so it is not rescaled.
        Bitmap bitmap = util.createCode128Bitmap(couponItem.trackData, width, height, BarcodeFormat.CODE_128);
        barCodeImage.setImageBitmap(bitmap);
        titleView.setText(couponItem.title);
        barCodeText.setText(couponItem.trackData);
        barCodeImage.setOnClickListener(this);

        // Auto brightness is switched off first so that the manual level set below takes effect.
        if (BrightnessHelper.isAutoBrightness(activity)) { // 如果开启了自动亮度，先关掉它
            savedAutoBrightness = true;
            BrightnessHelper.setAutoBrightness(activity, false);
        }

        // The level is read after auto mode is turned off, then the maximum value 255 is applied.
        savedBrightness = BrightnessHelper.getBrightness(activity);
        BrightnessHelper.setBrightness(activity, 255);
    }

    /**
     * A used coupon takes priority over a successful result; if neither flag is set, the view
     * stays unchanged and polling continues.
     */
    public void onEvent(BeanUserCouponOfflineUseInfo bean) {
        // 核销 success为true，判断是否已经被使用
        if (bean.isSuccessCode() && bean.data != null) {
            isUsed = bean.data.used;
            resultOk = bean.data.result;
            if (isUsed) {
                showResult(true);
                // Broadcasts the plain string "closeActivity" on the default bus to any subscriber
                // listening for it.
                EventBus.getDefault().post("closeActivity");
            } else {
                if (resultOk) {
                    showResult(false);
                    EventBus.getDefault().post("closeActivity");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeIV:
                dismiss();
                break;
            case R.id.barCodeIV:
                // Tapping the barcode opens an enlarged view, passing the tracking code under the
                // "code" extra.
                Intent intent = new Intent(activity, UserCouponBarCodeZoomActivity.class);
                intent.putExtra("code", couponItem.trackData);
                activity.startActivity(intent);
                break;
        }
    }

    @Override
    public void dismiss() {
        EventBusUtils.unregister(this);
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        // Closing before any redemption state arrives does not notify the listener.
        if (resultOk || isUsed) {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }

        // Nothing is restored if no level was saved.
        if (savedBrightness >= 0) { // resume brightness
            BrightnessHelper.setBrightness(activity, savedBrightness);
        }
        // Auto mode is turned back on only if it was on before the dialog changed it.
        if (savedAutoBrightness) {
            BrightnessHelper.setAutoBrightness(activity, true);
        }
        // Called last, after the timer and brightness have been handled.
        super.dismiss();
    }

    /**
     * The parameter shadows the field of the same name; INVISIBLE keeps the hidden views' space,
     * so the dialog keeps its size.
     */
    private void showResult(boolean isUsed) {
        titleView.setVisibility(View.INVISIBLE);
        hintView.setVisibility(View.INVISIBLE);
        barCodeLayout.setVisibility(View.INVISIBLE);
        paySuccessLayout.setVisibility(View.VISIBLE);
        if (isUsed) {
            payResultImage.setBackgroundResource(R.mipmap.coupon_popview_warn);
            couponFreeText.setText(activity.getString(R.string.user_coupon_offline_has_used));
        } else {
            payResultImage.setBackgroundResource(R.mipmap.ok);
            // Formats the coupon's fee into the success message.
            couponFreeText.setText(activity.getString(R.string.pay_success_titile_coupon_free, couponItem.couponFee));
        }

    }


    private void startPolling() {
        pollTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_POLL);
            }
        };
        // The first request goes out after 4 seconds, then one follows every 3 seconds until the
        // timer is cancelled.
        pollTimer.schedule(task, 4000, 3000);
    }

    /**
     * Must be set before dismiss for the result callback to fire.
     */
    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
