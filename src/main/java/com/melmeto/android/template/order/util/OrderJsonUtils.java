/*
 * Builds JSON strings from order data. The two fee helpers turn ShowFeePageParam entries into a
 * fastjson array of buyNum and itemCode objects, and toOrderConfirmJson flattens an
 * OrderConfirmActivity.OrderParams into one object. All methods are static and keep no state of
 * their own; only toFeeParamJson reads shared state, the pTag on the ReportTracker singleton.
 */
package com.melmeto.android.template.order.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.melmeto.android.template.bean.inner.ShowFeePageParam;
import com.melmeto.android.template.order.activity.OrderConfirmActivity;

import java.util.ArrayList;

public class OrderJsonUtils {

    /**
     * @return [{"buyNum":1,"itemCode":"1010167200001"},{....}]
     */
    public static String toFeeParamListJson(ArrayList<ShowFeePageParam> list) {
        // list must be non-null; an empty list yields [], and each entry, duplicates included,
        // becomes its own object in list order.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0, count = list.size(); i < count; i++) {
            JSONObject tmpObj = new JSONObject();
            tmpObj.put("buyNum", list.get(i).buyNum);
            tmpObj.put("itemCode", list.get(i).itemCode);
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
        tmpObj.put("buyNum", param.buyNum);
        tmpObj.put("itemCode", param.itemCode);
        // pprd is added only when the tracker's pTag is non-empty, so a null or empty tag leaves
        // the key out entirely.
        if (!TextUtils.isEmpty(ReportTracker.getInstance().pTag)) {
            tmpObj.put("pprd", ReportTracker.getInstance().pTag);
        }
        jsonArray.add(tmpObj);
        return jsonArray.toString();
    }

    public static String toOrderConfirmJson(OrderConfirmActivity.OrderParams info) {
        JSONObject object = new JSONObject();
        // info.address must be non-null because its aid is read directly.
        object.put("addressId", info.address.aid);
        object.put("orderinfo", info.orderInfo);
        object.put("freight", info.freight);
        // needPay subtracts preCardFee and then vipCardPayMoney from payAmount, e.g. a payAmount
        // of 100 with 10 and 5 gives 85; all three values must be non-null.
        object.put("needPay", info.payAmount.subtract(info.preCardFee).subtract(info.vipCardPayMoney));
        object.put("taxes", info.taxes);
        object.put("terminal", "Android");
        object.put("coupon", info.couponCode);
        object.put("payType", info.payType);
        object.put("goodsList", info.goodsList);
        object.put("usermsg", info.userMessage);
        object.put("preCardFee", info.preCardFee);
        object.put("vipScore", info.vipCardBalance);
        object.put("payPassword", info.payPassword);

        return object.toString();
    }

}
