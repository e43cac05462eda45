// Stand-in for the shop's HTTP back end (the real one cannot be had), for the tests and the start.
package com.melmeto.server;

import static com.melmeto.server.ShopServer.FAILURE;
import static com.melmeto.server.ShopServer.data;
import static com.melmeto.server.ShopServer.fail;
import static com.melmeto.server.ShopServer.ok;

import java.util.ArrayList;
import java.util.List;

/** The user's coupons (melmeto-marketing/api/b2c/coupon/): lists by status, exchange by code, share, store use. */
final class CouponRoutes {
    private static final String BASE = "melmeto-marketing/api/b2c/coupon/";

    private CouponRoutes() {
    }

    static void install(ShopServer server) {
        CouponState coupons = CouponState.of(server.state());
        AccountState accounts = AccountState.of(server.state());

        server.onLoggedIn(BASE + "qryCoupons", request -> {
            List<Object> list = new ArrayList<>();
            for (CouponState.Coupon coupon : coupons.of(request.user.uin, ShopPaths.number(request.param("status"), 1),
                    "Y".equals(request.param("offline")))) {
                list.add(CouponState.item(coupon, CouponState.status(coupon) == 1 && coupon.start <= System.currentTimeMillis()));
            }
            return ok(ShopPaths.page(list, request, 10));
        });

        server.onLoggedIn(BASE + "exchangeCoupon", request -> {
            String code = request.param("code").trim();
            if (code.isEmpty()) {
                return fail(FAILURE, "请输入兑换码");
            }
            if (!coupons.exchangeCodes.containsKey(code)) {
                return fail(FAILURE, "兑换码无效");
            }
            CouponState.Coupon coupon = coupons.exchange(request.user.uin, code);
            if (coupon == null) {
                return fail(FAILURE, "该兑换码已兑换过");
            }
            AccountState.post(accounts.account(request.user.uin).assets, "优惠券到账", "兑换码" + code + "兑换了" + coupon.kind.title);
            return ok(data("result", true, "text", "兑换成功，获得" + coupon.kind.title));
        });

        server.onLoggedIn(BASE + "shareCoupon", request -> {
            CouponState.Coupon coupon = coupons.find(request.user.uin, request.param("couponCode"));
            if (coupon == null || CouponState.status(coupon) != 1) {
                return fail(FAILURE, "该优惠券不能分享");
            }
            return ok(data("result", true, "title", request.user.nickName + "送你一张" + coupon.kind.title,
                    "content", coupon.kind.desc, "logo", "", "shareUrl", coupons.shareUrl + coupon.couponCode));
        });

        server.onLoggedIn(BASE + "queryUseInfo", request -> {
            CouponState.Coupon coupon = coupons.find(request.user.uin, request.param("couponCode"));
            if (coupon == null) {
                return fail(FAILURE, "优惠券不存在");
            }
            return ok(data("used", coupon.used && !coupon.redeemed, "result", coupon.redeemed));
        });
    }
}
