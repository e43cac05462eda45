/*
 * Drives the distribution centre's screens under Robolectric against the in-process server, and
 * checks each screen against values computed from that server's live state (RebateState, the
 * catalogue in ShoppingState, users and SMS codes). Every test enters through promoter(), which
 * logs in and waits for the centre, then reaches my-tab entries through openMine(). Expected
 * values are read from the state objects the app's requests update, so a count captured before an
 * action can be compared after it. Tests that seed state, such as the extra notices, do so before
 * opening the screen that loads it, and each test ends with app.stop().
 */
package com.melmeto.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.distribution.DistributionActivity;
import com.dranerel.distribution.edit.activity.DistPreviewActivity;
import com.melmeto.android.AppDriver;
import com.melmeto.android.R;
import com.melmeto.server.CatalogueState;
import com.melmeto.server.RebateState;
import com.melmeto.server.ShopState;
import com.melmeto.server.ShoppingState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The distribution jobs D1–D6, each from the start as the promoter 10001 reaches them: log in on the my page, open
 * 分销中心 there, then the tabs of the distribution home and the entries of its my tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DistributionJobsTest {
    /**
     * The promoter's id as the server records it; tests compare it with the uin of essays, shares
     * and orders and use it to look up the promoter's records.
     */
    private static final String UIN = "10001";
    /**
     * Used both to log in and as the key of the server's users and smsCodes maps.
     */
    private static final String PHONE = "13800000001";

    /** Logs in as the promoter from the my page and opens his distribution centre there. */
    private static AppDriver promoter() throws Exception {
        AppDriver app = AppDriver.start().logIn(PHONE, "demo1234");
        // Waits until the app has stored the account's rebate flag in its preferences before the
        // centre entry is tapped.
        app.waitUntil(AppPrefs::isRebate);
        app.click(R.id.dranerelCenterView);
        app.waitUntil(() -> app.current() instanceof DistributionActivity);
        return app;
    }

    /** Opens an entry of the distribution centre's my tab, scrolling down to it when it lies below. */
    private static void openMine(AppDriver app, int entry) throws InterruptedException {
        // Switches to the my tab, and waits for the system-notice entry as a sign that the tab's
        // list is shown.
        app.click(R.id.myTab);
        app.waitForText(app.string(R.string.dist_text_system_notice));
        // When the entry is not laid out, selecting the last row of dataLV brings the lower rows
        // into view, and idle() lets the list lay them out before the tap.
        if (app.findText(app.string(entry)) == null) {
            ListView list = app.find(R.id.dataLV);
            list.setSelection(list.getCount() - 1);
            app.idle();
        }
        app.tapRow(app.string(entry));
    }

    private static RebateState rebate(AppDriver app) {
        // Returns the live RebateState, so reads after an action see what the app's requests
        // changed in it.
        return RebateState.of(app.server.state());
    }

    private static CharSequence clipboard(AppDriver app) {
        return ((ClipboardManager) app.current().getSystemService(Context.CLIPBOARD_SERVICE)).getText();
    }

    @Test
    public void home() throws Exception {
        AppDriver app = promoter();
        RebateState rebate = rebate(app);
        CatalogueState catalogue = ShoppingState.of(app.server.state()).catalogue;
        // get() on an empty stream throws, so the test fails when no catalogue item qualifies.
        Map<String, Object> top = catalogue.items.stream().filter(item -> item.buyable() && rebate.rates.containsKey(item.categId))
                .map(rebate::product).max(Comparator.comparing(product -> (BigDecimal) product.get("commission"))).get();
        app.waitForText((String) top.get("itemTitle"));
        app.waitForText(app.string(R.string.dist_product_commission, PriceFormatter.formatYuan((BigDecimal) top.get("commission"))));
        // An essay counts only with status "1" and an author other than the promoter.
        long othersEssays = rebate.essays.stream().filter(essay -> "1".equals(essay.status) && !UIN.equals(essay.uin)).count();
        app.waitForText(app.string(R.string.dist_home_find_count, othersEssays));

        app.click(R.id.cateTab);
        for (CatalogueState.Category category : catalogue.categories) {
            if (rebate.rates.containsKey(category.categId)) {
                app.waitForText(category.categName);
            }
        }
        app.click(R.id.actTab);
        // Formats now like the activities' time strings, so the string comparisons below order the
        // times; an activity is current when startTime <= now < endTime, and the one that started
        // last is expected.
        String now = CatalogueState.time(System.currentTimeMillis());
        app.waitForText(rebate.activities.stream().filter(act -> act.startTime.compareTo(now) <= 0 && now.compareTo(act.endTime) < 0)
                .max(Comparator.comparing(act -> act.startTime)).get().activityName);
        app.click(R.id.myTab);
        // A start time of 0 makes this the promoter's commission over all time.
        app.waitForText(PriceFormatter.formatYuan(rebate.commissionSince(UIN, 0)));
        app.waitForText(rebate.notices.stream().max(Comparator.comparingLong(notice -> notice.time)).get().title);
        app.stop();
    }

    @Test
    public void productShareAndSearch() throws Exception {
        AppDriver app = promoter();
        RebateState rebate = rebate(app);
        CatalogueState catalogue = ShoppingState.of(app.server.state()).catalogue;
        CatalogueState.Item item = catalogue.items.stream().filter(i -> i.title.equals("资生堂红腰子精华 75ml")).findFirst().get();
        app.tapRow(item.title);
        app.waitForText(item.recommend);
        app.click(R.id.shareBtn);
        app.waitForText(PriceFormatter.formatYuan((BigDecimal) rebate.product(item).get("commission")));
        app.click(R.id.copyRL);
        assertEquals(item.recommend, clipboard(app).toString());

        // The new share is appended, so the size before the tap is the index where it will appear.
        int shares = rebate.shares.size();
        app.click(R.id.share_wechart);
        app.waitUntil(() -> app.current() instanceof ShareActivity);
        RebateState.Share share = rebate.shares.get(shares);
        // Compares uin, type, content and channel in one string, so a mismatch shows all four at
        // once.
        assertEquals(UIN + " PRODUCT " + item.itemCode + " weichart", share.uin + " " + share.type + " " + share.content + " " + share.channel);
        ((ViewPager) app.find(R.id.shareVP)).setCurrentItem(1, false);
        app.clickText(app.string(R.string.share_channel_link));
        assertEquals(rebate.link(share), clipboard(app).toString());

        app.click(R.id.txt_cancle);
        app.back();
        app.click(R.id.cateTab);
        app.tapRow(catalogue.categories.stream().filter(category -> rebate.rates.containsKey(category.categId)).findFirst().get().categName);
        CatalogueState.HotWord hot;
        // The server sorts the words as it answers.
        synchronized (rebate) {
            // hot is the server's own word object, so its count later reflects the search below.
            hot = rebate.hotWords.stream().max(Comparator.comparingInt(word -> word.count)).get();
        }
        app.waitForText(app.string(R.string.dist_product_hot_search, hot.word));
        // Waits for the category's products to load before searching, so the search result is what
        // is shown next.
        app.waitUntil(() -> ((ListView) app.find(R.id.dataLV)).getCount() > 0);
        int searched = hot.count;
        app.type(R.id.searchET, hot.word);
        app.click(R.id.searchBtn);
        // Expects the first search hit whose category has a rebate rate.
        app.waitForText(catalogue.search(hot.word).stream().filter(found -> rebate.rates.containsKey(found.categId)).findFirst().get().title);
        assertEquals(searched + 1, hot.count);
        app.stop();
    }

    @Test
    public void messages() throws Exception {
        AppDriver app = promoter();
        RebateState rebate = rebate(app);
        RebateState.Notice notice = rebate.notices.stream().max(Comparator.comparingLong(n -> n.time)).get();
        openMine(app, R.string.dist_text_system_notice);
        app.tapRow(notice.title);
        app.waitForText(notice.content);
        app.waitForText(CatalogueState.time(notice.time));
        app.back();
        // The first back leaves the notice detail and the second leaves the notice list, so
        // openMine starts again from the centre.
        app.back();
        openMine(app, R.string.dist_text_system_notice);
        TextView newestName = app.waitFor(R.id.tv_dist_message_name);
        assertEquals(notice.title, newestName.getText().toString());
        // After the detail was opened, the newest notice's title uses the read colour.
        assertEquals(app.current().getColor(R.color.dist_message_text_readed), newestName.getCurrentTextColor());
        app.back();

        List<RebateState.Order> orders = rebate.ordersOf(UIN);
        RebateState.Order order = orders.get(orders.size() - 1); // the grid opens at its end here: Robolectric's phone is not in touch mode
        openMine(app, R.string.dist_text_order_notice);
        app.waitForText(order.orderId);
        app.waitForText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(order.time)));
        app.back();
        // reduce keeps the last element, so this is the last of the promoter's orders that is
        // settled at the current time.
        RebateState.Order settled = orders.stream().filter(o -> rebate.settled(o, System.currentTimeMillis())).reduce((a, b) -> b).get();
        openMine(app, R.string.dist_text_finance_notice);
        app.waitForText("订单" + settled.orderId + "的佣金" + CatalogueState.money(settled.commission) + "元已可提现");
        // The finance notice's time is the order time plus the server's settleDays; for example,
        // with settleDays 7, an order at noon on one day is shown as payable at noon seven days
        // later.
        app.waitForText(CatalogueState.time(settled.time + Duration.ofDays(rebate.settleDays).toMillis()));
        app.back();

        // A full page of notices leaves the next page to be asked for.
        for (int i = 1; i <= 10; i++) {
            RebateState.Notice older = new RebateState.Notice();
            older.title = "旧通知" + i;
            older.content = "旧内容" + i;
            // Each seeded notice is 101 to 110 days older than the newest one, so all sort after
            // it and "旧通知10" is the oldest, shown only after the load-more tap.
            older.time = notice.time - Duration.ofDays(100 + i).toMillis();
            rebate.notices.add(older);
        }
        openMine(app, R.string.dist_text_system_notice);
        app.clickText(app.string(R.string.loadmore_click_to_load));
        app.waitForText("旧通知10");
        app.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void treasureBox() throws Exception {
        AppDriver app = promoter();
        RebateState rebate = rebate(app);
        openMine(app, R.string.dist_treasure_box_title);
        app.click(R.id.drying_achievement_RL);
        // The achievement page shows the all-time commission followed by "元".
        app.waitForText(rebate.commissionSince(UIN, 0) + "元");
        assertEquals(String.valueOf(rebate.sharesOf(UIN).size()), ((TextView) app.find(R.id.countTV)).getText().toString());
        assertTrue(((ImageView) app.find(R.id.QRIV)).getDrawable() instanceof BitmapDrawable);
        app.click(R.id.saveBtn);
        app.waitForText(app.string(R.string.dist_more_pic_saved));
        // Passes when the save wrote a file named with the "img_" prefix into download_img under
        // external storage.
        assertTrue(Arrays.stream(new File(Environment.getExternalStorageDirectory(), "download_img").list()).anyMatch(name -> name.startsWith("img_")));
        app.back();

        app.click(R.id.drying_acompany_RL);
        RebateState.Company company = rebate.companies.get(0);
        // The company page shows the company URL with the promoter's id appended as g_chan.
        app.waitForText(company.url + "&g_chan=" + UIN);
        app.back();

        ShopState.User user = app.server.state().users.get(PHONE);
        app.click(R.id.dispatchCouponTV);
        app.clickText("10元优惠券");
        // Each coupon page greets with the promoter's nickname and the coupon's amount.
        app.waitForText(user.nickName + "送你一张10元优惠券");
        app.back();
        app.clickText("30元优惠券");
        app.waitForText(user.nickName + "送你一张30元优惠券");
        app.stop();
    }

    @Test
    public void sharesAndEssays() throws Exception {
        AppDriver app = promoter();
        RebateState rebate = rebate(app);
        // sharesOf lists the newest first, which is why index 0 is read again after sharing once
        // more.
        RebateState.Share newest = rebate.sharesOf(UIN).get(0);
        openMine(app, R.string.dist_have_share_title);
        app.tapRow(newest.title);
        app.tapRow("再次分享");
        app.waitUntil(() -> app.current() instanceof ShareActivity);
        RebateState.Share again = rebate.sharesOf(UIN).get(0);
        // Sharing again must record the same type and content as the original share.
        assertEquals(newest.type + newest.content, again.type + again.content);
        app.back();
        app.back();
        openMine(app, R.string.dist_personal_home_title);
        app.waitForText(app.string(R.string.dist_personal_home_header, app.server.state().users.get(PHONE).nickName, rebate.sharesOf(UIN).size()));
        app.back();

        openMine(app, R.string.dist_edit_title);
        app.type(R.id.titleET, "防晒霜怎么选");
        app.type(R.id.contentET, "看防晒指数，日常通勤SPF30就够。");
        app.click(R.id.releaseBtn);
        app.waitUntil(() -> app.current() instanceof DistributionActivity);
        RebateState.Essay written = rebate.essays.get(rebate.essays.size() - 1);
        // A freshly released essay belongs to the promoter, keeps the typed title and has status
        // "1".
        assertEquals(UIN + " 防晒霜怎么选 1", written.uin + " " + written.title + " " + written.status);
        app.click(R.id.findTab);
        app.waitForText(written.title);

        // Takes the first essay by another user that allows quoting; quoting it must create an
        // essay of the promoter's whose quotedFrom is its eid.
        RebateState.Essay other = rebate.essays.stream().filter(essay -> !UIN.equals(essay.uin) && "1".equals(essay.canQuote)).findFirst().get();
        app.tapRow(other.title);
        app.click(R.id.quoteBtn);
        app.waitUntil(() -> {
            synchronized (rebate) {
                return rebate.essays.stream().anyMatch(essay -> other.eid.equals(essay.quotedFrom) && UIN.equals(essay.uin));
            }
        });
        app.back();

        // An order reached through an essay share keeps the share's id, and that share's content
        // is the essay's eid, which finds the essay below.
        RebateState.Order viaEssay = rebate.ordersOf(UIN).stream().filter(order -> "ESSAY".equals(rebate.shareById(order.shareId).type)).findFirst().get();
        RebateState.Essay mine = rebate.essays.stream().filter(essay -> essay.eid.equals(rebate.shareById(viaEssay.shareId).content)).findFirst().get();
        openMine(app, R.string.dist_text_order_notice);
        AbsListView grid = app.waitFor(R.id.productGV);
        // Scrolls the order grid back to its top on every poll until the order's id is shown,
        // since the grid opens at its end.
        app.waitUntil(() -> {
            grid.setSelection(0);
            return app.findText(viaEssay.orderId) != null;
        });
        ShoppingJobsTest.tapInRow(app, viaEssay.orderId, R.id.tv_dist_message_order_source_url);
        app.waitForText(mine.title);
        app.click(R.id.editBtn);
        app.waitForText(mine.content);
        assertEquals("1".equals(mine.canQuote), ((CheckBox) app.find(R.id.quoteCB)).isChecked());
        app.type(R.id.titleET, "夏日护肤小心得（二）");
        app.click(R.id.releaseBtn);
        app.waitUntil(() -> app.current() instanceof DistPreviewActivity);
        app.waitForText("夏日护肤小心得（二）");
        // Releasing the edit updates the server's essay in place: the new title is saved and
        // canQuote is "1".
        assertEquals("1 夏日护肤小心得（二）", mine.canQuote + " " + mine.title);
        app.stop();
    }

    @Test
    public void incomeAndCash() throws Exception {
        AppDriver app = promoter();
        RebateState rebate = rebate(app);
        List<RebateState.Order> orders = rebate.ordersOf(UIN);
        // The total commission is the sum over all the promoter's orders, while the available
        // amount comes from the server's own rule.
        BigDecimal commission = orders.stream().map(order -> order.commission).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal available = rebate.available(UIN);
        openMine(app, R.string.dist_cash_title);
        app.waitForText(app.string(R.string.dist_cash_money, "￥" + commission.toPlainString(), "￥" + available.toPlainString()));

        // The screen's answers (the bank list and the account's phone, which the codes go to) are in before a tap.
        app.waitUntil(() -> ((TextView) app.find(R.id.bindNameET)).length() > 0 && app.answered());
        app.type(R.id.bindAccountET, "6225880000001234");
        app.click(R.id.bankTV);
        app.tapRow("招商银行");
        assertEquals(app.string(R.string.dist_cash_sms_sent), app.toastOf(R.id.bindSmsBtn));
        // The code the server generated for the account's phone is typed back in, so binding
        // succeeds without a real SMS.
        app.type(R.id.bindCodeET, app.server.state().smsCodes.get(PHONE));
        assertEquals(app.string(R.string.dist_cash_bound), app.toastOf(R.id.bindBtn));
        app.waitForText(app.string(R.string.dist_cash_account, "招商银行", "6225880000001234", rebate.bindings.get(UIN).userName));

        // Only requests a withdrawal code; the toast is not checked.
        app.toastOf(R.id.smsBtn);
        app.type(R.id.codeET, app.server.state().smsCodes.get(PHONE));
        // One cent above the available amount must be refused with the server's message before a
        // valid 10.00 is applied.
        app.type(R.id.amountET, available.add(new BigDecimal("0.01")).toPlainString());
        assertEquals("可提现金额不足", app.toastOf(R.id.cashBtn));
        app.type(R.id.amountET, "10.00");
        assertEquals(app.string(R.string.dist_cash_applied), app.toastOf(R.id.cashBtn));
        RebateState.Cash cash = rebate.cashesOf(UIN).get(0);
        assertEquals("10.00 6225880000001234", cash.money + " " + cash.account);
        // After the withdrawal, the available amount drops by the cash's money while the total
        // commission stays the same.
        app.waitForText(app.string(R.string.dist_cash_money, "￥" + commission.toPlainString(), "￥" + available.subtract(cash.money).toPlainString()));
        app.waitForText(app.string(R.string.dist_cash_detail, "￥10.00", cash.account));
        app.back();

        openMine(app, R.string.dist_income_title);
        // orders.get(0) is the newest order, whose income line reads title×quantity and ends with
        // its commission.
        RebateState.Order newest = orders.get(0);
        TextView line = app.waitForText(ShoppingState.of(app.server.state()).catalogue.item(newest.itemCode).title + "×" + newest.num);
        assertTrue(line.getText().toString().endsWith("  ￥" + newest.commission.toPlainString()));
        app.back();

        openMine(app, R.string.dist_my_coin_title);
        List<Map<String, Object>> coins = rebate.coinRecords(UIN);
        // The coin total shown is the sum of the amount of every coin record, formatted by
        // PriceFormatter.formatAmount.
        BigDecimal total = coins.stream().map(record -> (BigDecimal) record.get("amount")).reduce(BigDecimal.ZERO, BigDecimal::add);
        app.waitForText(app.string(R.string.dist_my_coin_total, PriceFormatter.formatAmount(total)));
        app.waitForText((String) coins.get(0).get("title"));
        app.stop();
    }
}
