package com.melmeto.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.core.Places;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.melmeto.android.AppDriver;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.addr.activity.AffoAddressActivity;
import com.melmeto.android.afudaojia.addr.activity.AffoAddressAddActivity;
import com.melmeto.android.afudaojia.home.AffoHomeActivity;
import com.melmeto.android.afudaojia.order.activity.AffoOrderCatchActivity;
import com.melmeto.android.afudaojia.order.activity.AffoOrderConfirmActivity;
import com.melmeto.android.afudaojia.order.activity.AffoOrderDetailActivity;
import com.melmeto.android.afudaojia.order.activity.AffoPayActivity;
import com.melmeto.android.afudaojia.order.activity.AffoPaySuccessActivity;
import com.melmeto.android.afudaojia.product.activity.AffoProductDetailActivity;
import com.melmeto.android.afudaojia.product.activity.AffoProductListActivity;
import com.melmeto.android.template.order.activity.TemplateOrderListNewActivity;
import com.melmeto.server.AffoState;
import com.melmeto.server.ShoppingState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The home-delivery shop (jobs A1-A7), reached from the home feed's link of type 150, and the rules its jobs rest
 * on: no store in range, the cart's limits, the search history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AffoJobsTest {
    private static final String UIN = "10001";

    /** A1: the shop located at the phone's position shows its nearest covering store, the tabs and their products. */
    @Test
    public void storeHome() throws Exception {
        AppDriver app = AppDriver.start();
        AffoState affo = AffoState.of(app.server.state());
        openShop(app);
        AffoState.Store store = affo.storeFor(LocationClient.DEFAULT_LONGITUDE, LocationClient.DEFAULT_LATITUDE);
        assertEquals(store.displayName, app.text(R.id.storeNameTV));
        scrollUntil(app, R.id.recycleView, () -> app.find(R.id.tabRV) != null && gridTitles(app).size() > 0);
        assertEquals(titles(affo, store, "AT1"), gridTitles(app));
        app.click(shown(app, "零食"));
        app.waitUntil(() -> gridTitles(app).equals(titles(affo, store, "AT3")));
        app.stop();
    }

    /** A1, no store in range: the no-service panel with the server's reason, no cart bar; another place finds a store. */
    @Test
    public void noStoreInRange() throws Exception {
        Places.Place station = place("合肥站");
        System.setProperty("baidu.location", station.location.latitude + "," + station.location.longitude);
        AppDriver app = AppDriver.start();
        AffoState affo = AffoState.of(app.server.state());
        assertNull(affo.storeFor(station.location.longitude, station.location.latitude));
        openShop(app);
        app.waitUntil(() -> app.current().findViewById(R.id.noServiceLL).isShown());
        assertEquals("当前位置暂无门店配送服务", ShadowToast.getTextOfLatestToast());
        assertFalse(app.current().findViewById(R.id.bottomView).isShown());
        app.click(R.id.changeAddrTV);
        app.type(R.id.searchKeywordET, "三里庵");
        app.tapRow("三里庵购物中心");
        waitForStore(app, storeAt(affo, "三里庵购物中心"));
        assertFalse(app.current().findViewById(R.id.noDataRL).isShown());
        app.stop();
    }

    /** A2: a searched place and a saved address each move the shop to the store covering them; the place is kept in the history. */
    @Test
    public void receiveAddressAndPlace() throws Exception {
        AppDriver app = loggedIn();
        AffoState affo = AffoState.of(app.server.state());
        openShop(app);
        app.click(R.id.titleTV);
        app.waitForText("长江西路幸福小区 3栋502");
        app.type(R.id.searchKeywordET, "天鹅湖");
        app.tapRow("天鹅湖公园");
        String lakeStore = storeAt(affo, "天鹅湖公园");
        waitForStore(app, lakeStore);

        app.click(R.id.titleTV);
        app.clickText("长江西路幸福小区 3栋502");
        waitForStore(app, storeAt(affo, "长江西路幸福小区"));

        app.click(R.id.titleTV);
        app.type(R.id.searchKeywordET, "");
        app.tapRow("天鹅湖公园");
        waitForStore(app, lakeStore);
        app.stop();
    }

    /**
     * A3: the address book opened from checkout marks the addresses the store delivers to; one added with a community
     * picked on the map is saved by the server and chosen for the order; one out of range is deleted.
     */
    @Test
    public void addressBook() throws Exception {
        AppDriver app = loggedIn();
        AffoState.Store store = AffoState.of(app.server.state()).store("S01");
        toCheckout(app);
        app.click(R.id.itemContentView);
        app.waitUntil(() -> app.current() instanceof AffoAddressActivity);
        for (ShoppingState.Address address : toHome(app)) {
            assertEquals(store.covers(address.longitude, address.latitude), row(app, address.receiver).findViewById(R.id.selectLCB).isShown());
        }
        app.click(R.id.addAddressBtn);
        app.type(R.id.inputNameET, "赵小龙");
        app.type(R.id.inputPhoneET, "13900000008");
        app.type(R.id.inputDoorplateET, "2栋101");
        app.click(R.id.buildLL);
        app.click(row(app, "西园新村").findViewById(R.id.poiFL));
        app.waitUntil(() -> app.current() instanceof AffoAddressAddActivity && "西园新村".equals(app.text(R.id.buildTV)));
        app.click(R.id.saveTV);
        app.waitUntil(() -> app.current() instanceof AffoAddressActivity);
        app.click(row(app, "赵小龙"));
        app.waitUntil(() -> app.current() instanceof AffoOrderConfirmActivity && "赵小龙".equals(app.text(R.id.tv_pay_activity_user_name)));
        List<ShoppingState.Address> book = toHome(app);
        assertEquals("西园新村", book.get(book.size() - 1).residenceCommunity);

        ShoppingState.Address outside = book.get(1);
        app.click(R.id.itemContentView);
        app.click(row(app, outside.receiver).findViewById(R.id.editIV));
        app.click(R.id.deleteTV);
        app.click(R.id.commonDialogPositiveTV);
        app.waitUntil(() -> app.current() instanceof AffoAddressActivity && !toHome(app).contains(outside));
        app.stop();
    }

    /** A3: a name changed and changed back before the edit is saved stays as it was. */
    @Test
    public void addressEditUndone() throws Exception {
        AppDriver app = loggedIn();
        openShop(app);
        app.click(R.id.titleTV);
        ShoppingState.Address address = toHome(app).get(0);
        String name = address.receiver;
        app.click(row(app, name).findViewById(R.id.editIV));
        app.type(R.id.inputNameET, "赵小龙");
        app.type(R.id.inputPhoneET, "139");
        assertEquals(app.string(R.string.affo_input_address_phone_err_hint), app.toastOf(R.id.saveTV));
        app.type(R.id.inputNameET, name);
        app.type(R.id.inputPhoneET, "13900000009");
        app.click(R.id.saveTV);
        app.waitUntil(() -> "13900000009".equals(address.receiverPhone));
        assertEquals(name, address.receiver);
        app.stop();
    }

    /** The account's home-delivery addresses in the server's address book. */
    private static List<ShoppingState.Address> toHome(AppDriver app) {
        List<ShoppingState.Address> list = new ArrayList<>();
        for (ShoppingState.Address address : ShoppingState.of(app.server.state()).addressesOf(UIN)) {
            if (AffoState.of(app.server.state()).toHome.contains(address.aid)) list.add(address);
        }
        return list;
    }

    /** From the shop's home, puts the first product of the tab grid in the cart and goes to checkout. */
    private static void toCheckout(AppDriver app) throws InterruptedException {
        openShop(app);
        scrollUntil(app, R.id.recycleView, () -> gridTitles(app).size() > 0);
        app.click(tabGrid(app).getChildAt(0).findViewById(R.id.addToCartIV));
        app.waitUntil(() -> "1".equals(app.text(R.id.cartNumTV)));
        app.click(R.id.toPayBtn);
    }

    /** A4: categories and sub-categories from the server, their products at the store (sold out at stock 0), a product's detail. */
    @Test
    public void catalogue() throws Exception {
        AppDriver app = AppDriver.start();
        AffoState affo = AffoState.of(app.server.state());
        openShop(app);
        AffoState.Store store = affo.store("S01");
        AffoState.Category fruit = affo.categories.get(0);
        app.clickText(fruit.name);
        app.clickText(fruit.children.get(0).name);
        app.waitUntil(() -> app.current() instanceof AffoProductListActivity);
        for (AffoState.Item item : itemsOf(affo, store, fruit.children.get(0).id)) {
            View soldOut = row(app, item.title).findViewById(R.id.sellerOutTV);
            assertEquals(store.stockOf(item.itemCode) == 0, soldOut.getVisibility() == View.VISIBLE);
        }
        AffoState.Item item = affo.items.get("A1003");
        app.click(shown(app, item.title));
        app.waitUntil(() -> app.current() instanceof AffoProductDetailActivity && item.title.equals(app.text(R.id.subtitleTV)));
        assertTrue(app.text(R.id.storeNameTV).contains(store.displayName));
        assertTrue(app.current().findViewById(R.id.sellerOutTV).isShown());

        app.back();
        app.back();
        app.back();
        app.clickText("全部分类");
        for (AffoState.Category category : affo.categories) shown(app, category.name);
        AffoState.Category snacks = affo.categories.get(1);
        app.tapRow(snacks.name);
        app.clickText(snacks.children.get(1).name);
        row(app, itemsOf(affo, store, snacks.children.get(1).id).get(0).title);
        app.stop();
    }

    /**
     * A4: the hot words the server counts and a search by one; the history keeps each word once, newest first, and
     * drops a deleted one.
     */
    @Test
    public void searchWithHotWordsAndHistory() throws Exception {
        AppDriver app = AppDriver.start();
        AffoState affo = AffoState.of(app.server.state());
        openShop(app);
        app.click(R.id.searchLL);
        String milk = "牛奶";
        String kiwi = "奇异果";
        int searched = affo.hotWords.get(milk);
        app.click(shown(app, milk));
        row(app, affo.items.get("A3201").title);
        assertEquals(searched + 1, (int) affo.hotWords.get(milk));
        app.type(R.id.searchKeywordET, "");
        app.click(shown(app, kiwi));
        row(app, affo.items.get("A1001").title);
        app.type(R.id.searchKeywordET, "");
        assertEquals(Arrays.asList(kiwi, milk), history(app));
        app.click(historyRow(app, milk));
        app.type(R.id.searchKeywordET, "");
        assertEquals(Arrays.asList(milk, kiwi), history(app));
        app.click(historyRow(app, kiwi).findViewById(R.id.delBtn));
        assertEquals(Collections.singletonList(milk), history(app));
        app.stop();
    }

    /** A4: searched again with the field empty and no hot word to fall back on, the next page is still the word's. */
    @Test
    public void anEmptySearchKeepsTheWordForTheNextPage() throws Exception {
        AppDriver app = AppDriver.start();
        AffoState affo = AffoState.of(app.server.state());
        for (int i = 1; i <= 10; i++) {
            AffoState.Item item = new AffoState.Item();
            item.itemCode = "T" + i;
            item.title = "试吃装 " + i;
            item.price = BigDecimal.ONE;
            affo.items.put(item.itemCode, item);
            for (AffoState.Store store : affo.stores) store.stock.put(item.itemCode, 9);
        }
        openShop(app);
        app.clickText("全部分类");
        app.click(R.id.searchView);
        app.type(R.id.searchKeywordET, "试吃装");
        app.click(R.id.searchView);
        shown(app, "试吃装 1");
        app.type(R.id.searchKeywordET, "");
        app.click(R.id.searchView);
        int asked = app.servedCount("item/getList");
        scrollUntil(app, R.id.productRV, () -> app.servedCount("item/getList") > asked);
        String next = app.server.requests().stream().filter(r -> r.path.endsWith("item/getList")).reduce((a, b) -> b).get().param("param");
        assertTrue(next, next.contains("\"title\":\"试吃装\"") && next.contains("\"page\":2"));
        app.stop();
    }

    /** The searched words the search screen lists. */
    private static List<String> history(AppDriver app) {
        List<String> words = new ArrayList<>();
        ViewGroup rows = app.current().findViewById(R.id.historyLL);
        for (int i = 0; i < rows.getChildCount(); i++) words.add(text(rows.getChildAt(i), R.id.historyTV));
        return words;
    }

    private static View historyRow(AppDriver app, String word) {
        ViewGroup rows = app.current().findViewById(R.id.historyLL);
        return rows.getChildAt(history(app).indexOf(word));
    }

    /** A5: adding from the home grid (a sold-out one refused), then plus, check and clear in the cart sheet, the bar showing the server's totals. */
    @Test
    public void cart() throws Exception {
        AppDriver app = loggedIn();
        AffoState affo = AffoState.of(app.server.state());
        AffoState.Store store = affo.store("S01");
        List<AffoState.CartLine> cart = affo.cart(UIN, store.storeId);
        openShop(app);
        scrollUntil(app, R.id.recycleView, () -> gridTitles(app).size() > 3);
        ViewGroup grid = tabGrid(app);
        app.click(grid.getChildAt(0).findViewById(R.id.addToCartIV));
        app.click(grid.getChildAt(1).findViewById(R.id.addToCartIV));
        app.waitUntil(() -> cart.size() == 2 && "2".equals(app.text(R.id.cartNumTV)));
        AffoState.Item soldOut = affo.items.get("A1003");
        app.click(grid.getChildAt(gridTitles(app).indexOf(soldOut.title)).findViewById(R.id.addToCartIV));
        app.waitUntil(() -> (soldOut.title + "已售罄").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, cart.size());
        waitForTotal(app, affo, store);

        app.click(R.id.bottomItemRL);
        AffoState.CartLine first = cart.get(1);
        AffoState.CartLine second = cart.get(0);
        app.waitUntil(() -> sheetRow(app, first.itemCode) != null);
        app.click(sheetRow(app, first.itemCode).findViewById(R.id.rl_add));
        app.waitUntil(() -> first.number == 2 && "2".equals(text(sheetRow(app, first.itemCode), R.id.et_cart_product_num)));
        app.click(sheetRow(app, second.itemCode).findViewById(R.id.selectBtn));
        app.waitUntil(() -> !second.checked);
        waitForTotal(app, affo, store);

        app.click(R.id.clearRL);
        app.click(R.id.commonDialogPositiveTV);
        app.waitUntil(() -> cart.isEmpty() && !app.current().findViewById(R.id.cartNumTV).isShown());
        app.stop();
    }

    /**
     * A6: checkout with the default address in range, the server's prices and the chosen out-of-stock option; a
     * cancelled Alipay leaves the order unpaid; paying it again from the order list, paid, ends on the success page.
     */
    @Test
    public void checkoutAndPay() throws Exception {
        AppDriver app = loggedIn();
        AffoState affo = AffoState.of(app.server.state());
        AffoState.Store store = affo.store("S01");
        toCheckout(app);
        AffoState.Line line = affo.line(affo.cart(UIN, store.storeId).get(0).itemCode, 1);
        String total = PriceFormatter.formatYuanFromString(affo.quote(store, Collections.singletonList(line)).total.toPlainString());
        app.waitUntil(() -> app.current() instanceof AffoOrderConfirmActivity && total.equals(app.text(R.id.payPriceAllTV)));
        app.waitUntil(() -> "王小美".equals(app.text(R.id.tv_pay_activity_user_name)));
        app.click(R.id.checkRB2);
        app.click(R.id.tv_pay_activity_to_pay);
        app.waitUntil(() -> app.current() instanceof AffoPayActivity && total.equals(app.text(R.id.needPayTV)));
        AffoState.Order order = affo.orders.get(affo.orders.size() - 1);
        assertEquals(app.current().getString(R.string.affo_order_pre_user_remark2), order.outOfStockInfo);
        assertEquals("3栋502", order.consigneeBuildingNO);

        app.click(row(app, "支付宝"));
        app.click(R.id.payBtn);
        app.waitUntil(() -> app.current() instanceof TemplateOrderListNewActivity);
        assertEquals("1", order.status);

        PayTask.result = "resultStatus={9000};memo={};result={}";
        app.click(row(app, affo.items.get(line.itemCode).title).findViewById(R.id.PayNowTV));
        app.waitUntil(() -> app.current() instanceof AffoPayActivity && total.equals(app.text(R.id.needPayTV)));
        app.click(row(app, "支付宝"));
        app.click(R.id.payBtn);
        app.waitUntil(() -> app.served("order/checkPayStatus"));
        assertTrue(affo.markPaid(order.mainId));
        app.waitUntil(() -> app.current() instanceof AffoPaySuccessActivity);
        assertEquals("2", order.status);
        app.stop();
    }

    /** A7: the home-delivery tab of the my page's orders lists the server's orders; one's detail and its tracking timeline. */
    @Test
    public void orders() throws Exception {
        AppDriver app = loggedIn();
        AffoState affo = AffoState.of(app.server.state());
        app.click(R.id.myBtn);
        app.click(R.id.noReceivingView);
        app.clickText(app.current().getString(R.string.affo_order_tab));
        for (AffoState.Order order : affo.ordersOf(UIN)) {
            String status = AffoState.STATUS_NAMES.get(order.status);
            if ("2345".contains(order.status)) {
                assertEquals(PriceFormatter.formatYuanFromString(order.quote.total.toPlainString()), text(row(app, status), R.id.tv_pay_total));
            }
        }
        AffoState.Order delivering = affo.order(UIN, "A202403200001");
        app.click(row(app, AffoState.STATUS_NAMES.get(delivering.status)));
        app.waitUntil(() -> app.current() instanceof AffoOrderDetailActivity && delivering.consignee.equals(app.text(R.id.detailNameTV)));
        assertEquals(PriceFormatter.formatYuanFromString(delivering.quote.total.toPlainString()), app.text(R.id.detailsmustpay));
        app.click(R.id.checkLogisticsTV);
        app.waitUntil(() -> app.current() instanceof AffoOrderCatchActivity);
        for (AffoState.Operation operation : delivering.operations) row(app, operation.remark);
        app.stop();
    }

    /** A7: a delivered order's detail confirms its receipt, and the server then counts it completed. */
    @Test
    public void confirmReceipt() throws Exception {
        AppDriver app = loggedIn();
        AffoState.Order delivered = AffoState.of(app.server.state()).order(UIN, "A202403180002");
        app.click(R.id.myBtn);
        app.click(R.id.noReceivingView);
        app.clickText(app.current().getString(R.string.affo_order_tab));
        app.click(row(app, AffoState.STATUS_NAMES.get(delivered.status)));
        app.waitUntil(() -> app.current() instanceof AffoOrderDetailActivity && app.current().findViewById(R.id.confirmReceiptTV).isShown());
        app.click(R.id.confirmReceiptTV);
        app.click(R.id.commonDialogPositiveTV);
        app.waitUntil(() -> "6".equals(delivered.status));
        app.stop();
    }

    @After
    public void phoneAsSeeded() {
        System.clearProperty("baidu.location");
        PayTask.result = "resultStatus={6001};memo={用户中途取消};result={}";
    }

    /** A5, the cart's limits: plus stops at the store's stock with the server's reason; checkout takes only checked lines, and none. */
    @Test
    public void cartLimits() throws Exception {
        AppDriver app = loggedIn();
        AffoState affo = AffoState.of(app.server.state());
        AffoState.Store store = affo.store("S01");
        List<AffoState.CartLine> cart = affo.cart(UIN, store.storeId);
        AffoState.Item nuts = affo.items.get("A2201");
        AffoState.Item biscuits = affo.items.get("A2101");
        openShop(app);
        scrollUntil(app, R.id.recycleView, () -> app.find(R.id.tabRV) != null && gridTitles(app).size() > 0);
        app.click(shown(app, "零食"));
        app.waitUntil(() -> gridTitles(app).contains(nuts.title) && gridTitles(app).contains(biscuits.title));
        app.click(tabGrid(app).getChildAt(gridTitles(app).indexOf(nuts.title)).findViewById(R.id.addToCartIV));
        app.waitUntil(() -> cart.size() == 1);
        app.click(tabGrid(app).getChildAt(gridTitles(app).indexOf(biscuits.title)).findViewById(R.id.addToCartIV));
        app.waitUntil(() -> cart.size() == 2 && "2".equals(app.text(R.id.cartNumTV)));
        app.click(R.id.bottomItemRL);
        AffoState.CartLine line = affo.cartLine(cart, nuts.itemCode);
        for (int number = 2; number <= store.stockOf(nuts.itemCode) + 1; number++) {
            int wanted = Math.min(number, store.stockOf(nuts.itemCode));
            app.waitUntil(() -> sheetRow(app, nuts.itemCode) != null && String.valueOf(line.number).equals(text(sheetRow(app, nuts.itemCode), R.id.et_cart_product_num)));
            app.click(sheetRow(app, nuts.itemCode).findViewById(R.id.rl_add));
            app.waitUntil(() -> line.number == wanted);
        }
        app.waitUntil(() -> (nuts.title + "库存不足，最多可购买" + line.number + "件").equals(ShadowToast.getTextOfLatestToast()));

        app.click(R.id.selectAllRl);
        app.waitUntil(() -> !affo.cartLine(cart, nuts.itemCode).checked && !affo.cartLine(cart, biscuits.itemCode).checked);
        app.waitUntil(() -> !((CheckBox) app.current().findViewById(R.id.selectAllCB)).isChecked());
        app.click(R.id.toPayBtn);
        assertEquals(app.current().getString(R.string.affo_cart_no_product), ShadowToast.getTextOfLatestToast());
        app.click(sheetRow(app, nuts.itemCode).findViewById(R.id.selectBtn));
        app.waitUntil(() -> line.checked && ((CheckBox) sheetRow(app, nuts.itemCode).findViewById(R.id.selectItemCB)).isChecked());
        app.click(R.id.toPayBtn);
        app.waitUntil(() -> app.current() instanceof AffoOrderConfirmActivity);
        row(app, "X" + line.number);
        assertNull(shown(app.current().getWindow().getDecorView(), biscuits.title));
        app.stop();
    }

    /** Waits until the cart bar shows what the server makes of the checked lines in stock: goods less promotions. */
    private static void waitForTotal(AppDriver app, AffoState affo, AffoState.Store store) throws InterruptedException {
        AffoState.Quote quote = affo.quote(store, affo.payable(store, affo.cart(UIN, store.storeId)));
        String total = "¥" + quote.commodity.subtract(quote.discount).setScale(2).toPlainString();
        app.waitUntil(() -> total.equals(app.text(R.id.moneyTV)));
    }

    /** The cart sheet's row of the item. */
    private static View sheetRow(AppDriver app, String itemCode) {
        ViewGroup list = app.find(R.id.productLV);
        String title = AffoState.of(app.server.state()).items.get(itemCode).title;
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i), R.id.tv_cart_product_name))) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The grid under the home's category tabs. */
    private static ViewGroup tabGrid(AppDriver app) {
        View tabs = app.find(R.id.tabRV);
        return tabs == null ? null : ((View) tabs.getParent()).findViewById(R.id.productGV);
    }

    /** The items of the sub-category the store sells. */
    private static List<AffoState.Item> itemsOf(AffoState affo, AffoState.Store store, String cate2) {
        List<AffoState.Item> items = new ArrayList<>();
        for (AffoState.Item item : affo.itemsOf(store)) {
            if (item.cate2.equals(cate2)) items.add(item);
        }
        return items;
    }

    /** The titles of the activity's products the store sells, as the server lists them. */
    private static List<String> titles(AffoState affo, AffoState.Store store, String activityId) {
        List<String> titles = new ArrayList<>();
        for (AffoState.Item item : affo.itemsOf(store)) {
            if (affo.activities.get(activityId).has(item)) titles.add(item.title);
        }
        return titles;
    }

    /** The product names in the grid under the home's category tabs. */
    private static List<String> gridTitles(AppDriver app) {
        List<String> titles = new ArrayList<>();
        ViewGroup grid = tabGrid(app);
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.itemNameTV)).getText().toString());
        }
        return titles;
    }

    /** Scrolls the list down, as a finger does, until the condition holds. */
    private static void scrollUntil(AppDriver app, int listId, AppDriver.Condition condition) throws InterruptedException {
        RecyclerView list = app.waitFor(listId);
        app.waitUntil(() -> {
            if (condition.holds()) return true;
            list.scrollBy(0, 100);
            return false;
        });
    }

    /** The text of the current screen's view. */
    /** The row of a list that shows the text. */
    private static View row(AppDriver app, String text) throws InterruptedException {
        return rowOf(shown(app, text));
    }

    /** Waits until the current screen shows the text, and returns its view. */
    private static TextView shown(AppDriver app, String text) throws InterruptedException {
        app.waitUntil(() -> shown(app.current().getWindow().getDecorView(), text) != null);
        return shown(app.current().getWindow().getDecorView(), text);
    }

    /** The shown text view of the current screen (AppDriver's look-ups also see the screens below it) that shows the text. */
    private static TextView shown(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static View rowOf(View row) {
        while (!(row.getParent() instanceof AdapterView || row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /** Waits until the shop's home is back in front showing the store. */
    private static void waitForStore(AppDriver app, String name) throws InterruptedException {
        app.waitUntil(() -> app.current() instanceof AffoHomeActivity && name.equals(app.text(R.id.storeNameTV)));
    }

    /** The name of the store the server finds for the place of the location stand-ins. */
    private static String storeAt(AffoState affo, String name) {
        Places.Place place = place(name);
        return affo.storeFor(place.location.longitude, place.location.latitude).displayName;
    }

    private static Places.Place place(String name) {
        for (Places.Place place : Places.ALL) {
            if (place.name.equals(name)) return place;
        }
        throw new AssertionError(name);
    }

    /** Logs in from the my page's name link with the seeded account, then goes back to the home tab. */
    private static AppDriver loggedIn() throws Exception {
        AppDriver app = AppDriver.start().logIn("13800000001", "demo1234");
        app.click(R.id.homeBtn);
        return app;
    }

    /** Scrolls the home feed to the floor that links the shop, taps its picture and waits for the store located. */
    private static void openShop(AppDriver app) throws InterruptedException {
        scrollUntil(app, R.id.moudleRV, () -> app.findText("品牌特卖") != null && app.find(R.id.productGV) != null);
        ViewGroup grid = app.find(R.id.productGV);
        app.click(grid.getChildAt(grid.getChildCount() - 1));
        app.waitUntil(() -> app.current() instanceof AffoHomeActivity && (!app.text(R.id.storeNameTV).isEmpty()
                || app.current().findViewById(R.id.noServiceLL).isShown()));
    }
}
