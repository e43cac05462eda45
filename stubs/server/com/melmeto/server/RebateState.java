// Stand-in for the shop's HTTP back end (the real one cannot be had), for the tests and the start.
package com.melmeto.server;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.melmeto.server.ShopServer.data;

/**
 * What the distribution (rebate) screens keep (rebate.json): commission rates by catalogue category, essays, shares,
 * the orders placed through shares, cash accounts and cash-outs. Seeded times are days before the start.
 * An order's commission can be cashed settleDays after it; a cash-out is paid auditHours after it. One per ShopState.
 */
public class RebateState {
    static final long DAY = 24L * 3600 * 1000;
    private static final Map<ShopState, RebateState> ALL = Collections.synchronizedMap(new WeakHashMap<ShopState, RebateState>());

    /** Something shown between startTime and endTime (yyyy-MM-dd HH:mm:ss). */
    public static class Timed {
        public String startTime;
        public String endTime;

        boolean running(String now) {
            return startTime.compareTo(now) <= 0 && now.compareTo(endTime) < 0;
        }
    }

    public static class Ad extends Timed {
        public String imgUrl;
        public String actLink;
    }

    public static class Activity extends Timed {
        public String activityName;
        public String actLink;
    }

    public static class Company {
        public String companyName;
        public String logo;
        public String url;
    }

    public static class Notice {
        public String title;
        public String content;
        public String titleImg;
        double daysAgo;
        public long time;
    }

    public static class Like {
        public String uin;
        double daysAgo;
        public long time;
    }

    /** status 0 draft, 1 released; plist the item codes it shows, comma separated. */
    public static class Essay {
        public String eid;
        public String uin;
        public String title;
        public String titleImg;
        public String content;
        public String plist;
        public String canQuote;
        public String status;
        /** The essay this one was quoted from, null for none. */
        public String quotedFrom;
        double daysAgo;
        public long time;
        public List<Like> likes = new CopyOnWriteArrayList<>();
    }

    /** type PRODUCT (content the item code), ESSAY (the eid), SHOPCARD or HOMEPAGE (the sharer's uin). */
    public static class Share {
        public String shareId;
        public String uin;
        public String type;
        public String content;
        public String channel;
        public String title;
        public String titleImg;
        public boolean deleted;
        double daysAgo;
        public long time;
    }

    /** An order placed through a share; amount and commission are fixed when it is placed. */
    public static class Order {
        public String orderId;
        public String shareId;
        public String itemCode;
        public int num;
        public BigDecimal amount;
        public BigDecimal commission;
        double daysAgo;
        public long time;
    }

    /** The account cash goes to: boundType BANK or ALIPAY (no bankName). */
    public static class Binding {
        public String account;
        public String userName;
        public String bankName;
        public String boundType;
        double daysAgo;
        public long time;
    }

    public static class Cash {
        public String uin;
        public BigDecimal money;
        public String account;
        public String userName;
        public String bankName;
        double daysAgo;
        public long time;
    }

    public String shareHost;
    public Map<String, BigDecimal> rates;
    public int settleDays;
    public int auditHours;
    public Map<String, BigDecimal> coins;
    public List<String> banks;
    public List<Ad> ads;
    public List<Activity> activities;
    public List<Company> companies;
    public List<Notice> notices;
    public List<CatalogueState.HotWord> hotWords;
    public CopyOnWriteArrayList<Essay> essays = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<Share> shares = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<Order> orders = new CopyOnWriteArrayList<>();
    public ConcurrentHashMap<String, Binding> bindings = new ConcurrentHashMap<>();
    public CopyOnWriteArrayList<Cash> cashes = new CopyOnWriteArrayList<>();
    /** When each uin last opened the essays to find, and the order messages (the time before the last opening too). */
    public final transient Map<String, Long> discoverSeen = new ConcurrentHashMap<>();
    public final transient Map<String, long[]> orderMessagesSeen = new ConcurrentHashMap<>();
    transient CatalogueState catalogue;
    private transient int lastNumber;

    /** The rebate data of the server with this state, seeded from rebate.json on first use. */
    public static RebateState of(ShopState shop) {
        return ALL.computeIfAbsent(shop, s -> load(new File(AccountState.DATA, "rebate.json"), ShoppingState.of(s).catalogue));
    }

    static RebateState load(File file, CatalogueState catalogue) {
        RebateState state = CatalogueState.read(file.getParentFile(), file.getName(), RebateState.class);
        state.catalogue = catalogue;
        long now = System.currentTimeMillis();
        for (Notice notice : state.notices) {
            notice.time = ago(now, notice.daysAgo);
        }
        for (Essay essay : state.essays) {
            essay.time = ago(now, essay.daysAgo);
            for (Like like : essay.likes) {
                like.time = ago(now, like.daysAgo);
            }
        }
        for (Share share : state.shares) {
            share.time = ago(now, share.daysAgo);
            state.describe(share);
        }
        for (Order order : state.orders) {
            order.time = ago(now, order.daysAgo);
            CatalogueState.Item item = catalogue.item(order.itemCode);
            order.amount = item.salePrice.multiply(BigDecimal.valueOf(order.num));
            order.commission = state.commission(item, order.amount);
        }
        for (Binding binding : state.bindings.values()) {
            binding.time = ago(now, binding.daysAgo);
        }
        for (Cash cash : state.cashes) {
            cash.time = ago(now, cash.daysAgo);
        }
        return state;
    }

    private static long ago(long now, double days) {
        return now - (long) (days * DAY);
    }

    synchronized String newId(String prefix) {
        return prefix + "N" + ++lastNumber;
    }

    /** The commission on an amount of the item, by its category's rate (none for a category without one). */
    public BigDecimal commission(CatalogueState.Item item, BigDecimal amount) {
        BigDecimal rate = rates.get(item.categId);
        return rate == null ? BigDecimal.ZERO.setScale(2) : amount.multiply(rate).setScale(2, RoundingMode.HALF_UP);
    }

    /** A product as the rebate lists show it (ProductInfo): its price now and the commission on it. */
    public Map<String, Object> product(CatalogueState.Item item) {
        BigDecimal price = catalogue.price(item, System.currentTimeMillis());
        return data("itemCode", item.itemCode, "itemTitle", item.title, "imgUrl", item.logo(), "salePrice", price,
                "commission", commission(item, price));
    }

    public Essay essay(String eid) {
        for (Essay essay : essays) {
            if (essay.eid.equals(eid)) {
                return essay;
            }
        }
        return null;
    }

    /** An essay as EssayInfo reads it. */
    public static Map<String, Object> essayInfo(Essay essay) {
        return data("eid", essay.eid, "title", essay.title, "titleImg", essay.titleImg, "content", essay.content,
                "createTime", CouponState.time(essay.time), "canQuote", essay.canQuote);
    }

    /** Sets the share's title and picture from what it shares, as they are now. */
    void describe(Share share) {
        if ("PRODUCT".equals(share.type)) {
            CatalogueState.Item item = catalogue.item(share.content);
            share.title = item.title;
            share.titleImg = item.logo();
        } else if ("ESSAY".equals(share.type)) {
            Essay essay = essay(share.content);
            share.title = essay.title;
            share.titleImg = essay.titleImg;
        } else {
            share.title = "SHOPCARD".equals(share.type) ? "我的商城卡" : "我的个人主页";
            share.titleImg = "";
        }
    }

    /** Records a share by the uin and returns it. */
    public Share share(String uin, String type, String content, String channel) {
        Share share = new Share();
        share.shareId = newId("S");
        share.uin = uin;
        share.type = type;
        share.content = content;
        share.channel = channel;
        share.time = System.currentTimeMillis();
        describe(share);
        shares.add(share);
        return share;
    }

    /** The link a share sends: it carries the sharer (g_chan) and the share, so orders through it are his. */
    public String link(Share share) {
        String tail = "&g_chan=" + share.uin + "&s_id=" + share.shareId;
        if ("PRODUCT".equals(share.type)) {
            return shareHost + "product.html?t_id=P_" + share.content + tail + "#id-" + share.content;
        }
        if ("ESSAY".equals(share.type)) {
            return shareHost + "preview.html?t_id=E_" + share.content + tail;
        }
        return "SHOPCARD".equals(share.type) ? shopCardLink(share.uin) : homePageLink(share.uin);
    }

    public String shopCardLink(String uin) {
        return shareHost + "card.html?t_id=S_" + uin + "&g_chan=" + uin;
    }

    public String homePageLink(String uin) {
        return shareHost + "home.html?g_chan=" + uin;
    }

    public Share shareOf(String uin, String shareId) {
        for (Share share : shares) {
            if (share.shareId.equals(shareId) && share.uin.equals(uin) && !share.deleted) {
                return share;
            }
        }
        return null;
    }

    /** The uin's shares not deleted, newest first. */
    public List<Share> sharesOf(String uin) {
        List<Share> list = new ArrayList<>();
        for (Share share : shares) {
            if (share.uin.equals(uin) && !share.deleted) {
                list.add(share);
            }
        }
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    public Share shareById(String shareId) {
        for (Share share : shares) {
            if (share.shareId.equals(shareId)) {
                return share;
            }
        }
        return null;
    }

    /** The orders through the uin's shares (deleted ones too: the commission stays), newest first. */
    public List<Order> ordersOf(String uin) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders) {
            Share share = shareById(order.shareId);
            if (share != null && share.uin.equals(uin)) {
                list.add(order);
            }
        }
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    public boolean settled(Order order, long now) {
        return order.time + settleDays * DAY <= now;
    }

    public boolean paid(Cash cash, long now) {
        return cash.time + auditHours * 3600000L <= now;
    }

    /** All commission earned on orders since the time. */
    public BigDecimal commissionSince(String uin, long since) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (Order order : ordersOf(uin)) {
            sum = order.time >= since ? sum.add(order.commission) : sum;
        }
        return sum;
    }

    /** Settled commission less every cash-out asked for. */
    public BigDecimal available(String uin) {
        long now = System.currentTimeMillis();
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (Order order : ordersOf(uin)) {
            sum = settled(order, now) ? sum.add(order.commission) : sum;
        }
        for (Cash cash : cashesOf(uin)) {
            sum = sum.subtract(cash.money);
        }
        return sum;
    }

    /** The uin's cash-outs, newest first. */
    public List<Cash> cashesOf(String uin) {
        List<Cash> list = new ArrayList<>();
        for (Cash cash : cashes) {
            if (cash.uin.equals(uin)) {
                list.add(cash);
            }
        }
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    /** The cash-out still in audit, null for none. */
    public Cash pending(String uin) {
        long now = System.currentTimeMillis();
        for (Cash cash : cashesOf(uin)) {
            if (!paid(cash, now)) {
                return cash;
            }
        }
        return null;
    }

    /** The coin records (RecordInfo) of the uin, newest first: for each share, each like and each quote of his essays. */
    public List<Map<String, Object>> coinRecords(String uin) {
        List<Object[]> found = new ArrayList<>();
        for (Share share : shares) {
            if (share.uin.equals(uin)) {
                found.add(new Object[] {share.time, "分享" + label(share.type) + "：" + share.title, coins.get("share")});
            }
        }
        for (Essay essay : essays) {
            if (essay.uin.equals(uin)) {
                for (Like like : essay.likes) {
                    found.add(new Object[] {like.time, "日记获赞：" + essay.title, coins.get("like")});
                }
            }
            Essay source = essay.quotedFrom == null ? null : essay(essay.quotedFrom);
            if (source != null && source.uin.equals(uin)) {
                found.add(new Object[] {essay.time, "日记被引用：" + source.title, coins.get("quote")});
            }
        }
        found.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
        List<Map<String, Object>> records = new ArrayList<>();
        for (Object[] record : found) {
            records.add(data("title", record[1], "amount", record[2], "createTime", CouponState.time((Long) record[0])));
        }
        return records;
    }

    /** What a share type is called in the lists. */
    public static String label(String type) {
        switch (type) {
            case "PRODUCT":
                return "商品";
            case "ESSAY":
                return "日记";
            case "SHOPCARD":
                return "商城卡";
            default:
                return "个人主页";
        }
    }
}
