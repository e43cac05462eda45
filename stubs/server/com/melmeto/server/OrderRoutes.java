// Stand-in for the shop's HTTP back end (the real one cannot be had), for the tests and the start.
package com.melmeto.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.melmeto.server.CatalogueState.money;
import static com.melmeto.server.ShopServer.FAILURE;
import static com.melmeto.server.ShopServer.data;
import static com.melmeto.server.ShopServer.fail;
import static com.melmeto.server.ShopServer.ok;
import static com.melmeto.server.ShopServer.reply;

/**
 * Checkout, orders and pays (melmeto-product/api/order/showFeePage, melmeto-order/api/, the checkout coupons of
 * melmeto-marketing/api/b2c/coupon/, payActivity and the card-coupon orders of sellCoupon/). Orders are priced from
 * the catalogue; paySign hands out a signed request per channel, and a pay counts only once a test marks it paid.
 */
final class OrderRoutes {
    private static final String ORDER = "melmeto-order/api/order/";
    private static final String PAY = "melmeto-order/api/orderpay/";
    private static final String SELL = "melmeto-marketing/api/sellCoupon/";
    /** Wrong pay passwords allowed in a row. */
    private static final int PASSWORD_TRIES = 5;
    private static final Map<String, String> PACKAGE_TEXT = new LinkedHashMap<>();

    static {
        PACKAGE_TEXT.put("WAIT_DELIVERED", "待发货");
        PACKAGE_TEXT.put("DELIVERED", "已发货");
        PACKAGE_TEXT.put("RECEIVED", "已收货");
    }

    /** The goods of a checkout, priced; problem says why they cannot be bought. */
    static class Checkout {
        List<ShoppingState.Line> lines = new ArrayList<>();
        CatalogueState.GroupOffer offer;
        String problem;
    }

    private OrderRoutes() {
    }

    static void install(ShopServer server) {
        ShoppingState shopping = ShoppingState.of(server.state());
        CatalogueState catalogue = shopping.catalogue;
        CouponState coupons = CouponState.of(server.state());
        AccountState accounts = AccountState.of(server.state());

        ShopPaths.onLoggedIn(server, "melmeto-product/api/order/showFeePage", request -> {
            String uin = request.user.uin;
            ShoppingState.Preview preview = shopping.previews.get(request.param("orderinfo"));
            if (preview == null || !preview.uin.equals(uin)) {
                preview = new ShoppingState.Preview();
                preview.uin = uin;
            }
            preview.groupId = request.param("groupId").isEmpty() ? null : request.param("groupId");
            preview.groupOpenId = request.param("groupOpenId").isEmpty() ? null : request.param("groupOpenId");
            Checkout checkout = checkout(shopping, uin, parse(request.param("params")), preview.groupId, preview.groupOpenId);
            ShoppingState.Address address = shopping.address(uin, ShopPaths.number(request.param("aid"), -1));
            if (checkout.problem == null && address == null) {
                checkout.problem = "请选择收货地址";
            }
            CouponState.Coupon coupon = null;
            if (checkout.problem == null && checkout.offer == null && !request.param("couponCode").isEmpty()) {
                coupon = coupons.find(uin, request.param("couponCode"));
                if (coupon == null || !CouponState.usable(coupon, shopping.couponBase(checkout.lines))) {
                    checkout.problem = "该优惠券不可用";
                }
            }
            if (checkout.problem != null) {
                return fail(FAILURE, checkout.problem);
            }
            String orderinfo = request.param("orderinfo");
            if (shopping.previews.get(orderinfo) != preview) {
                orderinfo = shopping.newNumber("PV");
                shopping.previews.put(orderinfo, preview);
            }
            ShoppingState.Quote quote = shopping.quote(checkout.lines, coupon == null ? null : coupon.kind.couponFee, checkout.offer != null);
            Map<String, List<Object>> byWarehouse = new LinkedHashMap<>();
            boolean overseas = false;
            for (ShoppingState.Line line : checkout.lines) {
                CatalogueState.Item item = catalogue.item(line.itemCode);
                overseas |= "OVERSEAS".equals(item.scope);
                byWarehouse.computeIfAbsent(item.warehouse, w -> new ArrayList<>()).add(data("itemCode", item.itemCode,
                        "itemTitle", item.title, "mainIcon", item.logo(), "salePrice", line.price, "buyNum", line.num));
            }
            List<Object> groups = new ArrayList<>();
            for (List<Object> itemList : byWarehouse.values()) {
                groups.add(data("itemList", itemList));
            }
            boolean needsId = overseas && (address.receiverIdcard == null || address.receiverIdcard.isEmpty());
            return ok(data("list", groups, "couponCode", coupon == null ? null : coupon.couponCode, "couponFee", quote.couponFee,
                    "orderinfo", orderinfo, "checkIdCard", needsId ? "Y" : "N", "totalFreight", quote.freight,
                    "totalTallage", quote.tax, "totalProductPrice", quote.productTotal, "totalNeedPay", quote.needPay,
                    "totalDiscountPrice", quote.discount, "defaultMinimumPay", ShoppingState.MINIMUM_PAY, "salesPromotion", quote.cuts));
        });

        server.onLoggedIn(ORDER + "saveorder", request -> {
            String uin = request.user.uin;
            JsonElement parsed = parse(request.param("params"));
            if (!parsed.isJsonObject()) {
                return fail(FAILURE, "参数有误");
            }
            JsonObject params = parsed.getAsJsonObject();
            ShoppingState.Address address = shopping.address(uin, ShopPaths.number(text(params, "addressId"), -1));
            if (address == null) {
                return fail(FAILURE, "请选择收货地址");
            }
            ShoppingState.Preview preview = shopping.previews.get(text(params, "orderinfo"));
            if (preview == null || !preview.uin.equals(uin)) {
                preview = new ShoppingState.Preview();
            }
            Checkout checkout = checkout(shopping, uin, params.get("goodsList"), preview.groupId, preview.groupOpenId);
            if (checkout.problem != null) {
                return fail(FAILURE, checkout.problem);
            }
            CouponState.Coupon coupon = null;
            if (checkout.offer == null && !text(params, "coupon").isEmpty()) {
                coupon = coupons.find(uin, text(params, "coupon"));
                if (coupon == null || !CouponState.usable(coupon, shopping.couponBase(checkout.lines))) {
                    return fail(FAILURE, "该优惠券不可用");
                }
            }
            for (ShoppingState.Line line : checkout.lines) {
                if ("OVERSEAS".equals(catalogue.item(line.itemCode).scope) && (address.receiverIdcard == null || address.receiverIdcard.isEmpty())) {
                    return fail(FAILURE, "跨境商品需要收货人身份证信息");
                }
            }
            ShoppingState.Quote quote = shopping.quote(checkout.lines, coupon == null ? null : coupon.kind.couponFee, checkout.offer != null);
            BigDecimal preCardFee = new BigDecimal(text(params, "preCardFee").isEmpty() ? "0" : text(params, "preCardFee"));
            if (preCardFee.signum() > 0) {
                Map<String, Object> refused = checkPassword(shopping, accounts, uin, text(params, "payPassword"));
                if (refused != null) {
                    return refused;
                }
                if (preCardFee.compareTo(quote.needPay) > 0 || preCardFee.compareTo(preCardBalance(accounts, uin)) > 0) {
                    return fail(FAILURE, "预存卡支付金额有误");
                }
            }
            ShoppingState.Order order = new ShoppingState.Order();
            synchronized (shopping) {
                for (ShoppingState.Line line : checkout.lines) {
                    String problem = CartRoutes.limit(catalogue.item(line.itemCode), line.num);
                    if (problem != null) {
                        return fail(FAILURE, catalogue.item(line.itemCode).title + "：" + problem);
                    }
                }
                for (ShoppingState.Line line : checkout.lines) {
                    catalogue.item(line.itemCode).inventory -= line.num;
                }
                long now = System.currentTimeMillis();
                order.orderNo = shopping.newNumber("");
                order.payNo = shopping.newNumber("P");
                order.uin = uin;
                order.aid = address.aid;
                order.status = "WAITPAY";
                order.created = now;
                order.deadline = now + shopping.payMinutes * ShoppingState.MINUTE;
                order.payType = text(params, "payType");
                order.usermsg = text(params, "usermsg");
                order.lines = checkout.lines;
                order.quote = quote;
                order.groupId = preview.groupId;
                order.groupOpenId = preview.groupOpenId;
                order.preCardFee = preCardFee;
                if (coupon != null) {
                    coupon.used = true;
                    order.couponCode = coupon.couponCode;
                }
                payByPreCards(accounts, uin, preCardFee);
                shopping.orders.add(order);
                for (ShoppingState.Line line : checkout.lines) {
                    removeFromCart(shopping.cart(uin), line);
                }
                if (quote.needPay.compareTo(preCardFee) <= 0) {
                    shopping.paid(order, now);
                }
            }
            return ok(data("orderNo", order.orderNo, "payNo", order.payNo, "needPay", quote.needPay.subtract(preCardFee)));
        });

        ShopPaths.onLoggedIn(server, ORDER + "orderList", request -> {
            String status = request.param("orderStatus");
            List<Object> rows = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (int i = shopping.orders.size() - 1; i >= 0; i--) {
                ShoppingState.Order order = shopping.orders.get(i);
                if (order.old || !order.uin.equals(request.user.uin)) {
                    continue;
                }
                shopping.expire(order, now);
                if ("WAITDELIVER".equals(status) || "FINISH".equals(status)) {
                    for (ShoppingState.Package pack : order.packages) {
                        if ("FINISH".equals(status) == "RECEIVED".equals(pack.status)) {
                            rows.add(row(shopping, order, pack, packageRowStatus(pack)));
                        }
                    }
                } else if (status.isEmpty() || "ALL".equals(status) || status.equals(order.status)) {
                    rows.add(row(shopping, order, null, order.status));
                }
            }
            Map<String, Object> page = ShopPaths.page(rows, ShopPaths.number(request.param("startNum"), 0), 10);
            page.put("isOld", false);
            return ok(page);
        });

        ShopPaths.onLoggedIn(server, ORDER + "getOldOrderList", request -> {
            String status = request.param("orderStatus");
            List<Object> rows = new ArrayList<>();
            for (ShoppingState.Order order : shopping.orders) {
                if (order.old && order.uin.equals(request.user.uin) && (status.isEmpty() || "ALL".equals(status)
                        || status.equals(order.status) || "WAITDELIVER".equals(status) && "DELIVERED".equals(order.status))) {
                    rows.add(row(shopping, order, null, order.status));
                }
            }
            Map<String, Object> page = ShopPaths.page(rows, request, 10);
            page.put("isOld", true);
            return ok(page);
        });

        for (String path : new String[]{"orderDetail", "getOldOrderDetail"}) {
            ShopPaths.onLoggedIn(server, ORDER + path, request -> {
                ShoppingState.Order order = shopping.order(request.user.uin, request.param("orderNo"));
                if (order == null || order.old != path.startsWith("getOld")) {
                    return fail(FAILURE, "订单不存在");
                }
                ShoppingState.Package only = order.packages.size() == 1 ? order.packages.get(0) : null;
                return ok(row(shopping, order, only, only == null ? order.status : packageRowStatus(only)));
            });
        }

        server.onLoggedIn(ORDER + "orderLogistics", request -> {
            Object[] found = shopping.packageOf(request.user.uin, request.param("omsPackageCode"));
            if (found == null) {
                return fail(FAILURE, "包裹不存在");
            }
            ShoppingState.Package pack = (ShoppingState.Package) found[1];
            List<Object> tracks = new ArrayList<>();
            for (ShoppingState.Track track : pack.tracks) {
                tracks.add(data("remark", track.remark, "trackTime", CatalogueState.time(track.time)));
            }
            tracks.sort((a, b) -> ((String) ((Map<?, ?>) b).get("trackTime")).compareTo((String) ((Map<?, ?>) a).get("trackTime")));
            return ok(data("company", pack.company, "trackNo", pack.trackNo, "dataList", tracks));
        });

        server.onLoggedIn(ORDER + "orderClose", request -> {
            ShoppingState.Order order = shopping.order(request.user.uin, request.param("orderNo"));
            if (order == null) {
                return fail(FAILURE, "订单不存在");
            }
            if (!"WAITPAY".equals(order.status) && !"CLOSE".equals(order.status)) {
                return fail(FAILURE, "订单已支付，无法关闭");
            }
            shopping.close(order);
            return ok(null);
        });

        server.onLoggedIn(ORDER + "orderCancle", request -> {
            ShoppingState.Order order = shopping.order(request.user.uin, request.param("orderNo"));
            if (order == null) {
                return fail(FAILURE, "订单不存在");
            }
            for (ShoppingState.Package pack : order.packages) {
                if (!"WAIT_DELIVERED".equals(pack.status)) {
                    return fail(FAILURE, "订单已发货，无法取消");
                }
            }
            if (!"WAITPAY".equals(order.status) && !"WAITDELIVER".equals(order.status)) {
                return fail(FAILURE, "订单无法取消");
            }
            shopping.close(order);
            return ok(null);
        });

        server.onLoggedIn(ORDER + "orderSure", request -> {
            Object[] found = shopping.packageOf(request.user.uin, request.param("omsPackageCode"));
            if (found == null) {
                return fail(FAILURE, "包裹不存在");
            }
            ShoppingState.Order order = (ShoppingState.Order) found[0];
            ShoppingState.Package pack = (ShoppingState.Package) found[1];
            if (!"DELIVERED".equals(pack.status)) {
                return fail(FAILURE, "RECEIVED".equals(pack.status) ? "已确认收货" : "包裹尚未发货");
            }
            pack.status = "RECEIVED";
            ShoppingState.Track track = new ShoppingState.Track();
            track.remark = "已签收，感谢您的购买";
            track.time = System.currentTimeMillis();
            pack.tracks.add(track);
            boolean all = true;
            for (ShoppingState.Package other : order.packages) {
                all &= "RECEIVED".equals(other.status);
            }
            if (all) {
                order.status = "FINISH";
            }
            return ok(null);
        });

        server.onLoggedIn(ORDER + "closeOldOrder", request -> {
            ShoppingState.Order order = shopping.order(request.user.uin, request.param("orderNo"));
            if (order == null || !order.old) {
                return fail(FAILURE, "订单不存在");
            }
            if (!"DELIVERED".equals(order.status)) {
                return fail(FAILURE, "订单状态已改变");
            }
            order.status = "FINISH";
            return ok(data("result", true));
        });

        server.onLoggedIn(ORDER + "orderCount", request -> {
            int waiting = 0;
            int delivering = 0;
            long now = System.currentTimeMillis();
            for (ShoppingState.Order order : shopping.orders) {
                if (!order.old && order.uin.equals(request.user.uin)) {
                    shopping.expire(order, now);
                    waiting += "WAITPAY".equals(order.status) ? 1 : 0;
                    for (ShoppingState.Package pack : order.packages) {
                        delivering += "RECEIVED".equals(pack.status) ? 0 : 1;
                    }
                }
            }
            return ok(data("waitCount", waiting, "deliverCount", delivering));
        });

        server.onLoggedIn(PAY + "gopay", request -> {
            ShoppingState.Order order = shopping.order(request.user.uin, request.param("orderNo"));
            String problem = order == null ? "订单不存在" : unpayable(order.status);
            return problem != null ? fail(FAILURE, problem)
                    : ok(data("payNo", order.payNo, "needpay", money(order.quote.needPay.subtract(order.preCardFee))));
        });

        ShopPaths.on(server, PAY + "payTypeList", request -> {
            List<Object> list = new ArrayList<>();
            for (ShoppingState.PayType type : shopping.payTypes) {
                list.add(data("ptype", type.ptype, "ptname", type.ptname, "payTagLogo", type.payTagLogo,
                        "payTagTips", type.payTagTips, "defaultpay", type.defaultpay, "balance", 0));
            }
            return ok(list);
        });

        server.onLoggedIn(PAY + "paySign", request -> {
            ShoppingState.Order order = shopping.orderOfPay(request.user.uin, request.param("payNo"));
            String problem = order == null ? "支付单不存在" : unpayable(order.status);
            if (problem != null) {
                return fail(FAILURE, problem);
            }
            order.payType = request.param("payType");
            return sign(order.payNo, order.quote.needPay.subtract(order.preCardFee), catalogue.item(order.lines.get(0).itemCode).title,
                    request.param("payType"));
        });

        server.onLoggedIn(PAY + "orderYZFPaySign", request -> {
            ShoppingState.Order order = shopping.orderOfPay(request.user.uin, request.param("payNo"));
            String problem = order == null ? "支付单不存在" : unpayable(order.status);
            return problem != null ? fail(FAILURE, problem) : ok(bestPay(order.payNo, order.quote.needPay.subtract(order.preCardFee)));
        });

        server.onLoggedIn(PAY + "payresults", request -> {
            ShoppingState.Order order = shopping.orderOfPay(request.user.uin, request.param("payNo"));
            if (order == null) {
                return fail(FAILURE, "支付单不存在");
            }
            String status = "WAITPAY".equals(order.status) ? "NOTPAY" : "CLOSE".equals(order.status) && order.paidAt == 0 ? "CLOSED" : "SUCCESS";
            return ok(data("payStatus", status, "groupOpenId", order.groupOpenId));
        });

        server.onLoggedIn("melmeto-order/api/cardPay/type", request -> {
            AccountState.VipCard vip = accounts.vipCardOf(request.user.uin);
            return ok(Arrays.asList(
                    data("payType", "", "isBind", preCardBalance(accounts, request.user.uin).signum() > 0 ? "" : "N",
                            "balance", preCardBalance(accounts, request.user.uin), "rate", BigDecimal.ONE),
                    data("payType", "vipCard", "isBind", vip == null ? "N" : "",
                            "balance", vip == null ? BigDecimal.ZERO : new BigDecimal(vip.effectiveScore), "rate", BigDecimal.ONE)));
        });

        ShopPaths.onLoggedIn(server, "melmeto-marketing/api/payActivity/shareCoupons", request -> {
            String key = request.params.containsKey("payNo") ? request.param("payNo") : request.param("orderId");
            ShoppingState.Order order = shopping.orderOfPay(request.user.uin, key);
            order = order == null ? shopping.order(request.user.uin, key) : order;
            if (order == null || order.paidAt == 0) {
                return fail(FAILURE, "订单未支付");
            }
            Map<String, Object> share = new LinkedHashMap<>(shopping.shareCoupon);
            share.put("shareUrl", share.get("shareUrl") + "?orderNo=" + order.orderNo + "&uin=" + order.uin);
            return ok(share);
        });

        server.onLoggedIn("melmeto-marketing/api/b2c/coupon/qryValidCoupons", request -> {
            Checkout checkout = checkout(shopping, request.user.uin, parse(request.param("params")), null, null);
            if (checkout.lines.isEmpty()) {
                return fail(FAILURE, "参数有误");
            }
            BigDecimal base = shopping.couponBase(checkout.lines);
            List<Object> usable = new ArrayList<>();
            List<Object> unusable = new ArrayList<>();
            for (CouponState.Coupon coupon : coupons.of(request.user.uin, ShopPaths.number(request.param("status"), 1), false)) {
                if (!"Y".equals(coupon.kind.offline)) {
                    boolean valid = CouponState.usable(coupon, base);
                    (valid ? usable : unusable).add(CouponState.item(coupon, valid));
                }
            }
            usable.addAll(unusable);
            return ok(ShopPaths.page(usable, request, 10));
        });

        server.onLoggedIn("melmeto-marketing/api/b2c/coupon/qryValidCouponCnt", request -> {
            Checkout checkout = checkout(shopping, request.user.uin, parse(request.param("params")), null, null);
            BigDecimal base = shopping.couponBase(checkout.lines);
            int count = 0;
            for (CouponState.Coupon coupon : coupons.of(request.user.uin, 1, false)) {
                count += !checkout.lines.isEmpty() && !"Y".equals(coupon.kind.offline) && CouponState.usable(coupon, base) ? 1 : 0;
            }
            return ok(data("count", count));
        });

        ShopPaths.onLoggedIn(server, SELL + "querysellOrderList", request -> {
            List<Object> list = new ArrayList<>();
            for (int i = shopping.sellOrders.size() - 1; i >= 0; i--) {
                ShoppingState.SellOrder order = shopping.sellOrders.get(i);
                shopping.expire(order, System.currentTimeMillis());
                String status = request.param("orderStatus");
                // A paid card coupon waits for its grant (FINISH): the app's 待收货 list (WAITDELIVER) asks for it.
                String shown = "PAID".equals(order.status) ? "WAITDELIVER" : order.status;
                if (order.uin.equals(request.user.uin) && (status.isEmpty() || "ALL".equals(status) || status.equals(shown))) {
                    list.add(sellOrder(shopping, order));
                }
            }
            return ok(ShopPaths.page(list, request, 10));
        });

        ShopPaths.onLoggedIn(server, SELL + "querySellOrderDetail", request -> {
            ShoppingState.SellOrder order = shopping.sellOrder(request.user.uin, request.param("sellCouponOrderNo"));
            return order == null ? fail(FAILURE, "订单不存在") : ok(sellOrder(shopping, order));
        });

        server.onLoggedIn(SELL + "cancelOrder", request -> {
            ShoppingState.SellOrder order = shopping.sellOrder(request.user.uin, request.param("sellCouponOrderNo"));
            if (order == null) {
                return fail(FAILURE, "订单不存在");
            }
            if (!"WAITPAY".equals(order.status)) {
                return fail(FAILURE, "订单状态已改变");
            }
            order.status = "CLOSE";
            return ok(null);
        });

        server.onLoggedIn(SELL + "paySign", request -> {
            ShoppingState.SellOrder order = shopping.sellOrder(request.user.uin, request.param("payNo"));
            String problem = order == null ? "支付单不存在" : unpayable(order.status);
            return problem != null ? fail(FAILURE, problem) : sign(order.payNo(), sellAmount(order), order.title, request.param("payType"));
        });

        server.onLoggedIn(SELL + "appYzfPaySign", request -> {
            ShoppingState.SellOrder order = shopping.sellOrder(request.user.uin, request.param("payNo"));
            String problem = order == null ? "支付单不存在" : unpayable(order.status);
            return problem != null ? fail(FAILURE, problem) : ok(bestPay(order.payNo(), sellAmount(order)));
        });
    }

    static JsonElement parse(String json) {
        try {
            JsonElement parsed = JsonParser.parseString(json);
            return parsed == null ? JsonNull.INSTANCE : parsed;
        } catch (RuntimeException e) {
            return JsonNull.INSTANCE;
        }
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Prices the goods [{itemCode, buyNum}]: at the group price for a group buy, else at today's prices. */
    static Checkout checkout(ShoppingState shopping, String uin, JsonElement goods, String groupId, String groupOpenId) {
        Checkout checkout = new Checkout();
        if (goods == null || !goods.isJsonArray() || goods.getAsJsonArray().size() == 0) {
            checkout.problem = "请选择商品";
            return checkout;
        }
        if (groupId != null) {
            checkout.problem = GroupRoutes.judge(shopping, uin, groupId, groupOpenId);
            checkout.offer = shopping.catalogue.group(groupId);
        }
        long now = System.currentTimeMillis();
        for (JsonElement element : goods.getAsJsonArray()) {
            JsonObject wanted = element.getAsJsonObject();
            CatalogueState.Item item = shopping.catalogue.item(text(wanted, "itemCode"));
            ShoppingState.Line line = new ShoppingState.Line();
            line.num = ShopPaths.number(text(wanted, "buyNum"), 0);
            if (item == null) {
                checkout.problem = "商品不存在或已下架";
                return checkout;
            }
            line.itemCode = item.itemCode;
            line.price = shopping.catalogue.price(item, now);
            String problem = line.num <= 0 ? "数量有误" : CartRoutes.limit(item, line.num);
            if (checkout.offer != null) {
                problem = !item.itemCode.equals(checkout.offer.itemCode) ? "该商品不参与拼团"
                        : line.num > checkout.offer.limitNum ? "拼团商品限购" + checkout.offer.limitNum + "件" : problem;
                line.price = checkout.offer.groupPrice;
            }
            if (checkout.problem == null && problem != null) {
                checkout.problem = item.title + "：" + problem;
            }
            checkout.lines.add(line);
        }
        return checkout;
    }

    private static void removeFromCart(List<ShoppingState.CartLine> cart, ShoppingState.Line bought) {
        for (ShoppingState.CartLine line : cart) {
            if (line.itemCode.equals(bought.itemCode)) {
                line.num -= bought.num;
                if (line.num <= 0) {
                    cart.remove(line);
                }
            }
        }
    }

    private static String unpayable(String status) {
        return "WAITPAY".equals(status) ? null : "CLOSE".equals(status) ? "订单已关闭" : "订单已支付";
    }

    /** null when the pay password is right, else the refusal (80005 with the tries left, 80006 when locked or unset). */
    private static Map<String, Object> checkPassword(ShoppingState shopping, AccountState accounts, String uin, String password) {
        String set = accounts.account(uin).payPassword;
        if (set == null || set.isEmpty()) {
            return reply(80006, "尚未设置支付密码", null);
        }
        int failures = shopping.passwordFailures.getOrDefault(uin, 0);
        if (failures >= PASSWORD_TRIES) {
            return reply(80006, "支付密码错误次数过多，请找回支付密码", null);
        }
        if (set.equals(password)) {
            shopping.passwordFailures.remove(uin);
            return null;
        }
        shopping.passwordFailures.put(uin, ++failures);
        return failures >= PASSWORD_TRIES ? reply(80006, "支付密码错误次数过多，请找回支付密码", null)
                : reply(80005, "支付密码错误", data("isValid", "N", "verifyNum", PASSWORD_TRIES - failures));
    }

    private static BigDecimal preCardBalance(AccountState accounts, String uin) {
        BigDecimal sum = BigDecimal.ZERO;
        String now = CatalogueState.time(System.currentTimeMillis());
        for (AccountState.PreCard card : accounts.preCards) {
            if (uin.equals(card.owner) && card.endDate.compareTo(now) > 0) {
                sum = sum.add(card.balance);
            }
        }
        return sum;
    }

    private static void payByPreCards(AccountState accounts, String uin, BigDecimal amount) {
        String now = CatalogueState.time(System.currentTimeMillis());
        for (AccountState.PreCard card : accounts.preCards) {
            if (amount.signum() > 0 && uin.equals(card.owner) && card.endDate.compareTo(now) > 0) {
                BigDecimal taken = amount.min(card.balance);
                card.balance = card.balance.subtract(taken);
                amount = amount.subtract(taken);
            }
        }
    }

    /** An order as BeanOrderList.OrderItem reads it; with a package, the row of that package. */
    private static Map<String, Object> row(ShoppingState shopping, ShoppingState.Order order, ShoppingState.Package only, String status) {
        ShopState.User user = shopping.userOf(order.uin);
        List<Object> details = new ArrayList<>();
        for (ShoppingState.Line line : only == null ? order.lines : only.lines) {
            CatalogueState.Item item = shopping.catalogue.item(line.itemCode);
            details.add(data("itemTitle", item.title, "buyCount", String.valueOf(line.num), "salePrice", line.price,
                    "itemImgUrl", item.logo(), "itemCode", item.itemCode, "warehouseCode", item.warehouse));
        }
        List<Object> packages = new ArrayList<>();
        for (ShoppingState.Package pack : order.packages) {
            List<Object> products = new ArrayList<>();
            BigDecimal fee = BigDecimal.ZERO;
            for (ShoppingState.Line line : pack.lines) {
                CatalogueState.Item item = shopping.catalogue.item(line.itemCode);
                fee = fee.add(line.price.multiply(BigDecimal.valueOf(line.num)));
                products.add(data("productName", item.title, "amount", String.valueOf(line.num), "productPrice", line.price,
                        "productImg", item.logo()));
            }
            packages.add(data("packageStatus", PACKAGE_TEXT.get(pack.status), "packageStatusCode", pack.status,
                    "totalFee", fee, "totalCount", String.valueOf(count(pack.lines)), "productList", products));
        }
        long left = "WAITPAY".equals(order.status) ? Math.max(0, order.deadline - System.currentTimeMillis()) : 0;
        return data("orderStatus", status, "createTime", CatalogueState.time(order.created), "orderId", order.orderNo,
                "orderNo", order.orderNo, "valiTime", String.valueOf(left), "payMoney", order.quote.needPay,
                "needPay", order.quote.needPay.subtract(order.preCardFee),
                "totalCount", String.valueOf(count(only == null ? order.lines : only.lines)), "userId", order.uin,
                "userName", user == null ? order.uin : user.nickName, "orderType", order.groupId == null ? "NORMAL" : "GROUP",
                "omsPackageCode", only == null ? null : only.omsPackageCode, "detailList", details, "packageList", packages);
    }

    /** The status a package's row shows: FINISH once received, DELIVERED once shipped, else WAITDELIVER. */
    private static String packageRowStatus(ShoppingState.Package pack) {
        return "RECEIVED".equals(pack.status) ? "FINISH" : "DELIVERED".equals(pack.status) ? "DELIVERED" : "WAITDELIVER";
    }

    private static int count(List<ShoppingState.Line> lines) {
        int count = 0;
        for (ShoppingState.Line line : lines) {
            count += line.num;
        }
        return count;
    }

    private static BigDecimal sellAmount(ShoppingState.SellOrder order) {
        return order.unitPrice.multiply(BigDecimal.valueOf(order.buyNumber));
    }

    private static Map<String, Object> sellOrder(ShoppingState shopping, ShoppingState.SellOrder order) {
        return data("sellCouponOrderNo", order.sellCouponOrderNo, "createTime", CatalogueState.time(order.created),
                "orderStatus", order.status, "payStatus", "PAID".equals(order.status) ? "PAYOVER" : "NOTPAY",
                "payTime", order.paidAt == 0 ? null : CatalogueState.time(order.paidAt), "title", order.title,
                "unitPrice", money(order.unitPrice), "buyNumber", String.valueOf(order.buyNumber), "mainIcon", order.mainIcon,
                "payMoney", money(sellAmount(order)),
                "expireTime", CatalogueState.time(order.created + shopping.payMinutes * ShoppingState.MINUTE),
                "goPayLink", "https://m.shop.example/sellcoupon/pay.html?sellCouponOrderNo=" + order.sellCouponOrderNo + "&payNo=" + order.payNo());
    }

    /** The pay request each channel's SDK takes, signed with this stand-in's key. */
    private static Map<String, Object> sign(String payNo, BigDecimal amount, String subject, String payType) {
        long now = System.currentTimeMillis();
        switch (payType) {
            case "ALIPAY":
            case "TYPE_ALI_GLOBAL":
                String prestr = "partner=\"2088000000000000\"&seller_id=\"pay@shop.example\"&out_trade_no=\"" + payNo + "\"&subject=\""
                        + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + money(amount)
                        + "\"&notify_url=\"https://pay.shop.example/notify/alipay\"&service=\"mobile.securitypay.pay\""
                        + "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
                return ok(data("content", data("prestr", prestr,
                        "sign", Base64.getEncoder().encodeToString(digest("SHA-256", prestr + "&key=stand-in")))));
            case "WX":
                String nonce = hex(digest("MD5", payNo + now)).substring(0, 16);
                String prepayId = "wx" + payNo;
                String signed = "appid=wx5f2e0c7a1b3d4e6f&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid="
                        + prepayId + "&timestamp=" + now / 1000;
                return ok(data("content", data("appid", "wx5f2e0c7a1b3d4e6f", "partnerid", "1900000109", "prepayid", prepayId,
                        "_package", "Sign=WXPay", "nonceStr", nonce, "timestamp", String.valueOf(now / 1000),
                        "sign", hex(digest("MD5", signed + "&key=stand-in")).toUpperCase())));
            case "UNION":
                return ok(data("tn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now))
                        + payNo.replaceAll("\\D", "")));
            case "HBPAY":
                return ok(data("URL", "https://pay.shop.example/hb/cashier", "SESSIONID", hex(digest("SHA-256", payNo + now))));
            default:
                return fail(FAILURE, "不支持的支付方式");
        }
    }

    private static String bestPay(String payNo, BigDecimal amount) {
        String order = "MERCHANTID=02330000&ORDERSEQ=" + payNo + "&ORDERAMOUNT=" + money(amount) + "&CURTYPE=RMB";
        return order + "&MAC=" + hex(digest("MD5", order + "&KEY=stand-in")).toUpperCase();
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
