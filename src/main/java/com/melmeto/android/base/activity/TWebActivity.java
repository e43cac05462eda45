/*
 * Hosts web pages inside the app, decides how each link a page opens is handled, builds share
 * requests and relays payment outcomes. Each link goes to AppJsonRouter first. When no AppJson
 * came with it, or the router does not open it, handleUrl records a report tag and then either
 * launches the native product screen for a link carrying an item code or loads the link in the
 * same WebView. The activity is registered on the default EventBus from onCreate until onDestroy,
 * so onEvent can forward card-coupon pay results to a JavaScript callback in the page.
 * onActivityResult turns returned payment data into PayManager success or failure notices, with a
 * toast on failure or cancel.
 */
package com.melmeto.android.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import de.greenrobot.event.EventBus;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dranerel.commonbusinesslib.base.activity.BaseWebActivity;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.base.util.BarcodeUtils;
import com.dranerel.lib.bean.AppJson;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.dranerel.lib.report.util.ReportUtils;
import com.melmeto.android.R;
import com.melmeto.android.router.AppJsonRouter;
import com.melmeto.android.template.bean.BeanCardCouponPayResult;
import com.melmeto.android.template.product.activity.ProductDetailActivity;
import com.melmeto.android.template.user.activity.LoginActivity;
import com.melmeto.android.wxapi.manager.PayManager;

public class TWebActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it onEvent never receives
        // BeanCardCouponPayResult events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected boolean handleUrl(WebView webView, String str, AppJson appJson) {
        // Stays true only when the router opened the link itself; every fallback path sets it to
        // false.
        boolean isRootWebPage = true;
        //用新的Router方式来打开具体模块, Router 未处理时再按普通链接处理
        if (appJson == null || !AppJsonRouter.openUrl(context, str)) {

            String pTag = android.net.Uri.parse(str).getQueryParameter("ptag");
            pTag = ReportUtils.processPtag(pTag);
            if (!TextUtils.isEmpty(pTag)) {
                // The first format argument is empty and %S upper-cases the tag, so a tag "abc"
                // becomes "OT.-IN.ABC".
                ReportTracker.getInstance().pTag = String.format("OT.%1$S-IN.%2$S","",pTag);
            }

            // A non-empty item code marks a product link, which opens the native detail screen
            // instead of loading in the WebView.
            String itemCode = BarcodeUtils.getItemCode(str);
            if (!TextUtils.isEmpty(itemCode)) {
                // The referer is the page still shown in the WebView, recorded before navigating
                // away from it.
                ReportTracker.getInstance().updateReferer(webView.getUrl());
                Intent intent = new Intent(context.getApplicationContext(), ProductDetailActivity.class);
                intent.putExtra("EXTRA_ITEM_CODE", itemCode);
                Logger.d("----------------------------->>>>>report url:" + str);
                // With no ptag the whole link is handed to the tracker; otherwise the normalised
                // tag travels to the product screen as an extra.
                if (TextUtils.isEmpty(pTag)) {
                    ReportTracker.getInstance().setPTag(str);
                } else {
                    pTag = ReportUtils.processPtag(pTag);
                    intent.putExtra("EXTRA_PTAG", pTag);
                }
                // getQueryParameter returns null when shopId is absent, and the extra is still put
                // with that null value.
                String shopId = android.net.Uri.parse(str).getQueryParameter("shopId");
                intent.putExtra("EXTRA_SHOPID", shopId);
                context.startActivity(intent);
            } else {
                webView.loadUrl(str);
            }

            isRootWebPage = false;
        }

        return isRootWebPage;
    }

    @Override
    protected void startLogin(int code) {
        // ENTER_FLAG marks the login screen as opened for a result, and the given code comes back
        // as the request code in onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("ENTER_FLAG","ENTER_FROM_RESULT");
        intent.setClass(context, LoginActivity.class);
        startActivityForResult(intent, code);
    }

    @Override
    protected void share(AppJson appJson, String img, String url) {
        // Extras from the router's AppJson take precedence; an empty title falls back to the page
        // title view, and an empty image uses the bundled share logo.
        if (appJson != null) {
            String newTitle = appJson.extra.get("title");
            String pic = appJson.extra.get("image");
            if (TextUtils.isEmpty(newTitle)) {
                newTitle = titleView.getText().toString();
            }

            if (TextUtils.isEmpty(pic)) {
                ShareActivity.with(this, this).shareWithImageRes(newTitle, appJson.extra.get("desc"), R.mipmap.ic_share_logo, appJson.extra.get("content"), false);
            } else {
                ShareActivity.with(this, this).share(newTitle, appJson.extra.get("desc"), appJson.extra.get("image"), appJson.extra.get("content"), false);
            }
        } else {
            // Without AppJson the page title, the share_content2 text and the given url are
            // shared, with the logo used when img is empty.
            if (TextUtils.isEmpty(img)) {
                ShareActivity.with(this, this).shareWithImageRes(titleView.getText().toString(), context.getString(R.string.share_content2), R.mipmap.ic_share_logo, url, false);
            } else {
                ShareActivity.with(this, this).share(titleView.getText().toString(), context.getString(R.string.share_content2), img, url, false);
            }
        }
    }

    /**
     * 充值卡支付成功通知
     */
    public void callJsFunction(String methodName, String param) {
        // 转义参数, 避免破坏 JS 字符串字面量
        String safeParam = param == null ? null : param.replace("\\", "\\\\").replace("'", "\\'");
        // The escaped value is wrapped in single quotes, so a param of it's yields
        // methodName('it\'s'); a null param is concatenated as the text null inside the quotes.
        webView.loadUrl("javascript:" + methodName + "('" + safeParam + "') ");
    }

    /**
     * Invoked by EventBus; the page function named by cbFunname receives the result text, or
     * "error" when the result is empty.
     */
    public void onEvent(BeanCardCouponPayResult rst) {
        String param = "error";
        if (rst != null && !TextUtils.isEmpty(rst.result)) {
            param = rst.result;
        }
        callJsFunction(rst.cbFunname, param);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("requestCode = " + requestCode + "\nresultCode = " + resultCode);
        if (data != null) {
            // A string result under PAY_RESULT_KEY is matched case-insensitively against the
            // PayManager constants; any other non-empty value triggers no notice.
            if (data.hasExtra(PayManager.PAY_RESULT_KEY) && (requestCode != PayManager.CODE_SUCCESS)) {
                String str = data.getStringExtra(PayManager.PAY_RESULT_KEY);
                Logger.log("unionPayResult:" + str);

                if (!TextUtils.isEmpty(str)) {
                    if (str.equalsIgnoreCase(PayManager.RESULT_SUCCESS)) { // 成功的情况
                        Logger.d("PayBean Event receive");
                        PayManager.getInstance(context).notifySuccess();
                    } else if (str.equalsIgnoreCase(PayManager.RESULT_FAIL)) { // 失败的情况
                        ToastHelper.show(context, getString(R.string.user_order_pay_union_error));
                        PayManager.getInstance(context).notifyFailure(PayManager.FLAG_ZERO, 0, getString(R.string.user_order_pay_union_error));
                    } else if (str.equalsIgnoreCase(PayManager.RESULT_CANCEL)) { // 取消的情况
                        ToastHelper.show(context, getString(R.string.user_order_pay_union_cancel));
                        PayManager.getInstance(context).notifyFailure(PayManager.FLAG_ZERO, 0, getString(R.string.user_order_pay_union_cancel));
                    }

                }
            }

            // For requestCode CODE_SUCCESS the resultCode selects the outcome: CODE_UNKNOWN means
            // success, FLAG_TRUE an error, CODE_NONE a cancel; other codes are ignored.
            if (requestCode == PayManager.CODE_SUCCESS && resultCode == PayManager.CODE_UNKNOWN) {
                Logger.d("bestPay Result success");
                PayManager.getInstance(context).notifySuccess();
            } else if (requestCode == PayManager.CODE_SUCCESS && resultCode == PayManager.FLAG_TRUE) {
                ToastHelper.showText(context, getString(R.string.user_order_pay_union_error));
                PayManager.getInstance(context).notifyFailure(PayManager.FLAG_ZERO, 0, getString(R.string.user_order_pay_union_error));
            } else if (requestCode == PayManager.CODE_SUCCESS && resultCode == PayManager.CODE_NONE) {
                ToastHelper.showText(context, getString(R.string.user_order_pay_union_cancel));
                PayManager.getInstance(context).notifyFailure(PayManager.FLAG_ZERO, 0, getString(R.string.user_order_pay_union_cancel));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, so no further events reach this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
