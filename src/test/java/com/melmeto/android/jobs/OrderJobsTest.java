package com.melmeto.android.jobs;

import static com.melmeto.android.jobs.ShoppingJobsTest.inCart;
import static com.melmeto.android.jobs.ShoppingJobsTest.item;
import static com.melmeto.android.jobs.ShoppingJobsTest.logIn;
import static com.melmeto.android.jobs.ShoppingJobsTest.loggedIn;
import static com.melmeto.android.jobs.ShoppingJobsTest.piece;
import static com.melmeto.android.jobs.ShoppingJobsTest.shopping;
import static com.melmeto.android.jobs.ShoppingJobsTest.submitted;
import static com.melmeto.android.jobs.ShoppingJobsTest.tapInRow;
import static com.melmeto.android.jobs.ShoppingJobsTest.waitForAmount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.melmeto.android.AppDriver;
import com.melmeto.android.R;
import com.melmeto.android.base.activity.TWebActivity;
import com.melmeto.android.template.order.activity.PaySuccessActivity;
import com.melmeto.android.template.order.activity.TemplateOrderListNewActivity;
import com.melmeto.android.template.order.activity.TemplatePayFromOrderActivity;
import com.melmeto.android.template.order.util.OrderStatusUtils;
import com.melmeto.server.CatalogueState;
import com.melmeto.server.ShoppingState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The pay and order jobs (C4-C7), each from the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderJobsTest {
    static final String CANCELLED = PayTask.result;
    static final String ALIPAY_PAID = "resultStatus={9000};memo={};result={}";

    @After
    public void resetStandIns() {
        PayTask.result = CANCELLED;
    }

    /** Buys the items through the cart and checkout; returns the new order, its pay screen showing. */
    static ShoppingState.Order ordered(AppDriver app, CatalogueState.Item... items) throws Exception {
        inCart(app, items);
        logIn(app);
        app.click(R.id.cartBtn);
        app.waitForText(items[0].title);
        app.click(R.id.btn_pay);
        List<ShoppingState.Line> lines = new ArrayList<>();
        for (CatalogueState.Item item : items) {
            lines.add(piece(item, shopping(app).catalogue.price(item, System.currentTimeMillis())));
        }
        return submitted(app, shopping(app).quote(lines, null, false).needPay);
    }

    /** The channel took the money: once the app's pay service asks the server, the server hears it from the channel (its test hook). */
    static void paidByChannel(AppDriver app, String payNo) throws InterruptedException {
        app.waitUntil(() -> app.served("payresults"));
        assertTrue(shopping(app).markPaid(payNo));
    }

    /** C4: the pay types come from the server; Alipay cancelled leaves the order unpaid, then a paid Alipay ends on pay success. */
    @Test
    public void payAnOrder() throws Exception {
        AppDriver app = AppDriver.start();
        CatalogueState.Item lipstick = item(app, "1010100000031");
        ShoppingState.Order order = ordered(app, lipstick);
        for (ShoppingState.PayType type : shopping(app).payTypes) {
            app.waitForText(type.ptname);
        }
        tapInRow(app, "支付宝", R.id.payItemRL);
        app.click(R.id.payBtn);
        app.waitUntil(() -> app.current() instanceof TemplateOrderListNewActivity);
        assertEquals("WAITPAY", order.status);

        PayTask.result = ALIPAY_PAID;
        tapInRow(app, lipstick.title, R.id.PayNowTV);
        waitForAmount(app, R.id.needPayTV, order.quote.needPay);
        tapInRow(app, "支付宝", R.id.payItemRL);
        app.click(R.id.payBtn);
        paidByChannel(app, order.payNo);
        app.waitUntil(() -> app.current() instanceof PaySuccessActivity);
        app.waitForText(shopping(app).shareCoupon.get("coupontips"));
        assertEquals("WAITDELIVER", order.status);
        app.stop();
    }

    /** C4: with no pay type marked default, the first, shown checked, is the one paid with. */
    @Test
    public void payWithTheCheckedTypeWhenNoneIsDefault() throws Exception {
        AppDriver app = AppDriver.start();
        for (ShoppingState.PayType type : shopping(app).payTypes) {
            type.defaultpay = 0;
        }
        ordered(app, item(app, "1010100000031"));
        app.click(R.id.payBtn);
        app.waitUntil(() -> app.served("paySign"));
        app.stop();
    }

    /** An unpaid order of one piece of the item, placed so that millisLeft remain to pay it. */
    static ShoppingState.Order unpaid(AppDriver app, String itemCode, long millisLeft) {
        ShoppingState shopping = shopping(app);
        ShoppingState.Line line = new ShoppingState.Line();
        line.itemCode = itemCode;
        line.num = 1;
        line.price = shopping.catalogue.item(itemCode).salePrice;
        ShoppingState.Order order = new ShoppingState.Order();
        order.orderNo = "T" + itemCode;
        order.payNo = "PT" + itemCode;
        order.uin = ShoppingJobsTest.UIN;
        order.aid = 1;
        order.status = "WAITPAY";
        order.created = System.currentTimeMillis();
        order.deadline = order.created + millisLeft;
        order.lines = Collections.singletonList(line);
        order.quote = shopping.quote(order.lines, null, false);
        shopping.orders.add(order);
        return order;
    }

    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** C5: a card-coupon page from the home banner pays through router 800: cancelled, then paid; then the unpaid card-coupon orders of the my page, one cancelled from its detail; the paid ones in the 待收货 list. */
    @Test
    public void cardCouponPay() throws Exception {
        AppDriver app = loggedIn();
        ShoppingState.SellOrder sell = shopping(app).sellOrder(ShoppingJobsTest.UIN, "SC202403200001");
        app.click(R.id.homeBtn);
        app.click(ShoppingJobsTest.bannerFloor(app, R.id.cateSDV2));
        app.waitUntil(() -> app.current() instanceof TWebActivity);
        WebView page = webView(app.current().getWindow().getDecorView());
        String pay = "https://m.shop.example/sellcoupon/pay.html?appJson={\"type\":800,\"payNo\":\"" + sell.payNo()
                + "\",\"payType\":\"ALIPAY\",\"businessType\":\"SELLCOUPON\",\"cbFunname\":\"payDone\"}";
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, pay);
        app.waitUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:payDone('"));
        assertFalse(shadowOf(page).getLastLoadedUrl().contains("success"));
        assertEquals("WAITPAY", sell.status);

        PayTask.result = ALIPAY_PAID;
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, pay);
        app.waitUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("payDone('success')"));
        shopping(app).markPaid(sell.payNo());

        ShoppingState.SellOrder other = shopping(app).sellOrder(ShoppingJobsTest.UIN, "SC202403190003");
        app.back();
        app.click(R.id.myBtn);
        app.clickText("待付款");
        app.clickText(app.current().getString(R.string.card_coupon_order_tab));
        app.clickText(other.title);
        // Paid meanwhile elsewhere: the refused cancel leaves the screen usable.
        View cancel = app.waitFor(R.id.cancelOrderTV);
        other.status = "PAID";
        app.click(cancel);
        assertEquals("订单状态已改变", app.toastOf(R.id.commonDialogPositiveTV));
        assertFalse(((ApActivity) app.current()).isProgressShowing());
        other.status = "WAITPAY";
        app.click(R.id.cancelOrderTV);
        app.click(R.id.commonDialogPositiveTV);
        app.waitUntil(() -> "CLOSE".equals(other.status) && app.find(R.id.cancelOrderTV) == null);
        app.back();
        app.back();
        app.clickText("待收货");
        app.clickText(app.current().getString(R.string.card_coupon_order_tab));
        app.waitForText(sell.title);
        app.waitForText(shopping(app).sellOrder(ShoppingJobsTest.UIN, "SC202403150002").title);
        app.stop();
    }

    /** C6: the order lists of the my page: all orders, an unpaid one at its amount to pay, closed by its countdown, receipt confirmed, finished. */
    @Test
    public void orderLists() throws Exception {
        AppDriver app = loggedIn();
        ShoppingState.Order delivered = shopping(app).order(ShoppingJobsTest.UIN, "202403180001");
        String deliveredTitle = item(app, delivered.lines.get(0).itemCode).title;
        app.clickText("全部订单");
        app.waitForText(OrderStatusUtils.getOrderStatusText(app.current(), "CLOSE"));
        app.waitForText(item(app, shopping(app).order(ShoppingJobsTest.UIN, "202403100002").lines.get(0).itemCode).title);
        // Every order list adds every list answer: the next page's answer comes before this list is left.
        app.waitUntil(app::answered);
        app.back();

        ShoppingState.Order unpaid = unpaid(app, "1010300000021", 10_000);
        app.clickText("待付款");
        app.waitForText(item(app, unpaid.lines.get(0).itemCode).title);
        waitForAmount(app, R.id.tv_pay_total, unpaid.quote.needPay);
        // The countdown then closes it (10 s from its creation, left for a slow start of the list).
        app.waitUntil(() -> app.served("orderClose") && app.findText(item(app, unpaid.lines.get(0).itemCode).title) == null);
        assertEquals("CLOSE", unpaid.status);
        app.back();

        app.clickText("待收货");
        tapInRow(app, deliveredTitle, R.id.confirmReceiptTV);
        app.click(R.id.commonDialogPositiveTV);
        app.waitUntil(() -> "FINISH".equals(delivered.status));
        app.back();
        app.clickText("已完成");
        app.waitForText(deliveredTitle);
        app.stop();
    }

    /** C7: order detail from the order lists: cancel an unpaid order, which the list then shows closed; from 待收货, track a shipped one with its goods and confirm its receipt, each order then listed once. */
    @Test
    public void orderDetail() throws Exception {
        AppDriver app = AppDriver.start();
        ShoppingState.Order unpaid = unpaid(app, "1010300000021", 600000);
        ShoppingState.Order delivered = shopping(app).order(ShoppingJobsTest.UIN, "202403180001");
        ShoppingState.Order waiting = unpaid(app, "1010200000011", 600000);
        shopping(app).paid(waiting, System.currentTimeMillis());
        String waitingTitle = item(app, waiting.lines.get(0).itemCode).title;
        logIn(app);
        app.clickText("全部订单");
        tapInRow(app, item(app, unpaid.lines.get(0).itemCode).title, R.id.itemClickLL);
        app.waitForText(unpaid.orderNo);
        app.click(R.id.cancelOrderTV);
        app.click(R.id.commonDialogPositiveTV);
        app.waitForText(OrderStatusUtils.getOrderStatusText(app.current(), "CLOSE"));
        assertEquals("CLOSE", unpaid.status);
        // Leaving the detail reloads the list; its answer is shown before the list is left.
        int shown = app.servedCount("orderList");
        app.back();
        app.waitUntil(() -> app.servedCount("orderList") > shown && app.answered() && app.find(R.id.PayNowTV) == null);
        app.back();

        app.clickText("待收货");
        tapInRow(app, item(app, delivered.lines.get(0).itemCode).title, R.id.itemClickLL);
        app.waitForText(delivered.orderNo);
        app.click(R.id.logisticsTV);
        ShoppingState.Package pack = delivered.packages.get(0);
        app.waitForText(pack.trackNo);
        app.waitForText(pack.tracks.get(0).remark);
        app.waitForText(item(app, delivered.lines.get(0).itemCode).title);
        app.back();
        int listed = app.servedCount("orderList");
        app.click(R.id.confirmReceiptTV);
        app.click(R.id.commonDialogPositiveTV);
        app.waitForText(OrderStatusUtils.getOrderStatusText(app.current(), "FINISH"));
        assertEquals("RECEIVED", pack.status);
        // The list has its own reload's answer; back in it, the other waiting order is listed once.
        app.waitUntil(() -> app.servedCount("orderList") > listed && app.answered());
        app.back();
        app.waitUntil(() -> app.servedCount("orderList") > listed + 1 && app.answered() && app.findText(waitingTitle) != null);
        assertEquals(1, Collections.frequency(app.texts(), waitingTitle));
        app.stop();
    }

    /** Refusals: a paid channel the server never confirms times out to the unpaid list; a closed order is refused for payment. */
    @Test
    public void payRefusals() throws Exception {
        AppDriver app = AppDriver.start();
        CatalogueState.Item lipstick = item(app, "1010100000031");
        ShoppingState.Order order = ordered(app, lipstick);
        PayTask.result = ALIPAY_PAID;
        tapInRow(app, "支付宝", R.id.payItemRL);
        app.click(R.id.payBtn);
        app.waitUntil(() -> app.current() instanceof TemplateOrderListNewActivity);
        assertEquals(app.current().getString(R.string.pay_result_error), ShadowToast.getTextOfLatestToast());
        assertEquals("WAITPAY", order.status);

        app.waitFor(R.id.PayNowTV);
        order.deadline = System.currentTimeMillis() - 1;
        tapInRow(app, lipstick.title, R.id.PayNowTV);
        app.waitUntil(() -> "订单已关闭".equals(ShadowToast.getTextOfLatestToast()));
        app.waitUntil(() -> !(app.current() instanceof TemplatePayFromOrderActivity));
        assertEquals("CLOSE", order.status);
        app.stop();
    }
}
