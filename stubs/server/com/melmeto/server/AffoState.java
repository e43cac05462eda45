// Stand-in for the shop's HTTP back end (the real one cannot be had), for the tests and the start.
package com.melmeto.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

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
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the home-delivery shop keeps (affo.json): stores with their delivery range and stock, the catalogue, home
 * floors, hot words, carts per store, home-delivery orders and which addresses of the shared address book are its
 * own. One per ShopState, see of(). No path pays an order: only a test does, through markPaid.
 */
public class AffoState {
    private static final Map<ShopState, AffoState> ALL = Collections.synchronizedMap(new WeakHashMap<ShopState, AffoState>());
    static final long MINUTE = 60000L;
    static final String WAIT_PAY = "1";
    static final String WAIT_DELIVER = "2";
    static final String CLOSED = "7";
    public static final Map<String, String> STATUS_NAMES = new LinkedHashMap<>();

    static {
        STATUS_NAMES.put("1", "待付款");
        STATUS_NAMES.put("2", "待配送");
        STATUS_NAMES.put("3", "配送中");
        STATUS_NAMES.put("4", "待收货");
        STATUS_NAMES.put("5", "已送达");
        STATUS_NAMES.put("6", "已完成");
        STATUS_NAMES.put("7", "已关闭");
    }

    /** A store delivers within radius metres of its position; stock is by item code, items not in it are not sold there. */
    public static class Store {
        public String storeId;
        public String displayName;
        public String address;
        public String telephone;
        public String cityName;
        public String serviceArea;
        public String serviceInfo;
        public String deliveryInfo;
        public double gpsEw;
        public double gpsNs;
        public double radius;
        public BigDecimal freeOver;
        public BigDecimal deliverFee;
        public Map<String, Integer> stock = new LinkedHashMap<>();

        public boolean covers(double longitude, double latitude) {
            return metres(longitude, latitude) <= radius;
        }

        /** Great-circle distance in metres from the point. */
        public double metres(double longitude, double latitude) {
            double dLat = Math.toRadians(gpsNs - latitude);
            double dLon = Math.toRadians(gpsEw - longitude);
            double a = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(gpsNs)) * Math.pow(Math.sin(dLon / 2), 2);
            return 2 * 6371000 * Math.asin(Math.sqrt(Math.min(1, Math.max(0, a))));
        }

        public int stockOf(String itemCode) {
            Integer count = stock.get(itemCode);
            return count == null ? 0 : count;
        }
    }

    public static class Category {
        public String id;
        public String name;
        public List<Category> children = new ArrayList<>();
    }

    /** A product; its pictures are img/affo/item/{itemCode}.png and _2.png. */
    public static class Item {
        public String itemCode;
        public String title;
        public String cate1;
        public String cate2;
        public BigDecimal price;
        public BigDecimal marketPrice;

        public String picture() {
            return "img/affo/item/" + itemCode + ".png";
        }
    }

    /** The items listed, or those of the top category cate (all when neither is given). */
    public static class Activity {
        public String name;
        public String pprd;
        public String cate;
        public List<String> items;

        public boolean has(Item item) {
            return (items == null || items.contains(item.itemCode)) && (cate == null || cate.equals(item.cate1));
        }
    }

    /** threshold off cut on the goods of the top category cate (all goods when none). */
    public static class Promotion {
        public String salesActId;
        public String title;
        public String topic;
        public String cate;
        public BigDecimal threshold;
        public BigDecimal cut;

        public boolean has(Item item) {
            return cate == null || cate.equals(item.cate1);
        }
    }

    public static class PayType {
        public String ptype;
        public String ptname;
        public String defaultpay;
        public String payTagTips;
        public String payTagLogo;
    }

    public static class CartLine {
        public String itemCode;
        public int number;
        public boolean checked = true;
        public long created;
    }

    public static class Line {
        public String itemCode;
        public int number;
        public BigDecimal price;
        public BigDecimal marketPrice;
    }

    /** A step in an order's log; minutesAgo only in the seed. */
    public static class Operation {
        public String status;
        public String remark;
        public long minutesAgo;
        public long time;
    }

    public static class Order {
        public String mainId;
        public String payNo;
        public String uin;
        public String storeId;
        public String status;
        public long ageMinutes;
        public long created;
        public long deadline;
        public long paidAt;
        public String payType;
        public String consignee;
        public String consigneePhone;
        public String consigneeCity;
        public String consigneeRegion;
        public String consigneeBuildingNO;
        public String remark;
        public String outOfStockInfo;
        public List<Line> lines = new ArrayList<>();
        public List<Operation> operations = new ArrayList<>();
        public Quote quote;

        public int count() {
            int count = 0;
            for (Line line : lines) {
                count += line.number;
            }
            return count;
        }
    }

    /** The prices of some goods at a store: goods, promotions reached, delivery fee and what is to be paid. */
    public static class Quote {
        public BigDecimal commodity = BigDecimal.ZERO;
        public BigDecimal discount = BigDecimal.ZERO;
        public BigDecimal deliverFee = BigDecimal.ZERO;
        public BigDecimal total = BigDecimal.ZERO;
        public List<Promotion> reached = new ArrayList<>();
    }

    /** A home-delivery address of the seed, added to the shared address book. */
    static class SeedAddress {
        String uin;
        String receiver;
        String receiverPhone;
        long districtId;
        String residenceCommunity;
        String houseNumber;
        double latitude;
        double longitude;
    }

    static class Seed {
        List<Store> stores;
        List<Category> categories;
        List<Item> items;
        Map<String, Activity> activities;
        List<Promotion> promotions;
        Map<String, Integer> hotWords;
        List<PayType> payTypes;
        int payMinutes;
        JsonArray home;
        List<SeedAddress> addresses;
        List<Order> orders;
    }

    public final ShoppingState shopping;
    public List<Store> stores;
    public List<Category> categories;
    public final Map<String, Item> items = new LinkedHashMap<>();
    public Map<String, Activity> activities;
    public List<Promotion> promotions;
    /** Each word with the times it was searched. */
    public final Map<String, Integer> hotWords = new ConcurrentHashMap<>();
    public List<PayType> payTypes;
    public int payMinutes;
    public JsonArray home;
    /** The aids of the shared address book that are home-delivery (TOHOME) addresses. */
    public final Set<Long> toHome = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());
    /** By uin, then storeId. */
    public final Map<String, Map<String, List<CartLine>>> carts = new ConcurrentHashMap<>();
    public final List<Order> orders = new CopyOnWriteArrayList<>();
    private int lastNumber;

    private AffoState(ShoppingState shopping) {
        this.shopping = shopping;
    }

    /** The home-delivery data of the server with this state, seeded from stubs/server/data on first use. */
    public static AffoState of(ShopState shop) {
        return ALL.computeIfAbsent(shop, s -> load(ShoppingState.of(s), AccountState.DATA));
    }

    static AffoState load(ShoppingState shopping, File dir) {
        Seed seed;
        try (Reader in = new InputStreamReader(new FileInputStream(new File(dir, "affo.json")), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        AffoState state = new AffoState(shopping);
        state.stores = seed.stores;
        state.categories = seed.categories;
        for (Item item : seed.items) {
            state.items.put(item.itemCode, item);
        }
        state.activities = seed.activities;
        state.promotions = seed.promotions;
        state.hotWords.putAll(seed.hotWords);
        state.payTypes = seed.payTypes;
        state.payMinutes = seed.payMinutes;
        state.home = seed.home;
        long now = System.currentTimeMillis();
        synchronized (shopping) {
            for (SeedAddress seeded : seed.addresses) {
                ShoppingState.Address address = new ShoppingState.Address();
                address.aid = shopping.newAid();
                address.uin = seeded.uin;
                address.receiver = seeded.receiver;
                address.receiverPhone = seeded.receiverPhone;
                address.districtId = seeded.districtId;
                address.residenceCommunity = seeded.residenceCommunity;
                address.houseNumber = seeded.houseNumber;
                address.receiverAddress = seeded.residenceCommunity + seeded.houseNumber;
                address.latitude = seeded.latitude;
                address.longitude = seeded.longitude;
                address.created = now;
                shopping.addresses.add(address);
                state.toHome.add(address.aid);
            }
        }
        for (Order order : seed.orders) {
            order.created = now - order.ageMinutes * MINUTE;
            order.deadline = order.created + state.payMinutes * MINUTE;
            order.paidAt = order.created + MINUTE;
            order.payNo = state.newNumber("AP");
            for (Line line : order.lines) {
                line.price = state.items.get(line.itemCode).price;
                line.marketPrice = state.items.get(line.itemCode).marketPrice;
            }
            order.quote = state.quote(state.store(order.storeId), order.lines);
            for (Operation operation : order.operations) {
                operation.time = now - operation.minutesAgo * MINUTE;
            }
            state.orders.add(order);
        }
        return state;
    }

    synchronized String newNumber(String prefix) {
        return prefix + System.currentTimeMillis() / 1000 + ++lastNumber;
    }

    public Store store(String storeId) {
        for (Store store : stores) {
            if (store.storeId.equals(storeId)) {
                return store;
            }
        }
        return null;
    }

    /** The nearest store whose delivery range covers the point, null when none does. */
    public Store storeFor(double longitude, double latitude) {
        Store nearest = null;
        for (Store store : stores) {
            if (store.covers(longitude, latitude)
                    && (nearest == null || store.metres(longitude, latitude) < nearest.metres(longitude, latitude))) {
                nearest = store;
            }
        }
        return nearest;
    }

    /** The items the store sells, in catalogue order. */
    public List<Item> itemsOf(Store store) {
        List<Item> list = new ArrayList<>();
        for (Item item : items.values()) {
            if (store.stock.containsKey(item.itemCode)) {
                list.add(item);
            }
        }
        return list;
    }

    /** The running promotion that covers the item, null when none does. */
    public Promotion promotionOf(Item item) {
        for (Promotion promotion : promotions) {
            if (promotion.has(item)) {
                return promotion;
            }
        }
        return null;
    }

    /** Prices the lines at the store: promotions reached, then the delivery fee unless the rest reaches freeOver. */
    public Quote quote(Store store, List<Line> lines) {
        Quote quote = new Quote();
        for (Line line : lines) {
            quote.commodity = quote.commodity.add(line.price.multiply(BigDecimal.valueOf(line.number)));
        }
        for (Promotion promotion : promotions) {
            BigDecimal eligible = BigDecimal.ZERO;
            for (Line line : lines) {
                if (promotion.has(items.get(line.itemCode))) {
                    eligible = eligible.add(line.price.multiply(BigDecimal.valueOf(line.number)));
                }
            }
            if (eligible.signum() > 0 && eligible.compareTo(promotion.threshold) >= 0) {
                quote.discount = quote.discount.add(promotion.cut);
                quote.reached.add(promotion);
            }
        }
        BigDecimal goods = quote.commodity.subtract(quote.discount).max(BigDecimal.ZERO);
        quote.deliverFee = lines.isEmpty() || goods.compareTo(store.freeOver) >= 0 ? BigDecimal.ZERO : store.deliverFee;
        quote.total = goods.add(quote.deliverFee);
        return quote;
    }

    // Carts

    public List<CartLine> cart(String uin, String storeId) {
        return carts.computeIfAbsent(uin, u -> new ConcurrentHashMap<String, List<CartLine>>())
                .computeIfAbsent(storeId, s -> new CopyOnWriteArrayList<CartLine>());
    }

    public CartLine cartLine(List<CartLine> cart, String itemCode) {
        for (CartLine line : cart) {
            if (line.itemCode.equals(itemCode)) {
                return line;
            }
        }
        return null;
    }

    /** The lines the cart would pay for: checked ones the store has in stock. */
    public List<Line> payable(Store store, List<CartLine> cart) {
        List<Line> lines = new ArrayList<>();
        for (CartLine cartLine : cart) {
            if (cartLine.checked && store.stockOf(cartLine.itemCode) > 0) {
                lines.add(line(cartLine.itemCode, cartLine.number));
            }
        }
        return lines;
    }

    public Line line(String itemCode, int number) {
        Line line = new Line();
        line.itemCode = itemCode;
        line.number = number;
        line.price = items.get(itemCode).price;
        line.marketPrice = items.get(itemCode).marketPrice;
        return line;
    }

    // Orders

    public Order order(String uin, String mainId) {
        for (Order order : orders) {
            if (order.uin.equals(uin) && order.mainId.equals(mainId)) {
                expire(order, System.currentTimeMillis());
                return order;
            }
        }
        return null;
    }

    public List<Order> ordersOf(String uin) {
        List<Order> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Order order : orders) {
            if (order.uin.equals(uin)) {
                expire(order, now);
                list.add(order);
            }
        }
        list.sort((a, b) -> Long.compare(b.created, a.created));
        return list;
    }

    /** Closes an unpaid order whose time to pay has run out. */
    public void expire(Order order, long now) {
        if (WAIT_PAY.equals(order.status) && now > order.deadline) {
            close(order, "超时未支付，订单已关闭", order.deadline);
        }
    }

    /** Closes the order and gives its goods back to the store's stock. */
    public synchronized void close(Order order, String remark, long when) {
        order.status = CLOSED;
        Store store = store(order.storeId);
        for (Line line : order.lines) {
            store.stock.merge(line.itemCode, line.number, Integer::sum);
        }
        log(order, remark, when);
    }

    public void log(Order order, String remark, long when) {
        Operation operation = new Operation();
        operation.status = order.status;
        operation.remark = remark;
        operation.time = when;
        order.operations.add(0, operation);
    }

    /**
     * Test hook, standing for the pay channel's notice that the pay went through: marks the unpaid order paid.
     * Returns false when the order is unknown, paid or closed.
     */
    public synchronized boolean markPaid(String mainId) {
        long now = System.currentTimeMillis();
        for (Order order : orders) {
            expire(order, now);
            if (order.mainId.equals(mainId) && WAIT_PAY.equals(order.status)) {
                order.status = WAIT_DELIVER;
                order.paidAt = now;
                log(order, "支付成功，等待门店配送", now);
                return true;
            }
        }
        return false;
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String time(long when) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(when));
    }
}
