/*
 * Checks the order screens' rules by calling the app's own helpers and screens directly under
 * Robolectric, with no app driver or server. One test maps status strings to display texts, one
 * builds an order detail screen for each status and reads which action buttons are visible, and
 * one turns checkout parameters and a fee line into JSON and reads the fields back. The report
 * tracker's shared tag is changed during the JSON test and restored in a finally block so later
 * tests see the value it had before.
 */
package com.melmeto.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.google.gson.Gson;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanOrderDetail;
import com.melmeto.android.template.bean.inner.AddrItem;
import com.melmeto.android.template.bean.inner.ShowFeePageParam;
import com.melmeto.android.template.order.activity.OrderConfirmActivity;
import com.melmeto.android.template.order.activity.TemplateOrderDetailActivity;
import com.melmeto.android.template.order.util.OrderJsonUtils;
import com.melmeto.android.template.order.util.OrderStatusUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

/** The rules the order screens rest on: status texts, the buttons of each status, the order JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderRulesTest {

    /**
     * The two lookups differ: FINISH gets one text as an order status and another as a paid
     * status.
     */
    @Test
    public void statusTexts() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.user_order_has_closed), OrderStatusUtils.getOrderStatusText(context, "CLOSED"));
        assertEquals(context.getString(R.string.user_order_status_wait_deliever), OrderStatusUtils.getOrderStatusText(context, "WAIT_DELIVERED"));
        assertEquals(context.getString(R.string.user_order_status_delieverd), OrderStatusUtils.getOrderStatusText(context, "DELIVERED"));
        assertEquals(context.getString(R.string.user_order_complete), OrderStatusUtils.getOrderStatusText(context, "FINISH"));
        assertEquals(context.getString(R.string.uset_order_grant), OrderStatusUtils.getPaidStatusText(context, "FINISH"));
        assertEquals(context.getString(R.string.user_order_status_payed), OrderStatusUtils.getPaidStatusText(context, "PAID"));
        // PAID has a paid text but no order status text, and a lower-case waitpay gets no text at
        // all.
        assertNull(OrderStatusUtils.getOrderStatusText(context, "PAID"));
        assertNull(OrderStatusUtils.getOrderStatusText(context, "waitpay"));
        // An empty status gives an empty paid text, not null.
        assertEquals("", OrderStatusUtils.getPaidStatusText(context, ""));
    }

    /** The buttons the order detail shows for an order of that status (old-system orders are never paid here). */
    private static String buttons(String status, boolean oldSystem) {
        // Order number "1" matches the orderNo in the faked answer below; the old-system flag is
        // the only input that changes between calls with the same status.
        Intent intent = new Intent().putExtra(TemplateOrderDetailActivity.EXTRA_ORDER_NO, "1")
                .putExtra(TemplateOrderDetailActivity.EXTRA_OLD_SYSTEM, oldSystem);
        // The activity is only created, then fed the detail answer through onEvent as if the
        // server had replied with code 1000, so each status is checked without any network call.
        TemplateOrderDetailActivity detail = Robolectric.buildActivity(TemplateOrderDetailActivity.class, intent).create().get();
        detail.onEvent(new Gson().fromJson("{code:1000,data:{orderStatus:'" + status + "',orderNo:'1',payMoney:1}}", BeanOrderDetail.class));
        StringBuilder shown = new StringBuilder();
        // The ids are read in this fixed order, so the result lists visible buttons in that order,
        // space-separated; trim drops the trailing space, and no visible button gives "".
        for (int id : new int[]{R.id.payNowTV, R.id.cancelOrderTV, R.id.logisticsTV, R.id.confirmReceiptTV}) {
            shown.append(detail.findViewById(id).getVisibility() == View.VISIBLE ? detail.getResources().getResourceEntryName(id) + " " : "");
        }
        return shown.toString().trim();
    }

    @Test
    public void detailButtonsPerStatus() {
        assertEquals("payNowTV cancelOrderTV", buttons("WAITPAY", false));
        // An old-system unpaid order shows neither pay nor cancel.
        assertEquals("", buttons("WAITPAY", true));
        assertEquals("logisticsTV confirmReceiptTV", buttons("DELIVERED", false));
        // A delivered old-system order keeps confirm receipt but loses logistics.
        assertEquals("confirmReceiptTV", buttons("DELIVERED", true));
        assertEquals("logisticsTV", buttons("FINISH", false));
        assertEquals("", buttons("WAITDELIVER", false));
        assertEquals("", buttons("CLOSE", false));
    }

    /** needPay is the amount less both card payments; vipScore carries the card balance; the fee line takes pprd only with a tag. */
    @Test
    public void orderJson() {
        // The activity is never created; it only serves as the enclosing instance that the inner
        // OrderParams class needs.
        Activity checkout = Robolectric.buildActivity(OrderConfirmActivity.class).get();
        OrderConfirmActivity.OrderParams params = ((OrderConfirmActivity) checkout).new OrderParams();
        params.address = new AddrItem();
        params.address.aid = 7;
        params.payAmount = new BigDecimal("100.00");
        params.preCardFee = new BigDecimal("30.00");
        params.vipCardPayMoney = new BigDecimal("20.00");
        params.vipCardBalance = 2000;
        params.couponCode = "C1";
        JSONObject order = JSON.parseObject(OrderJsonUtils.toOrderConfirmJson(params));
        // needPay = payAmount - preCardFee - vipCardPayMoney: 100.00 - 30.00 - 20.00 = 50.00.
        assertEquals(new BigDecimal("50.00"), order.getBigDecimal("needPay"));
        assertEquals(2000, order.getLongValue("vipScore"));
        assertEquals(new BigDecimal("30.00"), order.getBigDecimal("preCardFee"));
        assertEquals(7, order.getLongValue("addressId"));
        assertEquals("C1", order.getString("coupon"));

        ShowFeePageParam line = new ShowFeePageParam();
        line.itemCode = "1010100000011";
        line.buyNum = 2;
        // pTag is shared singleton state, so its value is saved here and put back in finally.
        String tag = ReportTracker.getInstance().pTag;
        try {
            ReportTracker.getInstance().pTag = null;
            // With no tag, the fee JSON has no pprd key at all.
            assertFalse(OrderJsonUtils.toFeeParamJson(line).contains("pprd"));
            ReportTracker.getInstance().pTag = "13007.2.1";
            // The fee JSON is an array with the line as its first element.
            JSONObject fee = JSON.parseArray(OrderJsonUtils.toFeeParamJson(line)).getJSONObject(0);
            assertEquals("13007.2.1", fee.getString("pprd"));
            assertEquals(2, fee.getIntValue("buyNum"));
            assertTrue(fee.containsKey("itemCode"));
        } finally {
            ReportTracker.getInstance().pTag = tag;
        }
    }
}
