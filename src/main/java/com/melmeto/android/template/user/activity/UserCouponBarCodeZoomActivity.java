/*
 * Shows a coupon code full-screen as an enlarged Code 128 barcode with the code text beneath it,
 * with the screen brightness raised. onCreate reads the code extra and draws it. A tap on the
 * background, or the "closeActivity" string arriving in onEventMainThread, finishes the screen.
 * onDestroy turns auto brightness back on if showBarCode had switched it off.
 */
package com.melmeto.android.template.user.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.share.utils.BarcodeBitmapUtils;
import com.dranerel.lib.base.util.ActivityTracker;
import com.dranerel.lib.base.util.AppInfo;
import com.dranerel.lib.base.util.BrightnessHelper;
import com.dranerel.lib.base.util.DisplayUtils;
import com.dranerel.lib.base.util.EventBusUtils;
import com.google.zxing.BarcodeFormat;
import com.melmeto.android.R;

public class UserCouponBarCodeZoomActivity extends ApActivity {
    /**
     * String event that makes onEventMainThread finish this screen.
     */
    public static final String closeActivityEvent = "closeActivity";
    public static final String codeExtraKey = "code";

    private String code;
    private ImageView barCodeView;
    private TextView barCodeTextView;
    /**
     * Set only when auto brightness was on before showBarCode switched it off, so that onDestroy
     * restores it and otherwise leaves the setting alone.
     */
    private boolean restoreAutoBrightness;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracking and bus registration start here and are undone in onDestroy.
        ActivityTracker.start(this);
        EventBusUtils.register(this);
        setContentView(R.layout.user_coupon_barcode_zoom_activity);
        code = getIntent().getStringExtra(codeExtraKey);
        barCodeView = (ImageView) findViewById(R.id.barCodeIV);
        barCodeTextView = (TextView) findViewById(R.id.barCodeTextTV);
        findViewById(R.id.backgroundLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showBarCode();
    }

    private void showBarCode() {
        // With no code, nothing is drawn and the brightness is not changed.
        if (!TextUtils.isEmpty(code)) {
            int width = AppInfo.getScreenWidth(this) - DisplayUtils.dpToPx(this, 60.0F);
            // The width is the screen width minus 60dp, and the height keeps a 4.2:1 ratio. For
            // example, a 1080px screen at density 3 gives 900 by 214.
            int height = (int)(width/4.2);
            ViewGroup.LayoutParams lp = barCodeView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            barCodeView.setLayoutParams(lp);

            // The bitmap is generated at the same pixel size just set on the view.
            Bitmap bitmap =
                    new BarcodeBitmapUtils(this).createCode128Bitmap(code, width, height, BarcodeFormat.CODE_128);
            barCodeView.setImageBitmap(bitmap);
            barCodeTextView.setText(code);

            if(BrightnessHelper.isAutoBrightness(this)){
                restoreAutoBrightness = true;
                BrightnessHelper.setAutoBrightness(this,false);
            }
            // Level 255 is set whether or not auto mode was on.
            BrightnessHelper.setBrightness(this,255);
        }
    }

    @Override
    protected void onDestroy() {
        if (restoreAutoBrightness) {
            BrightnessHelper.setAutoBrightness(this, true);
        }
        super.onDestroy();
        EventBusUtils.unregister(this);
        ActivityTracker.stop(this);
    }



    public void onEventMainThread(String event) {
        if(closeActivityEvent.equals(event)){
            finish();
        }
    }

}
