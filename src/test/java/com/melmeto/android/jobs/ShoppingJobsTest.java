package com.melmeto.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;

import com.dranerel.commonbusinesslib.widget.pickerview.lib.WheelView;
import com.melmeto.android.AppDriver;
import com.melmeto.android.R;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.melmeto.android.template.TemplateActivity;
import com.melmeto.android.template.order.activity.OrderConfirmActivity;
import com.melmeto.android.template.order.activity.TemplatePayFromOrderActivity;
import com.melmeto.android.template.product.activity.ProductDetailActivity;
import com.melmeto.server.AccountState;
import com.melmeto.server.CatalogueState;
import com.melmeto.server.ShoppingState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.List;

/** The product, cart, checkout and address jobs (P1-P3, C1-C3), each from the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShoppingJobsTest {
    static final String UIN = "10001";

    /** Logs in as the seeded user from the my page's name link and comes back to the main screen. */
    static AppDriver loggedIn() throws Exception {
        return logIn(AppDriver.start());
    }

    static AppDriver logIn(AppDriver app) throws Exception {
        app.click(R.id.myBtn);
        app.click(R.id.userNameTV);
        app.type(R.id.inputNameET, "13800000001");
        app.type(R.id.inputPwdET, "demo1234");
        app.click(R.id.loginBtn);
        app.waitUntil(() -> app.current() instanceof TemplateActivity);
        resumed(app);
        return app;
    }

    /**
     * AppDriver brings a screen back with onRestart and onStart only; a phone also resumes it, and the
     * main screen's pages (the cart among them) load in onResume.
     */
    static void resumed(AppDriver app) {
        new Instrumentation().callActivityOnResume(app.current());
        app.idle();
    }

    static ShoppingState shopping(AppDriver app) {
        return ShoppingState.of(app.server.state());
    }

    /** Taps the row of a list or grid that shows the text. */
    static void tapItem(AppDriver app, String text) throws Exception {
        View view = app.waitForText(text);
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        app.idle();
    }

    /** Scrolls the current screen to the view, as a user would. */
    static View scrollTo(AppDriver app, int id) {
        View view = app.current().findViewById(id);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        app.idle();
        return view;
    }

    static String price(AppDriver app, BigDecimal amount) {
        return app.current().getString(R.string.product_detail_discount, amount.floatValue());
    }

    static CatalogueState.Item item(AppDriver app, String itemCode) {
        return shopping(app).catalogue.item(itemCode);
    }

    static ShoppingState.CartLine line(List<ShoppingState.CartLine> cart, String itemCode) {
        for (ShoppingState.CartLine line : cart) {
            if (line.itemCode.equals(itemCode)) {
                return line;
            }
        }
        return null;
    }

    /** P1: from the search box to a product; another spec, add to cart, follow the brand, buy now. */
    @Test
    public void productDetail() throws Exception {
        AppDriver app = loggedIn();
        CatalogueState.Item large = item(app, "1010100000012");
        CatalogueState.Item small = item(app, "1010100000011");
        app.click(R.id.homeBtn);
        app.click(R.id.searchView);
        app.type(R.id.searchET, "资生堂");
        app.click(R.id.searchBtn);
        tapItem(app, large.title);
        app.waitUntil(() -> app.current() instanceof ProductDetailActivity);
        app.waitForText(price(app, large.salePrice));

        app.click(R.id.addCartBtn);
        app.clickText(small.attrs.get(0).value);
        app.waitForText(small.title);
        app.waitForText(price(app, small.salePrice));
        app.click(R.id.confirmBtn);
        List<ShoppingState.CartLine> cart = shopping(app).cart(UIN);
        app.waitUntil(() -> line(cart, small.itemCode) != null);
        assertEquals(1, line(cart, small.itemCode).num);

        app.click(scrollTo(app, R.id.focusOnBtn));
        app.waitForText(app.current().getString(R.string.product_brand_has_focus_on));
        assertTrue(AccountState.of(app.server.state()).account(UIN).brands.contains(small.brandId));

        app.click(R.id.buyBtn);
        app.click(R.id.confirmBtn);
        app.waitUntil(() -> app.current() instanceof OrderConfirmActivity);
        app.waitForText(small.title);
        app.stop();
    }

    /** Taps the view of that id in the row (of a list, or a dialog) that shows the text. */
    static void tapInRow(AppDriver app, String text, int id) throws Exception {
        View view = app.waitForText(text);
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        app.click(view.findViewById(id));
    }

    /** Puts one of each item in the account's cart, as if added earlier. */
    static void inCart(AppDriver app, CatalogueState.Item... items) {
        for (CatalogueState.Item item : items) {
            ShoppingState.CartLine line = new ShoppingState.CartLine();
            line.cid = "C" + item.itemCode;
            line.itemCode = item.itemCode;
            line.num = 1;
            shopping(app).cart(UIN).add(line);
        }
    }

    /** C1: the cart tab shows the account's cart; unselect one, one more of another, delete, collect, pay. */
    @Test
    public void cartPage() throws Exception {
        AppDriver app = AppDriver.start();
        CatalogueState.Item lipstick = item(app, "1010100000031");
        CatalogueState.Item protein = item(app, "1010300000021");
        inCart(app, lipstick, protein);
        logIn(app);
        app.click(R.id.cartBtn);
        app.waitForText("￥" + CatalogueState.money(lipstick.salePrice.add(protein.salePrice)));

        tapInRow(app, protein.title, R.id.cb_select_item);
        app.waitForText("￥" + CatalogueState.money(lipstick.salePrice));
        assertFalse(line(shopping(app).cart(UIN), protein.itemCode).selected);
        tapInRow(app, lipstick.title, R.id.rl_add);
        app.waitForText("￥" + CatalogueState.money(lipstick.salePrice.multiply(BigDecimal.valueOf(2))));
        tapInRow(app, protein.title, R.id.rl_subtract);
        app.click(R.id.commonDialogPositiveTV);
        app.waitUntil(() -> app.findText(protein.title) == null);
        assertEquals(1, shopping(app).cart(UIN).size());
        tapInRow(app, lipstick.title, R.id.like);
        app.waitUntil(() -> AccountState.of(app.server.state()).account(UIN).products.contains(lipstick.itemCode));

        app.click(R.id.btn_pay);
        app.waitUntil(() -> app.current() instanceof OrderConfirmActivity);
        app.waitForText(lipstick.title);
        app.stop();
    }

    /** C2: checkout from the cart: another address, a coupon, a message, then the order is saved. */
    @Test
    public void checkout() throws Exception {
        AppDriver app = AppDriver.start();
        CatalogueState.Item lipstick = item(app, "1010100000031");
        CatalogueState.Item protein = item(app, "1010300000021");
        inCart(app, lipstick, protein);
        ShoppingState.Address other = shopping(app).address(UIN, 2);
        logIn(app);
        app.click(R.id.cartBtn);
        app.click(R.id.btn_pay);
        app.waitForText(shopping(app).address(UIN, 1).receiver);
        BigDecimal goods = lipstick.salePrice.add(protein.salePrice);
        app.waitForText(PriceFormatter.formatYuan(goods));

        app.click(R.id.itemContentView);
        tapInRow(app, other.receiver, R.id.itemContentView);
        app.waitForText(other.receiverAddress);
        app.click(R.id.detailTV);
        app.clickText("30元优惠券");
        app.waitForText(PriceFormatter.formatYuan(goods.subtract(BigDecimal.valueOf(30))));
        scrollTo(app, R.id.et_message);
        app.type(R.id.et_message, "请尽快发货");
        app.click(R.id.tv_pay_activity_to_pay);

        app.waitUntil(() -> app.current() instanceof TemplatePayFromOrderActivity);
        List<ShoppingState.Order> orders = shopping(app).orders;
        ShoppingState.Order order = orders.get(orders.size() - 1);
        assertEquals(other.aid, order.aid);
        assertEquals("请尽快发货", order.usermsg);
        assertEquals(0, order.quote.needPay.compareTo(goods.subtract(BigDecimal.valueOf(30))));
        assertTrue(shopping(app).cart(UIN).isEmpty());
        app.waitForText(PriceFormatter.formatYuan(order.quote.needPay));
        app.stop();
    }

    /** C3: the address book from the my page: add with the region pickers, edit, make default, delete. */
    @Test
    public void addressBook() throws Exception {
        AppDriver app = loggedIn();
        app.clickText("收货地址");
        app.waitForText(shopping(app).address(UIN, 2).receiver);
        app.click(R.id.addBtn);
        app.type(R.id.inputNameET, "赵小新");
        app.type(R.id.inputPhoneET, "13700000007");
        app.click(R.id.areaTV);
        for (int index : new int[]{0, 0, 1}) {
            WheelView wheel = app.waitFor(R.id.city);
            wheel.setCurrentItem(index);
            app.click(R.id.btnSubmit);
        }
        app.waitForText("安徽省合肥市包河区");
        app.type(R.id.inputAddressET, "徽州大道1号");
        app.click(R.id.saveTV);
        resumed(app);
        app.waitForText("赵小新");
        ShoppingState.Address added = shopping(app).addressesOf(UIN).get(shopping(app).addressesOf(UIN).size() - 1);
        assertEquals(340111, added.districtId);

        tapInRow(app, "赵小新", R.id.itemEditView);
        app.waitForText("徽州大道1号");
        app.type(R.id.inputAddressET, "徽州大道2号");
        app.click(R.id.saveTV);
        resumed(app);
        app.waitForText("徽州大道2号");
        assertEquals("徽州大道2号", added.receiverAddress);

        tapInRow(app, "赵小新", R.id.isDefaultRL);
        app.waitUntil(() -> added.isdefault);
        tapInRow(app, "赵小新", R.id.delTV);
        app.click(R.id.commonDialogPositiveTV);
        app.waitUntil(() -> app.findText("赵小新") == null);
        assertFalse(shopping(app).addresses.contains(added));
        app.stop();
    }
}
