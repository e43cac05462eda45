/*
 * Checks the app's routing and payment rules directly, without driving the whole app. Each test
 * calls the routers or pay managers on one ApActivity built by setUp and reads the screens they
 * start from that activity's shadow. link and push assert a single started screen of the expected
 * class and return its intent for the extras. Pay results arrive through EventBus at onEvent,
 * which records them in payResults in arrival order; setUp registers this test on the default bus
 * and tearDown unregisters it.
 */
package com.melmeto.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.util.CookieUtils;
import com.dranerel.distribution.DistributionActivity;
import com.dranerel.distribution.edit.activity.DistPreviewActivity;
import com.dranerel.distribution.product.activity.DistProductDetailActivity;
import com.dranerel.distribution.user.activity.TemplateDistDispatchCouponActivity;
import com.melmeto.android.Jpush.JPushRouter;
import com.melmeto.android.Jpush.bean.JPushBean;
import com.melmeto.android.afudaojia.product.activity.AffoProductDetailActivity;
import com.melmeto.android.base.activity.TWebActivity;
import com.melmeto.android.router.AppJsonRouter;
import com.melmeto.android.template.TemplateActivity;
import com.melmeto.android.template.bean.BeanCardCouponPayResult;
import com.melmeto.android.template.groupon.activity.GrouponDetailActivity;
import com.melmeto.android.template.groupon.activity.GrouponOrderActivity;
import com.melmeto.android.template.groupon.activity.GrouponProductDetailActivity;
import com.melmeto.android.template.home.activity.ExemptionActivity;
import com.melmeto.android.template.order.activity.TemplateOrderDetailActivity;
import com.melmeto.android.template.order.activity.TemplateOrderListNewActivity;
import com.melmeto.android.template.order.activity.TemplateOrderMyNewActivity;
import com.melmeto.android.template.product.activity.ProductActivity;
import com.melmeto.android.template.product.activity.ProductDetailActivity;
import com.melmeto.android.template.product.activity.ProductSearchResultActivity;
import com.melmeto.android.template.user.activity.LoginActivity;
import com.melmeto.android.template.user.activity.UserCouponMainActivity;
import com.melmeto.android.wxapi.bean.inner.AliPayContent;
import com.melmeto.android.wxapi.channel.AliPayManager;
import com.melmeto.android.wxapi.channel.AliPayResult;
import com.melmeto.android.wxapi.manager.PayLauncher;
import com.melmeto.android.wxapi.manager.PayManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The rules of the app shell: link type to screen and extras, push type to screen, pay outcome to page result. */
@RunWith(RobolectricTestRunner.class)
public class ShellRulesTest {
    /**
     * The screen every router call starts from; its shadow records the intents it starts.
     */
    private ApActivity activity;
    /**
     * Each pay result as cbFunname:result, in arrival order.
     */
    private final List<String> payResults = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(ApActivity.class);
        // Registering lets onEvent receive results posted on the default bus; tearDown removes it
        // again, so only the running test's object receives them.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus for each BeanCardCouponPayResult posted while registered.
     */
    public void onEvent(BeanCardCouponPayResult result) {
        payResults.add(result.cbFunname + ":" + result.result);
    }

    /** The one screen the link opens, checked by class. */
    private Intent link(String appJson, String ptag, Class<?> screen) {
        // The router must report the link handled; the appJson doubles as the assertion message,
        // naming the failing link.
        assertTrue(appJson, AppJsonRouter.openUrlWithPtag(activity, "https://m.shop.example/a.html?appJson=" + appJson, ptag));
        return started(screen);
    }

    private Intent started(Class<?> screen) {
        // Takes the first started intent and then checks that none follows, so a link that opens
        // two screens fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertNull("a second screen", shadowOf(activity).getNextStartedActivity());
        return intent;
    }

    private Intent push(String json, Class<?> screen) {
        // Parsed with fastjson into the bean the router reads. With screen null, the caller gets
        // whatever was started, possibly null, with no class check.
        JPushRouter.route(com.alibaba.fastjson.JSON.parseObject(json, JPushBean.class), activity);
        return screen == null ? shadowOf(activity).getNextStartedActivity() : started(screen);
    }

    @Test
    public void linkTypesOpenTheirScreensWithTheExtrasTheScreensRead() {
        // Types 103 and 200 both land on the main screen and differ only in enterAction.
        assertEquals("ACTION_ENTER_CARTVIEW", link("{\"type\":103}", null, TemplateActivity.class).getStringExtra(TemplateActivity.enterAction));
        assertEquals("ACTION_ENTER_SORT", link("{\"type\":200}", null, TemplateActivity.class).getStringExtra(TemplateActivity.enterAction));
        assertEquals("关税", link("{\"type\":101,\"title\":\"关税\"}", null, ExemptionActivity.class).getStringExtra("EXTRA_TITLE"));
        assertEquals("https://m.shop.example/p.html", link("{\"type\":120,\"url\":\"https://m.shop.example/p.html\"}", null, TWebActivity.class).getStringExtra("url"));
        // The ptag is passed on without its first character: 21013.1.1 becomes 1013.1.1.
        Intent activityList = link("{\"type\":121,\"actid\":\"A04\"}", "21013.1.1", ProductActivity.class);
        assertEquals("A04", activityList.getStringExtra(ProductActivity.EXTRA_ACT_ID));
        assertEquals("1013.1.1", activityList.getStringExtra("EXTRA_PTAG"));
        Intent categoryList = link("{\"type\":123,\"categoryId\":\"2\",\"funid\":\"21\",\"title\":\"奶粉\"}", null, ProductActivity.class);
        assertEquals("21", categoryList.getStringExtra(ProductActivity.EXTRA_FUN_ID));
        assertEquals("2", categoryList.getStringExtra(ProductActivity.EXTRA_CATE_ID));
        assertEquals("奶粉", categoryList.getStringExtra(ProductActivity.EXTRA_CATE_NAME));
        assertEquals("精华", link("{\"type\":201,\"keyword\":\"精华\"}", null, ProductSearchResultActivity.class).getStringExtra(ProductSearchResultActivity.EXTRA_HOT_SEARCH));
        assertEquals("31", link("{\"type\":202,\"categoryId\":\"3\",\"funid\":\"31\"}", null, ProductSearchResultActivity.class).getStringExtra("secondCategId"));
        assertEquals("1010100000011", link("{\"type\":300,\"pid\":\"1010100000011\"}", null, ProductDetailActivity.class).getStringExtra(ProductDetailActivity.EXTRA_ITEM_CODE));
        assertEquals("G1", link("{\"type\":301,\"gbpid\":\"G1\"}", null, GrouponProductDetailActivity.class).getStringExtra(GrouponProductDetailActivity.EXTRA_GBPID));
        assertTrue(link("{\"type\":303,\"pid\":\"1\"}", null, DistProductDetailActivity.class).getBooleanExtra("EXTRA_LIMIT_REWARD", false));
        // Type 400 depends on index: 0 opens the all-orders screen with ALL, and 2 opens the list
        // screen with WAITDELIVER and the tab given in tab.
        assertEquals("ALL", link("{\"type\":400,\"index\":\"0\"}", null, TemplateOrderMyNewActivity.class).getStringExtra(TemplateOrderMyNewActivity.EXTRA_FROM));
        Intent waitDeliver = link("{\"type\":400,\"index\":\"2\",\"tab\":\"1\"}", null, TemplateOrderListNewActivity.class);
        assertEquals("WAITDELIVER", waitDeliver.getStringExtra(TemplateOrderListNewActivity.EXTRA_FROM_KEY));
        assertEquals(1, waitDeliver.getIntExtra(TemplateOrderListNewActivity.EXTRA_TAB_KEY, 0));
        assertEquals("O1", link("{\"type\":401,\"orderid\":\"O1\"}", null, TemplateOrderDetailActivity.class).getStringExtra(TemplateOrderDetailActivity.EXTRA_ORDER_NO));
        assertEquals("K1", link("{\"type\":411,\"groupOpenId\":\"K1\"}", null, GrouponDetailActivity.class).getStringExtra(GrouponDetailActivity.EXTRA_GROUP_OPEN_ID));
        assertEquals("ENTER_FROM_MDF_PWD", link("{\"type\":441}", null, LoginActivity.class).getStringExtra(LoginActivity.ENTER_FLAG));
        Intent reedit = link("{\"type\":531,\"eid\":\"E1\",\"isOwner\":\"1\"}", null, DistPreviewActivity.class);
        assertEquals("E1", reedit.getStringExtra("EXTRA_EID"));
        assertEquals("ENTER_FROM_REEDIT", reedit.getStringExtra("EXTRA_ACTION"));
        assertEquals("ACTION_ENTER_MY_ACTIVITY", link("{\"type\":560}", null, DistributionActivity.class).getStringExtra("ENTER_ACTION"));
        assertEquals("U1", link("{\"type\":564,\"uin\":\"U1\"}", null, TemplateDistDispatchCouponActivity.class).getStringExtra("uin"));
        assertEquals("I1", link("{\"type\":700,\"itemCode\":\"I1\"}", null, AffoProductDetailActivity.class).getStringExtra("EXTRA_ITEM_CODE"));

        // Unknown types, type 513 and a URL without appJson are all refused, and none of them
        // starts a screen.
        for (int unknown : new int[]{105, 203, 305, 405, 505}) {
            assertFalse(AppJsonRouter.openUrl(activity, "https://m.shop.example/a.html?appJson={\"type\":" + unknown + "}"));
        }
        assertFalse(AppJsonRouter.openUrl(activity, "https://m.shop.example/a.html?appJson={\"type\":513}"));
        assertFalse(AppJsonRouter.openUrl(activity, "https://m.shop.example/plain.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Given a title, the plain URL is accepted and opens as a web page under that title.
        assertTrue(AppJsonRouter.openUrlWithTitle(activity, "https://m.shop.example/plain.html", "页"));
        assertEquals("页", started(TWebActivity.class).getStringExtra("EXTRA_TITLE"));
    }

    @Test
    public void aWebPageKeepsTheCookiesOfOtherHosts() {
        // Report cookies set for another host must leave the shop host's app cookies in place, the
        // terminal cookie among them.
        CookieUtils.setAppCookies(activity, "https://m.shop.example/a.html");
        CookieUtils.setReportCookies(activity, "home", "https://m.other.example/b.html");
        assertTrue(CookieUtils.getCookie("https://m.shop.example/a.html").contains(AppConstants.COOKIE_TERMINAL + "=android,"));
    }

    @Test
    public void pushTypesOpenTheirScreens() {
        // Type 1 sends its url through the link rules, here to activity list A04. The inner quotes
        // are escaped twice, once for Java and once for the JSON string.
        assertEquals("A04", push("{\"type\":1,\"url\":\"https://m.shop.example/a.html?appJson={\\\"type\\\":121,\\\"actid\\\":\\\"A04\\\"}\"}",
                ProductActivity.class).getStringExtra(ProductActivity.EXTRA_ACT_ID));
        // Type 14 takes the item code after #id- in its url.
        assertEquals("1010100000011", push("{\"type\":14,\"url\":\"https://m.shop.example/i.html#id-1010100000011\"}",
                ProductDetailActivity.class).getStringExtra(ProductDetailActivity.EXTRA_ITEM_CODE));
        assertEquals("https://m.shop.example/p.html", push("{\"type\":15,\"url\":\"https://m.shop.example/p.html\"}", TWebActivity.class).getStringExtra("url"));
        assertEquals("O1", push("{\"type\":3,\"orderNo\":\"O1\"}", TemplateOrderDetailActivity.class).getStringExtra(TemplateOrderDetailActivity.EXTRA_ORDER_NO));
        push("{\"type\":7}", UserCouponMainActivity.class);
        push("{\"type\":10}", TemplateActivity.class);
        assertEquals("I1", push("{\"type\":11,\"itemCode\":\"I1\"}", ProductDetailActivity.class).getStringExtra(ProductDetailActivity.EXTRA_ITEM_CODE));
        push("{\"type\":12}", GrouponOrderActivity.class);
        Intent group = push("{\"type\":13,\"gouponId\":\"G1\"}", GrouponProductDetailActivity.class);
        assertEquals("G1", group.getStringExtra(GrouponProductDetailActivity.EXTRA_GBPID));
        assertTrue(group.getBooleanExtra("EXTRA_ORDER", false));

        // Type 102 opens nothing until the rebate flag is set, then opens the distribution screen
        // with ENTER_ACTION. Type 101 opens it without that extra, and type 99 opens nothing.
        assertNull(push("{\"type\":102}", null));
        AppPrefs.setRebate(true);
        assertEquals("ACTION_ENTER_MY_ACTIVITY", push("{\"type\":102}", DistributionActivity.class).getStringExtra("ENTER_ACTION"));
        assertFalse(push("{\"type\":101}", DistributionActivity.class).hasExtra("ENTER_ACTION"));
        assertNull(push("{\"type\":99}", null));
    }

    @Test
    public void payOutcomesReachTheCardCouponPageAsTheirResults() throws InterruptedException {
        PayManager pay = PayManager.getInstance(activity);
        // Starts a pay with callback name cb, which each notification below reports under.
        PayLauncher.getInstance().startPay(activity, "P1", PayManager.HB_PAY, "1", "cb");
        pay.notifySuccess();
        pay.notifyFailure(PayManager.TYPE_CANCEL, -2, "");
        pay.notifyFailure(PayManager.TYPE_CANCEL, -1, "");
        pay.notifyFailure(PayManager.TYPE_FAILURE, 6001, "");
        pay.notifyFailure(PayManager.TYPE_TIMEOUT, 8000, "");
        // The outcomes map as: success to success, cancel -2 to cancel, cancel -1 to error,
        // failure 6001 to cancel, timeout 8000 to error, so the type alone does not decide.
        assertEquals(Arrays.asList("cb:success", "cb:cancel", "cb:error", "cb:cancel", "cb:error"), payResults);

        // resultStatus is read from inside its braces; with the key absent it stays null.
        AliPayResult answer = new AliPayResult("resultStatus={9000};memo={};result={}");
        answer.parseResult();
        assertEquals("9000", answer.getResultStatus());
        AliPayResult broken = new AliPayResult("memo={}");
        broken.parseResult();
        assertNull(broken.getResultStatus());

        payResults.clear();
        // PayTask.result is static; the earlier value is kept and restored in finally, so other
        // tests see it unchanged.
        String cancelled = PayTask.result;
        PayTask.result = "resultStatus={9000};memo={};result={}";
        try {
            AliPayContent content = new AliPayContent();
            content.prestr = "partner=\"1\"";
            content.sign = "s";
            AliPayManager.getInstance(activity).setPayContent(content);
            AliPayManager.getInstance(activity).pay();
            // Up to 500 rounds of 10 ms, about 5 s, running main-thread tasks each round until a
            // result arrives.
            for (int i = 0; i < 500 && payResults.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            PayTask.result = cancelled;
        }
        // The success answer must yield exactly one success, under the callback name set by
        // startPay above.
        assertEquals(Arrays.asList("cb:success"), payResults);
    }
}
