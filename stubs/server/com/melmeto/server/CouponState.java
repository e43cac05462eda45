// Stand-in for the shop's HTTP back end (the real one cannot be had), for the tests and the start.
package com.melmeto.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The coupons (coupons.json): their kinds, the exchange codes and the coupons each account holds. Read by the
 * coupon, sign-in and checkout paths; one per ShopState, see of().
 */
public class CouponState {
    private static final long DAY = 24L * 3600 * 1000;
    private static final Map<ShopState, CouponState> ALL = Collections.synchronizedMap(new WeakHashMap<ShopState, CouponState>());

    /** A kind of coupon. */
    public static class Kind {
        public String id;
        public String title;
        public String desc;
        public String subTitle;
        public String remark;
        public BigDecimal couponFee;
        /** The order amount it needs, 0 for none. */
        public BigDecimal minFee;
        /** Days it stays valid from when it is given. */
        public int days;
        /** Y for a coupon used in the stores, by its barcode number. */
        public String offline;
    }

    /** A coupon an account holds. */
    public static class Coupon {
        public String couponCode;
        public String uin;
        public Kind kind;
        public long start;
        public long end;
        public boolean used;
        /** The barcode number a store scans (offline coupons). */
        public String trackData;
        /** Used by a store's scan of the barcode. */
        public boolean redeemed;
    }

    private static class Seed {
        List<Kind> kinds;
        Map<String, String> exchangeCodes;
        List<Held> held;
        String shareUrl;
    }

    private static class Held {
        String uin;
        String kind;
        int fromDay;
        boolean used;
    }

    public final Map<String, Kind> kinds = new ConcurrentHashMap<>();
    /** Exchange code to the kind it gives, once per account. */
    public final Map<String, String> exchangeCodes = new ConcurrentHashMap<>();
    /** Newest first. */
    public final List<Coupon> coupons = new CopyOnWriteArrayList<>();
    /** Where a shared coupon is received, the coupon code appended. */
    public String shareUrl;
    private final Set<String> exchanged = ConcurrentHashMap.newKeySet();
    private int lastNumber = 100000;

    /** The coupons of the server with this state, seeded from coupons.json on first use. */
    public static CouponState of(ShopState shop) {
        return ALL.computeIfAbsent(shop, s -> load(new File(AccountState.DATA, "coupons.json")));
    }

    static CouponState load(File file) {
        CouponState state = new CouponState();
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Seed seed = new Gson().fromJson(in, Seed.class);
            for (Kind kind : seed.kinds) {
                state.kinds.put(kind.id, kind);
            }
            state.exchangeCodes.putAll(seed.exchangeCodes);
            state.shareUrl = seed.shareUrl;
            for (Held held : seed.held) {
                state.give(held.uin, held.kind, System.currentTimeMillis() + held.fromDay * DAY).used = held.used;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return state;
    }

    /** Gives the account a coupon of the kind, valid from start for the kind's days. */
    public synchronized Coupon give(String uin, String kindId, long start) {
        Coupon coupon = new Coupon();
        coupon.kind = kinds.get(kindId);
        coupon.uin = uin;
        coupon.couponCode = "C" + ++lastNumber;
        coupon.start = start;
        coupon.end = start + coupon.kind.days * DAY;
        if ("Y".equals(coupon.kind.offline)) {
            coupon.trackData = "2088" + uin + lastNumber;
        }
        coupons.add(0, coupon);
        return coupon;
    }

    /** Gives the kind of the exchange code, or null for an unknown code or one the account has used. */
    public Coupon exchange(String uin, String code) {
        String kind = exchangeCodes.get(code);
        return kind != null && exchanged.add(uin + " " + code) ? give(uin, kind, System.currentTimeMillis()) : null;
    }

    /** 1 unused, 2 used, 3 expired. */
    public static int status(Coupon coupon) {
        return coupon.used ? 2 : coupon.end < System.currentTimeMillis() ? 3 : 1;
    }

    /** The account's coupons of a status, offline ones only if asked. */
    public List<Coupon> of(String uin, int status, boolean offlineOnly) {
        List<Coupon> list = new ArrayList<>();
        for (Coupon coupon : coupons) {
            if (coupon.uin.equals(uin) && status(coupon) == status && (!offlineOnly || coupon.trackData != null)) {
                list.add(coupon);
            }
        }
        return list;
    }

    /** The account's coupon by its code or its barcode number, null for none. */
    public Coupon find(String uin, String code) {
        for (Coupon coupon : coupons) {
            if (coupon.uin.equals(uin) && (coupon.couponCode.equals(code) || code.equals(coupon.trackData))) {
                return coupon;
            }
        }
        return null;
    }

    /** Whether it can be used now on an order of that amount. */
    public static boolean usable(Coupon coupon, BigDecimal amount) {
        return status(coupon) == 1 && coupon.start <= System.currentTimeMillis() && amount.compareTo(coupon.kind.minFee) >= 0;
    }

    /** A store scans the barcode: the coupon is used there. */
    public boolean redeem(String trackData) {
        for (Coupon coupon : coupons) {
            if (trackData.equals(coupon.trackData) && status(coupon) == 1) {
                coupon.used = true;
                coupon.redeemed = true;
                return true;
            }
        }
        return false;
    }

    /** A coupon as the lists show it (BeanUserCoupon.CouponItem, BeanUserOfflineCoupon.CouponItem). */
    public static Map<String, Object> item(Coupon coupon, boolean valid) {
        Kind kind = coupon.kind;
        return ShopServer.data("couponCode", coupon.couponCode, "couponFee", kind.couponFee, "title", kind.title,
                "subTitle", kind.subTitle, "desc", kind.desc, "remark", kind.remark, "startTime", time(coupon.start),
                "endTime", time(coupon.end), "isValid", valid, "offline", kind.offline, "trackData", coupon.trackData);
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
