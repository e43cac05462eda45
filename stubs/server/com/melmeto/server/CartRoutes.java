// Stand-in for the shop's HTTP back end (the real one cannot be had), for the tests and the start.
package com.melmeto.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.melmeto.server.ShopServer.FAILURE;
import static com.melmeto.server.ShopServer.data;
import static com.melmeto.server.ShopServer.fail;
import static com.melmeto.server.ShopServer.ok;

/** Cart paths (melmeto-product/api/cart/): the logged-in account's cart, one group per warehouse. */
final class CartRoutes {
    private static final String BASE = "melmeto-product/api/cart/";

    private CartRoutes() {
    }

    static void install(ShopServer server) {
        ShoppingState shopping = ShoppingState.of(server.state());
        CatalogueState catalogue = shopping.catalogue;

        ShopPaths.onLoggedIn(server, BASE + "showCartPage", request -> ok(cart(server, shopping, request.user.uin)));

        server.on(BASE + "getCartCount", request -> {
            int count = 0;
            if (request.user != null) {
                for (ShoppingState.CartLine line : shopping.cart(request.user.uin)) {
                    count += line.num;
                }
            }
            return ok(data("cartCount", count));
        });

        ShopPaths.onLoggedIn(server, BASE + "addCart", request -> {
            CatalogueState.Item item = catalogue.item(request.param("itemCode"));
            int num = ShopPaths.number(request.param("num"), 0);
            if (item == null) {
                return fail(FAILURE, "商品不存在或已下架");
            }
            if (num <= 0) {
                return fail(FAILURE, "数量有误");
            }
            List<ShoppingState.CartLine> cart = shopping.cart(request.user.uin);
            synchronized (cart) {
                ShoppingState.CartLine line = null;
                for (ShoppingState.CartLine existing : cart) {
                    if (existing.itemCode.equals(item.itemCode)) {
                        line = existing;
                    }
                }
                int total = num + (line == null ? 0 : line.num);
                String problem = limit(item, total);
                if (problem != null) {
                    return fail(FAILURE, problem);
                }
                if (line == null) {
                    line = new ShoppingState.CartLine();
                    line.cid = shopping.newNumber("CID");
                    line.itemCode = item.itemCode;
                    cart.add(line);
                }
                line.num = total;
                line.pprd = request.param("pprd").isEmpty() ? line.pprd : request.param("pprd");
            }
            return ok(null);
        });

        ShopPaths.onLoggedIn(server, BASE + "updateCart", request -> {
            List<ShoppingState.CartLine> cart = shopping.cart(request.user.uin);
            ShoppingState.CartLine line = line(cart, request.param("cid"));
            int num = ShopPaths.number(request.param("num"), -1);
            if (line == null) {
                return fail(FAILURE, "购物车中没有该商品");
            }
            if (num < 0) {
                return fail(FAILURE, "数量有误");
            }
            if (num == 0) {
                cart.remove(line);
            } else {
                String problem = limit(catalogue.item(line.itemCode), num);
                if (problem != null && num > line.num) {
                    return fail(FAILURE, problem);
                }
                line.num = num;
                line.pprd = request.param("pprd").isEmpty() ? line.pprd : request.param("pprd");
            }
            return ok(cart(server, shopping, request.user.uin));
        });

        ShopPaths.onLoggedIn(server, BASE + "selectAction", request -> {
            List<ShoppingState.CartLine> cart = shopping.cart(request.user.uin);
            JsonElement selection;
            try {
                selection = JsonParser.parseString(request.param("params"));
            } catch (RuntimeException e) {
                return fail(FAILURE, "参数有误");
            }
            if (!selection.isJsonArray()) {
                return fail(FAILURE, "参数有误");
            }
            for (JsonElement element : selection.getAsJsonArray()) {
                JsonObject choice = element.getAsJsonObject();
                ShoppingState.CartLine line = line(cart, choice.get("cid").getAsString());
                if (line != null) {
                    line.selected = "Y".equals(choice.get("selectFlag").getAsString());
                }
            }
            return ok(cart(server, shopping, request.user.uin));
        });
    }

    /** Why the count cannot be bought, or null. */
    static String limit(CatalogueState.Item item, int num) {
        if (item.inventory <= 0) {
            return "商品已售罄";
        }
        if (num > item.maxBuyCount) {
            return "该商品限购" + item.maxBuyCount + "件";
        }
        return num > item.inventory ? "库存不足，仅剩" + item.inventory + "件" : null;
    }

    private static ShoppingState.CartLine line(List<ShoppingState.CartLine> cart, String cid) {
        for (ShoppingState.CartLine line : cart) {
            if (line.cid.equals(cid)) {
                return line;
            }
        }
        return null;
    }

    /** The cart as CartInfo: groups by warehouse, each line with its current price and stock. */
    private static Map<String, Object> cart(ShopServer server, ShoppingState shopping, String uin) {
        long now = System.currentTimeMillis();
        List<String> liked = AccountState.of(server.state()).account(uin).products;
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (ShoppingState.CartLine line : shopping.cart(uin)) {
            CatalogueState.Item item = shopping.catalogue.item(line.itemCode);
            groups.computeIfAbsent(item.warehouse, warehouse -> new ArrayList<>()).add(data("cid", line.cid,
                    "itemCode", item.itemCode, "itemTitle", item.title, "mainIcon", item.logo(),
                    "salePrice", shopping.catalogue.price(item, now), "num", line.num, "maxBuy", item.maxBuyCount,
                    "inventory", item.inventory, "isLike", liked.contains(item.itemCode) ? "Y" : "N",
                    "selectFlag", line.selected ? "Y" : "N", "pprd", line.pprd));
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Object>> group : groups.entrySet()) {
            list.add(data("name", group.getKey(), "list", group.getValue()));
        }
        return data("list", list);
    }
}
