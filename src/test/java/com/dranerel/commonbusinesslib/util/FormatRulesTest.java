/*
 * Robolectric tests that pin the outputs of price formatting, duration and date handling,
 * countdown timers, the SMS code button, app-link parsing, ID card checking and request
 * serialization. Each test calls the helpers directly with fixed inputs. The timer tests advance
 * the paused main looper with idleFor, so ticks and finishes run without real waiting.
 */
package com.dranerel.commonbusinesslib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.appjson.AppJsonParser;
import com.dranerel.lib.bean.AppJson;

import com.melmeto.android.afudaojia.bean.request.GetAddressRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The formatting and checking rules that prices, countdowns, app links, ID cards and request
 * bodies rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatRulesTest {

    @Test
    public void pricesShowTwoDecimalsAndFallBackOnBadInput() {
        assertEquals("￥12.50", PriceFormatter.formatYuanFromString("12.5"));
        assertEquals("￥199999.99", PriceFormatter.formatYuanFromString("199999.99"));
        // An empty string and a non-numeric string fall back differently: "" still gets two
        // decimals, while "abc" yields a bare ￥0.
        assertEquals("￥0.00", PriceFormatter.formatYuanFromString(""));
        assertEquals("￥0", PriceFormatter.formatYuanFromString("abc"));
        // Rounds to two places, so 3.455 becomes 3.46.
        assertEquals("￥3.46", PriceFormatter.formatYuan(new BigDecimal("3.455")));
        assertEquals("-￥1.00", PriceFormatter.formatNegativeYuan(BigDecimal.ONE));
        assertEquals("0.00", PriceFormatter.formatAmount(null));
        assertEquals("8.00", PriceFormatter.formatAmountFromString("8"));
        assertEquals("199999.99", PriceFormatter.formatAmountFromString("199999.99"));
    }

    @Test
    public void durationsChooseTheirFormatByLength() {
        TimeUtils t = TimeUtils.getInstance();
        // Under an hour the output is mm:ss: 307000 ms reads 05:07.
        assertEquals("05:07", t.formatDuration(5 * 60_000 + 7_000, false));
        assertEquals("02:03:04", t.formatDuration(2 * 3_600_000 + 3 * 60_000 + 4_000, false));
        // 26 hours rolls into 01天 with the remaining 02 hours, and hours, minutes and seconds keep
        // the colon form.
        assertEquals("01天 02:03:04", t.formatDuration(26 * 3_600_000 + 3 * 60_000 + 4_000, false));
        // The true flag switches to the unit form with 时, 分 and 秒 instead of colons.
        assertEquals("01天02时03分04秒", t.formatDuration(26 * 3_600_000 + 3 * 60_000 + 4_000, true));
        // An unparseable date gives 0 rather than throwing.
        assertEquals(0, t.parseDate("not a date"));
        assertEquals("2026-12-17 10:00:00", t.formatTime(t.parseDate("2026-12-17 10:00:00")));
        assertTrue(t.isBetween(2000, 1000, 3000));
        // The lower bound itself is not between, so the check is exclusive at that end.
        assertFalse(t.isBetween(1000, 1000, 3000));
    }

    @Test
    public void countdownTicksAtOnceThenFinishes() {
        final List<String> ticks = new ArrayList<>();
        // A one-element array, so the anonymous listener can set a flag that the test reads
        // afterwards.
        final boolean[] finished = {false};
        TimeUtils.getInstance().createCountDownTimer(3_000, new TimeUtils.CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished, String formattedTime) {
                ticks.add(formattedTime);
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        }).start();
        // The first tick arrives during start(), before the looper advances, and shows the full 3
        // s.
        assertEquals("00:03", ticks.get(0));
        // 3.5 s passes the 3 s end, so onFinish has run by the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3_500));
        assertTrue(finished[0]);
        // Only a lower bound is checked, so the exact number of intermediate ticks is left open.
        assertTrue(ticks.size() >= 2);
    }

    @Test
    public void smsButtonCountsDownDisabledThenOffersANewCode() {
        TextView button = new TextView(RuntimeEnvironment.getApplication());
        new CodeTimer(RuntimeEnvironment.getApplication(), button, 60_000, 1_000).start();
        // After 1.1 s at least one tick has fired, so the button shows a seconds countdown and is
        // disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100));
        assertTrue(button.getText().toString().endsWith("秒"));
        assertFalse(button.isEnabled());
        // Another 60 s passes the 60 s total, and the button returns to its enabled request label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void appLinksCarryTheirTypeAndExtrasOthersAreNotAppLinks() {
        // The appJson value is percent-encoded and followed by a #! fragment, and its type and
        // extra fields still parse.
        AppJson link = AppJsonParser.parseAppJson("https://m.shopcloud.example/help.html?appJson=%7Btype:101,itemCode:%22A1%22%7D#!/x");
        assertEquals(101, link.type);
        assertEquals("A1", link.extra.get("itemCode"));
        assertEquals(600, AppJsonParser.parseAppJson("https://m.shopcloud.example/about2.html?appJson={type:600}").type);
        // A URL without an appJson parameter and one whose appJson isn't parseable both give null.
        assertNull(AppJsonParser.parseAppJson("https://m.shopcloud.example/item.html#id-1"));
        assertNull(AppJsonParser.parseAppJson("https://m.shopcloud.example/x?appJson=broken"));
    }

    @Test
    public void idCardsNeedFifteenDigitsOrSeventeenAndACheckChar() {
        assertTrue(IdCardUtils.isValidIdCard("110101800101123"));
        // A lowercase x is accepted as the 18th check character, but a letter such as A is not.
        assertTrue(IdCardUtils.isValidIdCard("11010119800101123x"));
        assertFalse(IdCardUtils.isValidIdCard("11010119800101123A"));
        assertFalse(IdCardUtils.isValidIdCard("1101011980010112"));
        // A 15-character ID must be all digits.
        assertFalse(IdCardUtils.isValidIdCard("11010180010112a"));
        // Null is rejected with false, not an exception.
        assertFalse(IdCardUtils.isValidIdCard(null));
    }

    @Test
    public void requestBodiesLeaveOutUnsetFields() throws Exception {
        GetAddressRequest empty = new GetAddressRequest();
        // With nothing set, the JSON is {} and the field map is empty, so unset fields are left
        // out rather than sent as null.
        assertEquals("{}", empty.toJson());
        assertTrue(empty.toFieldMap().isEmpty());
        GetAddressRequest request = new GetAddressRequest();
        request.storeId = "S1";
        assertEquals("{\"storeId\":\"S1\"}", request.toJson());
        assertEquals("S1", request.toFieldMap().get("storeId"));
    }
}
