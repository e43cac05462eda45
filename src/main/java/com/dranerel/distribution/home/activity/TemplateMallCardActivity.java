/*
 * Loads the promoter's card when it opens and, when share is tapped, fetches the share content and
 * passes it to the share sheet. Both answers come back as EventBus events, and each hides the
 * loading indicator shown before its request. The card answer fills in the avatar and name and,
 * when shareUrl is present, draws a QR code of that URL sized from 160 dp converted to pixels.
 */
package com.dranerel.distribution.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanShareMallCard;
import com.dranerel.distribution.bean.DistBeanShowMallCard;
import com.dranerel.lib.api.ShareRequest2;
import com.dranerel.lib.base.util.DisplayUtils;
import com.dranerel.lib.qrcode.QrCodeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.WriterException;

import de.greenrobot.event.EventBus;

/**
 * 商城卡: the promoter's shop card with the QR code of its link, and sharing it.
 */
public class TemplateMallCardActivity extends ApActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_mall_card_activity);
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.titleTV)).setText(R.string.dist_mall_card_title);
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.shareBtn).setOnClickListener(this);
        showLoading();
        ShareRequest2.loadService().showShopCard();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            // Only back and share get this listener, so any other click is the share button.
            finish();
        } else {
            showLoading();
            // Share content is fetched on each tap rather than reused from the card answer.
            ShareRequest2.loadService().getShopCard(null);
        }
    }

    public void onEvent(DistBeanShowMallCard bean) {
        hideLoading();
        if (!bean.isSuccessCode() || bean.data == null) {
            ToastHelper.show(context, getString(R.string.text_network_error));
            return;
        }
        ImageLoader.showUrl((SimpleDraweeView) findViewById(R.id.avatorIV), bean.data.headImgurl);
        ((TextView) findViewById(R.id.nameTV)).setText(bean.data.nicName);
        // An empty or null link draws no QR image, and the view keeps whatever it had.
        if (!TextUtils.isEmpty(bean.data.shareUrl)) {
            try {
                ((ImageView) findViewById(R.id.QRIV)).setImageBitmap(QrCodeUtils.createQrCode(bean.data.shareUrl, DisplayUtils.dpToPx(context, 160)));
            } catch (WriterException e) {
                // An encoding failure only prints the stack trace; the avatar and name stay shown.
                e.printStackTrace();
            }
        }
    }

    public void onEvent(DistBeanShareMallCard bean) {
        hideLoading();
        if (bean.isSuccessCode() && bean.data != null) {
            ShareActivity.with(this, context).share(bean.data.title, bean.data.content, bean.data.logo, bean.data.shareUrl, true);
        } else {
            // A failure shows the server's desc instead of the sheet.
            ToastHelper.show(context, bean.desc);
        }
    }
}
