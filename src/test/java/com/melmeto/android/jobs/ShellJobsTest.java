/*
 * Drives the whole app under Robolectric against the ShopServer that AppDriver holds, one scenario
 * per test. Each test starts a driver and works the screens through it with clicks, waits for text
 * and back presses. What is shown is checked against the server's catalogue, account and shopping
 * state, which a test may also change before or during the run. The private helpers fill gaps in
 * the driver: reading the server's request log, banner and pull-to-refresh gestures, reading a
 * shown clock, and catching the app's exit. Each test ends with stop, and a test that checks a
 * later start stops the first driver before starting the next.
 */
package com.melmeto.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import com.google.gson.JsonArray;
import com.melmeto.server.AccountState;
import com.melmeto.server.ShopState;
import com.dranerel.commonbusinesslib.user.activity.UserContactUsActivity;
import com.melmeto.android.template.addr.activity.AddressActivity;
import com.melmeto.android.template.groupon.activity.GrouponOrderActivity;
import com.melmeto.android.template.order.activity.TemplateOrderListNewActivity;
import com.melmeto.android.template.order.activity.TemplateOrderMyNewActivity;
import com.melmeto.android.template.user.activity.PrepayCardManageActivity;
import com.melmeto.android.template.user.activity.RetailStoreActivity;
import com.melmeto.android.template.user.activity.SignActivity;
import com.melmeto.android.template.user.activity.TemplateFavouriteBrandOrProActivity;
import com.melmeto.android.template.user.activity.UserCouponMainActivity;
import com.melmeto.android.template.user.activity.UserInfoActivity;
import com.melmeto.android.template.user.activity.UserMyPrivilegeActivity;
import com.melmeto.android.template.user.activity.VIPCardManageActivity;
import com.melmeto.android.template.product.activity.ProductSelectActivityNew;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import static org.junit.Assert.assertNull;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.hotfix.patch.HotfixManager;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.lib.autoupdate.StorageUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melmeto.android.AppDriver;
import com.melmeto.android.R;
import com.melmeto.android.base.activity.TWebActivity;
import com.melmeto.android.template.TemplateActivity;
import com.melmeto.android.template.product.activity.ProductActivity;
import com.melmeto.android.template.product.activity.ProductDetailActivity;
import com.melmeto.android.template.user.activity.LoginActivity;
import com.melmeto.server.CatalogueState;
import com.melmeto.server.ShopServer;
import com.melmeto.server.ShoppingState;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/** The start and the shell (S1-S7), each from the start, and the branches they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShellJobsTest {
    /**
     * Phone number of the server user the login tests sign in as; its password is read from the
     * server state, so the two cannot disagree.
     */
    private static final String PHONE = "13800000001";

    /**
     * The catalogue part of the server's state; tests read it for what the screens should show and
     * change it to steer the answers that follow.
     */
    private static CatalogueState catalogue(AppDriver app) {
        return ShoppingState.of(app.server.state()).catalogue;
    }

    /** The first request to a path ending so. */
    private static ShopServer.Request request(AppDriver app, String pathEnd) {
        // Walks the log under the list's own lock, so it is not read while changed elsewhere.
        synchronized (app.server.requests()) {
            for (ShopServer.Request request : app.server.requests()) {
                if (request.path.endsWith(pathEnd)) return request;
            }
        }
        // A missing call fails the test here, not later as a null.
        throw new AssertionError("no request to " + pathEnd);
    }

    /** Swipes the home banners to the given one and taps it. */
    private static void tapBanner(AppDriver app, int index) throws Exception {
        ViewPager banners = app.waitFor(R.id.adVP);
        // Page index+1 is the one that shows banner index; s5 taps banners 0 and 2 and checks the
        // screens of list entries 0 and 2. There is no smooth scroll, so the page is in place once
        // idle.
        banners.setCurrentItem(index + 1, false);
        app.idle();
        for (int i = 0; i < banners.getChildCount(); i++) {
            // The child whose left edge equals the pager's scroll offset is the page now on
            // screen; any other child holds a banner out of view.
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
                app.click(banners.getChildAt(i).findViewById(R.id.imageIV));
                return;
            }
        }
        fail("banner " + index + " not shown");
    }

    /**
     * Drags a finger from the top of the pull-to-refresh frame halfway down and lets go, then runs
     * the main thread task by task while the clock moves on, until the condition holds and the
     * frame is back at rest: its header scrolls by posting itself, which AppDriver.idle (its clock
     * standing still while tasks are due) would run for ever.
     */
    private static void pullDown(PtrFrameLayout frame, AppDriver.Condition until) throws InterruptedException {
        // Down at y 10, then a move every 20 px from 30 on: with a 1000 px frame, bottom is 500,
        // the last move lands at 490 and the up at 500.
        long time = SystemClock.uptimeMillis();
        float x = frame.getWidth() / 2f;
        int bottom = frame.getHeight() / 2;
        frame.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= bottom; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, bottom, 0));
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Ten seconds of real time, measured with nanoTime because the loop itself moves the
        // Robolectric clock.
        long end = System.nanoTime() + 10_000_000_000L;
        // Done only when the condition holds, the refresh has ended, the content is back at top 0
        // and no task is left; stopping at the condition alone could leave the header mid-scroll
        // for the next step.
        while (!(until.holds() && !frame.isRefreshing() && frame.getContentView().getTop() == 0 && main.isIdle())) {
            assertTrue("not done within 10 s", System.nanoTime() < end);
            // One task, then 5 ms of clock, so each self-posted scroll step finds time moved on;
            // the 1 ms sleep gives other threads room to run.
            main.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            Thread.sleep(1);
        }
    }

    /** Seconds of a shown "HH:mm:ss". */
    private static long seconds(String shown) {
        // Takes only the last 8 characters, so any prefix is skipped: for "… 01:02:03" it gives
        // 1*3600 + 2*60 + 3 = 3723.
        String[] parts = shown.substring(shown.length() - 8).split(":");
        return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
    }

    /** The action ends the process (System.exit), which a security manager stops here. */
    private static void assertExits(Runnable action) {
        // The earlier manager is restored in finally, so later tests run as before.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so only the exit is stopped.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Thrown out of System.exit, this unwinds the action and carries the status to the
                // catch.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            fail("the app did not leave");
        } catch (SecurityException expected) {
            // Status 0 is the only exit accepted.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void s1StartsThroughTheGuideIntoFourPagesAndBackTwiceLeaves() throws Exception {
        AppDriver app = AppDriver.start();
        // Starting has passed the first-run guide, so the first-access flag is already cleared.
        assertFalse(AppPrefs.isFirstAccess());
        assertEquals("MELMETO", request(app, "users/getLoginStatus").headers.get("A-CID"));
        CatalogueState catalogue = catalogue(app);

        // Each tab is checked by a text only the server supplies: category 0's name, the first A06
        // item, the logged-out login title, then floor 3's title back on the home tab.
        app.click(R.id.exemptionBtn);
        app.waitForText(catalogue.categories.get(0).categName);
        app.click(R.id.cartBtn);
        app.waitForText(catalogue.select(catalogue.activities.get("A06")).get(0).title);
        app.click(R.id.myBtn);
        app.waitForText(app.string(R.string.user_login_title));
        app.click(R.id.homeBtn);
        app.waitForText(catalogue.floors.get(3).getAsJsonObject().get("title").getAsString());

        // The first back only shows the exit toast and stays on the main screen; the second leaves
        // with status 0.
        app.back();
        assertEquals(app.string(R.string.app_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof TemplateActivity);
        assertExits(app::back);
        app.stop();
    }

    @Test
    public void s2HomeFeedScrollsThroughEveryFloorLoadsMoreAndRefreshes() throws Exception {
        AppDriver app = AppDriver.start();
        CatalogueState catalogue = catalogue(app);
        TextView search = app.waitFor(R.id.searchTV);
        // The search box hint is the word of hot-word list "0" with the highest count.
        String most = Collections.max(catalogue.hotWords.get("0"), Comparator.comparingInt(word -> word.count)).word;
        app.waitUntil(() -> most.equals(search.getText().toString()));

        // Index of the first floor whose pageStyleId is 11; the countdown checked below is on that
        // floor.
        int sale = 0;
        while (catalogue.floors.get(sale).getAsJsonObject().get("pageStyleId").getAsInt() != 11) sale++;
        app.waitForText(catalogue.floors.get(sale).getAsJsonObject().get("title").getAsString());
        RecyclerView feed = app.find(R.id.moudleRV);
        ((LinearLayoutManager) feed.getLayoutManager()).scrollToPositionWithOffset(sale, 0);
        TextView countdown = app.waitFor(R.id.describeTV);
        // Waits until the countdown has its final form, a prefix and then HH:mm:ss.
        app.waitUntil(() -> countdown.getText().toString().matches("距(开始|结束) \\d\\d:\\d\\d:\\d\\d"));
        CatalogueState.Seckill seckill = catalogue.seckills.get(0);
        // The app counts by the server's clock (its Date header), not the test's.
        long now = Instant.now().toEpochMilli();
        // window[0] and window[1] bound the sale. Before window[0] the count runs to the start,
        // after it to the end. E.g. now = 10 000 ms and window = {40 000, 90 000}: not started,
        // left = 30 s.
        long[] window = catalogue.window(seckill, now);
        boolean started = now >= window[0];
        long left = ((started ? window[1] : window[0]) - now) / 1000;
        String shown = countdown.getText().toString();
        // Only the first three characters are compared; the rest of the text is the running clock.
        assertEquals(app.current().getString(started ? R.string.main_seckill_to_over : R.string.main_seckill_to_start).substring(0, 3), shown.substring(0, 3));
        // 3 s of slack allows for the gap between the server's clock and the test's and for the
        // time taken to get here.
        assertTrue(shown + " vs " + left, Math.abs(seconds(shown) - left) <= 3);
        // Moving the main looper's clock 3 s on must take 3 s off the shown count, within 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(seconds(shown) - 3, seconds(countdown.getText().toString()), 1);

        // Every titled floor and every A01 item title must show up while scrolling; the set holds
        // each once.
        Set<String> expected = new LinkedHashSet<>();
        for (JsonElement floor : catalogue.floors) {
            JsonObject body = floor.getAsJsonObject();
            if (body.has("title")) expected.add(body.get("title").getAsString());
        }
        for (CatalogueState.Item item : catalogue.select(catalogue.activities.get("A01"))) expected.add(item.title);
        Set<String> seen = new LinkedHashSet<>();
        // Half a screen per step, gathering texts at each look so nothing between two looks is
        // skipped; it stops once every expected text has been seen.
        app.waitUntil(() -> {
            seen.addAll(app.texts());
            feed.scrollBy(0, feed.getHeight() / 2);
            return seen.containsAll(expected);
        });

        // Back at the top, so the pull starts with the frame at rest.
        feed.scrollToPosition(0);
        app.idle();
        // A new hot word with count 1000 goes into the server's list, and the refresh must bring
        // it into the search box, showing the refresh asked again.
        CatalogueState.HotWord top = new CatalogueState.HotWord();
        top.word = "面膜";
        top.count = 1000;
        catalogue.hotWords.get("0").add(top);
        pullDown(app.find(R.id.moudlePtrFrame), () -> top.word.equals(search.getText().toString()));

        // Position floors.size() is the first entry past the floors; the first A01 item is tapped
        // from there and must open its own detail page.
        CatalogueState.Item first = catalogue.select(catalogue.activities.get("A01")).get(0);
        ((LinearLayoutManager) feed.getLayoutManager()).scrollToPositionWithOffset(catalogue.floors.size(), 0);
        app.clickText(first.title);
        app.waitUntil(() -> app.current() instanceof ProductDetailActivity);
        app.waitForText(first.title);
        app.stop();
    }

    @Test
    public void s3CategoryPageOpensTheProductsOfASmallCategory() throws Exception {
        AppDriver app = AppDriver.start();
        CatalogueState catalogue = catalogue(app);
        // Category 1 and its first small category. Category 0's first child shows when the page
        // opens, so waiting for it means the tree has loaded.
        CatalogueState.Category category = catalogue.categories.get(1);
        Map<String, String> small = category.children.get(0);
        app.click(R.id.exemptionBtn);
        app.waitForText(catalogue.categories.get(0).children.get(0).get("categName"));
        app.clickText(category.categName);
        app.clickText(small.get("categName"));
        app.waitUntil(() -> app.current() instanceof ProductActivity);
        // Every item is checked: those of the small category must show, all others must be absent.
        for (CatalogueState.Item item : catalogue.items) {
            if (item.secondCategId.equals(small.get("scid"))) {
                app.waitForText(item.title);
            } else {
                assertNull(item.title, app.findText(item.title));
            }
        }
        app.stop();
    }

    @Test
    public void s4MyPageOffersLoginThenShowsTheUserAndOpensEachEntry() throws Exception {
        AppDriver app = AppDriver.start();
        app.logIn(PHONE, app.server.state().users.get(PHONE).password);
        ShopState.User user = app.server.state().users.get(PHONE);
        AccountState accounts = AccountState.of(app.server.state());
        // The level is that of the last entry in levels whose score the growth reaches. With
        // scores 0, 100, 500 in that order and growth 300, it is the 100 entry.
        String level = null;
        for (AccountState.Level each : accounts.levels) {
            if (each.score <= accounts.account(user.uin).growth) level = each.level;
        }
        // Only this user's orders that are not old count. waiting counts orders in WAITPAY;
        // delivering counts every package not RECEIVED, so two such packages give 2.
        int waiting = 0;
        int delivering = 0;
        for (ShoppingState.Order order : ShoppingState.of(app.server.state()).orders) {
            if (!order.old && order.uin.equals(user.uin)) {
                waiting += "WAITPAY".equals(order.status) ? 1 : 0;
                for (ShoppingState.Package pack : order.packages) delivering += "RECEIVED".equals(pack.status) ? 0 : 1;
            }
        }
        String expectedLevel = level;
        // find can return null until the page has its level, hence the check before the cast.
        app.waitUntil(() -> app.find(R.id.gradeNumTV) != null
                && expectedLevel.equals(((TextView) app.find(R.id.gradeNumTV)).getText().toString()));
        TextView toReceive = app.waitFor(R.id.waitReceiveCountTV);
        String toDeliver = String.valueOf(delivering);
        app.waitUntil(() -> toDeliver.equals(toReceive.getText().toString()));
        // The to-pay badge must exist only when at least one order waits for pay.
        assertEquals(waiting == 0, app.find(R.id.waitPayCountTV) == null);

        // A linked map, so the entries are tried in this order, each with the screen it must open.
        Map<Integer, Class<?>> entries = new LinkedHashMap<>();
        entries.put(R.id.userNameTV, UserInfoActivity.class);
        entries.put(R.id.gradeLL, UserMyPrivilegeActivity.class);
        entries.put(R.id.orderAllView, TemplateOrderMyNewActivity.class);
        entries.put(R.id.noPaymentView, TemplateOrderListNewActivity.class);
        entries.put(R.id.collectionView, TemplateFavouriteBrandOrProActivity.class);
        entries.put(R.id.couponView, UserCouponMainActivity.class);
        entries.put(R.id.grouponView, GrouponOrderActivity.class);
        entries.put(R.id.chooseView, ProductSelectActivityNew.class);
        entries.put(R.id.goldBeanView, SignActivity.class);
        entries.put(R.id.addressView, AddressActivity.class);
        entries.put(R.id.afterSalesView, UserContactUsActivity.class);
        entries.put(R.id.storeTV, RetailStoreActivity.class);
        entries.put(R.id.vipCardTV, VIPCardManageActivity.class);
        entries.put(R.id.preCardTV, PrepayCardManageActivity.class);
        for (Map.Entry<Integer, Class<?>> entry : entries.entrySet()) {
            View view = app.current().findViewById(entry.getKey());
            // Brings the entry on screen before it is clicked.
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            app.click(entry.getKey());
            assertEquals(entry.getValue(), app.current().getClass());
            // Back until the main screen: a screen may first leave a mode (the favourites' delete mode is kept in a static).
            app.waitUntil(() -> {
                if (!(app.current() instanceof TemplateActivity)) app.back();
                return app.current() instanceof TemplateActivity;
            });
        }
        app.stop();
    }

    @Test
    public void s5LinksOpenTheirScreensDirectlyOrThroughTheWebPage() throws Exception {
        AppDriver app = AppDriver.start();
        CatalogueState catalogue = catalogue(app);
        // Floor 0's list holds the banners in the order tapBanner counts them.
        JsonArray banners = catalogue.floors.get(0).getAsJsonObject().getAsJsonArray("list");
        tapBanner(app, 0);
        app.waitUntil(() -> app.current() instanceof ProductActivity);
        String activityId = banners.get(0).getAsJsonObject().get("activityId").getAsString();
        app.waitForText(catalogue.select(catalogue.activities.get(activityId)).get(0).title);
        app.back();

        // Banner 2 is a web page: its activityName must show and its actLink must be the URL
        // loaded.
        tapBanner(app, 2);
        app.waitUntil(() -> app.current() instanceof TWebActivity);
        JsonObject page = banners.get(2).getAsJsonObject();
        app.waitForText(page.get("activityName").getAsString());
        WebView web = (WebView) app.current().findViewById(R.id.webView);
        assertEquals(page.get("actLink").getAsString(), shadowOf(web).getLastLoadedUrl());
        CatalogueState.Item item = catalogue.items.get(0);
        // A link ending in #id-<itemCode>, caught by the page's client, opens the native detail
        // page of that item.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.shop.example/item.html#id-" + item.itemCode);
        app.waitUntil(() -> app.current() instanceof ProductDetailActivity);
        app.waitForText(item.title);
        app.back();
        // The invite page carries its own share appJson: it loads as a page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.shop.example/a.html?appJson={\"type\":563}");
        // It must be a second TWebActivity with its own WebView, not the old page reloaded.
        app.waitUntil(() -> app.current() instanceof TWebActivity && app.current().findViewById(R.id.webView) != web);
        app.waitForText(app.string(R.string.dist_my_invist_fried));
        assertEquals(AppConstants.URL_INVITE_FRIED, shadowOf((WebView) app.current().findViewById(R.id.webView)).getLastLoadedUrl());
        app.back();
        // Type 104 brings back the main screen instead, here on the logged-out my page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.shop.example/a.html?appJson={\"type\":104}");
        app.waitUntil(() -> app.current() instanceof TemplateActivity);
        app.waitForText(app.string(R.string.user_login_title));
        app.stop();
    }

    @Test
    public void s6UpdatePatchAdSkinAndPageViewsFromTheServer() throws Exception {
        // Built without opening, so the state can be changed before the app's first request.
        AppDriver app = new AppDriver();
        CatalogueState catalogue = catalogue(app);
        // The server offers a newer version before the main screen asks (500 ms after it shows).
        CatalogueState.Version newer = new CatalogueState.Version();
        newer.version = "9.9";
        newer.log = "新版本";
        newer.linkUrl = "download/melmeto-9.9.apk";
        newer.force = "N";
        catalogue.latestVersion = newer;
        app.open();
        app.waitForText(app.current().getString(R.string.app_update_title, newer.version));
        app.waitForText(newer.log);
        app.click(R.id.commonDialogNegativeTV);
        // The update and the hot-fix patch asked for at the start download.
        app.waitUntil(() -> !app.outside.isEmpty());
        // served tells whether the server answered that path. The apk is then handed on in an
        // ACTION_VIEW intent whose path ends in _<version>.apk.
        assertTrue(app.served(newer.linkUrl));
        assertEquals(Intent.ACTION_VIEW, app.outside.get(0).getAction());
        assertTrue(app.outside.get(0).getData().getPath().endsWith("_" + newer.version + ".apk"));
        // The patch listed for version 1.0 has been fetched too.
        assertTrue(app.served(catalogue.patches.get("1.0").linkurl));

        // The skin's pictures are kept for the next start, as is the launch ad.
        JsonObject skin = catalogue.skins.get("1").getAsJsonObject("content");
        // All top icons plus both the checked and the unchecked bottom icons.
        List<JsonElement> icons = new ArrayList<>();
        skin.getAsJsonArray("topIcons").forEach(icons::add);
        skin.getAsJsonObject("botIcons").getAsJsonArray("checked").forEach(icons::add);
        skin.getAsJsonObject("botIcons").getAsJsonArray("unchecked").forEach(icons::add);
        app.waitUntil(() -> icons.stream().allMatch(icon -> app.served(icon.getAsJsonObject().get("icon").getAsString())));
        // Saved as files once drawn, for the next start.
        File storage = StorageUtils.getStorageDir(app.current());
        // Waits for as many files with that name prefix in storage as there are icons.
        app.waitUntil(() -> storage.list((dir, name) -> name.startsWith("bdego__")).length == icons.size());
        RecyclerView feed = app.waitFor(R.id.moudleRV);
        ((LinearLayoutManager) feed.getLayoutManager()).scrollToPositionWithOffset(catalogue.floors.size(), 0);
        CatalogueState.Item item = catalogue.select(catalogue.activities.get("A01")).get(0);
        app.clickText(item.title);
        // The product page's view reaches the report path.
        app.waitUntil(() -> {
            synchronized (catalogue.pageViews) {
                for (Map<String, String> view : catalogue.pageViews) {
                    // A report counts only when its url is the detail screen's class name and its
                    // pid is the tapped item's code.
                    if (ProductDetailActivity.class.getName().equals(view.get("url")) && item.itemCode.equals(view.get("pid"))) return true;
                }
            }
            return false;
        });
        // The next start of the application adds the downloaded patch.
        RuntimeEnvironment.getApplication().onCreate();
        // Exactly one patch path after the repeated onCreate.
        assertEquals(1, HotfixManager.patchManager.patchPaths.size());
        app.stop();

        // A fresh start. The launch ad kept from the first run is tapped and opens its product
        // list; after back, the home tab text takes the skin's selected color.
        AppDriver next = AppDriver.start();
        next.click(R.id.actIV);
        next.waitUntil(() -> next.current() instanceof ProductActivity);
        next.back();
        TextView home = next.waitFor(R.id.homeTV);
        // selectWordColor holds no leading #, so one is added before parsing.
        next.waitUntil(() -> home.getCurrentTextColor() == Color.parseColor("#" + skin.get("selectWordColor").getAsString()));
        next.stop();
    }

    @Test
    public void s6AnUpdateDownloadedInPartBeforeIsSavedWhole() throws Exception {
        AppDriver app = new AppDriver();
        CatalogueState.Version newer = new CatalogueState.Version();
        newer.version = "9.9";
        newer.log = "新版本";
        newer.linkUrl = "download/melmeto-9.9.apk";
        newer.force = "N";
        catalogue(app).latestVersion = newer;
        // An earlier download of this version stopped part way; the server answers the whole file again.
        Context context = RuntimeEnvironment.getApplication();
        // The name the app gives its download, package name plus _<version>.apk, as the path
        // checked in the test above ends.
        File apk = new File(StorageUtils.getDownloadDir(context), context.getPackageName() + "_" + newer.version + ".apk");
        // Nine stale bytes, which are also the start of the full body.
        Files.write(apk.toPath(), "download/".getBytes(StandardCharsets.UTF_8));
        app.open();
        app.waitForText(app.current().getString(R.string.app_update_title, newer.version));
        app.click(R.id.commonDialogNegativeTV);
        app.waitUntil(() -> !app.outside.isEmpty());
        // The server's body for the link is the link path itself. Equality shows the file was
        // replaced, since the whole answer appended to the nine stale bytes would leave them in
        // front.
        assertEquals(newer.linkUrl, new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        app.stop();
    }

    @Test
    public void s7PushAliasReachesTheServerAndAnOpenedPushOpensItsScreen() throws Exception {
        AppDriver app = AppDriver.start();
        app.logIn(PHONE, app.server.state().users.get(PHONE).password);
        CatalogueState catalogue = catalogue(app);
        String uin = app.server.state().users.get(PHONE).uin;
        // After login the push alias must reach the server with the user's uin; the map is read
        // under its own lock.
        app.waitUntil(() -> {
            synchronized (catalogue.pushAliases) {
                return catalogue.pushAliases.containsValue(uin);
            }
        });
        CatalogueState.Item item = catalogue.items.get(2);
        Context context = RuntimeEnvironment.getApplication();
        // A notification-opened broadcast for this package, whose extra is a type 11 push for item
        // 2, must open that item's detail page.
        context.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(context.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":11,\"itemCode\":\"" + item.itemCode + "\"}"));
        app.waitUntil(() -> app.current() instanceof ProductDetailActivity);
        app.waitForText(item.title);
        app.stop();
    }

    @Test
    public void aLaunchAdWithoutACloseFlagShowsAtTheNextStartWithoutTheCloseButton() throws Exception {
        AppDriver app = new AppDriver();
        // With no close flag the ad is still stored, and the next start must show it without a
        // close button.
        catalogue(app).ads.get(0).isCLose = null;
        app.open();
        // Set once the first run has fetched and stored the ad.
        app.waitUntil(() -> AppPrefs.getAd() != null);
        app.stop();

        AppDriver next = AppDriver.start();
        next.waitFor(R.id.actIV);
        assertNull(next.find(R.id.closeIV));
        next.stop();
    }

    @Test
    public void aServerErrorReachesTheScreenAsItsMessage() throws Exception {
        AppDriver app = AppDriver.start();
        CatalogueState catalogue = catalogue(app);
        // Removing banner 0's activity makes the server answer that list with an error. Its
        // message must show as a toast, and the list as empty.
        catalogue.activities.remove(catalogue.floors.get(0).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject()
                .get("activityId").getAsString());
        tapBanner(app, 0);
        app.waitUntil(() -> app.current() instanceof ProductActivity && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("活动不存在", ShadowToast.getTextOfLatestToast());
        app.waitFor(R.id.noDataTV);
        app.stop();
    }

    @Test
    public void aLoggedOutTapThatNeedsLoginOpensTheLoginScreen() throws Exception {
        AppDriver app = AppDriver.start();
        // Logged out, the all-orders entry asks first; confirming must open the login screen.
        app.click(R.id.myBtn);
        app.click(R.id.orderAllView);
        app.waitForText(app.string(R.string.login_or_not));
        app.clickText(app.string(R.string.text_confirm));
        app.waitUntil(() -> app.current() instanceof LoginActivity);
        app.stop();
    }
}
