/*
 * Maps order status codes to display text from string resources. getOrderStatusText covers the
 * fulfilment flow and accepts two spellings each for closed and for waiting to deliver, while
 * getPaidStatusText covers a shorter payment flow. Both return an empty string for null or empty
 * input and null for any non-empty code their switch does not match, so callers must handle both
 * outcomes.
 */
package com.melmeto.android.template.order.util;

import android.content.Context;
import android.text.TextUtils;

import com.melmeto.android.R;

public class OrderStatusUtils {
    public static final String ORDER_WAIT_PAY = "WAITPAY";
    public static final String ORDER_WAIT_DELIVER = "WAITDELIVER";
    public static final String ORDER_FINISH = "FINISH";
    public static final String ORDER_CLOSE = "CLOSE";
    public static final String ORDER_PAID = "PAID";
    public static final String ORDER_WAIT_PAY_ALT = "WAITPAY";
    public static final String ORDER_PAY_OVER = "PAYOVER";


    /**
     * WAIT_DELIVERED, DELIVERED, RECEIVED, REFUNDING, RETURNING, REFUND and CLOSED are matched
     * only in getOrderStatusText.
     */
    private static final String ORDER_WAIT_DELIVERED = "WAIT_DELIVERED";
    private static final String ORDER_DELIVERED = "DELIVERED";
    private static final String ORDER_RECEIVED = "RECEIVED";
    private static final String ORDER_REFUNDING = "REFUNDING";
    private static final String ORDER_RETURNING = "RETURNING";
    private static final String ORDER_REFUND = "REFUND";
    private static final String ORDER_CLOSED = "CLOSED";
    private static final String ORDER_FINISH_ALT = "FINISH";

    /**
     * Example: "WAIT_DELIVERED" and "WAITDELIVER" both give user_order_status_wait_deliever, while
     * "PAID" or "PAYOVER" match no case here and return null. Matching is case-sensitive, so
     * "finish" also returns null.
     */
    public static String getOrderStatusText(Context context, String orderStatus) {
        String status = null;
        // The isEmpty check guards the switch, which would throw a NullPointerException on a null
        // string.
        if (!TextUtils.isEmpty(orderStatus)) {
            switch (orderStatus) {
                case ORDER_WAIT_PAY:
                    status = context.getString(R.string.user_order_status_wait_pay);
                    break;
                case ORDER_CLOSE:
                case ORDER_CLOSED:
                    status = context.getString(R.string.user_order_has_closed);
                    break;
                case ORDER_WAIT_DELIVER:
                case ORDER_WAIT_DELIVERED:
                    status = context.getString(R.string.user_order_status_wait_deliever);
                    break;
                case ORDER_DELIVERED:
                    status = context.getString(R.string.user_order_status_delieverd);
                    break;
                case ORDER_RECEIVED:
                    status = context.getString(R.string.user_order_status_received);
                    break;
                case ORDER_REFUNDING:
                    status = context.getString(R.string.user_order_status_refunding);
                    break;
                case ORDER_RETURNING:
                    status = context.getString(R.string.user_order_status_returning);
                    break;
                case ORDER_REFUND:
                    status = context.getString(R.string.user_order_status_refund);
                    break;
                case ORDER_FINISH:
                    status = context.getString(R.string.user_order_complete);
                    break;
            }
        } else {
            // Empty input returns "" rather than null, so only unmatched codes yield null.
            status = "";
        }
        return status;
    }

    /**
     * Same contract as getOrderStatusText, but only over WAITPAY, PAID, FINISH and CLOSE. FINISH
     * here gives uset_order_grant instead of user_order_complete, and CLOSED or any other code
     * returns null.
     */
    public static String getPaidStatusText(Context context, String orderStatus) {
        String status = null;
        if (!TextUtils.isEmpty(orderStatus)) {
            switch (orderStatus) {
                case ORDER_WAIT_PAY:
                    status = context.getString(R.string.user_order_status_wait_pay);
                    break;
                case ORDER_PAID:
                    status = context.getString(R.string.user_order_status_payed);
                    break;
                case ORDER_FINISH:
                    status = context.getString(R.string.uset_order_grant);
                    break;
                case ORDER_CLOSE:
                    status = context.getString(R.string.user_order_has_closed);
                    break;
            }
        } else {
            status = "";
        }
        return status;
    }
}
