// Stand-in for the shop's HTTP back end (the real one cannot be had), for the tests and the start.
package com.melmeto.server;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.melmeto.server.CatalogueState.money;
import static com.melmeto.server.ShopServer.data;

/**
 * What buying keeps (shopping.json): regions, addresses, carts, orders and their pays, open groups and card-coupon
 * orders, with the catalogue of catalogue.json and home.json. One per ShopState, see of(). No path pays an order:
 * only a test does, through markPaid.
 */
public class ShoppingState {
    private static final Map<ShopState, ShoppingState> ALL = Collections.synchronizedMap(new WeakHashMap<ShopState, ShoppingState>());
    static final long MINUTE = 60000L;
    /** The least an order with goods asks to be paid. */
    static final BigDecimal MINIMUM_PAY = new BigDecimal("0.01");

    public static class Region {
        public long id;
        public String name;
        public String zip;
        public List<Region> children = new ArrayList<>();
    }

    public static class Address {
        public long aid;
        public String uin;
        public String receiver;
        public String receiverPhone;
        public String receiverIdcard;
        public String idcardFrontSide;
        public String idcardBackSide;
        public long districtId;
        public String receiverAddress;
        public String receiverZip;
        public String residenceCommunity;
        public String houseNumber;
        public double latitude;
        public double longitude;
        public boolean isdefault;
        public long created;
    }

    public static class CartLine {
        public String cid;
        public String itemCode;
        public int num;
        public String pprd;
        public boolean selected = true;
    }

    /** An ordered item at the price it was bought for. */
    public static class Line {
        public String itemCode;
        public int num;
        public BigDecimal price;
    }

    public static class Track {
        public String remark;
        public long minutesAgo;
        public long time;
    }

    /** Status WAIT_DELIVERED, DELIVERED or RECEIVED. */
    public static class Package {
        public String omsPackageCode;
        public String status;
        public String company;
        public String trackNo;
        public List<Track> tracks = new ArrayList<>();
        public List<Line> lines;
    }

    /** Status WAITPAY, WAITDELIVER, FINISH or CLOSE (old-system orders also DELIVERED). */
    public static class Order {
        public String orderNo;
        public String uin;
        public long aid;
        public String status;
        public boolean old;
        public long ageMinutes;
        public long created;
        public long deadline;
        public long paidAt;
        public String payNo;
        public String payType;
        public String usermsg;
        public String couponCode;
        public String groupId;
        public String groupOpenId;
        public List<Line> lines;
        public List<Package> packages = new ArrayList<>();
        public Quote quote;
        public BigDecimal preCardFee = BigDecimal.ZERO;
    }

    /** A card-coupon order (bought on the web page); status WAITPAY, PAID or CLOSE. */
    public static class SellOrder {
        public String sellCouponOrderNo;
        public String uin;
        public String status;
        public long ageMinutes;
        public long created;
        public long paidAt;
        public String title;
        public BigDecimal unitPrice;
        public int buyNumber;
        public String mainIcon;

        public String payNo() {
            return "SP" + sellCouponOrderNo.substring(2);
        }
    }

    public static class Member {
        public String uin;
        public String nickName;
        public String userImg;
        public String orderNo;
        public long joined;
    }

    /** A group opened on an offer; the first member opened it. */
    public static class OpenGroup {
        public String groupOpenId;
        public String groupId;
        public long ageMinutes;
        public long opened;
        public List<Member> members = new ArrayList<>();
    }

    public static class PayType {
        public String ptype;
        public String ptname;
        public String payTagLogo;
        public String payTagTips;
        public int defaultpay;
    }

    /** What a checkout preview priced; its id is the orderinfo the app sends back. */
    public static class Preview {
        public String uin;
        public String groupId;
        public String groupOpenId;
    }

    /** The price of a list of lines: promotions, coupon, freight per warehouse and tax. */
    public static class Quote {
        public BigDecimal productTotal = BigDecimal.ZERO;
        public BigDecimal discount = BigDecimal.ZERO;
        public BigDecimal couponFee = BigDecimal.ZERO;
        public BigDecimal freight = BigDecimal.ZERO;
        public BigDecimal tax = BigDecimal.ZERO;
        public BigDecimal needPay = BigDecimal.ZERO;
        public List<Map<String, Object>> cuts = new ArrayList<>();
    }

    public final CatalogueState catalogue;
    public List<Region> regions;
    public List<Address> addresses = new CopyOnWriteArrayList<>();
    public List<Order> orders = new CopyOnWriteArrayList<>();
    public List<SellOrder> sellOrders = new CopyOnWriteArrayList<>();
    public List<OpenGroup> openGroups = new CopyOnWriteArrayList<>();
    public List<PayType> payTypes;
    public int payMinutes;
    public Map<String, String> shareCoupon;
    /** Cart lines by uin, oldest first. */
    public final Map<String, List<CartLine>> carts = new ConcurrentHashMap<>();
    public final Map<String, Preview> previews = new ConcurrentHashMap<>();
    /** Wrong pay passwords entered in a row, by uin. */
    public final Map<String, Integer> passwordFailures = new ConcurrentHashMap<>();
    private final CouponState coupons;
    private final AccountState accounts;
    /** The accounts by phone (ShopState.users); not the ShopState itself, which keys this state weakly. */
    private final Map<String, ShopState.User> users;
    private long lastNumber = 1000;

    private static class Seed {
        List<Region> regions;
        List<Address> addresses;
        List<Order> orders;
        List<SellOrder> sellOrders;
        List<OpenGroup> openGroups;
        List<PayType> payTypes;
        int payMinutes;
        Map<String, String> shareCoupon;
    }

    private ShoppingState(ShopState shop, CatalogueState catalogue) {
        this.catalogue = catalogue;
        coupons = CouponState.of(shop);
        accounts = AccountState.of(shop);
        users = shop.users;
    }

    /** The shopping data of the server with this state, seeded from stubs/server/data on first use. */
    public static ShoppingState of(ShopState shop) {
        return ALL.computeIfAbsent(shop, s -> load(s, AccountState.DATA));
    }

    static ShoppingState load(ShopState shop, File dir) {
        ShoppingState state = new ShoppingState(shop, CatalogueState.load(dir));
        Seed seed = CatalogueState.read(dir, "shopping.json", Seed.class);
        long now = System.currentTimeMillis();
        state.regions = seed.regions;
        state.payTypes = seed.payTypes;
        state.payMinutes = seed.payMinutes;
        state.shareCoupon = seed.shareCoupon;
        for (Address address : seed.addresses) {
            address.created = now;
            state.addresses.add(address);
        }
        for (Order order : seed.orders) {
            order.created = now - order.ageMinutes * MINUTE;
            order.deadline = order.created + state.payMinutes * MINUTE;
            order.payNo = state.newNumber("P");
            order.quote = state.quote(order.lines, null, false);
            if (!"WAITPAY".equals(order.status) && !"CLOSE".equals(order.status)) {
                order.paidAt = order.created + MINUTE;
            }
            int index = 1;
            for (Package pack : order.packages) {
                pack.omsPackageCode = order.orderNo + "-" + index++;
                pack.lines = order.lines;
                for (Track track : pack.tracks) {
                    track.time = now - track.minutesAgo * MINUTE;
                }
            }
            state.orders.add(order);
        }
        for (SellOrder order : seed.sellOrders) {
            order.created = now - order.ageMinutes * MINUTE;
            order.paidAt = "PAID".equals(order.status) ? order.created + MINUTE : 0;
            state.sellOrders.add(order);
        }
        for (OpenGroup group : seed.openGroups) {
            group.opened = now - group.ageMinutes * MINUTE;
            for (Member member : group.members) {
                member.joined = group.opened;
            }
            state.openGroups.add(group);
        }
        return state;
    }

    synchronized String newNumber(String prefix) {
        return prefix + System.currentTimeMillis() / 1000 + ++lastNumber;
    }

    // Regions and addresses

    /** The region path province, city, district of a district id, null when unknown. */
    public Region[] regionPath(long districtId) {
        for (Region province : regions) {
            for (Region city : province.children) {
                for (Region district : city.children) {
                    if (district.id == districtId) {
                        return new Region[]{province, city, district};
                    }
                }
            }
        }
        return null;
    }

    public List<Address> addressesOf(String uin) {
        List<Address> list = new ArrayList<>();
        for (Address address : addresses) {
            if (address.uin.equals(uin)) {
                list.add(address.isdefault ? 0 : list.size(), address);
            }
        }
        return list;
    }

    public Address address(String uin, long aid) {
        for (Address address : addresses) {
            if (address.uin.equals(uin) && address.aid == aid) {
                return address;
            }
        }
        return null;
    }

    public synchronized long newAid() {
        long aid = 0;
        for (Address address : addresses) {
            aid = Math.max(aid, address.aid);
        }
        return aid + 1;
    }

    /** Makes the address the only default one of its account. */
    public void makeDefault(Address chosen) {
        for (Address address : addresses) {
            if (address.uin.equals(chosen.uin)) {
                address.isdefault = address == chosen;
            }
        }
    }

    // Carts

    public List<CartLine> cart(String uin) {
        return carts.computeIfAbsent(uin, u -> new CopyOnWriteArrayList<CartLine>());
    }

    // Prices

    /** Prices the lines: promotions unless a group buy, the coupon's fee, freight per warehouse and tax. */
    public Quote quote(List<Line> lines, BigDecimal couponFee, boolean group) {
        Quote quote = new Quote();
        Map<String, BigDecimal> byWarehouse = new LinkedHashMap<>();
        for (Line line : lines) {
            CatalogueState.Item item = catalogue.item(line.itemCode);
            BigDecimal amount = line.price.multiply(BigDecimal.valueOf(line.num));
            quote.productTotal = quote.productTotal.add(amount);
            quote.tax = quote.tax.add(amount.multiply(item.taxRate));
            byWarehouse.merge(item.warehouse, amount, BigDecimal::add);
        }
        quote.tax = quote.tax.setScale(2, RoundingMode.HALF_UP);
        for (BigDecimal amount : byWarehouse.values()) {
            if (amount.compareTo(catalogue.freight.freeOver) < 0) {
                quote.freight = quote.freight.add(catalogue.freight.fee);
            }
        }
        if (!group) {
            for (CatalogueState.Promotion promotion : catalogue.promotions) {
                BigDecimal eligible = BigDecimal.ZERO;
                for (Line line : lines) {
                    if (promotion.has(catalogue.item(line.itemCode))) {
                        eligible = eligible.add(line.price.multiply(BigDecimal.valueOf(line.num)));
                    }
                }
                if (eligible.compareTo(promotion.threshold) >= 0) {
                    quote.discount = quote.discount.add(promotion.cut);
                    quote.cuts.add(data("title", promotion.title, "activityName", promotion.name, "freeMoney", money(promotion.cut)));
                }
            }
        }
        quote.couponFee = couponFee == null ? BigDecimal.ZERO : couponFee;
        quote.needPay = quote.productTotal.subtract(quote.discount).subtract(quote.couponFee).add(quote.freight).add(quote.tax)
                .max(MINIMUM_PAY);
        return quote;
    }

    /** What a coupon is measured against: the goods less their promotions. */
    public BigDecimal couponBase(List<Line> lines) {
        Quote quote = quote(lines, null, false);
        return quote.productTotal.subtract(quote.discount);
    }

    // Orders

    /** Closes a WAITPAY order whose time to pay has run out. */
    public void expire(Order order, long now) {
        if ("WAITPAY".equals(order.status) && now > order.deadline) {
            close(order);
        }
    }

    /** Closes an unpaid or unshipped order: the goods go back to stock, the coupon and prepaid money to the buyer. */
    public synchronized void close(Order order) {
        if ("CLOSE".equals(order.status)) {
            return;
        }
        order.status = "CLOSE";
        for (Line line : order.lines) {
            catalogue.item(line.itemCode).inventory += line.num;
        }
        if (order.couponCode != null) {
            CouponState.Coupon coupon = coupons.find(order.uin, order.couponCode);
            if (coupon != null) {
                coupon.used = false;
            }
        }
        refundPreCard(order.uin, order.preCardFee);
        order.packages.clear();
    }

    void refundPreCard(String uin, BigDecimal amount) {
        for (AccountState.PreCard card : accounts.preCards) {
            if (amount.signum() > 0 && uin.equals(card.owner)) {
                card.balance = card.balance.add(amount);
                return;
            }
        }
    }

    public Order order(String uin, String orderNo) {
        for (Order order : orders) {
            if (order.uin.equals(uin) && order.orderNo.equals(orderNo)) {
                expire(order, System.currentTimeMillis());
                return order;
            }
        }
        return null;
    }

    /** The order and package of a package code, null when the account has none. */
    public Object[] packageOf(String uin, String omsPackageCode) {
        for (Order order : orders) {
            for (Package pack : order.packages) {
                if (order.uin.equals(uin) && pack.omsPackageCode.equals(omsPackageCode)) {
                    return new Object[]{order, pack};
                }
            }
        }
        return null;
    }

    /** The order paid by this pay number: an order is paid, its packages wait for delivery and a group buy joins its group. */
    public synchronized void paid(Order order, long now) {
        order.status = "WAITDELIVER";
        order.paidAt = now;
        Map<String, List<Line>> byWarehouse = new LinkedHashMap<>();
        for (Line line : order.lines) {
            byWarehouse.computeIfAbsent(catalogue.item(line.itemCode).warehouse, w -> new ArrayList<Line>()).add(line);
        }
        for (List<Line> lines : byWarehouse.values()) {
            Package pack = new Package();
            pack.omsPackageCode = order.orderNo + "-" + (order.packages.size() + 1);
            pack.status = "WAIT_DELIVERED";
            pack.lines = lines;
            Track track = new Track();
            track.remark = "订单已支付，等待商家发货";
            track.time = now;
            pack.tracks.add(track);
            order.packages.add(pack);
        }
        if (order.groupId != null) {
            OpenGroup group = order.groupOpenId == null ? null : openGroup(order.groupOpenId);
            if (group == null) {
                group = new OpenGroup();
                group.groupOpenId = newNumber("GO");
                group.groupId = order.groupId;
                group.opened = now;
                openGroups.add(group);
                order.groupOpenId = group.groupOpenId;
            }
            ShopState.User user = userOf(order.uin);
            Member member = new Member();
            member.uin = order.uin;
            member.nickName = user == null ? order.uin : user.nickName;
            member.userImg = user == null ? null : user.headImgUrl;
            member.orderNo = order.orderNo;
            member.joined = now;
            group.members.add(member);
        }
    }

    ShopState.User userOf(String uin) {
        for (ShopState.User user : users.values()) {
            if (user.uin.equals(uin)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Test hook, standing for the pay channel's notice that the pay went through: marks the order or card-coupon
     * order of the pay number paid. Returns false when no unpaid one has that number.
     */
    public boolean markPaid(String payNo) {
        long now = System.currentTimeMillis();
        for (Order order : orders) {
            expire(order, now);
            if (payNo.equals(order.payNo) && "WAITPAY".equals(order.status)) {
                paid(order, now);
                return true;
            }
        }
        for (SellOrder order : sellOrders) {
            expire(order, now);
            if (payNo.equals(order.payNo()) && "WAITPAY".equals(order.status)) {
                order.status = "PAID";
                order.paidAt = now;
                return true;
            }
        }
        return false;
    }

    public Order orderOfPay(String uin, String payNo) {
        for (Order order : orders) {
            if (order.uin.equals(uin) && payNo.equals(order.payNo)) {
                expire(order, System.currentTimeMillis());
                return order;
            }
        }
        return null;
    }

    // Card-coupon orders

    public void expire(SellOrder order, long now) {
        if ("WAITPAY".equals(order.status) && now > order.created + payMinutes * MINUTE) {
            order.status = "CLOSE";
        }
    }

    public SellOrder sellOrder(String uin, String match) {
        for (SellOrder order : sellOrders) {
            if (order.uin.equals(uin) && (order.sellCouponOrderNo.equals(match) || order.payNo().equals(match))) {
                expire(order, System.currentTimeMillis());
                return order;
            }
        }
        return null;
    }

    // Groups

    public OpenGroup openGroup(String groupOpenId) {
        for (OpenGroup group : openGroups) {
            if (group.groupOpenId.equals(groupOpenId)) {
                return group;
            }
        }
        return null;
    }

    /** Y when full, N when its time ran out first, W while it waits for members. */
    public String groupStatus(OpenGroup group, long now) {
        CatalogueState.GroupOffer offer = catalogue.group(group.groupId);
        if (group.members.size() >= offer.needMember) {
            return "Y";
        }
        return now > group.opened + offer.validHours * 60 * MINUTE ? "N" : "W";
    }

    public Member member(OpenGroup group, String uin) {
        for (Member member : group.members) {
            if (member.uin.equals(uin)) {
                return member;
            }
        }
        return null;
    }
}
