// Stand-in for the shop's HTTP back end (the real one cannot be had), for the tests and the start.
package com.melmeto.server;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.melmeto.server.ShopServer.FAILURE;
import static com.melmeto.server.ShopServer.data;
import static com.melmeto.server.ShopServer.fail;
import static com.melmeto.server.ShopServer.ok;

/** Catalogue paths (melmeto-product/api/): product detail and specs, search and lists, categories, brands, recommendations. */
final class CatalogueRoutes {
    private static final String BASE = "melmeto-product/api/";

    private CatalogueRoutes() {
    }

    static void install(ShopServer server) {
        ShoppingState shopping = ShoppingState.of(server.state());
        CatalogueState catalogue = shopping.catalogue;

        ShopPaths.on(server, BASE + "item/itemDetail", request -> {
            CatalogueState.Item item = catalogue.item(request.param("itemCode"));
            if (item == null) {
                return fail(FAILURE, "商品不存在或已下架");
            }
            Map<String, Object> detail = data("itemCode", item.itemCode, "itemTitle", item.title,
                    "imageList", Arrays.asList(item.logo(), "img/item/" + item.itemCode + "_2.png"),
                    "marketPrice", item.marketPrice, "salePrice", item.salePrice, "inventory", item.inventory,
                    "maxBuyCount", item.maxBuyCount, "country", item.country, "warehouseName", item.warehouse,
                    "deliveryTime", item.deliveryTime, "recommend", item.recommend, "taxdesc", taxText(item), "brandId", item.brandId,
                    "single", spu(catalogue, item).size() > 1 ? "N" : "Y", "attrList", attributes(item),
                    "useCouponText", item.useCouponText,
                    "freightFreeText", "满" + catalogue.freight.freeOver.stripTrailingZeros().toPlainString() + "元包邮");
            List<Object> promotions = new ArrayList<>();
            for (CatalogueState.Promotion promotion : catalogue.promotions) {
                if (promotion.has(item)) {
                    promotions.add(data("activityType", promotion.type, "activityTitle", promotion.title, "activityLinkUrl", promotion.link));
                }
            }
            detail.put("salesPromotion", promotions);
            CatalogueState.Seckill seckill = catalogue.seckillOf(item);
            if (seckill != null) {
                long[] run = catalogue.window(seckill, System.currentTimeMillis());
                detail.put("activityBeginTime", CatalogueState.time(run[0]));
                detail.put("activityEndTime", CatalogueState.time(run[1]));
                detail.put("activityPrice", catalogue.seckillPrice(seckill, item));
                detail.put("activityLinkUrl", "https://m.shop.example/act.html?appJson={\"type\":121,\"actid\":\"" + seckill.activityId + "\"}");
            }
            return ok(detail);
        });

        ShopPaths.on(server, BASE + "item/itemMoreStandard", request -> {
            CatalogueState.Item item = catalogue.item(request.param("itemCode"));
            if (item == null) {
                return fail(FAILURE, "商品不存在或已下架");
            }
            Map<Integer, Map<String, Object>> catena = new LinkedHashMap<>();
            Map<Integer, Integer> primes = new LinkedHashMap<>();
            int prime = 1;
            for (CatalogueState.Item spec : spu(catalogue, item)) {
                for (CatalogueState.Attr attr : spec.attrs) {
                    Map<String, Object> values = catena.computeIfAbsent(attr.attrId, id -> data("proAttr", attr.attr,
                            "proAttrId", attr.attrId, "arrValueList", new ArrayList<Object>()));
                    if (!primes.containsKey(attr.valueId)) {
                        prime = nextPrime(prime);
                        primes.put(attr.valueId, prime);
                        ((List<Object>) values.get("arrValueList")).add(data("proAttrValue", attr.value,
                                "proAttrValueId", attr.valueId, "proAttrId", attr.attrId));
                    }
                }
            }
            List<Object> combinations = new ArrayList<>();
            for (CatalogueState.Item spec : spu(catalogue, item)) {
                int product = 1;
                for (CatalogueState.Attr attr : spec.attrs) {
                    product *= primes.get(attr.valueId);
                }
                if (spec.buyable()) {
                    combinations.add(data("primeSum", product, "itemCode", spec.itemCode));
                }
            }
            Map<String, Object> reply = ok(data("catena", new ArrayList<>(catena.values()), "values", combinations));
            reply.put("primeMap", primes);
            return reply;
        });

        ShopPaths.on(server, BASE + "item/itemGraphicDetail", request -> {
            CatalogueState.Item item = catalogue.item(request.param("itemCode"));
            if (item == null) {
                return fail(FAILURE, "商品不存在或已下架");
            }
            return ok(data("itemCode", item.itemCode, "imageList", Arrays.asList("img/item/" + item.itemCode + "_d1.png",
                    "img/item/" + item.itemCode + "_d2.png")));
        });

        ShopPaths.on(server, BASE + "item/searchItemList", request -> {
            String text = request.param("qryText").trim();
            if (text.isEmpty()) {
                return fail(FAILURE, "请输入搜索内容");
            }
            catalogue.searched("0", text);
            return ok(list(catalogue, catalogue.search(text), request));
        });

        ShopPaths.on(server, BASE + "item/itemList", request -> {
            CatalogueState.Selection selection = new CatalogueState.Selection();
            selection.categId = request.param("categId").isEmpty() ? null : request.param("categId");
            List<CatalogueState.Item> found = new ArrayList<>();
            for (CatalogueState.Item item : catalogue.select(selection)) {
                if (request.param("secondCategId").isEmpty() || request.param("secondCategId").equals(item.secondCategId)) {
                    found.add(item);
                }
            }
            return ok(list(catalogue, found, request));
        });

        ShopPaths.on(server, BASE + "item/linkWord", request -> {
            String word = request.param("linkWord").trim().toLowerCase(Locale.ROOT);
            Set<String> words = new LinkedHashSet<>();
            if (!word.isEmpty()) {
                for (CatalogueState.Brand brand : catalogue.brands) {
                    for (String name : new String[]{brand.brandNameCh, brand.brandNameEn}) {
                        if (name != null && name.toLowerCase(Locale.ROOT).startsWith(word)) {
                            words.add(name);
                        }
                    }
                }
                for (CatalogueState.Item item : catalogue.search(word)) {
                    words.add(item.title);
                }
            }
            return ok(new ArrayList<>(words).subList(0, Math.min(10, words.size())));
        });

        ShopPaths.on(server, BASE + "categ/itemCategList", request -> {
            List<Object> list = new ArrayList<>();
            for (CatalogueState.Category category : catalogue.categories) {
                list.add(data("categId", category.categId, "categName", category.categName, "banner1", category.banner1,
                        "bannerurl1", category.bannerurl1, "banner2", category.banner2, "bannerurl2", category.bannerurl2));
            }
            return ok(list);
        });

        ShopPaths.on(server, BASE + "categ/itemSecondCategList", request -> {
            for (CatalogueState.Category category : catalogue.categories) {
                if (category.categId.equals(request.param("categId"))) {
                    return ok(category.children);
                }
            }
            return fail(FAILURE, "分类不存在");
        });

        ShopPaths.on(server, BASE + "brand/getAllShowBrand", request -> {
            List<Object> list = new ArrayList<>();
            List<CatalogueState.Brand> brands = new ArrayList<>(catalogue.brands);
            brands.sort((a, b) -> a.sequence - b.sequence);
            for (CatalogueState.Brand brand : brands) {
                if (brand.isshow == 1) {
                    list.add(brand(catalogue, brand));
                }
            }
            return ok(data("list", list));
        });

        ShopPaths.on(server, BASE + "brand/getBrandByid", request -> {
            CatalogueState.Brand brand = catalogue.brand(request.param("brandId"));
            return brand == null ? fail(FAILURE, "品牌不存在") : ok(brand(catalogue, brand));
        });

        ShopPaths.on(server, BASE + "recommend/productRecommend", request -> {
            CatalogueState.Item item = catalogue.item(request.param("itemCode"));
            if (item == null) {
                return fail(FAILURE, "商品不存在或已下架");
            }
            List<CatalogueState.Item> related = new ArrayList<>();
            for (int closeness = 2; closeness >= 0; closeness--) {
                for (CatalogueState.Item other : catalogue.items) {
                    int shared = (other.categId.equals(item.categId) ? 1 : 0) + (other.brandId.equals(item.brandId) ? 1 : 0);
                    if (shared == closeness && other != item && other.buyable() && (item.spu == null || !item.spu.equals(other.spu))) {
                        related.add(other);
                    }
                }
            }
            long now = System.currentTimeMillis();
            List<Object> list = new ArrayList<>();
            for (CatalogueState.Item other : related) {
                list.add(data("itemCode", other.itemCode, "itemTitle", other.title, "itemLogoUrl", other.logo(),
                        "salePrice", catalogue.price(other, now), "couponPrice", other.couponCut, "plu", false));
            }
            return ok(ShopPaths.page(list, request, 10));
        });

        ShopPaths.on(server, "melmeto-user/api/recommend/productRecommend", request -> {
            List<CatalogueState.Item> items = new ArrayList<>();
            for (CatalogueState.Item item : catalogue.sortAndFilter(catalogue.items, "DATE", "", 0)) {
                if (item.buyable() && (request.user == null || !inCart(shopping.cart(request.user.uin), item))) {
                    items.add(item);
                }
            }
            return ok(ShopPaths.page(HomeRoutes.listed(catalogue, items), request, 10));
        });
    }

    private static boolean inCart(List<ShoppingState.CartLine> cart, CatalogueState.Item item) {
        for (ShoppingState.CartLine line : cart) {
            if (line.itemCode.equals(item.itemCode)) {
                return true;
            }
        }
        return false;
    }

    /** The sorted, filtered page that the search and list paths answer (their page size comes as pageSzie). */
    private static Map<String, Object> list(CatalogueState catalogue, List<CatalogueState.Item> found, ShopServer.Request request) {
        List<CatalogueState.Item> sorted = catalogue.sortAndFilter(found, request.param("sortType"), request.param("scope"),
                System.currentTimeMillis());
        return ShopPaths.page(HomeRoutes.listed(catalogue, sorted), ShopPaths.number(request.param("startNum"), 0),
                ShopPaths.number(request.param("pageSzie"), 10));
    }

    /** The item and the other specs of its product. */
    static List<CatalogueState.Item> spu(CatalogueState catalogue, CatalogueState.Item item) {
        if (item.spu == null) {
            return Collections.singletonList(item);
        }
        List<CatalogueState.Item> specs = new ArrayList<>();
        for (CatalogueState.Item other : catalogue.items) {
            if (item.spu.equals(other.spu)) {
                specs.add(other);
            }
        }
        return specs;
    }

    private static List<Object> attributes(CatalogueState.Item item) {
        List<Object> list = new ArrayList<>();
        for (CatalogueState.Attr attr : item.attrs) {
            list.add(data("proAttrValueId", attr.valueId, "proAttrValue", attr.value));
        }
        return list;
    }

    private static String taxText(CatalogueState.Item item) {
        if (!"OVERSEAS".equals(item.scope)) {
            return null;
        }
        if (item.taxRate.signum() == 0) {
            return "本商品免税";
        }
        return "跨境商品，综合税率" + item.taxRate.movePointRight(2).stripTrailingZeros().toPlainString() + "%，税费由平台代缴";
    }

    private static int nextPrime(int after) {
        int candidate = after + 1;
        while (!BigInteger.valueOf(candidate).isProbablePrime(30)) {
            candidate++;
        }
        return candidate;
    }

    private static Map<String, Object> brand(CatalogueState catalogue, CatalogueState.Brand brand) {
        int selling = 0;
        for (CatalogueState.Item item : catalogue.items) {
            if (brand.brandid.equals(item.brandId) && item.buyable()) {
                selling++;
            }
        }
        return data("brandid", brand.brandid, "brandNameCh", brand.brandNameCh, "brandNameEn", brand.brandNameEn,
                "isshow", brand.isshow, "sequence", brand.sequence, "countryId", brand.countryId, "brandBanner", brand.brandBanner,
                "brandLogo", brand.brandLogo, "brandDesc", brand.brandDesc, "nationalFlag", brand.nationalFlag,
                "sellingProduct", selling, "h5Url", brand.h5Url);
    }
}
