/*
 * End-to-end shopping tests: each starts the app through AppDriver against an in-process server,
 * drives screens by view ids and visible text, and checks the outcome both on screen and in the
 * server's ShoppingState and AccountState. Static helpers such as logIn, searchAndOpen, tapInRow,
 * waitForAmount and submitted are shared steps; they poll with waitUntil rather than assuming a
 * screen is ready. Tests that set PayTask.result rely on resetStandIns to restore the cancelled
 * result afterwards. Several assertions hold on to server objects (a cart list, an address, a
 * prepaid card) and watch them change in place.
 */
package com.melmeto.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.daimajia.swipe.SwipeLayout;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.widget.pickerview.lib.WheelView;
import com.melmeto.android.AppDriver;
import com.melmeto.android.R;
import com.melmeto.android.template.addr.activity.AddressActivity;
import com.melmeto.android.template.bean.inner.ProductItem;
import com.melmeto.android.template.groupon.activity.GrouponDetailActivity;
import com.melmeto.android.template.home.activity.CategoryActivity;
import com.melmeto.android.template.order.activity.OrderConfirmActivity;
import com.melmeto.android.template.order.activity.TemplatePayFromOrderActivity;
import com.melmeto.android.template.order.activity.TemplateOrderListNewActivity;
import com.melmeto.android.template.product.activity.ProductActivity;
import com.melmeto.android.template.product.activity.ProductDetailActivity;
import com.melmeto.android.template.product.activity.ProductSelectActivityNew;
import com.melmeto.server.AccountState;
import com.melmeto.server.CatalogueState;
import com.melmeto.server.ShoppingState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The product, cart, checkout and address jobs (P1-P3, C1-C3), each from the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShoppingJobsTest {
    /**
     * The seeded account's id; carts, addresses and accounts in server state are looked up by it.
     */
    static final String UIN = "10001";

    /**
     * PayTask.result is static, so a test that switches it to a paid result would otherwise leak
     * that into the next test.
     */
    @After
    public void resetStandIns() {
        PayTask.result = OrderJobsTest.CANCELLED;
    }

    /** Logs in as the seeded user from the my page's name link and comes back to the main screen. */
    static AppDriver loggedIn() throws Exception {
        return logIn(AppDriver.start());
    }

    /**
     * Logs in with the seeded user's phone and password on whatever app is already running, so
     * callers can seed server state first.
     */
    static AppDriver logIn(AppDriver app) throws Exception {
        return app.logIn("13800000001", "demo1234");
    }

    static ShoppingState shopping(AppDriver app) {
        return ShoppingState.of(app.server.state());
    }

    /** From the home page's search box: searches the word and opens the product of that title. */
    static void searchAndOpen(AppDriver app, String word, String title) throws InterruptedException {
        app.click(R.id.homeBtn);
        app.click(R.id.searchView);
        app.type(R.id.searchET, word);
        app.click(R.id.searchBtn);
        app.tapRow(title);
    }

    /** Scrolls the current screen to the view, as a user would. */
    static View scrollTo(AppDriver app, int id) {
        // Assumes the view exists on the current screen; a missing id fails here with a
        // NullPointerException.
        View view = app.current().findViewById(id);
        // Asks the scrolling parents to bring the view's whole bounds into sight immediately; the
        // idle lets the scroll and layout settle before callers read isShown.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        app.idle();
        return view;
    }

    static String price(AppDriver app, BigDecimal amount) {
        // Builds the expected price text exactly as the detail page formats it, from the same
        // string resource, with the amount passed as a float.
        return app.current().getString(R.string.product_detail_discount, amount.floatValue());
    }

    static CatalogueState.Item item(AppDriver app, String itemCode) {
        return shopping(app).catalogue.item(itemCode);
    }

    /**
     * Returns the first line for that item code, or null when the cart has none, so callers can
     * wait for a line to appear.
     */
    static ShoppingState.CartLine line(List<ShoppingState.CartLine> cart, String itemCode) {
        for (ShoppingState.CartLine line : cart) {
            if (line.itemCode.equals(itemCode)) {
                return line;
            }
        }
        return null;
    }

    /** P1: from the search box to a product; another spec, two added to the cart, unfollow and follow the brand, buy now. */
    @Test
    public void productDetail() throws Exception {
        AppDriver app = loggedIn();
        CatalogueState.Item large = item(app, "1010100000012");
        CatalogueState.Item small = item(app, "1010100000011");
        searchAndOpen(app, "资生堂", large.title);
        app.waitUntil(() -> app.current() instanceof ProductDetailActivity);
        app.waitForText(price(app, large.salePrice));

        // Retries the add-to-cart tap until the spec popup's confirm button exists.
        app.clickUntil(R.id.addCartBtn, () -> app.find(R.id.confirmBtn) != null);
        app.clickText(small.attrs.get(0).value);
        app.waitForText(small.title);
        app.waitForText(price(app, small.salePrice));
        app.click(R.id.addTV);
        app.click(R.id.confirmBtn);
        // The list is fetched once; the wait below re-scans this same list object, so it sees the
        // line once the server adds it.
        List<ShoppingState.CartLine> cart = shopping(app).cart(UIN);
        app.waitUntil(() -> line(cart, small.itemCode) != null);
        // The popup starts at one piece and addTV adds one, so the line holds 2.
        assertEquals(2, line(cart, small.itemCode).num);

        // The other spec's page asks again whether the brand is followed: its answer comes before the taps below.
        app.waitUntil(() -> app.servedCount("iscollectBrand") == 2);
        // The brand is first shown as followed: the first pass checks that and unfollows, the
        // second sees the follow prompt with the brand absent and follows again, and the final
        // wait sees it back in the account's brands.
        TextView follow = (TextView) scrollTo(app, R.id.focusOnBtn);
        List<String> brands = AccountState.of(app.server.state()).account(UIN).brands;
        for (int followed : new int[]{R.string.product_brand_has_focus_on, R.string.product_brand_focus_on}) {
            app.waitUntil(() -> follow.getText().toString().equals(app.current().getString(followed)));
            assertEquals(followed == R.string.product_brand_has_focus_on, brands.contains(small.brandId));
            app.click(follow);
        }
        app.waitUntil(() -> brands.contains(small.brandId));

        // Buy now reuses the spec popup; confirming goes straight to checkout with the chosen
        // spec, not to the cart.
        app.clickUntil(R.id.buyBtn, () -> app.find(R.id.confirmBtn) != null);
        app.click(R.id.confirmBtn);
        app.waitUntil(() -> app.current() instanceof OrderConfirmActivity);
        app.waitForText(small.title);
        app.stop();
    }

    /** Fills the new-address form with a name, a phone and the region 安徽省合肥市包河区 from its pickers. */
    static void typeNewAddress(AppDriver app) throws Exception {
        app.type(R.id.inputNameET, "赵小新");
        app.type(R.id.inputPhoneET, "13700000007");
        app.click(R.id.areaTV);
        // The picker reuses one wheel id for each level: index 0, then 0, then 1, each confirmed
        // with submit before the next wheel is read.
        for (int index : new int[]{0, 0, 1}) {
            WheelView wheel = app.waitFor(R.id.city);
            wheel.setCurrentItem(index);
            app.click(R.id.btnSubmit);
        }
    }

    /** The image at that id of the home floor with two banners (page style 3). */
    static View bannerFloor(AppDriver app, int id) throws Exception {
        // The first-icon id only exists in another floor; climbing from it to the RecyclerView's
        // direct child finds the floor list itself.
        View icon = app.waitFor(R.id.cateSDV3);
        while (!(icon.getParent() instanceof RecyclerView)) {
            icon = (View) icon.getParent();
        }
        RecyclerView floors = (RecyclerView) icon.getParent();
        for (int i = 0; i < floors.getChildCount(); i++) {
            View floor = floors.getChildAt(i);
            // Skips the floor holding cateSDV3, so the same id found elsewhere belongs to the
            // two-banner floor; only attached children are scanned, so that floor must be laid
            // out.
            if (floor.findViewById(R.id.cateSDV3) == null && floor.findViewById(id) != null) {
                return floor.findViewById(id);
            }
        }
        throw new AssertionError("no banner floor");
    }

    /** The titles of the product grid on screen, in order. */
    static List<String> gridTitles(AppDriver app) {
        // Reads the adapter rather than the child views, so items scrolled out of sight are
        // included.
        AdapterView<?> grid = app.find(R.id.productGV);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            titles.add(((ProductItem) grid.getItemAtPosition(i)).itemTitle);
        }
        return titles;
    }

    /** P2: a channel from a home icon, the hot word's search, a search sorted by price and filtered to overseas goods, a category, product select. */
    @Test
    public void searchAndLists() throws Exception {
        AppDriver app = AppDriver.start();
        CatalogueState catalogue = shopping(app).catalogue;
        app.click(R.id.cateSDV1);
        app.waitUntil(() -> app.current() instanceof CategoryActivity);
        // Not logged in: the channel page must list the first item the catalogue selects for that
        // channel.
        app.waitForText(catalogue.select(catalogue.channels.get("BEAUTY")).get(0).title);
        app.back();

        TextView bar = app.waitFor(R.id.searchTV);
        // Waits until the bar shows a hot word the catalogue can match, so the hint read below has
        // results.
        app.waitUntil(() -> !catalogue.search(bar.getText().toString()).isEmpty());
        app.click(R.id.searchView);
        // The hot word the bar showed (the search box's hint) lists its products without a tap.
        String hot = ((EditText) app.waitFor(R.id.searchET)).getHint().toString();
        app.waitForText(catalogue.search(hot).get(0).title);
        app.type(R.id.searchET, "Swisse");
        app.click(R.id.searchBtn);
        List<CatalogueState.Item> found = catalogue.search("Swisse");
        app.waitForText(found.get(0).title);
        app.click(R.id.tabPriceFL);
        // Sorts by each item's price at this moment, so an item with a timed price sorts by the
        // price in force now.
        found.sort(Comparator.comparing(item -> catalogue.price(item, System.currentTimeMillis())));
        List<String> cheapFirst = new ArrayList<>();
        for (CatalogueState.Item item : found) {
            cheapFirst.add(item.title);
        }
        // Compares the whole order, so equal prices must come out in the same order on both sides.
        app.waitUntil(() -> gridTitles(app).equals(cheapFirst));
        app.click(R.id.tabFilterFL);
        app.click(R.id.filterItemOverseaTV);
        for (CatalogueState.Item item : found) {
            // Each item must be shown if and only if its scope is OVERSEAS.
            app.waitUntil(() -> "OVERSEAS".equals(item.scope) == (app.findText(item.title) != null));
        }
        app.back();

        app.click(R.id.exemptionBtn);
        app.waitForText(catalogue.categories.get(0).children.get(0).get("categName"));
        // Opens the third top category and its second child; the product list must hold one item
        // and not the other.
        app.clickText(catalogue.categories.get(2).categName);
        app.clickText(catalogue.categories.get(2).children.get(1).get("categName"));
        app.waitUntil(() -> app.current() instanceof ProductActivity);
        app.waitForText(item(app, "1010300000021").title);
        assertNull(app.findText(item(app, "1010300000011").title));
        app.back();

        app.click(R.id.cartBtn);
        app.click(R.id.tv_select_product);
        app.waitUntil(() -> app.current() instanceof ProductSelectActivityNew);
        // The selection screen lists by date with no filter; only its first title is checked.
        app.waitForText(catalogue.sortAndFilter(catalogue.items, "DATE", "", 0).get(0).title);
        app.stop();
    }

    /** P3: group buying from the home banner: open a group and pay, see it, then join another group of the offer. */
    @Test
    public void groupBuying() throws Exception {
        AppDriver app = loggedIn();
        CatalogueState.GroupOffer offer = shopping(app).catalogue.group("G01");
        app.click(R.id.homeBtn);
        // The group offer is reached from the first image of the two-banner floor, not the
        // first-icon floor.
        app.click(bannerFloor(app, R.id.cateSDV1));
        app.tapRow(offer.title);
        app.waitForText(app.current().getString(R.string.groupon_need_member, offer.needMember));
        app.click(R.id.actionTV);
        CatalogueState.Item pill = item(app, offer.itemCode);
        // Computes the expected total for one piece at the group price from the same quote the
        // server uses.
        BigDecimal total = shopping(app).quote(Collections.singletonList(piece(pill, offer.groupPrice)), null, true).needPay;
        ShoppingState.Order order = submitted(app, total);
        assertEquals(offer.groupId, order.groupId);

        PayTask.result = OrderJobsTest.ALIPAY_PAID;
        // Pay channels are rows showing their name; the tap goes to that row's clickable area.
        tapInRow(app, "支付宝", R.id.payItemRL);
        app.click(R.id.payBtn);
        // Passes the order's pay number so the payment is recorded for that order before the group
        // page opens.
        OrderJobsTest.paidByChannel(app, order.payNo);
        app.waitUntil(() -> app.current() instanceof GrouponDetailActivity);
        // After paying, the new group shows one member out of the number needed.
        app.waitForText(app.current().getString(R.string.groupon_member, 1, offer.needMember));
        ShoppingState.OpenGroup other = shopping(app).openGroup("GO1001");
        String otherText = app.current().getString(R.string.groupon_other, other.members.get(0).nickName, 1, offer.needMember);
        app.tapRow(otherText);
        app.waitForText(other.members.get(0).nickName);
        // Without an address the checkout asks for one first, then loads and shows the order.
        shopping(app).addresses.removeIf(address -> UIN.equals(address.uin));
        app.click(R.id.actionTV);
        typeNewAddress(app);
        app.type(R.id.inputAddressET, "徽州大道1号");
        app.type(R.id.inputIdCardET, "340104199205201237");
        app.click(R.id.saveTV);
        app.waitUntil(() -> app.current() instanceof OrderConfirmActivity);
        waitForAmount(app, R.id.tv_pay_activity_count_fee, total);
        // Submitting while the loading view is still up would race the checkout's own load.
        app.waitUntil(() -> app.find(R.id.loading_view) == null);
        submitted(app, total);
        // Cancelled: the pay screen and checkout, finished under it, each open the unpaid list; Back leaves both.
        PayTask.result = OrderJobsTest.CANCELLED;
        tapInRow(app, "支付宝", R.id.payItemRL);
        app.click(R.id.payBtn);
        app.waitUntil(() -> app.current() instanceof TemplateOrderListNewActivity);
        // Two backs: one leaves the unpaid list opened over the pay screen, the other the list
        // opened by checkout; the group page is then on top.
        app.back();
        app.back();
        assertTrue(app.current() instanceof GrouponDetailActivity);
        app.stop();
    }

    /** Waits until the view of that id on the top screen shows the amount in yuan. */
    static void waitForAmount(AppDriver app, int id, BigDecimal amount) throws InterruptedException {
        String text = PriceFormatter.formatYuan(amount);
        // The view may not exist yet on a screen still opening, so its absence counts as not yet.
        app.waitUntil(() -> app.find(id) != null && text.equals(((TextView) app.find(id)).getText().toString()));
    }

    /** One piece of the item at that price. */
    static ShoppingState.Line piece(CatalogueState.Item item, BigDecimal price) {
        // One piece only: num 1, so the line totals exactly the given price.
        ShoppingState.Line line = new ShoppingState.Line();
        line.itemCode = item.itemCode;
        line.num = 1;
        line.price = price;
        return line;
    }

    /** On the checkout: once it shows the total, pays; returns the new order, its pay screen ready. */
    static ShoppingState.Order submitted(AppDriver app, BigDecimal total) throws InterruptedException {
        waitForAmount(app, R.id.tv_pay_activity_count_fee, total);
        app.click(R.id.tv_pay_activity_to_pay);
        app.waitUntil(() -> app.current() instanceof TemplatePayFromOrderActivity);
        // Takes the server's last order as the new one, which holds only while orders are appended
        // in creation order.
        ShoppingState.Order order = shopping(app).orders.get(shopping(app).orders.size() - 1);
        // The pay screen must show the order's own needPay, which can differ from the checkout
        // total, as with a prepaid-card part.
        waitForAmount(app, R.id.needPayTV, order.quote.needPay);
        return order;
    }

    /** Taps the view of that id in the row (of a list, or a dialog) that shows the text. */
    static void tapInRow(AppDriver app, String text, int id) throws Exception {
        // A one-slot array because the lambda can't assign a local; it carries the found view out
        // of the wait.
        View[] target = new View[1];
        app.waitUntil(() -> {
            View row = app.findText(text);
            while (row != null && row.findViewById(id) == null) {
                // Climbs parents until one holds the id; at the root the parent is not a View, so
                // row becomes null and the wait retries.
                row = row.getParent() instanceof View ? (View) row.getParent() : null;
            }
            target[0] = row == null ? null : row.findViewById(id);
            // The view must be shown, not just present, so rows still animating or hidden are
            // retried.
            return target[0] != null && target[0].isShown();
        });
        app.click(target[0]);
    }

    /** Puts one of each item in the account's cart, as if added earlier. */
    static void inCart(AppDriver app, CatalogueState.Item... items) {
        for (CatalogueState.Item item : items) {
            ShoppingState.CartLine line = new ShoppingState.CartLine();
            // The cart id is the item code with a C prefix; one line per item, added to server
            // state before logging in so the cart page loads it.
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
        // Both lines start selected, so the total is the sum of the two sale prices.
        app.waitForText("￥" + CatalogueState.money(lipstick.salePrice.add(protein.salePrice)));

        tapInRow(app, protein.title, R.id.cb_select_item);
        app.waitForText("￥" + CatalogueState.money(lipstick.salePrice));
        // Unselecting is sent to the server, where the line's selected flag clears.
        assertFalse(line(shopping(app).cart(UIN), protein.itemCode).selected);
        tapInRow(app, lipstick.title, R.id.rl_add);
        app.waitForText("￥" + CatalogueState.money(lipstick.salePrice.multiply(BigDecimal.valueOf(2))));
        // At quantity 1 the minus button asks to delete the line, hence the confirm dialog.
        tapInRow(app, protein.title, R.id.rl_subtract);
        app.click(R.id.commonDialogPositiveTV);
        app.waitUntil(() -> app.findText(protein.title) == null);
        assertEquals(1, shopping(app).cart(UIN).size());
        View row = app.findText(lipstick.title);
        // The like button sits in the swipe row's hidden layer; opening it without animation makes
        // it shown for tapInRow.
        while (!(row instanceof SwipeLayout)) {
            row = (View) row.getParent();
        }
        ((SwipeLayout) row).open(false);
        tapInRow(app, lipstick.title, R.id.like);
        app.waitUntil(() -> AccountState.of(app.server.state()).account(UIN).products.contains(lipstick.itemCode));

        app.click(R.id.btn_pay);
        app.waitUntil(() -> app.current() instanceof OrderConfirmActivity);
        app.waitForText(lipstick.title);
        app.stop();
    }

    /** C2: checkout from the cart: another address, a coupon, part paid by the prepaid card with the pay password, a message; the order is saved. */
    @Test
    public void checkout() throws Exception {
        AppDriver app = AppDriver.start();
        CatalogueState.Item lipstick = item(app, "1010100000031");
        CatalogueState.Item protein = item(app, "1010300000021");
        inCart(app, lipstick, protein);
        // The account's second address, which replaces the default first one at checkout.
        ShoppingState.Address other = shopping(app).address(UIN, 2);
        logIn(app);
        app.click(R.id.cartBtn);
        app.waitForText(protein.title);
        app.click(R.id.btn_pay);
        app.waitForText(shopping(app).address(UIN, 1).receiver);
        BigDecimal goods = lipstick.salePrice.add(protein.salePrice);
        waitForAmount(app, R.id.tv_pay_activity_count_fee, goods);

        app.click(R.id.itemContentView);
        tapInRow(app, other.receiver, R.id.itemContentView);
        app.waitForText(other.receiverAddress);
        app.click(R.id.detailTV);
        app.clickText("30元优惠券");
        // The 30-yuan coupon comes straight off the goods total.
        waitForAmount(app, R.id.tv_pay_activity_count_fee, goods.subtract(BigDecimal.valueOf(30)));
        AccountState.PreCard card = AccountState.of(app.server.state()).preCards.get(0);
        BigDecimal balance = card.balance;
        // The prepaid-card field only shows once the layout has scrolled it into view, so
        // scrolling is retried.
        app.waitUntil(() -> scrollTo(app, R.id.preCardBalanceET).isShown());
        waitForAmount(app, R.id.preCardSumBalanceTV, balance);
        // The account already has a card, so the bind-a-card link stays hidden.
        assertFalse(app.current().findViewById(R.id.bindVIPCardTV).isShown());
        app.type(R.id.preCardBalanceET, "50");
        // E.g. goods 200 becomes 200 minus 30 coupon minus 50 card, so 120 left to pay.
        BigDecimal due = goods.subtract(BigDecimal.valueOf(30 + 50));
        waitForAmount(app, R.id.tv_pay_activity_count_fee, due);
        scrollTo(app, R.id.et_message);
        app.type(R.id.et_message, "请尽快发货");
        app.click(R.id.tv_pay_activity_to_pay);
        // Submitting with a card part opens a password dialog; setting the account's pay password
        // in its first field completes the submit.
        ViewGroup password = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((EditText) password.getChildAt(0)).setText(AccountState.of(app.server.state()).account(UIN).payPassword);
        app.waitUntil(() -> app.current() instanceof TemplatePayFromOrderActivity);
        waitForAmount(app, R.id.needPayTV, due);
        ShoppingState.Order order = shopping(app).orders.get(shopping(app).orders.size() - 1);
        assertEquals(other.aid, order.aid);
        assertEquals("请尽快发货", order.usermsg);
        // The order's quote keeps the total after the coupon only; the card's 50 is recorded apart
        // as preCardFee.
        assertEquals(0, order.quote.needPay.compareTo(goods.subtract(BigDecimal.valueOf(30))));
        assertEquals(0, order.preCardFee.compareTo(BigDecimal.valueOf(50)));
        // The card object read before checkout is checked again, so the server lowers its balance
        // in place.
        assertEquals(0, card.balance.compareTo(balance.subtract(BigDecimal.valueOf(50))));
        assertTrue(shopping(app).cart(UIN).isEmpty());
        app.stop();
    }

    /** C3: the address book from the my page: add with the region pickers, edit, make default, delete. */
    @Test
    public void addressBook() throws Exception {
        AppDriver app = loggedIn();
        app.clickText("收货地址");
        app.waitForText(shopping(app).address(UIN, 2).receiver);
        app.click(R.id.addBtn);
        typeNewAddress(app);
        app.waitForText("安徽省合肥市包河区");
        app.type(R.id.inputAddressET, "徽州大道1号");
        app.click(R.id.saveTV);
        app.waitUntil(() -> app.current() instanceof AddressActivity);
        app.waitForText("赵小新");
        // The list masks the middle four digits of the phone.
        app.waitForText("137****0007");
        ShoppingState.Address added = shopping(app).addressesOf(UIN).get(shopping(app).addressesOf(UIN).size() - 1);
        // The picked district is stored on the saved address as a numeric id.
        assertEquals(340111, added.districtId);

        tapInRow(app, "赵小新", R.id.itemEditView);
        app.waitForText("徽州大道1号");
        app.type(R.id.inputAddressET, "徽州大道2号");
        app.click(R.id.saveTV);
        app.waitUntil(() -> app.current() instanceof AddressActivity);
        app.waitForText("徽州大道2号");
        // The edit changes the same address object on the server, so the reference read earlier
        // sees it.
        assertEquals("徽州大道2号", added.receiverAddress);

        tapInRow(app, "赵小新", R.id.isDefaultRL);
        app.waitUntil(() -> added.isdefault);
        tapInRow(app, "赵小新", R.id.delTV);
        app.click(R.id.commonDialogPositiveTV);
        app.waitUntil(() -> app.findText("赵小新") == null);
        assertFalse(shopping(app).addresses.contains(added));
        app.stop();
    }

    /** Refusals: more than the purchase limit is refused by the server and said so; an address without a phone is not sent. */
    @Test
    public void refusals() throws Exception {
        AppDriver app = loggedIn();
        CatalogueState.Item calcium = item(app, "1010300000031");
        searchAndOpen(app, "钙", calcium.title);
        // Adds one piece per pass, maxBuyCount + 1 times, so only the last add goes over the
        // limit.
        for (int i = 0; i <= calcium.maxBuyCount; i++) {
            app.clickUntil(R.id.addCartBtn, () -> app.find(R.id.confirmBtn) != null);
            app.toastOf(R.id.confirmBtn);
        }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("限购"));
        // The refused add leaves the line at exactly the limit.
        assertEquals(calcium.maxBuyCount, line(shopping(app).cart(UIN), calcium.itemCode).num);
        app.back();
        app.back();

        app.click(R.id.myBtn);
        app.clickText("收货地址");
        app.click(R.id.addBtn);
        app.type(R.id.inputNameET, "赵小新");
        app.type(R.id.inputAddressET, "徽州大道1号");
        app.click(R.id.saveTV);
        assertEquals(app.current().getString(R.string.user_phone_format_err), ShadowToast.getTextOfLatestToast());
        // The phone check runs on the form, so no addAddr request reaches the server.
        assertFalse(app.served("addAddr"));
        app.stop();
    }
}
