// Stand-in for the shop's HTTP back end (the real one cannot be had), for the tests and the start.
package com.melmeto.server;

import static com.melmeto.server.ShopServer.FAILURE;
import static com.melmeto.server.ShopServer.data;
import static com.melmeto.server.ShopServer.fail;
import static com.melmeto.server.ShopServer.ok;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The account screens' other paths (melmeto-user/api/): VIP and prepaid cards, pay password, level, sign-in
 * points, message centre, favourites, arrival notices, product share; and melmeto-rebate/api/rebateuser's
 * user check and promoter info.
 */
final class AccountRoutes {
    private static final String BASE = "melmeto-user/api/";

    private AccountRoutes() {
    }

    static void install(ShopServer server) {
        ShopState state = server.state();
        AccountState accounts = AccountState.of(state);
        CouponState coupons = CouponState.of(state);
        CatalogueState catalogue = ShoppingState.of(state).catalogue;

        server.onLoggedIn(BASE + "card/checkVipInfo", request -> {
            AccountState.VipCard card = accounts.vipCardOf(request.user.uin);
            boolean full = card != null && !empty(card.name) && !empty(card.idcard);
            return ok(data("isVip", card == null ? "N" : "Y", "isInfoFull", full ? "Y" : "N"));
        });

        server.onLoggedIn(BASE + "card/registerBDVip", request -> {
            if (accounts.vipCardOf(request.user.uin) != null) {
                return fail(FAILURE, "您已是会员");
            }
            if (request.param("name").isEmpty() || request.param("idcard").isEmpty()) {
                return fail(FAILURE, "请填写姓名和身份证号");
            }
            AccountState.VipCard card = new AccountState.VipCard();
            card.cardNo = String.format("88%010d", Long.parseLong(request.user.uin));
            card.phone = request.user.phone;
            card.effectiveScore = "0";
            card.endDate = CouponState.time(System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
            card.owner = request.user.uin;
            fillVipInfo(card, request);
            accounts.vipCards.add(card);
            return ok(data("cardNo", card.cardNo));
        });

        server.onLoggedIn(BASE + "card/completeVipInfo", request -> {
            AccountState.VipCard card = accounts.vipCardOf(request.user.uin);
            if (card == null) {
                return fail(FAILURE, "请先注册会员");
            }
            if (request.param("name").isEmpty() || request.param("idcard").isEmpty()) {
                return fail(FAILURE, "请填写姓名和身份证号");
            }
            fillVipInfo(card, request);
            return ok(data("result", "Y", "msg", "完善资料成功"));
        });

        server.onLoggedIn(BASE + "card/vipCardInfo", request -> {
            AccountState.VipCard card = accounts.vipCardOf(request.user.uin);
            return ok(card == null ? null : data("cardNo", card.cardNo, "name", card.name, "effectiveScore",
                    card.effectiveScore, "endDate", card.endDate, "lastConsumeScore", card.lastConsumeScore));
        });

        server.onLoggedIn(BASE + "card/bindVipCard", request -> {
            if (accounts.vipCardOf(request.user.uin) != null) {
                return fail(FAILURE, "您已绑定会员卡");
            }
            String phone = request.param("phone");
            if (!smsCodeMatches(state, phone, request.param("vCode"))) {
                return fail(FAILURE, "验证码错误");
            }
            for (AccountState.VipCard card : accounts.vipCards) {
                if (card.cardNo.equals(request.param("cardNo")) && card.name.equals(request.param("name"))
                        && card.phone.equals(phone)) {
                    if (card.owner != null) {
                        return fail(FAILURE, "该会员卡已被绑定");
                    }
                    state.smsCodes.remove(phone);
                    card.owner = request.user.uin;
                    return ok(true);
                }
            }
            return fail(FAILURE, "会员卡号、姓名或手机号不符");
        });

        server.onLoggedIn(BASE + "card/havePayPassword", request ->
                ok(data("hasPwd", empty(accounts.account(request.user.uin).payPassword) ? "N" : "Y")));

        server.onLoggedIn(BASE + "card/setPayPassword", request -> {
            String phone = request.param("phone");
            if (!phone.equals(request.user.phone)) {
                return fail(FAILURE, "请输入本账号的手机号");
            }
            if (!smsCodeMatches(state, phone, request.param("vCode"))) {
                return fail(FAILURE, "验证码错误");
            }
            if (request.param("payPassword").isEmpty()) {
                return fail(FAILURE, "请输入支付密码");
            }
            state.smsCodes.remove(phone);
            accounts.account(request.user.uin).payPassword = request.param("payPassword");
            return ok(data("result", true));
        });

        server.onLoggedIn(BASE + "card/preCardInfo", request -> {
            List<AccountState.PreCard> mine = new ArrayList<>();
            for (AccountState.PreCard card : accounts.preCards) {
                if (request.user.uin.equals(card.owner)) {
                    mine.add(card);
                }
            }
            mine.sort((a, b) -> b.bindTime.compareTo(a.bindTime));
            List<Object> list = new ArrayList<>();
            BigDecimal sum = BigDecimal.ZERO;
            String now = CouponState.time(System.currentTimeMillis());
            for (AccountState.PreCard card : mine) {
                boolean valid = card.balance.signum() > 0 && card.endDate.compareTo(now) > 0;
                sum = valid ? sum.add(card.balance) : sum;
                list.add(data("cardCode", card.cardNo, "bindTime", card.bindTime, "status", valid ? "valid" : "invalid"));
            }
            Map<String, Object> data = ShopPaths.page(list, request, 10);
            data.put("sumBalance", sum);
            return ok(data);
        });

        server.onLoggedIn(BASE + "card/bindPreCard", request -> {
            for (AccountState.PreCard card : accounts.preCards) {
                if (card.cardNo.equals(request.param("cardNo")) && card.passwd.equals(request.param("passwd"))) {
                    if (card.owner != null) {
                        return fail(FAILURE, "该预存卡已被绑定");
                    }
                    card.owner = request.user.uin;
                    card.bindTime = CouponState.time(System.currentTimeMillis());
                    AccountState.post(accounts.account(request.user.uin).assets, "预存卡绑定成功",
                            "预存卡" + card.cardNo + "已绑定，余额" + card.balance.toPlainString() + "元");
                    return ok(true);
                }
            }
            return fail(FAILURE, "卡号或密码错误");
        });

        server.onLoggedIn(BASE + "level/userLevelInfo", request ->
                ok(data("level", accounts.levels.get(accounts.levelIndex(accounts.account(request.user.uin).growth)).level)));

        server.onLoggedIn(BASE + "level/userLevePriviliege", request -> {
            int growth = accounts.account(request.user.uin).growth;
            int index = accounts.levelIndex(growth);
            AccountState.Level level = accounts.levels.get(index);
            boolean top = index + 1 == accounts.levels.size();
            AccountState.Level next = top ? level : accounts.levels.get(index + 1);
            float percent = top ? 100 : (growth - level.score) * 100f / (next.score - level.score);
            return ok(data("maxLevel", top ? "Y" : "N", "levelIcon", level.icon, "nextLevelIcon", next.icon,
                    "levelLogo", level.logo, "headImgUrl", empty(request.user.headImgUrl) ? "" : request.user.headImgUrl,
                    "percent", percent, "score", growth,
                    "description", top ? "" : "再获得" + (next.score - growth) + "成长值即可升级为" + next.level,
                    "levelPrivilege", level.privileges,
                    "nextLevelPrivilege", top ? new ArrayList<>() : next.privileges));
        });

        server.onLoggedIn(BASE + "usersPoint/getSignPage", request -> {
            AccountState.Account account = accounts.account(request.user.uin);
            return ok(data("point", account.point, "isSign", today().equals(account.signDay), "coupons", accounts.swaps));
        });

        server.onLoggedIn(BASE + "usersPoint/sign", request -> {
            AccountState.Account account = accounts.account(request.user.uin);
            synchronized (account) {
                if (today().equals(account.signDay)) {
                    return fail(FAILURE, "今天已经签到过了");
                }
                account.signDay = today();
                account.point += accounts.signPoint;
            }
            return ok(data("point", accounts.signPoint));
        });

        server.onLoggedIn(BASE + "usersPoint/swappingCoupon", request -> {
            AccountState.Account account = accounts.account(request.user.uin);
            for (AccountState.Swap swap : accounts.swaps) {
                if (String.valueOf(swap.type).equals(request.param("type"))) {
                    synchronized (account) {
                        if (account.point < swap.needPoint) {
                            return fail(FAILURE, "积分不足");
                        }
                        account.point -= swap.needPoint;
                    }
                    CouponState.Coupon coupon = coupons.give(request.user.uin, swap.kind, System.currentTimeMillis());
                    AccountState.post(account.assets, "优惠券到账", swap.needPoint + "积分兑换了" + swap.title);
                    return ok(data("couponCode", coupon.couponCode));
                }
            }
            return fail(FAILURE, "没有这种优惠券");
        });

        server.onLoggedIn(BASE + "messageCenter/initMessagePage", request -> {
            AccountState.Account account = accounts.account(request.user.uin);
            return ok(data("logisticsContent", account.logistics.isEmpty() ? "暂无物流消息" : account.logistics.get(0).content,
                    "assetsContent", account.assets.isEmpty() ? "暂无资产消息" : account.assets.get(0).content));
        });

        server.onLoggedIn(BASE + "notifyLogistics/getNotifyLogistics", request ->
                ok(ShopPaths.page(accounts.account(request.user.uin).logistics, request, 10)));

        server.onLoggedIn(BASE + "myAssets/assetsRemind", request ->
                ok(ShopPaths.page(accounts.account(request.user.uin).assets, request, 10)));

        server.onLoggedIn(BASE + "userCollection/collectProduct", request -> {
            if (catalogue.item(request.param("itemCode")) == null) {
                return fail(FAILURE, "商品不存在");
            }
            return ok(data("result", collect(accounts.account(request.user.uin).products, request.param("itemCode"))));
        });

        server.onLoggedIn(BASE + "userCollection/collectBrand", request -> {
            if (catalogue.brand(request.param("brandid")) == null) {
                return fail(FAILURE, "品牌不存在");
            }
            return ok(data("result", collect(accounts.account(request.user.uin).brands, request.param("brandid"))));
        });

        server.onLoggedIn(BASE + "userCollection/removeCollectionProduct", request ->
                ok(data("result", accounts.account(request.user.uin).products.remove(request.param("itemCode")))));

        server.onLoggedIn(BASE + "userCollection/removeCollectionBrand", request ->
                ok(data("result", accounts.account(request.user.uin).brands.remove(request.param("brandid")))));

        server.on(BASE + "userCollection/iscollectProduct", request -> ok(data("result",
                request.user != null && accounts.account(request.user.uin).products.contains(request.param("itemCode")))));

        server.on(BASE + "userCollection/iscollectBrand", request -> ok(data("result",
                request.user != null && accounts.account(request.user.uin).brands.contains(request.param("brandid")))));

        ShopPaths.onLoggedIn(server, BASE + "userCollection/getCollectionPlist", request -> {
            String sale = request.param("issale");
            List<Object> list = new ArrayList<>();
            for (String itemCode : accounts.account(request.user.uin).products) {
                CatalogueState.Item item = catalogue.item(itemCode);
                if (item != null && (sale.isEmpty() || sale.equals(item.buyable() ? "Y" : "N"))) {
                    list.add(catalogue.listed(item, System.currentTimeMillis()));
                }
            }
            return ok(ShopPaths.page(list, request, 10));
        });

        ShopPaths.onLoggedIn(server, BASE + "userCollection/getColectionBrands", request -> {
            List<Object> list = new ArrayList<>();
            for (String brandid : accounts.account(request.user.uin).brands) {
                CatalogueState.Brand brand = catalogue.brand(brandid);
                if (brand != null) {
                    list.add(data("brandid", brand.brandid, "brandNameCh", brand.brandNameCh, "brandLogo", brand.brandLogo));
                }
            }
            return ok(ShopPaths.page(list, request, 10));
        });

        server.onLoggedIn(BASE + "share/shareProduct", request -> catalogue.item(request.param("itemCode")) == null
                ? fail(FAILURE, "商品不存在") : ok(data("result", true)));

        server.onLoggedIn(BASE + "subscribeNotice/subscribeProduct", request -> {
            String phone = request.param("phone");
            if (!phone.matches("1\\d{10}")) {
                return fail(FAILURE, "手机号有误");
            }
            if (request.param("itemCode").isEmpty()) {
                return fail(FAILURE, "商品不存在");
            }
            AccountState.Account account = accounts.account(request.user.uin);
            account.subscribePhone = phone;
            account.subscriptions.remove(request.param("itemCode"));
            account.subscriptions.add(0, request.param("itemCode"));
            return ok(data("result", true));
        });

        server.onLoggedIn(BASE + "subscribeNotice/getPhone", request -> {
            String phone = accounts.account(request.user.uin).subscribePhone;
            return ok(data("phone", empty(phone) ? request.user.phone : phone));
        });

        server.on("melmeto-rebate/api/rebateuser/verifyUserExist", request ->
                state.users.containsKey(request.param("phone")) ? ok(data("result", true)) : fail(FAILURE, "用户不存在"));

        server.onLoggedIn("melmeto-rebate/api/rebateuser/userInfo", request -> {
            Map<String, Object> promoter = accounts.account(request.user.uin).promoter;
            if (promoter == null) {
                return ok(null);
            }
            Map<String, Object> info = data("uin", request.user.uin, "headImgurl", request.user.headImgUrl, "nicName", request.user.nickName);
            info.putAll(promoter);
            return ok(info);
        });
    }

    /** Puts the code at the top of the collection. */
    private static boolean collect(List<String> collection, String code) {
        collection.remove(code);
        collection.add(0, code);
        return true;
    }

    private static void fillVipInfo(AccountState.VipCard card, ShopServer.Request request) {
        card.name = request.param("name");
        card.sex = ShopPaths.number(request.param("sex"), 0);
        card.idcard = request.param("idcard");
    }

    private static boolean smsCodeMatches(ShopState state, String phone, String code) {
        return code.equals(state.smsCodes.get(phone));
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static String today() {
        return CouponState.time(System.currentTimeMillis()).substring(0, 10);
    }
}
