package com.melmeto.android.template.order.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.melmeto.android.template.bean.inner.ShowFeePageParam;
import com.melmeto.android.template.order.activity.OrderConfirmActivity;

import java.util.ArrayList;

/**
 * Builds the JSON strings for the fee and order-confirm requests. The key names are sent exactly
 * as written, so renaming one changes the request.
 */
public class OrderJsonUtils {

    /**
     * @return [{"buyNum":1,"itemCode":"1010167200001"},{....}]
     */
    public static String toFeeParamListJson(ArrayList<ShowFeePageParam> list) {
        JSONArray jsonArray = new JSONArray();
        // Writes one object per entry, in list order. An empty list gives "[]", and a null list
        // throws.
        for (int i = 0, count = list.size(); i < count; i++) {
            JSONObject tmpObj = new JSONObject();
            tmpObj.a("buyNum", list.get(i).buyNum);
            tmpObj.a("itemCode", list.get(i).itemCode);
            jsonArray.add(tmpObj);
        }

        return jsonArray.toString();
    }

    /**
     * @return [{"buyNum":1,"itemCode":"1010167200001"}], plus "pprd" when a tag is set
     */
    public static String toFeeParamJson(ShowFeePageParam param) {
        JSONArray jsonArray = new JSONArray();
        JSONObject tmpObj = new JSONObject();
        tmpObj.a("buyNum", param.buyNum);
        tmpObj.a("itemCode", param.itemCode);
        // The tracker tag is added as "pprd" only when it is non-empty. Without a tag, the object
        // carries just buyNum and itemCode.
        if (!TextUtils.isEmpty(ReportTracker.getInstance().pTag)) {
            tmpObj.a("pprd", ReportTracker.getInstance().pTag);
        }
        jsonArray.add(tmpObj);
        return jsonArray.toString();
    }

    public static String toOrderConfirmJson(OrderConfirmActivity.OrderParams info) {
        JSONObject object = new JSONObject();
        // info.address must be non-null or this line throws.
        object.a("addressId", info.address.aid);
        object.a("orderinfo", info.orderInfo);
        object.a("freight", info.freight);
        // needPay is payAmount minus both card payments. For example, 100.00 - 30.00 - 20.00 gives
        // 50.00.
        object.a("needPay", info.payAmount.subtract(info.preCardPayBalance).subtract(info.vipCardPayMoney));
        object.a("taxes", info.taxes);
        object.a("terminal", "Android");
        object.a("coupon", info.couponCode);
        object.a("payType", info.payType);
        object.a("goodsList", info.itemsJson);
        object.a("usermsg", info.receiverName);
        object.a("preCardFee", info.preCardPayBalance);
        // vipScore carries vipCardBalance, not the vipCardPayMoney subtracted for needPay.
        object.a("vipScore", info.vipCardBalance);
        object.a("payPassword", info.payPassword);

        return object.toString();
    }

}
