/*
 * Shows a product as two pages in a PullToNextView, the info view first and the more view second;
 * a pull-down on the info view switches to the second. The detail is requested once in onCreate,
 * and its answer is stored and fed to both pages; until it arrives, taps on share do nothing. The
 * share dialog reports the chosen channel through ShareActionListener. Each choice requests share
 * content for that channel code, except more pictures, which requests image links. The answers
 * arrive as EventBus events and open the share sheet.
 */
package com.dranerel.distribution.product.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.widget.nextlayout.PullToNextView;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanProductDetail;
import com.dranerel.distribution.bean.DistBeanShareImgs;
import com.dranerel.distribution.bean.DistBeanShareProduct;
import com.dranerel.distribution.product.detail.ProductInfoView;
import com.dranerel.distribution.product.detail.ProductMoreView;
import com.dranerel.distribution.share.dialog.ProductShareDialog;
import com.dranerel.lib.api.ProductRequest;
import com.dranerel.lib.api.ShareRequest2;

import java.util.Arrays;

import de.greenrobot.event.EventBus;

/**
 * Distribution product EXTRA_ITEM_CODE: the info page, pulled up to the more page, and the share
 * sheet with the commission EXTRA_COMMISSION. EXTRA_LIMIT_REWARD shows the reward label,
 * EXTRA_HIDE_VIEW hides the share bar.
 */
public class DistProductDetailActivity extends ApActivity implements ProductShareDialog.ShareActionListener,
        ProductInfoView.OnPullDownListener, View.OnClickListener {
    private String itemCode;
    private PullToNextView pullToNextView;
    private ProductInfoView infoView;
    private ProductMoreView moreView;
    /**
     * Null until a successful detail answer; the share dialog and image sharing both read from it.
     */
    private DistBeanProductDetail detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_product_detail_activity);
        EventBus.getDefault().register(this);
        itemCode = getIntent().getStringExtra("EXTRA_ITEM_CODE");
        ((TextView) findViewById(R.id.titleTV)).setText(R.string.dist_product_detail_title);
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.shareBtn).setOnClickListener(this);
        // The reward label is hidden unless EXTRA_LIMIT_REWARD is true.
        findViewById(R.id.rewardTV).setVisibility(getIntent().getBooleanExtra("EXTRA_LIMIT_REWARD", false) ? View.VISIBLE : View.GONE);
        if (getIntent().getBooleanExtra("EXTRA_HIDE_VIEW", false)) {
            findViewById(R.id.shareLL).setVisibility(View.GONE);
        }
        infoView = new ProductInfoView(this, this);
        moreView = new ProductMoreView(this, itemCode);
        pullToNextView = (PullToNextView) findViewById(R.id.pullToNextView);
        // Page order matters: index 1, which onPullDown selects, is the more view.
        pullToNextView.setPages(Arrays.asList(infoView, moreView));
        showLoading();
        ProductRequest.loadService().getProductDetail2(itemCode);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        moreView.release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            finish();
        } else if (detail != null) {
            // The commission comes straight from the intent as text and is null if
            // EXTRA_COMMISSION is absent.
            new ProductShareDialog(this, this, getIntent().getStringExtra("EXTRA_COMMISSION"), detail.data.recommend, detail.data.itemTitle).show();
        }
    }

    @Override
    public void onPullDown() {
        pullToNextView.setCurrentItem(1);
    }

    public void onEvent(DistBeanProductDetail bean) {
        hideLoading();
        if (bean.isSuccessCode() && bean.data != null) {
            // Stored before binding, so share taps work from this point on.
            detail = bean;
            infoView.bindData(bean);
            // The more view gets the same bean by a direct call rather than through the bus.
            moreView.onEvent(bean);
        } else {
            ToastHelper.show(context, getString(R.string.text_network_error));
        }
    }

    public void onEvent(DistBeanShareProduct bean) {
        if (bean.isSuccessCode() && bean.data != null) {
            ShareActivity.with(this, context).share(bean.data.title, bean.data.content, bean.data.logo, bean.data.shareUrl, true);
        } else {
            ToastHelper.show(context, bean.desc);
        }
    }

    public void onEvent(DistBeanShareImgs bean) {
        // Needs the stored detail for title and text; an image answer that arrives before it shows
        // desc instead.
        if (bean.isSuccessCode() && bean.data != null && !bean.data.isEmpty() && detail != null) {
            // The first image is passed both as the logo and as the link, with false where the
            // other share calls pass true.
            ShareActivity.with(this, context).share(detail.data.itemTitle, detail.data.recommend, bean.data.get(0), bean.data.get(0), false);
        } else {
            ToastHelper.show(context, bean.desc);
        }
    }

    private void shareTo(String channel) {
        // The channel code is sent exactly as given, and the answer comes back as
        // DistBeanShareProduct.
        ShareRequest2.loadService().getShareProduct(itemCode, channel);
    }

    @Override
    public void onMorePicSelected() {
        // More pictures asks for image links, which are answered as DistBeanShareImgs, not for
        // share content.
        ShareRequest2.loadService().getShareImgs(itemCode, "morepic");
    }

    @Override
    public void onSmsSelected() {
        shareTo("sms");
    }

    @Override
    public void onErweimaSelected() {
        shareTo("erweima");
    }

    @Override
    public void onWechatSelected() {
        shareTo("weichart");
    }

    @Override
    public void onQqFriendsSelected() {
        shareTo("qqfriends");
    }

    @Override
    public void onWechatCircleSelected() {
        shareTo("weichartcircle");
    }

    @Override
    public void onQqZoneSelected() {
        shareTo("qqzone");
    }

    @Override
    public void onSinaSelected() {
        shareTo("sina");
    }

    @Override
    public void onCopyLinkSelected() {
        shareTo("fuzhilj");
    }
}
