// Stand-in for the shop's HTTP back end (the real one cannot be had), for the tests and the start.
package com.melmeto.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.melmeto.server.ShopServer.FAILURE;
import static com.melmeto.server.ShopServer.data;
import static com.melmeto.server.ShopServer.fail;
import static com.melmeto.server.ShopServer.ok;

/**
 * App set-up and home paths (melmeto-marketing/api/activity/, melmeto-content/api/): home floors, activity and
 * channel product lists, flash sale, skin, versions, hot fix, launch ad, notices, push alias, hot words, page views.
 */
final class HomeRoutes {
    private static final String ACTIVITY = "melmeto-marketing/api/activity/";
    private static final String CONTENT = "melmeto-content/api/";

    private HomeRoutes() {
    }

    static void install(ShopServer server) {
        CatalogueState catalogue = ShoppingState.of(server.state()).catalogue;

        ShopPaths.on(server, ACTIVITY + "getHeadPageData", request -> ok(data("list", catalogue.floors)));

        ShopPaths.on(server, ACTIVITY + "getCartData", request -> ok(data("list", catalogue.cartFloors)));

        ShopPaths.on(server, ACTIVITY + "getProductList", request -> {
            CatalogueState.Selection activity = catalogue.activities.get(request.param("activityId"));
            if (activity == null) {
                return fail(FAILURE, "活动不存在");
            }
            return ok(ShopPaths.page(listed(catalogue, catalogue.select(activity)), request, 10));
        });

        ShopPaths.on(server, ACTIVITY + "queryChannelProductList", request -> {
            CatalogueState.Selection channel = catalogue.channels.get(request.param("channelCode"));
            if (channel == null) {
                return fail(FAILURE, "频道不存在");
            }
            return ok(ShopPaths.page(listed(catalogue, catalogue.select(channel)), 0, ShopPaths.number(request.param("pageSize"), 10)));
        });

        ShopPaths.on(server, ACTIVITY + "getChannelData", request -> {
            String code = request.param("channelCode");
            CatalogueState.Selection channel = catalogue.channels.get(code);
            if (channel == null) {
                return fail(FAILURE, "频道不存在");
            }
            return ok(data("channelCode", code, "channelName", channel.name, "list", listed(catalogue, catalogue.select(channel))));
        });

        ShopPaths.on(server, ACTIVITY + "getActList", request -> {
            List<Object> floors = new ArrayList<>();
            for (Map.Entry<String, CatalogueState.Selection> entry : catalogue.activities.entrySet()) {
                CatalogueState.Selection activity = entry.getValue();
                if (activity.banner != null) {
                    String link = "https://m.shop.example/act.html?appJson={\"type\":121,\"actid\":\"" + entry.getKey() + "\"}";
                    floors.add(data("pageStyleId", 1, "title", activity.name, "link", link, "list",
                            Collections.singletonList(data("activityId", entry.getKey(), "activityName", activity.name,
                                    "bannerImg", activity.banner, "actLink", link))));
                }
            }
            return ok(ShopPaths.page(floors, request, 10));
        });

        ShopPaths.on(server, ACTIVITY + "querySeckillActivity", request -> {
            for (CatalogueState.Seckill seckill : catalogue.seckills) {
                if (seckill.activityId.equals(request.param("activityId"))) {
                    long[] run = catalogue.window(seckill, System.currentTimeMillis());
                    List<Object> list = new ArrayList<>();
                    for (CatalogueState.SeckillItem sale : seckill.items) {
                        CatalogueState.Item item = catalogue.item(sale.itemCode);
                        list.add(data("itemCode", item.itemCode, "pName", item.title, "pLogo", item.logo(), "actPrice", sale.price,
                                "referPrice", item.salePrice));
                    }
                    return ok(data("actBegintime", run[0], "actEndtime", run[1], "isSelect", false, "list", list));
                }
            }
            return fail(FAILURE, "活动不存在");
        });

        ShopPaths.on(server, ACTIVITY + "getSkin", request -> {
            Object skin = catalogue.skins.get(request.param("type"));
            return ok(skin == null ? data("version", 0) : skin);
        });

        ShopPaths.on(server, "melmeto-product/api/item/hotSearch", request -> {
            List<CatalogueState.HotWord> words = new ArrayList<>(catalogue.hotWords.getOrDefault(request.param("type"),
                    Collections.<CatalogueState.HotWord>emptyList()));
            words.sort(Comparator.comparingInt((CatalogueState.HotWord word) -> word.count).reversed());
            List<String> hot = new ArrayList<>();
            for (CatalogueState.HotWord word : words.subList(0, Math.min(10, words.size()))) {
                hot.add(word.word);
            }
            return ok(hot);
        });

        ShopPaths.on(server, CONTENT + "version/change", request -> ok(data("changeSystem", catalogue.changeSystem)));

        ShopPaths.on(server, CONTENT + "version/update", request -> {
            CatalogueState.Version latest = catalogue.latestVersion;
            boolean newer = compare(latest.version, request.headers.getOrDefault("A-AppVersion", "")) > 0;
            return ok(data("version", latest.version, "log", latest.log, "linkUrl", latest.linkUrl,
                    "updateSystem", newer ? "Y" : "N", "updateSystemForce", newer ? latest.force : "N"));
        });

        ShopPaths.on(server, CONTENT + "version/fix", request -> ok(catalogue.patches.get(request.param("appVersion"))));

        ShopPaths.on(server, CONTENT + "showNotice/advertisement", request -> {
            String now = CatalogueState.time(System.currentTimeMillis());
            for (CatalogueState.Ad ad : catalogue.ads) {
                if (ad.startTime.compareTo(now) <= 0 && now.compareTo(ad.endTime) <= 0) {
                    return ok(ad);
                }
            }
            return ok(null);
        });

        ShopPaths.on(server, CONTENT + "showNotice/notice", request -> {
            List<Object> notices = new ArrayList<>();
            for (CatalogueState.Notice notice : catalogue.notices) {
                if (request.param("noticeType").isEmpty() || notice.noticeType.equals(request.param("noticeType"))) {
                    notices.add(notice);
                }
            }
            return ok(notices);
        });

        ShopPaths.on(server, CONTENT + "userDevice/saveToken", request -> {
            if (request.param("alias").isEmpty()) {
                return fail(FAILURE, "缺少alias");
            }
            synchronized (catalogue.pushAliases) {
                catalogue.pushAliases.put(request.param("alias"), request.user == null ? "" : request.user.uin);
            }
            return ok(null);
        });

        for (String report : new String[]{"data_report/api/pv/pv.jsp", "data_report/api/pv/test.jsp"}) {
            server.on(report, request -> {
                synchronized (catalogue.pageViews) {
                    catalogue.pageViews.add(request.params);
                }
                return ok(null);
            });
        }
    }

    static List<Object> listed(CatalogueState catalogue, List<CatalogueState.Item> items) {
        long now = System.currentTimeMillis();
        List<Object> list = new ArrayList<>();
        for (CatalogueState.Item item : items) {
            list.add(catalogue.listed(item, now));
        }
        return list;
    }

    /** Compares dotted version numbers part by part. */
    static int compare(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int difference = ShopPaths.number(i < left.length ? left[i] : "0", 0) - ShopPaths.number(i < right.length ? right[i] : "0", 0);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }
}
