/*
 * Turns a parsed push payload into a screen launch from the given activity, choosing the screen by
 * the payload's numeric type. Each case fills one Intent with a target activity class and any
 * extras that screen takes, then starts it. Types 1, 14 and 15 first offer the URL to
 * AppJsonRouter and build an intent only if it declines. Unknown types, and rebate types while
 * rebates are off, start nothing.
 */
package com.melmeto.android.Jpush;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.distribution.DistributionActivity;
import com.dranerel.lib.base.util.BarcodeUtils;
import com.melmeto.android.Jpush.bean.JPushBean;
import com.melmeto.android.base.activity.TWebActivity;
import com.melmeto.android.router.AppJsonRouter;
import com.melmeto.android.template.TemplateActivity;
import com.melmeto.android.template.groupon.activity.GrouponOrderActivity;
import com.melmeto.android.template.groupon.activity.GrouponProductDetailActivity;
import com.melmeto.android.template.order.activity.TemplateOrderDetailActivity;
import com.melmeto.android.template.product.activity.ProductDetailActivity;
import com.melmeto.android.template.user.activity.UserCouponMainActivity;

public class JPushRouter {
    public static void route(JPushBean pushBean, Activity activity) {
        // One Intent serves every branch; on the paths that start nothing it is simply dropped.
        Intent intent = new Intent();
        String itemCode;
        switch (pushBean.type) {
            case 1:
            case 14:
            case 15:
                // A true result means AppJsonRouter handled the URL itself, so this method stops
                // without starting anything.
                if (!AppJsonRouter.openUrl(activity, pushBean.url)) {
                    itemCode = BarcodeUtils.getItemCode(pushBean.url);
                    // If an item code can be pulled from the URL, the product page opens for that
                    // code; otherwise the raw URL opens in the web activity under the "url" extra.
                    if (!TextUtils.isEmpty(itemCode)) {
                        intent.putExtra("EXTRA_ITEM_CODE", itemCode);
                        intent.setClass(activity, ProductDetailActivity.class);
                    } else {
                        intent.putExtra("url", pushBean.url);
                        intent.setClass(activity, TWebActivity.class);
                    }
                    activity.startActivity(intent);
                    return;
                }
                return;
            case 2:
            case 3:
            case 4:
            case 5:
                // Types 2 to 5 share one destination and differ only in type; the payload's
                // orderNo is the only data passed on.
                intent.setClass(activity, TemplateOrderDetailActivity.class);
                intent.putExtra("extra_orderno", pushBean.orderNo);
                activity.startActivity(intent);
                return;
            case 6:
            case 7:
            case 8:
            case 9:
                // Coupon types 6 to 9 pass no extras, so the coupon screen opens in its default
                // state.
                intent.setClass(activity, UserCouponMainActivity.class);
                activity.startActivity(intent);
                return;
            case 10:
                intent.setClass(activity, TemplateActivity.class);
                activity.startActivity(intent);
                return;
            case 11:
                // Type 11 takes the item code straight from the payload, while types 1, 14 and 15
                // derive it from the URL.
                intent.putExtra("EXTRA_ITEM_CODE", pushBean.itemCode);
                intent.setClass(activity, ProductDetailActivity.class);
                activity.startActivity(intent);
                return;
            case 12:
                intent.setClass(activity, GrouponOrderActivity.class);
                activity.startActivity(intent);
                return;
            case 13:
                intent.putExtra("EXTRA_GBPID", pushBean.gouponId);
                // The EXTRA_ORDER flag is always true here and goes along with the groupon id
                // taken from gouponId.
                intent.putExtra("EXTRA_ORDER", true);
                intent.setClass(activity, GrouponProductDetailActivity.class);
                activity.startActivity(intent);
                return;
            case 101:
            case 102:
            case 103:
                // Rebate pushes are dropped silently unless AppPrefs.isRebate() is true; 101
                // opens the default page, while 102 and 103 add the enter action.
                if (AppPrefs.isRebate()) {
                    intent.setClass(activity, DistributionActivity.class);
                    if (pushBean.type != 101) {
                        intent.putExtra("ENTER_ACTION", "ACTION_ENTER_MY_ACTIVITY");
                    }
                    activity.startActivity(intent);
                    return;
                }
                return;
            // Types not listed here are ignored without any log or fallback screen.
            default:
                return;
        }
    }
}
