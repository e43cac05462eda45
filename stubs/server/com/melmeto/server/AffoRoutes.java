// Stand-in for the shop's HTTP back end (the real one cannot be had), for the tests and the start.
package com.melmeto.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.melmeto.server.AffoState.money;
import static com.melmeto.server.AffoState.time;
import static com.melmeto.server.ShopServer.data;
import static com.melmeto.server.ShopServer.fail;
import static com.melmeto.server.ShopServer.ok;

/**
 * The home-delivery shop (app/api/, its JSON in the param query or field): the store covering a position, home
 * floors and products, categories, search and hot words, carts per store, home-delivery addresses, checkout, pay
 * and orders, all on an AffoState.
 */
final class AffoRoutes {
    private static final String BASE = "app/api/";
    static final int REFUSED = ShopServer.FAILURE;
    private static final Gson GSON = new Gson();

    /** Answers one path from its parsed param. */
    private interface ParamHandler {
        Map<String, Object> handle(ShopServer.Request request, JsonObject param);
    }

    private AffoRoutes() {
    }

    static void install(ShopServer server) {
        AffoState affo = AffoState.of(server.state());
        shop(server, affo);
        cart(server, affo);
        addresses(server, affo);
        orders(server, affo);
    }

    private static void shop(ShopServer server, AffoState affo) {
        ShopPaths.on(server, BASE + "store/findStore", parsed(affo, (request, p) -> {
            double longitude = degrees(p, "gpsEw");
            double latitude = degrees(p, "gpsNs");
            if (Double.isNaN(longitude) || Double.isNaN(latitude)) {
                return fail(REFUSED, "定位信息有误");
            }
            AffoState.Store store = affo.storeFor(longitude, latitude);
            return store == null ? fail(REFUSED, "当前位置暂无门店配送服务")
                    : ok(data("storeId", store.storeId, "displayName", store.displayName, "address", store.address,
                    "telephone", store.telephone, "serviceArea", store.serviceArea, "serviceInfo", store.serviceInfo));
        }));

        ShopPaths.on(server, BASE + "activity/getHeadPageData", parsed(affo, (request, p) ->
                ok(data("carouselContent", hotWords(affo, 5), "list", affo.home))));

        ShopPaths.on(server, BASE + "activity/getSearchBox", parsed(affo, (request, p) -> ok(hotWords(affo, 10))));

        ShopPaths.on(server, BASE + "activity/getAppProductList", parsed(affo, (request, p) -> {
            AffoState.Activity activity = affo.activities.get(text(p, "activityId"));
            AffoState.Store store = affo.store(text(p, "storeId"));
            if (activity == null || store == null) {
                return fail(REFUSED, activity == null ? "活动不存在" : "门店不存在");
            }
            List<AffoState.Item> chosen = new ArrayList<>();
            for (AffoState.Item item : affo.itemsOf(store)) {
                if (activity.has(item)) {
                    chosen.add(item);
                }
            }
            int page = Math.max(1, number(p, "page", 1));
            int size = number(p, "size", 10);
            List<Object> list = new ArrayList<>();
            int position = (page - 1) * size;
            for (AffoState.Item item : page(chosen, page, size)) {
                Map<String, Object> product = product(store, item);
                product.put("pprd", activity.pprd == null ? null : activity.pprd + ++position);
                list.add(product);
            }
            return ok(data("list", list));
        }));

        ShopPaths.on(server, BASE + "itemCate/getList", parsed(affo, (request, p) -> {
            List<Object> list = new ArrayList<>();
            for (AffoState.Category category : affo.categories) {
                if (!p.has("id") || category.id.equals(text(p, "id"))) {
                    List<Object> sons = new ArrayList<>();
                    for (AffoState.Category son : category.children) {
                        sons.add(data("id", son.id, "name", son.name, "logoUri", "img/affo/cate/" + son.id + ".png", "parent", category.id));
                    }
                    list.add(data("id", category.id, "name", category.name, "logoUri", "img/affo/cate/" + category.id + ".png",
                            "sonCate", sons));
                }
            }
            return list.isEmpty() ? fail(REFUSED, "分类不存在") : ok(list);
        }));

        ShopPaths.on(server, BASE + "item/get", parsed(affo, (request, p) -> {
            AffoState.Item item = affo.items.get(text(p, "itemCode"));
            AffoState.Store store = affo.store(text(p, "storeId"));
            for (int i = 0; store == null && item != null && i < affo.stores.size(); i++) {
                store = affo.stores.get(i).stock.containsKey(item.itemCode) ? affo.stores.get(i) : null;
            }
            if (item == null || store == null || !store.stock.containsKey(item.itemCode)) {
                return fail(REFUSED, "商品不存在");
            }
            AffoState.Promotion promotion = affo.promotionOf(item);
            return ok(data("itemCode", item.itemCode, "title", item.title, "price", item.price, "marketPrice", item.marketPrice,
                    "stockCount", store.stockOf(item.itemCode),
                    "imgs", Arrays.asList(data("imgUri", item.picture(), "type", 1),
                            data("imgUri", "img/affo/item/" + item.itemCode + "_2.png", "type", 1)),
                    "activity", promotion == null ? null : data("salesActId", promotion.salesActId, "title", promotion.title,
                            "activityTopic", promotion.topic, "activityStatus", 0),
                    "store", data("storeId", store.storeId, "displayName", store.displayName, "address", store.address,
                            "telephone", store.telephone, "deliveryInfo", store.deliveryInfo)));
        }));

        ShopPaths.on(server, BASE + "item/getList", parsed(affo, (request, p) -> {
            AffoState.Store store = affo.store(text(p, "storeId"));
            if (store == null) {
                return fail(REFUSED, "门店不存在");
            }
            String keyword = text(p, "title").trim();
            int page = Math.max(1, number(p, "page", 1));
            if (!keyword.isEmpty() && page == 1) {
                affo.hotWords.merge(keyword, 1, Integer::sum);
            }
            List<AffoState.Item> found = new ArrayList<>();
            for (AffoState.Item item : affo.itemsOf(store)) {
                if (item.title.toLowerCase().contains(keyword.toLowerCase())
                        && (text(p, "fstCate").isEmpty() || text(p, "fstCate").equals(item.cate1))
                        && (text(p, "secCate").isEmpty() || text(p, "secCate").equals(item.cate2))) {
                    found.add(item);
                }
            }
            List<Object> list = new ArrayList<>();
            for (AffoState.Item item : page(found, page, number(p, "size", 10))) {
                list.add(product(store, item));
            }
            return ok(data("list", list));
        }));
    }

    private static void cart(ShopServer server, AffoState affo) {
        ShopPaths.onLoggedIn(server, BASE + "shoppingChart/getList", parsed(affo, (request, p) -> {
            AffoState.Store store = affo.store(text(p, "storeId"));
            return store == null ? fail(REFUSED, "门店不存在") : ok(cartInfo(affo, store, request.user.uin));
        }));

        ShopPaths.onLoggedIn(server, BASE + "shoppingChart/getTotalInfo", parsed(affo, (request, p) -> {
            AffoState.Store store = affo.store(text(p, "storeId"));
            if (store == null) {
                return fail(REFUSED, "门店不存在");
            }
            Map<String, Object> info = cartInfo(affo, store, request.user.uin);
            return ok(data("notice", info.get("notice"), "number", info.get("totalNumber"),
                    "totolPrice", new BigDecimal((String) info.get("totolPrice"))));
        }));

        ShopPaths.onLoggedIn(server, BASE + "shoppingChart/add", parsed(affo, (request, p) -> {
            String uin = request.user.uin;
            List<JsonObject> items = objects(p, "items");
            AffoState.Store store = affo.store(text(p, "storeId"));
            if (store == null && !p.has("storeId") && !items.isEmpty()) {
                for (AffoState.Order order : affo.ordersOf(uin)) {
                    for (AffoState.Line line : order.lines) {
                        store = store == null && line.itemCode.equals(text(items.get(0), "itemCode")) ? affo.store(order.storeId) : store;
                    }
                }
            }
            if (store == null) {
                return fail(REFUSED, "门店不存在");
            }
            List<AffoState.CartLine> cart = affo.cart(uin, store.storeId);
            for (JsonObject item : items) {
                AffoState.CartLine line = affo.cartLine(cart, text(item, "itemCode"));
                String problem = problem(affo, store, text(item, "itemCode"), number(item, "number", 0) + (line == null ? 0 : line.number));
                if (problem != null || number(item, "number", 0) < 1) {
                    return fail(REFUSED, problem == null ? "数量有误" : problem);
                }
            }
            for (JsonObject item : items) {
                AffoState.CartLine line = affo.cartLine(cart, text(item, "itemCode"));
                if (line == null) {
                    line = new AffoState.CartLine();
                    line.itemCode = text(item, "itemCode");
                    line.created = System.currentTimeMillis();
                    cart.add(0, line);
                }
                line.number += number(item, "number", 0);
                line.checked = true;
            }
            return ok(cartInfo(affo, store, uin));
        }));

        ShopPaths.onLoggedIn(server, BASE + "shoppingChart/update", parsed(affo, (request, p) -> {
            AffoState.Store store = affo.store(text(p, "storeId"));
            if (store == null) {
                return fail(REFUSED, "门店不存在");
            }
            List<AffoState.CartLine> cart = affo.cart(request.user.uin, store.storeId);
            for (JsonObject item : objects(p, "items")) {
                String problem = affo.cartLine(cart, text(item, "itemCode")) == null ? "购物车中没有该商品"
                        : number(item, "number", 0) < 1 ? "数量有误" : problem(affo, store, text(item, "itemCode"), number(item, "number", 0));
                if (problem != null) {
                    return fail(REFUSED, problem);
                }
            }
            for (JsonObject item : objects(p, "items")) {
                affo.cartLine(cart, text(item, "itemCode")).number = number(item, "number", 0);
            }
            return ok(cartInfo(affo, store, request.user.uin));
        }));

        ShopPaths.onLoggedIn(server, BASE + "shoppingChart/del", parsed(affo, (request, p) -> {
            AffoState.Store store = affo.store(text(p, "storeId"));
            if (store == null) {
                return fail(REFUSED, "门店不存在");
            }
            List<AffoState.CartLine> cart = affo.cart(request.user.uin, store.storeId);
            for (JsonObject item : objects(p, "items")) {
                cart.remove(affo.cartLine(cart, text(item, "itemCode")));
            }
            return ok(cartInfo(affo, store, request.user.uin));
        }));

        ShopPaths.onLoggedIn(server, BASE + "shoppingChart/updateCheckedState", parsed(affo, (request, p) -> {
            AffoState.Store store = affo.store(text(p, "storeId"));
            if (store == null) {
                return fail(REFUSED, "门店不存在");
            }
            List<AffoState.CartLine> cart = affo.cart(request.user.uin, store.storeId);
            for (JsonObject item : objects(p, "items")) {
                AffoState.CartLine line = affo.cartLine(cart, text(item, "itemCode"));
                if (line != null) {
                    line.checked = number(item, "checkedState", 0) == 1;
                }
            }
            return ok(cartInfo(affo, store, request.user.uin));
        }));
    }

    private static void addresses(ShopServer server, AffoState affo) {
        ShoppingState shopping = affo.shopping;

        ShopPaths.on(server, BASE + "address/getAllCity", parsed(affo, (request, p) -> {
            Set<String> cities = new LinkedHashSet<>();
            for (AffoState.Store store : affo.stores) {
                cities.add(store.cityName);
            }
            List<Object> list = new ArrayList<>();
            for (String city : cities) {
                list.add(data("cityName", city));
            }
            return ok(list);
        }));

        ShopPaths.onLoggedIn(server, BASE + "address/getList", parsed(affo, (request, p) -> {
            AffoState.Store store = affo.store(text(p, "storeId"));
            List<Object> list = new ArrayList<>();
            for (ShoppingState.Address address : toHome(affo, request.user.uin)) {
                list.add(addressInfo(shopping, address, store));
            }
            return ok(list);
        }));

        ShopPaths.onLoggedIn(server, BASE + "address/getDefaultAddress", parsed(affo, (request, p) -> {
            AffoState.Store store = affo.store(text(p, "storeId"));
            List<Object> list = new ArrayList<>();
            for (ShoppingState.Address address : toHome(affo, request.user.uin)) {
                if (list.isEmpty() && store != null && store.covers(address.longitude, address.latitude)) {
                    list.add(addressInfo(shopping, address, store));
                }
            }
            return ok(list);
        }));

        ShopPaths.onLoggedIn(server, BASE + "address/add", parsed(affo, (request, p) -> {
            ShoppingState.Address address = new ShoppingState.Address();
            String problem = fill(shopping, address, p);
            if (problem != null) {
                return fail(REFUSED, problem);
            }
            synchronized (shopping) {
                address.aid = shopping.newAid();
                address.uin = request.user.uin;
                address.created = System.currentTimeMillis();
                shopping.addresses.add(address);
            }
            affo.toHome.add(address.aid);
            if ("Y".equals(text(p, "isdefault")) || shopping.addressesOf(address.uin).size() == 1) {
                shopping.makeDefault(address);
            }
            return ok(data("aid", String.valueOf(address.aid), "result", true));
        }));

        ShopPaths.onLoggedIn(server, BASE + "address/update", parsed(affo, (request, p) -> {
            ShoppingState.Address address = shopping.address(request.user.uin, number(p, "aid", -1));
            if (address == null || !affo.toHome.contains(address.aid)) {
                return fail(REFUSED, "地址不存在");
            }
            JsonObject merged = GSON.toJsonTree(data("receiver", address.receiver, "receiverPhone", address.receiverPhone,
                    "residenceCommunity", address.residenceCommunity, "houseNumber", address.houseNumber,
                    "districtId", address.districtId, "latitude", address.latitude, "longitude", address.longitude)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : p.entrySet()) {
                merged.add(field.getKey(), field.getValue());
            }
            ShoppingState.Address changed = new ShoppingState.Address();
            String problem = fill(shopping, changed, merged);
            if (problem != null) {
                return fail(REFUSED, problem);
            }
            address.receiver = changed.receiver;
            address.receiverPhone = changed.receiverPhone;
            address.districtId = changed.districtId;
            address.receiverZip = changed.receiverZip;
            address.residenceCommunity = changed.residenceCommunity;
            address.houseNumber = changed.houseNumber;
            address.receiverAddress = changed.receiverAddress;
            address.latitude = changed.latitude;
            address.longitude = changed.longitude;
            if ("Y".equals(text(p, "isdefault"))) {
                shopping.makeDefault(address);
            }
            return ok(data("aid", String.valueOf(address.aid), "result", true));
        }));

        ShopPaths.onLoggedIn(server, BASE + "address/del", parsed(affo, (request, p) -> {
            ShoppingState.Address address = shopping.address(request.user.uin, number(p, "aid", -1));
            if (address == null || !affo.toHome.contains(address.aid)) {
                return fail(REFUSED, "地址不存在");
            }
            shopping.addresses.remove(address);
            affo.toHome.remove(address.aid);
            List<ShoppingState.Address> left = shopping.addressesOf(address.uin);
            if (address.isdefault && !left.isEmpty()) {
                shopping.makeDefault(left.get(0));
            }
            return ok(data("aid", String.valueOf(address.aid), "result", true));
        }));
    }

    private static void orders(ShopServer server, AffoState affo) {
        ShopPaths.onLoggedIn(server, BASE + "order/getOrderPriceAndProduct", parsed(affo, (request, p) -> {
            AffoState.Store store = affo.store(text(p, "storeId"));
            if (store == null) {
                return fail(REFUSED, "门店不存在");
            }
            List<AffoState.CartLine> cart = affo.cart(request.user.uin, store.storeId);
            List<AffoState.Line> lines = new ArrayList<>();
            List<Object> products = new ArrayList<>();
            for (String code : text(p, "productCodeInfo").split(",")) {
                AffoState.CartLine line = affo.cartLine(cart, code.trim());
                if (line == null || !line.checked) {
                    return fail(REFUSED, "购物车已变化，请返回购物车重新结算");
                }
                AffoState.Item item = affo.items.get(line.itemCode);
                int current = Math.min(line.number, store.stockOf(item.itemCode));
                if (current > 0) {
                    lines.add(affo.line(item.itemCode, current));
                }
                products.add(data("productCode", item.itemCode, "productName", item.title, "price", money(item.price),
                        "preferentialPrice", money(item.marketPrice), "productPictureUrl", item.picture(),
                        "currentNumber", String.valueOf(current), "maxBuyCount", String.valueOf(store.stockOf(item.itemCode))));
            }
            AffoState.Quote quote = affo.quote(store, lines);
            List<Object> actives = new ArrayList<>();
            for (AffoState.Promotion promotion : quote.reached) {
                actives.add(data("salesType", "1", "salesActId", promotion.salesActId, "salesDiscount", money(promotion.cut),
                        "saleTypeName", promotion.title));
            }
            return ok(data("commodityPrice", money(quote.commodity), "preferentialFee", money(quote.discount),
                    "deliverFee", money(quote.deliverFee), "totelPrice", money(quote.total),
                    "note", "满" + store.freeOver.stripTrailingZeros().toPlainString() + "元免配送费",
                    "storeInfo", data("storeId", store.storeId, "displayName", store.displayName, "telephone", store.telephone,
                            "deliveryMethod", "1", "deliveryMethodName", "配送到家", "deliveryInfo", store.deliveryInfo),
                    "activeList", actives, "productList", products));
        }));

        server.onLoggedIn(BASE + "order/createOrder", parsed(affo, (request, p) -> {
            AffoState.Store store = affo.store(text(p, "storeId"));
            String[] point = text(p, "mapPoint").split(",");
            double latitude = point.length == 2 ? degrees(point[0]) : Double.NaN;
            double longitude = point.length == 2 ? degrees(point[1]) : Double.NaN;
            String[] codes = text(p, "productCodeInfo").split(",");
            String[] numbers = text(p, "productNumberInfo").split(",");
            if (store == null) {
                return fail(REFUSED, "门店不存在");
            }
            if (text(p, "consignee").trim().isEmpty() || text(p, "consigneePhone").trim().isEmpty() || Double.isNaN(latitude)) {
                return fail(REFUSED, "请选择收货地址");
            }
            if (!store.covers(longitude, latitude)) {
                return fail(REFUSED, "收货地址不在门店配送范围内");
            }
            if (codes.length != numbers.length) {
                return fail(REFUSED, "参数有误");
            }
            List<AffoState.Line> lines = new ArrayList<>();
            for (int i = 0; i < codes.length; i++) {
                int count = ShopPaths.number(numbers[i], -1);
                String problem = count < 0 ? "参数有误" : count == 0 ? null : problem(affo, store, codes[i].trim(), count);
                if (problem != null) {
                    return fail(REFUSED, problem);
                }
                if (count > 0) {
                    lines.add(affo.line(codes[i].trim(), count));
                }
            }
            if (lines.isEmpty()) {
                return fail(REFUSED, "请选择商品");
            }
            long now = System.currentTimeMillis();
            AffoState.Order order = new AffoState.Order();
            order.mainId = affo.newNumber("A");
            order.payNo = affo.newNumber("AP");
            order.uin = request.user.uin;
            order.storeId = store.storeId;
            order.status = AffoState.WAIT_PAY;
            order.created = now;
            order.deadline = now + affo.payMinutes * AffoState.MINUTE;
            order.consignee = text(p, "consignee").trim();
            order.consigneePhone = text(p, "consigneePhone").trim();
            order.consigneeCity = text(p, "consigneeCity");
            order.consigneeRegion = text(p, "consigneeRegion");
            order.consigneeBuildingNO = text(p, "consigneeBuildingNO");
            order.remark = text(p, "remark");
            order.outOfStockInfo = text(p, "outOfStockInfo");
            order.lines = lines;
            order.quote = affo.quote(store, lines);
            List<AffoState.CartLine> cart = affo.cart(order.uin, store.storeId);
            for (AffoState.Line line : lines) {
                store.stock.merge(line.itemCode, -line.number, Integer::sum);
                cart.remove(affo.cartLine(cart, line.itemCode));
            }
            affo.log(order, "订单已提交，等待付款", now);
            affo.orders.add(order);
            return ok(data("mainId", order.mainId, "payNo", order.payNo, "totelPrice", money(order.quote.total)));
        }));

        ShopPaths.on(server, BASE + "order/payTypeList", parsed(affo, (request, p) -> {
            List<Object> list = new ArrayList<>();
            for (AffoState.PayType type : affo.payTypes) {
                list.add(data("ptype", type.ptype, "ptname", type.ptname, "defaultpay", type.defaultpay,
                        "payTagTips", type.payTagTips, "payTagLogo", type.payTagLogo));
            }
            return ok(list);
        }));

        server.onLoggedIn(BASE + "order/gopay", parsed(affo, (request, p) -> {
            AffoState.Order order = affo.order(request.user.uin, text(p, "orderNo"));
            String problem = unpayable(order);
            return problem != null ? fail(REFUSED, problem)
                    : ok(data("payNo", order.payNo, "totalPrice", money(order.quote.total)));
        }));

        server.onLoggedIn(BASE + "order/paySign", parsed(affo, (request, p) -> {
            AffoState.Order order = null;
            for (AffoState.Order mine : affo.ordersOf(request.user.uin)) {
                order = mine.payNo.equals(text(p, "payNo")) ? mine : order;
            }
            String problem = unpayable(order);
            if (problem != null) {
                return fail(REFUSED, problem);
            }
            Map<String, Object> signed = sign(order, affo.items.get(order.lines.get(0).itemCode).title, text(p, "payType"));
            if (signed != null) {
                order.payType = text(p, "payType");
            }
            return signed == null ? fail(REFUSED, "不支持的支付方式") : ok(signed);
        }));

        server.onLoggedIn(BASE + "order/checkPayStatus", parsed(affo, (request, p) -> {
            AffoState.Order order = affo.order(request.user.uin, text(p, "mainId"));
            return order == null ? fail(REFUSED, "订单不存在") : ok(data("result", order.paidAt > 0 ? "Y" : "N"));
        }));

        ShopPaths.onLoggedIn(server, BASE + "order/getMainOrderListApp", parsed(affo, (request, p) -> {
            List<String> statuses = Arrays.asList(text(p, "status").split(","));
            List<AffoState.Order> chosen = new ArrayList<>();
            for (AffoState.Order order : affo.ordersOf(request.user.uin)) {
                if (text(p, "status").isEmpty() || statuses.contains(order.status)) {
                    chosen.add(order);
                }
            }
            int page = Math.max(1, number(p, "page", 1));
            int size = number(p, "pageSize", 10);
            List<Object> list = new ArrayList<>();
            for (AffoState.Order order : page(chosen, page, size)) {
                AffoState.Store store = affo.store(order.storeId);
                list.add(data("mainId", order.mainId, "status", order.status, "statusName", AffoState.STATUS_NAMES.get(order.status),
                        "createTime", time(order.created), "storeId", store.storeId, "storeName", store.displayName,
                        "activeTime", activeTime(order), "numberOfPackages", String.valueOf(order.count()),
                        "totalCurrentNumber", String.valueOf(order.count()), "accountReceivable", money(order.quote.total),
                        "totalPrice", money(order.quote.total), "productList", products(affo, order)));
            }
            return ok(data("currentPage", String.valueOf(page), "pageSize", String.valueOf(size),
                    "totalNum", String.valueOf(chosen.size()), "list", list));
        }));

        ShopPaths.onLoggedIn(server, BASE + "order/getMainOrderDetailApp", parsed(affo, (request, p) -> {
            AffoState.Order order = affo.order(request.user.uin, text(p, "mainId"));
            if (order == null) {
                return fail(REFUSED, "订单不存在");
            }
            AffoState.Store store = affo.store(order.storeId);
            List<Object> cuts = new ArrayList<>();
            for (AffoState.Promotion promotion : order.quote.reached) {
                cuts.add(data("activityName", promotion.title, "showMoney", money(promotion.cut)));
            }
            boolean paid = order.paidAt > 0;
            return ok(data("mainId", order.mainId, "status", order.status, "statusName", AffoState.STATUS_NAMES.get(order.status),
                    "storeId", store.storeId, "storeName", store.displayName, "storeTelephone", store.telephone,
                    "createTime", time(order.created), "paymentTime", paid ? time(order.paidAt) : null,
                    "payType", paid ? order.payType : null, "deliveryMethodName", "配送到家",
                    "deliveryTime", paid ? "预计" + new SimpleDateFormat("HH:mm").format(new Date(order.paidAt + 60 * AffoState.MINUTE)) + "前送达" : null,
                    "commodityPrice", money(order.quote.commodity), "deliverFee", money(order.quote.deliverFee),
                    "preferentialFee", money(order.quote.discount), "accountReceivable", money(order.quote.total),
                    "totalPrice", money(order.quote.total), "numberOfPackages", String.valueOf(order.count()),
                    "consignee", order.consignee, "consigneePhone", order.consigneePhone, "consigneeCity", order.consigneeCity,
                    "consigneeRegion", order.consigneeRegion, "consigneeBuildingNO", order.consigneeBuildingNO,
                    "outOfStockInfo", order.outOfStockInfo, "activeTime", activeTime(order),
                    "productList", products(affo, order), "preferentialList", cuts));
        }));

        server.onLoggedIn(BASE + "order/cancelOrder", parsed(affo, (request, p) -> {
            AffoState.Order order = affo.order(request.user.uin, text(p, "mainId"));
            if (order == null || !AffoState.WAIT_PAY.equals(order.status)) {
                return fail(REFUSED, order == null ? "订单不存在" : "订单当前状态不能取消");
            }
            affo.close(order, "用户取消订单", System.currentTimeMillis());
            return ok(data());
        }));

        server.onLoggedIn(BASE + "order/signOrder", parsed(affo, (request, p) -> {
            AffoState.Order order = affo.order(request.user.uin, text(p, "mainId"));
            if (order == null || !("4".equals(order.status) || "5".equals(order.status))) {
                return fail(REFUSED, order == null ? "订单不存在" : "订单当前状态不能确认收货");
            }
            order.status = "6";
            affo.log(order, "用户已确认收货", System.currentTimeMillis());
            return ok(data());
        }));

        ShopPaths.onLoggedIn(server, BASE + "order/getLogAndPicture", parsed(affo, (request, p) -> {
            AffoState.Order order = affo.order(request.user.uin, text(p, "mainId"));
            if (order == null) {
                return fail(REFUSED, "订单不存在");
            }
            AffoState.Store store = affo.store(order.storeId);
            List<Object> operations = new ArrayList<>();
            for (AffoState.Operation operation : order.operations) {
                operations.add(data("afterStatusName", AffoState.STATUS_NAMES.get(operation.status),
                        "operationTime", time(operation.time), "remark", operation.remark));
            }
            return ok(data("statusName", AffoState.STATUS_NAMES.get(order.status),
                    "storeInfo", data("storeId", store.storeId, "displayName", store.displayName, "telephone", store.telephone),
                    "productList", products(affo, order), "operationList", operations));
        }));
    }

    /** Parses the param JSON ({} when none was sent) and answers under the state's lock; bad JSON is refused. */
    private static ShopServer.Handler parsed(AffoState affo, ParamHandler handler) {
        return request -> {
            JsonObject param;
            try {
                param = request.param("param").isEmpty() ? new JsonObject() : GSON.fromJson(request.param("param"), JsonObject.class);
            } catch (JsonParseException e) {
                return fail(REFUSED, "参数有误");
            }
            synchronized (affo) {
                return handler.handle(request, param == null ? new JsonObject() : param);
            }
        };
    }

    /** The value as text, "" when missing, null or not a plain value. */
    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || !value.isJsonPrimitive() ? "" : value.getAsString();
    }

    private static int number(JsonObject object, String name, int otherwise) {
        return ShopPaths.number(text(object, name), otherwise);
    }

    private static double degrees(JsonObject object, String name) {
        return degrees(text(object, name));
    }

    private static double degrees(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static List<JsonObject> objects(JsonObject object, String name) {
        List<JsonObject> list = new ArrayList<>();
        if (object.has(name) && object.get(name).isJsonArray()) {
            for (JsonElement element : object.getAsJsonArray(name)) {
                if (element.isJsonObject()) {
                    list.add(element.getAsJsonObject());
                }
            }
        }
        return list;
    }

    /** Page 1 is the first; the size defaults to 10. */
    private static <T> List<T> page(List<T> all, int page, int size) {
        size = size < 1 ? 10 : size;
        int from = Math.min((Math.max(page, 1) - 1) * size, all.size());
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** The most searched words first. */
    private static List<String> hotWords(AffoState affo, int count) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(affo.hotWords.entrySet());
        entries.sort((a, b) -> b.getValue().equals(a.getValue()) ? a.getKey().compareTo(b.getKey()) : b.getValue() - a.getValue());
        List<String> words = new ArrayList<>();
        for (int i = 0; i < Math.min(count, entries.size()); i++) {
            words.add(entries.get(i).getKey());
        }
        return words;
    }

    private static Map<String, Object> product(AffoState.Store store, AffoState.Item item) {
        return data("itemCode", item.itemCode, "title", item.title, "price", money(item.price), "mainUri", item.picture(),
                "stockCount", store.stockOf(item.itemCode));
    }

    /** Why the store cannot sell that many of the item, null when it can. */
    private static String problem(AffoState affo, AffoState.Store store, String itemCode, int count) {
        AffoState.Item item = affo.items.get(itemCode);
        if (item == null || !store.stock.containsKey(itemCode)) {
            return "商品不存在";
        }
        int stock = store.stockOf(itemCode);
        return stock <= 0 ? item.title + "已售罄" : count > stock ? item.title + "库存不足，最多可购买" + stock + "件" : null;
    }

    /** The cart at the store: counts, the pay it comes to and what it lacks for free delivery. */
    private static Map<String, Object> cartInfo(AffoState affo, AffoState.Store store, String uin) {
        List<AffoState.CartLine> cart = affo.cart(uin, store.storeId);
        int total = 0;
        int checked = 0;
        boolean any = false;
        boolean all = true;
        List<Object> items = new ArrayList<>();
        for (AffoState.CartLine line : cart) {
            AffoState.Item item = affo.items.get(line.itemCode);
            int stock = store.stockOf(line.itemCode);
            boolean on = line.checked && stock > 0;
            total += line.number;
            checked += on ? line.number : 0;
            any |= stock > 0;
            all &= on || stock <= 0;
            items.add(data("checkedState", on ? 1 : 0, "number", line.number, "createTime", time(line.created),
                    "price", item.price, "pictureUrl", item.picture(), "itemCode", item.itemCode, "itemName", item.title,
                    "stockCount", stock));
        }
        List<AffoState.Line> payable = affo.payable(store, cart);
        AffoState.Quote quote = affo.quote(store, payable);
        BigDecimal goods = quote.commodity.subtract(quote.discount).max(BigDecimal.ZERO);
        String notice = payable.isEmpty() ? "满" + store.freeOver.stripTrailingZeros().toPlainString() + "元免配送费"
                : quote.deliverFee.signum() > 0 ? "还差" + money(store.freeOver.subtract(goods)) + "元免配送费" : "已免配送费";
        if (quote.discount.signum() > 0) {
            notice = "已减" + money(quote.discount) + "元，" + notice;
        }
        return data("totalNumber", total, "checkedNumber", checked, "totolPrice", money(goods), "isCheckedAll", any && all,
                "notice", notice, "items", items);
    }

    /** The account's home-delivery addresses, default first. */
    private static List<ShoppingState.Address> toHome(AffoState affo, String uin) {
        List<ShoppingState.Address> list = new ArrayList<>();
        for (ShoppingState.Address address : affo.shopping.addressesOf(uin)) {
            if (affo.toHome.contains(address.aid)) {
                list.add(address);
            }
        }
        return list;
    }

    /** The address as AddressInfo reads it; inner when the store delivers there. */
    private static Map<String, Object> addressInfo(ShoppingState shopping, ShoppingState.Address address, AffoState.Store store) {
        ShoppingState.Region[] path = shopping.regionPath(address.districtId);
        return data("aid", address.aid, "receiver", address.receiver, "receiverPhone", address.receiverPhone,
                "receiverCity", path == null ? "" : path[1].name, "residenceCommunity", address.residenceCommunity,
                "houseNumber", address.houseNumber, "isdefault", address.isdefault ? "Y" : "N",
                "latitude", address.latitude, "longitude", address.longitude,
                "inner", store != null && store.covers(address.longitude, address.latitude));
    }

    /** Fills the address from an add or update request; returns what is wrong with it, or null. */
    private static String fill(ShoppingState shopping, ShoppingState.Address address, JsonObject p) {
        address.receiver = text(p, "receiver").trim();
        address.receiverPhone = text(p, "receiverPhone").trim();
        address.residenceCommunity = text(p, "residenceCommunity").trim();
        address.houseNumber = text(p, "houseNumber").trim();
        address.districtId = number(p, "districtId", -1);
        address.latitude = degrees(p, "latitude");
        address.longitude = degrees(p, "longitude");
        address.receiverAddress = address.residenceCommunity + address.houseNumber;
        ShoppingState.Region[] path = shopping.regionPath(address.districtId);
        address.receiverZip = path == null ? null : path[2].zip;
        if (address.receiver.isEmpty()) {
            return "请填写收货人";
        }
        if (!address.receiverPhone.matches("\\d{11}")) {
            return "手机号码有误";
        }
        if (path == null) {
            return "请选择所在城市";
        }
        if (address.residenceCommunity.isEmpty() || Double.isNaN(address.latitude) || Double.isNaN(address.longitude)) {
            return "请选择小区";
        }
        return address.houseNumber.isEmpty() ? "请填写门牌号" : null;
    }

    private static List<Object> products(AffoState affo, AffoState.Order order) {
        List<Object> list = new ArrayList<>();
        for (AffoState.Line line : order.lines) {
            AffoState.Item item = affo.items.get(line.itemCode);
            list.add(data("storeId", order.storeId, "productCode", item.itemCode, "productName", item.title,
                    "currentNumber", String.valueOf(line.number), "originalNumber", String.valueOf(line.number),
                    "price", money(line.price), "productPictureUrl", item.picture()));
        }
        return list;
    }

    /** The milliseconds left to pay an unpaid order, else "0". */
    private static String activeTime(AffoState.Order order) {
        return String.valueOf(AffoState.WAIT_PAY.equals(order.status) ? Math.max(0, order.deadline - System.currentTimeMillis()) : 0);
    }

    private static String unpayable(AffoState.Order order) {
        return order == null ? "订单不存在" : AffoState.CLOSED.equals(order.status) ? "订单已关闭"
                : !AffoState.WAIT_PAY.equals(order.status) ? "订单已支付" : null;
    }

    /** The channel's signed pay request (WX or ALIPAY), null for another channel. */
    private static Map<String, Object> sign(AffoState.Order order, String subject, String payType) {
        long now = System.currentTimeMillis();
        if ("ALIPAY".equals(payType)) {
            String prestr = "partner=\"2088000000000000\"&seller_id=\"pay@shop.example\"&out_trade_no=\"" + order.payNo
                    + "\"&subject=\"" + subject + "\"&total_fee=\"" + money(order.quote.total)
                    + "\"&notify_url=\"https://pay.shop.example/notify/affo\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"";
            return data("content", data("prestr", prestr, "sign", Base64.getEncoder().encodeToString(digest("SHA-256", prestr + "&key=stand-in"))));
        }
        if (!"WX".equals(payType)) {
            return null;
        }
        String nonce = hex(digest("MD5", order.payNo + now)).substring(0, 16);
        String signed = "appid=wx5f2e0c7a1b3d4e6f&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid=wx"
                + order.payNo + "&timestamp=" + now / 1000;
        return data("content", data("appid", "wx5f2e0c7a1b3d4e6f", "partnerid", "1900000109", "prepayid", "wx" + order.payNo,
                "_package", "Sign=WXPay", "nonceStr", nonce, "timestamp", String.valueOf(now / 1000),
                "sign", hex(digest("MD5", signed + "&key=stand-in")).toUpperCase()));
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
