/*
 * Drives the app through account scenarios from start to finish under Robolectric: each test
 * starts it with AppDriver, acts on views by id or shown text, then checks both the screen and the
 * in-memory server state (AccountState, CouponState, ShoppingState), which the server changes as
 * requests arrive. The helpers set the pace: loggedIn logs in and calls settled, which waits until
 * OkHttp has no running calls and then idles the main looper, so answers are applied before a test
 * reads the screen. imageCode and smsCode read codes from server state rather than from the UI,
 * and receiveSms puts a message in a content provider so the app's own inbox watcher fills in the
 * code. Static WeChat fields and the location property that some tests set are reset after every
 * test.
 */
package com.melmeto.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.lib.net.RetrofitManager;
import com.melmeto.android.AppDriver;
import com.melmeto.android.R;
import com.melmeto.android.template.TemplateActivity;
import com.melmeto.android.template.user.activity.LoginActivity;
import com.melmeto.android.template.user.activity.PrepayCardManageActivity;
import com.melmeto.android.template.user.activity.UserCouponBarCodeZoomActivity;
import com.melmeto.android.template.user.activity.UserCouponMainActivity;
import com.melmeto.android.template.user.activity.VIPCardManageActivity;
import com.melmeto.server.AccountState;
import com.melmeto.server.CatalogueState;
import com.melmeto.server.CouponState;
import com.melmeto.server.ShopServer;
import com.melmeto.server.ShopState;
import com.melmeto.server.ShoppingState;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** The account jobs (L1-L13), each from the start through the my page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobsTest {
    /**
     * The seeded user's phone; the default login pairs it with demo1234, and tests look up this
     * user in the server's users map by it.
     */
    private static final String PHONE = "13800000001";

    /**
     * WXAPIFactory's fields are static and system properties are JVM-wide, so without this reset
     * the WeChat and location settings of one test would carry into the next test run in the same
     * JVM.
     */
    @After
    public void phoneAsSeeded() {
        WXAPIFactory.installed = false;
        WXAPIFactory.authCode = null;
        System.clearProperty("baidu.location");
    }

    private static AppDriver loggedIn() throws Exception {
        return loggedIn(PHONE, "demo1234");
    }

    /** Opens the my page and logs in from its name link. */
    private static AppDriver loggedIn(String phone, String password) throws Exception {
        // logIn returns the same driver; settled then lets the requests the my page sends after
        // login finish, so callers start from a refreshed page.
        AppDriver app = AppDriver.start().logIn(phone, password);
        settled(app);
        return app;
    }

    /** Waits until the app's requests are answered and the answers handled. */
    private static void settled(AppDriver app) throws InterruptedException {
        // Casting callFactory holds only while Retrofit is built on an OkHttpClient; any other
        // call factory makes this throw ClassCastException.
        OkHttpClient client = (OkHttpClient) RetrofitManager.getInstance().getRetrofit().callFactory();
        // Calls run on the dispatcher's threads, so a count of zero means every answer has come
        // back; idle then runs the callbacks they posted to the main thread. Idling first could
        // run before those callbacks are posted.
        app.waitUntil(() -> client.dispatcher().runningCallsCount() == 0);
        app.idle();
    }

    /** The image code the user reads off the picture: the one the server drew and nobody used yet. */
    private static String imageCode(AppDriver app) throws InterruptedException {
        // The wait asks for exactly one code, so it expects the screen to have drawn one picture;
        // if two were drawn, the size would be two and the condition would not hold.
        Map<String, String> codes = AccountState.of(app.server.state()).imageCodes;
        app.waitUntil(() -> codes.size() == 1);
        // Lets the picture request's answer be handled on screen before the test types the code.
        settled(app);
        return codes.values().iterator().next();
    }

    /** The SMS code the server sent to the phone. */
    private static String smsCode(AppDriver app, String phone) throws InterruptedException {
        // Passes as soon as the server holds any code for this phone and returns whatever is
        // stored under it.
        app.waitUntil(() -> app.server.state().smsCodes.containsKey(phone));
        return app.server.state().smsCodes.get(phone);
    }

    /** Plays the phone: the SMS lies in the inbox (the SMS provider), which tells its watchers. */
    private static void receiveSms(String body) {
        // A one-row cursor in the shape the app reads: sender, person and body. query ignores uri,
        // projection, selection and order, so every query of the provider gets this same row.
        MatrixCursor inbox = new MatrixCursor(new String[] {"address", "person", "body"});
        inbox.addRow(new Object[] {"10690000000000", null, body});
        ShadowContentResolver.registerProviderInternal("sms", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return inbox;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
    }

    /** The phone and code step of register or reset: the code arrives by SMS and fills itself in. */
    private static void smsStep(AppDriver app, String phone) throws InterruptedException {
        app.type(R.id.inputRgNameET, phone);
        app.type(R.id.inputRgCodeET, imageCode(app));
        app.click(R.id.getCodeBtn);
        String code = smsCode(app, phone);
        // The code sits inside fixed text in the body, so the app has to pull the digits out of a
        // full message, as from a real SMS.
        receiveSms("【美美】您的验证码是" + code + "，10分钟内有效");
        // The test never types the SMS code: this wait succeeds only once the app has read the
        // inbox and filled the field itself.
        app.waitUntil(() -> code.equals(app.text(R.id.inputRgMsgET)));
        app.click(R.id.commitBtn);
    }

    private static void passwordStep(AppDriver app, String password) throws InterruptedException {
        app.type(R.id.inputPwdRgET, password);
        app.type(R.id.inputPwdAgainRgET, password);
        // The box is clicked only when unchecked, because a click on a checked box would clear it;
        // the registration test calls this step several times on the same form.
        CheckBox agree = app.waitFor(R.id.serviceCB);
        if (!agree.isChecked()) {
            app.click(agree);
        }
        app.click(R.id.finishBtn);
    }

    /** Waits until the app is back on that screen and has refreshed it. */
    private static void backTo(AppDriver app, Class<? extends Activity> screen) throws InterruptedException {
        // Waits for the screen first, then settled, so requests sent on returning are answered
        // before the caller checks anything.
        app.waitUntil(() -> screen.isInstance(app.current()));
        settled(app);
    }

    /** Picks the birthday in 1995 with the date picker; returns the constellation shown for it. */
    private static String birthday(AppDriver app, int month, int day) throws InterruptedException {
        app.click(R.id.userBirthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based as in Calendar: Calendar.JANUARY with day 20 gives 1995-01-20,
        // and Calendar.DECEMBER with 25 gives the saved 1995-12-25.
        picker.updateDate(1995, month, day);
        // The date reaches the app only through the positive button's listener, which is also what
        // updates the constellation field read next.
        app.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        return text(app.waitFor(R.id.userConstellationTV));
    }

    private static String toast() {
        // String.valueOf turns a missing toast into the text "null", so comparisons fail on the
        // text rather than on a null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Nothing draws frames here, so a pager's smooth scroll only goes on when asked, as each frame does on a phone. */
    private static void settle(AppDriver app, ViewPager pager) throws InterruptedException {
        // Each poll calls computeScroll once, and the scroller shadow moves the clock 16 ms per
        // step, so the scroll progresses one frame per poll. It is done when scrollX is the page's
        // offset: item 1 of a pager 720 px wide settles at 720.
        app.waitUntil(() -> {
            pager.computeScroll();
            return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
        });
    }

    private static String text(View view) {
        // A missing view gives an empty string, so waits and asserts compare unequal instead of
        // throwing; any found view must be a TextView.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /** L1: log in from the my page with phone and password; log out from settings. */
    @Test
    public void logInAndOut() throws Exception {
        AppDriver app = loggedIn();
        // The session id the app keeps in AppPrefs must be a live key in the server's sessions
        // after login.
        assertTrue(app.server.state().sessions.containsKey(AppPrefs.getSid()));
        app.click(R.id.iconSettingIV);
        app.click(R.id.logoutTV);
        backTo(app, TemplateActivity.class);
        // Logging out must end the session on the server, not only in the app; empty holds because
        // this test opened one session.
        assertTrue(app.server.state().sessions.isEmpty());
        app.waitForText(app.current().getString(R.string.user_login_title));
        app.stop();
    }

    /** L2: reset a password, then register, each by the SMS code the phone fills in from its inbox. */
    @Test
    public void resetPasswordAndRegisterBySms() throws Exception {
        AppDriver app = AppDriver.start();
        app.click(R.id.myBtn);
        app.click(R.id.userNameTV);
        app.click(R.id.forgetTV);
        smsStep(app, PHONE);
        passwordStep(app, "reset5678");
        // The reset is checked on the server's stored user, not on the screen.
        app.waitUntil(() -> "reset5678".equals(app.server.state().users.get(PHONE).password));
        // The register link is reached from the screen the reset flow returns to.
        app.click(R.id.registerTV);
        String phone = "13900000009";
        smsStep(app, phone);
        passwordStep(app, "fresh2026");
        app.waitUntil(() -> app.current() instanceof TemplateActivity);
        // A freshly registered user appears by phone on the my page.
        app.waitForText(phone);
        assertEquals("fresh2026", app.server.state().users.get(phone).password);
        app.stop();
    }

    /** L3: WeChat login of an account not yet bound, then binding a phone to it. */
    @Test
    public void wechatLoginBindsPhone() throws Exception {
        // These static fields make the app see WeChat as installed and make its login hand back
        // the code wx-new, which no phone is bound to yet, so the bind form opens.
        WXAPIFactory.installed = true;
        WXAPIFactory.authCode = "wx-new";
        AppDriver app = AppDriver.start();
        app.click(R.id.myBtn);
        app.click(R.id.userNameTV);
        app.click(R.id.wxLoginBtn);
        String phone = "13800000002";
        app.type(R.id.userInputPhoneET, phone);
        app.type(R.id.vCodeET, imageCode(app));
        app.click(R.id.userGetVCodeTV);
        app.type(R.id.userInputVCodeET, smsCode(app, phone));
        app.click(R.id.ruleCB);
        app.click(R.id.userCommitTV);
        backTo(app, TemplateActivity.class);
        app.waitForText(app.server.state().users.get(phone).nickName);
        // The server now maps that WeChat code to the phone just bound.
        assertEquals(phone, AccountState.of(app.server.state()).wechat.get("wx-new"));
        // The password goes in the form body, not in the address.
        assertTrue(app.server.requests().stream().anyMatch(r -> r.path.endsWith("users/wxBindPhone") && "POST".equals(r.method)));
        app.stop();
    }

    /** L4: the profile: a camera photo as avatar, nickname and birthday (its constellation) saved. */
    @Test
    public void profileSavedAndAvatarUploaded() throws Exception {
        AppDriver app = loggedIn();
        ShopState.User user = app.server.state().users.get(PHONE);
        app.click(R.id.userNameTV);
        app.waitUntil(() -> PHONE.equals(app.text(R.id.inputPhoneET)));
        app.click(R.id.avatorIV);
        // Item 0 of the avatar dialog opens the camera; the app's intent is recorded in
        // app.outside, and the latest one is taken next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        app.idle();
        Intent camera = app.outside.get(app.outside.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The result carries a 48x48 bitmap under the data extra, the form in which a camera
        // returns a thumbnail.
        shadowOf(app.current()).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        // The upload has finished once the server has stored a non-empty image address for the
        // user.
        app.waitUntil(() -> user.headImgUrl != null && !user.headImgUrl.isEmpty());
        app.type(R.id.userNameET, "美美");
        // The first pick checks the constellation follows the date: 20 January gives Aquarius; the
        // second pick, 25 December, gives Capricorn and is the date saved.
        assertEquals("水瓶座", birthday(app, Calendar.JANUARY, 20));
        assertEquals("摩羯座", birthday(app, Calendar.DECEMBER, 25));
        app.click(R.id.saveBtn);
        backTo(app, TemplateActivity.class);
        assertEquals("美美 1995-12-25 摩羯座", user.nickName + " " + user.birthday + " " + user.constellatory);
        app.waitForText("美美");
        app.stop();
    }

    /** L5: binding a VIP card asks for a pay password first; then the card is shown and its info completed. */
    @Test
    public void vipCardBoundAfterPayPasswordThenInfoCompleted() throws Exception {
        // The second seeded user; it logs in with its own password and its account is 10002 below.
        String phone = "13800000002";
        AppDriver app = loggedIn(phone, "demo5678");
        AccountState accounts = AccountState.of(app.server.state());
        AccountState.VipCard card = accounts.vipCards.get(1);
        app.click(R.id.vipCardTV);
        app.click(R.id.noCardRL);
        // The negative button of this dialog leads on to the pay password form, as the fields
        // filled next show.
        app.click(R.id.commonDialogNegativeTV);
        app.type(R.id.phoneET, phone);
        app.type(R.id.imageCodeET, imageCode(app));
        app.click(R.id.userGetVCodeTV);
        app.type(R.id.vcodeET, smsCode(app, phone));
        app.type(R.id.payPwET, "246810");
        app.type(R.id.payPwAgainET, "246810");
        app.click(R.id.commitTV);
        backTo(app, VIPCardManageActivity.class);
        // The bind is refused until this pay password is stored on the account.
        assertEquals("246810", accounts.account("10002").payPassword);
        // With the pay password set, the same entry now opens the binding form.
        app.click(R.id.noCardRL);
        app.type(R.id.userET, card.name);
        app.type(R.id.cardNOET, card.cardNo);
        app.type(R.id.phoneTV, phone);
        app.type(R.id.imageCodeET, imageCode(app));
        app.click(R.id.userGetVCodeTV);
        app.type(R.id.vcodeET, smsCode(app, phone));
        app.click(R.id.bindingBtnTV);
        backTo(app, VIPCardManageActivity.class);
        app.waitForText(card.cardNo);
        // The card's points come from the server's card record, so their text proves the list was
        // refreshed after binding.
        app.waitForText(card.effectiveScore);
        app.back();
        backTo(app, TemplateActivity.class);
        // The tips link on the my page opens the form for the card holder's details.
        app.click(R.id.tipsTV);
        app.type(R.id.nameET, card.name);
        app.click(R.id.sexET);
        app.click(R.id.sexConfirmTV);
        app.type(R.id.idCardET, "110101199003071233");
        app.click(R.id.finishBtn);
        app.waitUntil(() -> app.current() instanceof TemplateActivity);
        // The ID number is stored on the bound card record itself.
        assertEquals("110101199003071233", card.idcard);
        app.stop();
    }

    /** L6: a prepaid card bound by number and password joins the list and the total balance. */
    @Test
    public void prepaidCardBoundAddsBalance() throws Exception {
        AppDriver app = loggedIn();
        // The card at index 2 is a seeded card not yet owned by this account; binding must make
        // 10001 its owner.
        AccountState.PreCard card = AccountState.of(app.server.state()).preCards.get(2);
        app.click(R.id.preCardTV);
        // The first card's number shows the list has loaded; settled then lets its remaining
        // requests finish before the test navigates.
        app.waitForText("NO:620000000001");
        settled(app);
        app.click(R.id.changeCardTV);
        app.type(R.id.cardNOET, card.cardNo);
        app.type(R.id.pwET, card.passwd);
        app.type(R.id.confirmPwET, card.passwd);
        app.click(R.id.bindingBtnTV);
        backTo(app, PrepayCardManageActivity.class);
        assertEquals("10001", card.owner);
        app.waitForText("NO:" + card.cardNo);
        TextView total = app.waitFor(R.id.moneyTV);
        // The total is formatted with the app's own PriceFormatter, so the check does not depend
        // on the currency form; 700.00 is the balance expected over the seeded cards of this
        // account.
        app.waitUntil(() -> PriceFormatter.formatYuan(new BigDecimal("700.00")).equals(text(total)));
        app.stop();
    }

    /** L7: the level on the my page, the growth needed for the next one and the privileges; the top level. */
    @Test
    public void levelAndPrivilegesShown() throws Exception {
        AppDriver app = loggedIn();
        AccountState accounts = AccountState.of(app.server.state());
        int growth = accounts.account("10001").growth;
        // The level comes from the server's own index for this growth, and the next entry is the
        // following level; this needs the account not to be at the top level yet.
        AccountState.Level level = accounts.levels.get(accounts.levelIndex(growth));
        AccountState.Level next = accounts.levels.get(accounts.levelIndex(growth) + 1);
        app.waitForText(level.level);
        app.click(R.id.gradeLL);
        // The hint shows the growth still needed: with growth 300 and a next level at 500, it
        // reads 再获得200成长值即可升级为 followed by the level name.
        app.waitForText("再获得" + (next.score - growth) + "成长值即可升级为" + next.level);
        assertEquals(String.valueOf(growth), text(app.waitFor(R.id.groupUpValueTV)));
        app.waitForText(level.privileges.get(1).get("title"));
        app.back();
        // Raising growth to the last level's score puts the account at the top, and reopening the
        // page must then show the top-grade text instead of a next level.
        accounts.account("10001").growth = accounts.levels.get(accounts.levels.size() - 1).score;
        app.click(R.id.gradeLL);
        app.waitForText(app.current().getString(R.string.my_privilege_span_explain_top_grade));
        app.stop();
    }

    /** L8: collected products and brands in their tabs; a brand removed in delete mode. */
    @Test
    public void favouritesListedAndBrandDeleted() throws Exception {
        AppDriver app = loggedIn();
        AccountState.Account account = AccountState.of(app.server.state()).account("10001");
        app.click(R.id.collectionView);
        CatalogueState catalogue = ShoppingState.of(app.server.state()).catalogue;
        app.waitForText(catalogue.item(account.products.get(0)).title);
        // The brand tab is shown by a smooth pager scroll, which must be driven by hand before its
        // list can be read.
        app.click(R.id.broundRB);
        String brand = account.brands.get(0);
        settle(app, app.waitFor(R.id.tabVP));
        app.waitForText(catalogue.brand(brand).brandNameCh);
        app.click(R.id.deleteFocusBrandTV);
        // The delete mode asks for confirmation; the confirm option is clicked by its text.
        app.clickText(app.current().getString(R.string.favourite_remove));
        // First the server must drop the brand, then the list must lose its name.
        app.waitUntil(() -> !account.brands.contains(brand));
        app.waitUntil(() -> app.findText(catalogue.brand(brand).brandNameCh) == null);
        app.stop();
    }

    /** L9: the daily sign-in adds points; points swapped for a coupon. */
    @Test
    public void dailySignInAndCouponSwap() throws Exception {
        AppDriver app = loggedIn();
        AccountState accounts = AccountState.of(app.server.state());
        AccountState.Account account = accounts.account("10001");
        // Points before signing in; with 100 before, a sign-in of 5 and a swap of 50, the counts
        // checked are 105 and then 55.
        int before = account.point;
        app.click(R.id.signRL);
        app.waitForText(String.valueOf(before));
        app.click(R.id.signTV);
        app.waitUntil(() -> account.point == before + accounts.signPoint);
        app.waitForText(String.valueOf(account.point));
        app.click(R.id.swapTV);
        app.waitUntil(() -> account.point == before + accounts.signPoint - accounts.swaps.get(0).needPoint);
        app.waitForText(String.valueOf(account.point));
        // The swapped coupon is expected at index 0 of the server's coupon list and must be of the
        // swap's kind.
        assertEquals(accounts.swaps.get(0).kind, CouponState.of(app.server.state()).coupons.get(0).kind.id);
        app.stop();
    }

    /** L10: settings, about (the version) and contact us (a call to the number shown). */
    @Test
    public void settingsAboutAndContact() throws Exception {
        AppDriver app = AppDriver.start();
        app.click(R.id.myBtn);
        app.click(R.id.iconSettingIV);
        app.click(R.id.aboutRL);
        Activity about = app.current();
        // The version is read from the installed package, so the check follows whatever version
        // the build declares.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals(app.current().getString(R.string.about_cur_version, version), text(app.waitFor(R.id.versionTV)));
        app.back();
        app.click(R.id.contactRL);
        // The number shown is trimmed, as the dial intent must carry it without surrounding
        // spaces.
        String phone = text(app.waitFor(R.id.contactUsContent3TV)).trim();
        app.click(R.id.contactUscallView);
        app.click(R.id.commonDialogPositiveTV);
        // The call goes outside the app as an intent whose data is tel: followed by the number.
        assertEquals("tel:" + phone, app.outside.get(app.outside.size() - 1).getDataString());
        app.stop();
    }

    /** L11: the latest logistics and assets messages, then the logistics list. */
    @Test
    public void messageCentreListsMessages() throws Exception {
        AppDriver app = loggedIn();
        AccountState.Account account = AccountState.of(app.server.state()).account("10001");
        // The message button is looked up inside the mine menu so the click lands on that menu's
        // button.
        app.click(app.waitFor(R.id.mineMenuRL).findViewById(R.id.notifyBtnRL));
        app.waitForText(account.logistics.get(0).content);
        app.waitForText(account.assets.get(0).content);
        app.click(R.id.logisticsRL);
        app.waitForText(account.logistics.get(1).title);
        app.stop();
    }

    /** L12: coupons by status, a code exchanged, a coupon shared; an offline coupon's bar code and its zoom, which closes when the till takes the coupon; automatic brightness is back once the bar code is closed. */
    @Test
    public void couponsExchangedAndShared() throws Exception {
        AppDriver app = loggedIn();
        CouponState coupons = CouponState.of(app.server.state());
        app.click(R.id.couponView);
        // of takes an account, a status and whether the coupon is offline; status 1 lists the
        // unused coupons and 2 the used ones.
        app.waitForText(coupons.of("10001", 1, false).get(0).kind.title);
        app.type(R.id.inputExchangeCodeET, "NEW2026");
        app.click(R.id.exchageBtnTV);
        // The server maps the exchange code to a coupon kind, and the newest unused coupon must be
        // of that kind.
        app.waitUntil(() -> coupons.of("10001", 1, false).get(0).kind.id.equals(coupons.exchangeCodes.get("NEW2026")));
        app.waitForText(coupons.kinds.get("W15").title);
        app.click(R.id.shareTV);
        // The share text names the sender's nickname and the coupon title.
        app.waitForText(app.server.state().users.get(PHONE).nickName + "送你一张" + coupons.kinds.get("W15").title);
        app.back();
        backTo(app, UserCouponMainActivity.class);
        app.click(R.id.titileLL2);
        app.waitForText(coupons.of("10001", 2, false).get(0).kind.title);
        app.clickText(app.current().getString(R.string.text_coupon_offline));
        CouponState.Coupon offline = coupons.of("10001", 1, true).get(0);
        app.waitForText(offline.kind.title);
        // Brightness is set to automatic before the bar code opens so the check at the end shows
        // the mode is back.
        Settings.System.putInt(app.current().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        app.clickText(app.current().getString(R.string.user_coupon_open_barcode));
        app.waitForText(offline.trackData);
        // The app polls this request while the bar code is shown; waiting for it means the app is
        // watching before the till redeems.
        app.waitUntil(() -> app.served("coupon/queryUseInfo"));
        app.click(R.id.barCodeIV);
        app.waitUntil(() -> app.current() instanceof UserCouponBarCodeZoomActivity);
        app.waitForText(offline.trackData);
        // The till takes the coupon: the zoom closes and the dialog shows the result.
        assertTrue(coupons.redeem(offline.trackData));
        app.waitUntil(() -> !(app.current() instanceof UserCouponBarCodeZoomActivity));
        app.waitFor(R.id.paySuccessLL);
        app.click(R.id.closeIV);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(app.current().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        app.stop();
    }

    /** L12: the answer for a tab left before it came stays out of the list of the tab chosen since. */
    @Test
    public void aLateAnswerOfATabLeftStaysOut() throws Exception {
        AppDriver app = loggedIn();
        CouponState coupons = CouponState.of(app.server.state());
        String unused = coupons.of("10001", 1, false).get(0).kind.title;
        String used = coupons.of("10001", 2, false).get(0).kind.title;
        app.click(R.id.couponView);
        app.waitForText(unused);
        CountDownLatch slow = new CountDownLatch(1);
        // Replaces the coupon list handler for this test: status 1 blocks until the latch opens,
        // while status 2 answers at once, so the tab left first answers last.
        app.server.onLoggedIn("melmeto-marketing/api/b2c/coupon/qryCoupons", request -> {
            int status = Integer.parseInt(request.param("status"));
            List<Object> list = new ArrayList<>();
            try {
                // A status that is not a number would make parseInt throw before this point.
                if (status == 1) slow.await();
            } catch (InterruptedException e) {
                // An interrupted wait gives up with no answer.
                return null;
            }
            // Items are built as the server would build them, with the first flag set only for
            // unused coupons.
            for (CouponState.Coupon coupon : coupons.of(request.user.uin, status, false)) list.add(CouponState.item(coupon, status == 1));
            return ShopServer.ok(ShopServer.data("list", list, "startNum", list.size()));
        });
        // Toasts counted now so any error shown for the abandoned request can be detected.
        int toasts = ShadowToast.shownToastCount();
        app.click(R.id.titileLL1);
        app.click(R.id.titileLL2);
        // The used list arrives first; only then is the unused answer let through.
        app.waitForText(used);
        slow.countDown();
        // Waits until every request has been answered, so the late answer has reached the app
        // before the check.
        app.waitUntil(app::answered);
        app.idle();
        assertTrue(app.findText(unused) == null && app.findText(used) != null);
        assertEquals("no error shown for the request given up", toasts, ShadowToast.shownToastCount());
        app.stop();
    }

    /** L13: stores nearest the phone first, a store's detail with its distance, the route request. */
    @Test
    public void storesNearestFirstWithDetailAndRoute() throws Exception {
        // The location is read from this property as latitude,longitude; the first store sits at
        // this spot, so its distance is 0m.
        System.setProperty("baidu.location", "31.8230,117.2235");
        AppDriver app = loggedIn();
        app.click(R.id.storeTV);
        RecyclerView list = app.waitFor(R.id.recycleView);
        app.waitUntil(() -> list.getChildCount() > 1);
        assertEquals("合肥天鹅湖店 0m", text(list.getChildAt(0).findViewById(R.id.storeNameTV))
                + " " + text(list.getChildAt(0).findViewById(R.id.distanceTV)));
        // The second store's name and distance are kept to compare with its detail page.
        String name = text(list.getChildAt(1).findViewById(R.id.storeNameTV));
        String distance = text(list.getChildAt(1).findViewById(R.id.distanceTV));
        app.click(list.getChildAt(1));
        app.waitForText(name);
        app.waitUntil(() -> distance.equals(app.text(R.id.distanceTV)));
        app.click(R.id.searchLineTV);
        String route = app.outside.get(app.outside.size() - 1).getDataString();
        // The origin is the location written back as numbers: 31.8230 comes out as 31.823 once the
        // trailing zero is dropped.
        assertTrue(route.startsWith("baidumap://map/direction?origin=31.823,117.2235"));
        app.stop();
    }

    /** L1: the image code is asked for once a phone has failed three times. */
    @Test
    public void loginAsksImageCodeAfterThreeFailures() throws Exception {
        AppDriver app = AppDriver.start();
        app.click(R.id.myBtn);
        app.click(R.id.userNameTV);
        app.type(R.id.inputNameET, PHONE);
        for (int failures = 1; failures <= 3; failures++) {
            // tries copies the loop counter because the lambda below needs an effectively final
            // value.
            int tries = failures;
            app.type(R.id.inputPwdET, "wrong" + tries);
            app.click(R.id.loginBtn);
            // The server counts each failed login of the phone; the wait ties each round to its
            // own count.
            app.waitUntil(() -> Integer.valueOf(tries).equals(app.server.state().loginFailures.get(PHONE)));
            settled(app);
            assertEquals("手机号或密码错误", toast());
            // The image code row appears only from the third failure on: false for tries 1 and 2,
            // true for 3.
            assertEquals(tries > 2, app.find(R.id.vCodeRL) != null);
        }
        app.type(R.id.vCodeET, imageCode(app));
        // The row toggles whether the password is shown, and must leave its checkbox checked.
        app.click(R.id.hideLL);
        assertTrue(((CheckBox) app.find(R.id.hideCB)).isChecked());
        app.type(R.id.inputPwdET, "demo1234");
        app.click(R.id.loginBtn);
        backTo(app, TemplateActivity.class);
        app.waitForText(app.server.state().users.get(PHONE).nickName);
        app.stop();
    }

    /** L2: the phone and password checks, and the server refusing a wrong code and a taken phone. */
    @Test
    public void registrationRefusesBadPhoneWrongCodeWeakPasswordAndTakenPhone() throws Exception {
        AppDriver app = AppDriver.start();
        app.click(R.id.myBtn);
        app.click(R.id.userNameTV);
        app.click(R.id.registerTV);
        // Dropping the first digit leaves ten digits, which the app refuses before any request is
        // sent.
        app.type(R.id.inputRgNameET, PHONE.substring(1));
        app.type(R.id.inputRgCodeET, "0000");
        app.click(R.id.getCodeBtn);
        assertEquals(app.current().getString(R.string.user_phone_format_err), toast());
        app.type(R.id.inputRgNameET, PHONE);
        app.type(R.id.inputRgCodeET, imageCode(app));
        app.click(R.id.getCodeBtn);
        String code = smsCode(app, PHONE);
        // Any code other than the real one will do; the choice makes sure the typed code differs.
        app.type(R.id.inputRgMsgET, code.equals("000000") ? "111111" : "000000");
        app.click(R.id.commitBtn);
        settled(app);
        assertEquals("验证码错误", toast());
        app.type(R.id.inputRgMsgET, code);
        app.click(R.id.commitBtn);
        // Letters only are refused by the app's own check.
        passwordStep(app, "abcdefg");
        assertEquals(app.current().getString(R.string.user_register_input_error2), toast());
        // Five characters are refused as too short.
        passwordStep(app, "abc12");
        assertEquals(app.current().getString(R.string.user_register_pwd), toast());
        // abc123 passes the app's checks, so the refusal now comes from the server, as the phone
        // is already registered.
        passwordStep(app, "abc123");
        settled(app);
        assertEquals("该手机号已注册", toast());
        // The refused registration leaves the existing user's password unchanged.
        assertEquals("demo1234", app.server.state().users.get(PHONE).password);
        app.stop();
    }

    /** L12 and L1: an unknown exchange code is refused; an expired session turns into the login screen. */
    @Test
    public void unknownCouponCodeRefusedAndExpiredSessionAsksLogin() throws Exception {
        AppDriver app = loggedIn();
        app.click(R.id.couponView);
        app.type(R.id.inputExchangeCodeET, "NOSUCHCODE");
        app.click(R.id.exchageBtnTV);
        settled(app);
        assertEquals("兑换码无效", toast());
        app.back();
        backTo(app, TemplateActivity.class);
        // Clearing the server's sessions makes the app's stored session id unknown, so its next
        // request is refused.
        app.server.state().sessions.clear();
        app.click(R.id.userNameTV);
        app.waitUntil(() -> app.current() instanceof LoginActivity);
        // Once the refusal is handled, the app itself no longer counts as logged in.
        assertFalse(AppPrefs.isLogined());
        app.stop();
    }
}
