// Stand-in for the shop's HTTP back end (the real one cannot be had), for the tests and the start.
package com.melmeto.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.melmeto.server.ShopServer.data;

/** The catalogue and the home content as stored (catalogue.json, home.json), the prices they give and the searches made. */
public class CatalogueState {

    public static class Attr {
        public int attrId;
        public String attr;
        public int valueId;
        public String value;
    }

    /** A product; its pictures are img/item/{itemCode}.png and _2.png. scope is PRIVATE or OVERSEAS. */
    public static class Item {
        public String itemCode;
        public String title;
        public String country;
        public String warehouse;
        public String scope;
        public String categId;
        public String secondCategId;
        public String brandId;
        /** Items sharing a spu are the specs of one product. */
        public String spu;
        public List<Attr> attrs = new ArrayList<>();
        public BigDecimal salePrice;
        public BigDecimal marketPrice;
        public BigDecimal taxRate = BigDecimal.ZERO;
        public BigDecimal couponCut = BigDecimal.ZERO;
        public int inventory;
        public int maxBuyCount;
        public String deliveryTime;
        public String recommend;
        public String useCouponText;
        public String onSale;

        public String logo() {
            return "img/item/" + itemCode + ".png";
        }

        public boolean buyable() {
            return inventory > 0 && maxBuyCount > 0;
        }
    }

    public static class Category {
        public String categId;
        public String categName;
        public String banner1;
        public String bannerurl1;
        public String banner2;
        public String bannerurl2;
        public List<Map<String, String>> children = new ArrayList<>();
    }

    public static class Brand {
        public String brandid;
        public String brandNameCh;
        public String brandNameEn;
        public String countryId;
        public String brandLogo;
        public String brandBanner;
        public String brandDesc;
        public String nationalFlag;
        public String h5Url;
        public int sequence;
        public int isshow;
    }

    /** A set of items: those listed, or those of the category, scope and brand given (all when nothing is given). */
    public static class Selection {
        public String name;
        public String banner;
        public String categId;
        public String scope;
        public String brandId;
        public List<String> items;

        public boolean has(Item item) {
            return (items == null || items.contains(item.itemCode)) && (categId == null || categId.equals(item.categId))
                    && (scope == null || scope.equals(item.scope)) && (brandId == null || brandId.equals(item.brandId));
        }
    }

    /** threshold off cut on the selected items' total. */
    public static class Promotion extends Selection {
        public String type;
        public String title;
        public String link;
        public BigDecimal threshold;
        public BigDecimal cut;
    }

    /** A flash sale running every day from start to end (HH:mm). */
    public static class Seckill {
        public String activityId;
        public String start;
        public String end;
        public List<SeckillItem> items;
    }

    public static class SeckillItem {
        public String itemCode;
        public BigDecimal price;
    }

    /** A group-buying offer: needMember buyers at groupPrice within validHours of the group's opening. */
    public static class GroupOffer {
        public String groupId;
        public String itemCode;
        public String title;
        public String subtitle;
        public String groupDesc;
        public String groupImg;
        public String groupType;
        public BigDecimal groupPrice;
        public int needMember;
        public int validHours;
        public int limitNum;
        public int sequence;
    }

    public static class Freight {
        public BigDecimal freeOver;
        public BigDecimal fee;
    }

    public static class HotWord {
        public String word;
        public int count;
    }

    public static class Version {
        public String version;
        public String log;
        public String linkUrl;
        public String force;
    }

    public static class Patch {
        public String linkurl;
        public String md5;
    }

    public static class Ad {
        public String advertId;
        public String title;
        public String advertImg;
        public String advertLink;
        public String isCLose;
        public long secodes;
        public String opportunity;
        public String startTime;
        public String endTime;
    }

    public static class Notice {
        public String noticeType;
        public String title;
        public String content;
    }

    /** catalogue.json */
    public List<Category> categories;
    public List<Brand> brands;
    public List<Item> items;
    public Map<String, Selection> activities;
    public Map<String, Selection> channels;
    public List<Seckill> seckills;
    public List<Promotion> promotions;
    public List<GroupOffer> groups;
    public Freight freight;
    /** home.json: the floors are drawn as stored. */
    public JsonArray floors;
    public JsonArray cartFloors;
    public Map<String, List<HotWord>> hotWords;
    public Map<String, JsonObject> skins;
    public String changeSystem;
    /** Tests may raise it to offer an update. */
    public Version latestVersion;
    public Map<String, Patch> patches;
    public List<Ad> ads;
    public List<Notice> notices;
    /** Page-view reports received, oldest first. */
    public final List<Map<String, String>> pageViews = new ArrayList<>();
    /** Push alias to the uin it was saved for ("" before login). */
    public final Map<String, String> pushAliases = new LinkedHashMap<>();

    static <T> T read(File dir, String name, Class<T> type) {
        try (Reader in = new InputStreamReader(new FileInputStream(new File(dir, name)), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static CatalogueState load(File dir) {
        CatalogueState state = read(dir, "catalogue.json", CatalogueState.class);
        CatalogueState home = read(dir, "home.json", CatalogueState.class);
        state.floors = home.floors;
        state.cartFloors = home.cartFloors;
        state.hotWords = home.hotWords;
        state.skins = home.skins;
        state.changeSystem = home.changeSystem;
        state.latestVersion = home.latestVersion;
        state.patches = home.patches;
        state.ads = home.ads;
        state.notices = home.notices;
        return state;
    }

    public Item item(String itemCode) {
        for (Item item : items) {
            if (item.itemCode.equals(itemCode)) {
                return item;
            }
        }
        return null;
    }

    public Brand brand(String brandId) {
        for (Brand brand : brands) {
            if (brand.brandid.equals(brandId)) {
                return brand;
            }
        }
        return null;
    }

    public GroupOffer group(String groupId) {
        for (GroupOffer offer : groups) {
            if (offer.groupId.equals(groupId)) {
                return offer;
            }
        }
        return null;
    }

    public List<Item> select(Selection selection) {
        List<Item> found = new ArrayList<>();
        for (Item item : items) {
            if (selection.has(item)) {
                found.add(item);
            }
        }
        return found;
    }

    /** Begin and end of the sale's current or next run. */
    public long[] window(Seckill seckill, long now) {
        long[] run = {at(now, seckill.start, 0), at(now, seckill.end, 0)};
        if (now >= run[1]) {
            run = new long[]{at(now, seckill.start, 1), at(now, seckill.end, 1)};
        }
        return run;
    }

    private static long at(long now, String hourMinute, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.add(Calendar.DATE, days);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute.substring(0, 2)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(hourMinute.substring(3)));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public Seckill seckillOf(Item item) {
        for (Seckill seckill : seckills) {
            for (SeckillItem sale : seckill.items) {
                if (sale.itemCode.equals(item.itemCode)) {
                    return seckill;
                }
            }
        }
        return null;
    }

    public BigDecimal seckillPrice(Seckill seckill, Item item) {
        for (SeckillItem sale : seckill.items) {
            if (sale.itemCode.equals(item.itemCode)) {
                return sale.price;
            }
        }
        return null;
    }

    /** The price now: the flash-sale price while its sale runs, else the sale price. */
    public BigDecimal price(Item item, long now) {
        Seckill seckill = seckillOf(item);
        if (seckill != null) {
            long[] run = window(seckill, now);
            if (now >= run[0]) {
                return seckillPrice(seckill, item);
            }
        }
        return item.salePrice;
    }

    public static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** A product in a list, as ProductItem reads it. */
    public Map<String, Object> listed(Item item, long now) {
        return data("itemCode", item.itemCode, "itemTitle", item.title, "itemLogoUrl", item.logo(), "country", item.country,
                "salePrice", money(price(item, now)), "marketPrice", money(item.marketPrice), "inventory", item.inventory,
                "maxBuyCount", item.maxBuyCount);
    }

    /** Items whose title, brand, category or country holds the text. */
    public List<Item> search(String text) {
        String word = text.trim().toLowerCase(Locale.ROOT);
        List<Item> found = new ArrayList<>();
        for (Item item : items) {
            Brand brand = brand(item.brandId);
            StringBuilder words = new StringBuilder(item.title).append(' ').append(item.country);
            if (brand != null) {
                words.append(' ').append(brand.brandNameCh).append(' ').append(brand.brandNameEn);
            }
            for (Category category : categories) {
                if (category.categId.equals(item.categId)) {
                    words.append(' ').append(category.categName);
                    for (Map<String, String> child : category.children) {
                        if (child.get("scid").equals(item.secondCategId)) {
                            words.append(' ').append(child.get("categName"));
                        }
                    }
                }
            }
            if (words.toString().toLowerCase(Locale.ROOT).contains(word)) {
                found.add(item);
            }
        }
        return found;
    }

    /** Keeps the items of the scope (ALL or none keeps all) and orders them: DATE newest first, PRICEUP, PRICEDOWN. */
    public List<Item> sortAndFilter(List<Item> found, String sortType, String scope, final long now) {
        List<Item> kept = new ArrayList<>();
        for (Item item : found) {
            if (scope.isEmpty() || "ALL".equals(scope) || scope.equals(item.scope)) {
                kept.add(item);
            }
        }
        Comparator<Item> byPrice = Comparator.comparing(item -> price(item, now));
        if ("PRICEUP".equals(sortType)) {
            kept.sort(byPrice);
        } else if ("PRICEDOWN".equals(sortType)) {
            kept.sort(byPrice.reversed());
        } else {
            kept.sort(Comparator.comparing((Item item) -> item.onSale).reversed());
        }
        return kept;
    }

    /** Counts a search of the word among the hot words of the type. */
    public synchronized void searched(String type, String word) {
        List<HotWord> words = hotWords.computeIfAbsent(type, t -> new ArrayList<>());
        for (HotWord hot : words) {
            if (hot.word.equals(word)) {
                hot.count++;
                return;
            }
        }
        HotWord hot = new HotWord();
        hot.word = word;
        hot.count = 1;
        words.add(hot);
    }
}
