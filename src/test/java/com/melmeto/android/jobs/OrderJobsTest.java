package com.melmeto.android.jobs;

import static com.melmeto.android.jobs.ShoppingJobsTest.inCart;
import static com.melmeto.android.jobs.ShoppingJobsTest.item;
import static com.melmeto.android.jobs.ShoppingJobsTest.logIn;
import static com.melmeto.android.jobs.ShoppingJobsTest.shopping;
import static com.melmeto.android.jobs.ShoppingJobsTest.tapInRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.melmeto.android.AppDriver;
import com.melmeto.android.R;
import com.melmeto.android.template.order.activity.PaySuccessActivity;
import com.melmeto.android.template.order.activity.TemplateOrderListNewActivity;
import com.melmeto.android.template.order.activity.TemplatePayFromOrderActivity;
import com.melmeto.server.CatalogueState;
import com.melmeto.server.ShoppingState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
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
        app.click(R.id.btn_pay);
        List<ShoppingState.Line> lines = new ArrayList<>();
        for (CatalogueState.Item item : items) {
            ShoppingState.Line line = new ShoppingState.Line();
            line.itemCode = item.itemCode;
            line.num = 1;
            line.price = shopping(app).catalogue.price(item, System.currentTimeMillis());
            lines.add(line);
        }
        app.waitForText(PriceFormatter.formatYuan(shopping(app).quote(lines, null, false).needPay));
        app.click(R.id.tv_pay_activity_to_pay);
        app.waitUntil(() -> app.current() instanceof TemplatePayFromOrderActivity);
        List<ShoppingState.Order> orders = shopping(app).orders;
        return orders.get(orders.size() - 1);
    }

    /** Runs the services the app started, as a phone would (AppDriver follows screens only). */
    static void runServices(AppDriver app) throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent() != null ? intent.getComponent().getClassName()
                    : "com.melmeto.android.template.order.PayService").asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
        app.idle();
    }

    /** C4: the pay types come from the server; Alipay cancelled leaves the order unpaid, then a paid Alipay ends on pay success. */
    @Test
    public void payAnOrder() throws Exception {
        AppDriver app = AppDriver.start();
        CatalogueState.Item lipstick = item(app, "1010100000031");
        ShoppingState.Order order = ordered(app, lipstick);
        app.waitForText(PriceFormatter.formatYuan(order.quote.needPay));
        for (ShoppingState.PayType type : shopping(app).payTypes) {
            app.waitForText(type.ptname);
        }
        tapInRow(app, "支付宝", R.id.payItemRL);
        app.click(R.id.payBtn);
        app.waitUntil(() -> app.current() instanceof TemplateOrderListNewActivity);
        assertEquals("WAITPAY", order.status);

        PayTask.result = ALIPAY_PAID;
        tapInRow(app, lipstick.title, R.id.PayNowTV);
        tapInRow(app, "支付宝", R.id.payItemRL);
        app.click(R.id.payBtn);
        shopping(app).markPaid(order.payNo);
        runServices(app);
        app.waitUntil(() -> app.current() instanceof PaySuccessActivity);
        app.waitForText(shopping(app).shareCoupon.get("coupontips"));
        assertEquals("WAITDELIVER", order.status);
        app.stop();
    }
}
