// Stand-in for the shop's HTTP back end (the real one cannot be had), for the tests and the start.
package com.melmeto.server;

import static com.melmeto.server.ShopServer.FAILURE;
import static com.melmeto.server.ShopServer.data;
import static com.melmeto.server.ShopServer.fail;
import static com.melmeto.server.ShopServer.ok;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The distribution (rebate) module's paths (melmeto-rebate/api/): promoted products with their commission, essays,
 * shares and the orders through them, income, coins, cash-outs to a bound account, messages and their latest ones,
 * the promoter's centre, the treasure box;
 * the rebate advert (melmeto-content) and handing a coupon to another user (melmeto-marketing shareCouponDirect).
 * rebateuser/userInfo and verifyUserExist are AccountRoutes'; the coupon list and share are CouponRoutes'.
 */
final class RebateRoutes {
    private static final String BASE = "melmeto-rebate/api/";
    /** The code the dispatch-coupon screen shows the desc of. */
    private static final int COUPON_REFUSED = 40010;
    private static final int MESSAGE_PAGE = 10;
    private static final Map<String, Long> SCOPES = new LinkedHashMap<>();

    static {
        SCOPES.put("DAY", RebateState.DAY);
        SCOPES.put("WEEK", 7 * RebateState.DAY);
        SCOPES.put("MONTH", 30 * RebateState.DAY);
    }

    private RebateRoutes() {
    }

    static void install(ShopServer server) {
        ShopState state = server.state();
        RebateState rebate = RebateState.of(state);
        CatalogueState catalogue = ShoppingState.of(state).catalogue;
        AccountState accounts = AccountState.of(state);
        CouponState coupons = CouponState.of(state);

        ShopPaths.on(server, "melmeto-content/api/showNotice/rebateAdvertisement", request -> {
            String now = CouponState.time(System.currentTimeMillis());
            List<Object> list = new ArrayList<>();
            for (RebateState.Ad ad : rebate.ads) {
                if (ad.running(now)) {
                    list.add(data("imgUrl", ad.imgUrl, "actLink", ad.actLink));
                }
            }
            return ok(list);
        });

        ShopPaths.on(server, BASE + "homePage/latestProject", request -> {
            String now = CouponState.time(System.currentTimeMillis());
            List<RebateState.Activity> running = new ArrayList<>();
            for (RebateState.Activity activity : rebate.activities) {
                if (activity.running(now)) {
                    running.add(activity);
                }
            }
            running.sort(Comparator.comparing((RebateState.Activity activity) -> activity.startTime).reversed());
            List<Object> list = new ArrayList<>();
            for (RebateState.Activity activity : running) {
                list.add(data("activityName", activity.activityName, "actLink", activity.actLink));
            }
            return ok(list);
        });

        ShopPaths.on(server, BASE + "homePage/home", request -> {
            List<CatalogueState.Item> items = new ArrayList<>();
            for (CatalogueState.Item item : catalogue.items) {
                if (item.buyable() && rebate.rates.containsKey(item.categId)) {
                    items.add(item);
                }
            }
            return ok(products(rebate, items, "COMMISSION"));
        });

        server.on(BASE + "category/categListFromHome", request -> ok(categories(rebate, catalogue)));
        server.on(BASE + "category/categList", request -> ok(categories(rebate, catalogue)));

        server.on(BASE + "category/secondCategList", request -> {
            for (CatalogueState.Category category : catalogue.categories) {
                if (category.categId.equals(request.param("categId"))) {
                    List<Object> list = new ArrayList<>();
                    for (Map<String, String> child : category.children) {
                        list.add(data("categId", child.get("scid"), "categName", child.get("categName")));
                    }
                    return ok(list);
                }
            }
            return fail(FAILURE, "分类不存在");
        });

        ShopPaths.on(server, BASE + "product/getList", request -> {
            String text = request.param("qryText").trim();
            if (!text.isEmpty()) {
                searched(rebate, text);
            }
            List<CatalogueState.Item> items = new ArrayList<>();
            for (CatalogueState.Item item : text.isEmpty() ? catalogue.items : catalogue.search(text)) {
                if (rebate.rates.containsKey(item.categId) && (request.param("categId").isEmpty() || request.param("categId").equals(item.categId))
                        && (request.param("secondCategId").isEmpty() || request.param("secondCategId").equals(item.secondCategId))) {
                    items.add(item);
                }
            }
            return ok(ShopPaths.page(products(rebate, items, request.param("sortType")), request, 20));
        });

        ShopPaths.on(server, BASE + "product/getProductDetail", request -> {
            CatalogueState.Item item = catalogue.item(request.param("itemCode"));
            if (item == null) {
                return fail(FAILURE, "商品不存在或已下架");
            }
            String tax = !"OVERSEAS".equals(item.scope) ? null : item.taxRate.signum() == 0 ? "本商品免税"
                    : "跨境商品，综合税率" + item.taxRate.movePointRight(2).stripTrailingZeros().toPlainString() + "%，税费由平台代缴";
            return ok(data("itemCode", item.itemCode, "itemTitle", item.title,
                    "imageList", Arrays.asList(item.logo(), "img/item/" + item.itemCode + "_2.png"),
                    "marketPrice", item.marketPrice, "salePrice", catalogue.price(item, System.currentTimeMillis()),
                    "maxBuyCount", item.maxBuyCount, "inventory", item.inventory, "country", item.country,
                    "warehouseName", item.warehouse, "deliveryTime", item.deliveryTime, "recommend", item.recommend, "taxdesc", tax));
        });

        server.on(BASE + "product/hotSearch", request -> {
            List<String> words = new ArrayList<>();
            synchronized (rebate) {
                rebate.hotWords.sort(Comparator.comparingInt((CatalogueState.HotWord word) -> word.count).reversed());
                for (CatalogueState.HotWord word : rebate.hotWords.subList(0, Math.min(10, rebate.hotWords.size()))) {
                    words.add(word.word);
                }
            }
            return ok(words);
        });

        installEssays(server, rebate, catalogue);
        installShares(server, rebate, catalogue);
        installMoney(server, rebate, accounts);
        installMessages(server, rebate, catalogue);

        ShopPaths.onLoggedIn(server, BASE + "treasureChest/companyInfo", request -> {
            List<Object> list = new ArrayList<>();
            for (RebateState.Company company : rebate.companies) {
                list.add(data("companyName", company.companyName, "logo", company.logo,
                        "shareUrl", company.url + "&g_chan=" + request.user.uin));
            }
            return ok(list);
        });

        server.onLoggedIn(BASE + "rebateuser/userCenter", request ->
                ok(profile(rebate, accounts, request.user, rebate.homePageLink(request.user.uin))));

        server.onLoggedIn(BASE + "treasureChest/performanceInfo", request ->
                ok(profile(rebate, accounts, request.user, rebate.homePageLink(request.user.uin))));

        server.onLoggedIn("melmeto-marketing/api/b2c/coupon/shareCouponDirect", request -> {
            CouponState.Coupon coupon = coupons.find(request.user.uin, request.param("couponCode"));
            if (coupon == null || CouponState.status(coupon) != 1) {
                return ShopServer.reply(COUPON_REFUSED, "该优惠券不能派发", null);
            }
            ShopState.User receiver = user(state, request.param("objUin"));
            if (receiver == null) {
                return ShopServer.reply(COUPON_REFUSED, "领取人不存在", null);
            }
            if (receiver == request.user) {
                return ShopServer.reply(COUPON_REFUSED, "不能派发给自己", null);
            }
            synchronized (coupons) {
                if (!coupon.uin.equals(request.user.uin)) {
                    return ShopServer.reply(COUPON_REFUSED, "该优惠券不能派发", null);
                }
                coupon.uin = receiver.uin;
            }
            AccountState.post(accounts.account(receiver.uin).assets, "优惠券到账",
                    request.user.nickName + "送你一张" + coupon.kind.title);
            return ok(data("result", true));
        });
    }

    private static void installEssays(ShopServer server, RebateState rebate, CatalogueState catalogue) {
        ShopPaths.on(server, BASE + "essay/discover", request -> {
            List<RebateState.Essay> released = new ArrayList<>();
            for (RebateState.Essay essay : rebate.essays) {
                if ("1".equals(essay.status)) {
                    released.add(essay);
                }
            }
            Comparator<RebateState.Essay> newest = Comparator.comparingLong((RebateState.Essay essay) -> essay.time).reversed();
            released.sort("HOT".equals(request.param("sortType"))
                    ? Comparator.comparingInt((RebateState.Essay essay) -> essay.likes.size()).reversed().thenComparing(newest) : newest);
            if (request.user != null && ShopPaths.number(request.param("startNum"), 0) == 0) {
                rebate.discoverSeen.put(request.user.uin, System.currentTimeMillis());
            }
            return ok(ShopPaths.page(essayInfos(released), request, 20));
        });

        server.on(BASE + "essay/discoverCount", request -> {
            long seen = request.user == null ? 0 : rebate.discoverSeen.getOrDefault(request.user.uin, 0L);
            int count = 0;
            for (RebateState.Essay essay : rebate.essays) {
                if ("1".equals(essay.status) && essay.time > seen && (request.user == null || !essay.uin.equals(request.user.uin))) {
                    count++;
                }
            }
            return ok(data("count", count));
        });

        ShopPaths.on(server, BASE + "essay/viewEssay", request -> {
            RebateState.Essay essay = rebate.essay(request.param("eid"));
            if (essay == null || !"1".equals(essay.status) && (request.user == null || !essay.uin.equals(request.user.uin))) {
                return fail(FAILURE, "日记不存在或已删除");
            }
            return ok(RebateState.essayInfo(essay));
        });

        ShopPaths.onLoggedIn(server, BASE + "essay/draftEssayList", request -> {
            List<RebateState.Essay> drafts = new ArrayList<>();
            for (RebateState.Essay essay : rebate.essays) {
                if ("0".equals(essay.status) && essay.uin.equals(request.user.uin)) {
                    drafts.add(essay);
                }
            }
            drafts.sort(Comparator.comparingLong((RebateState.Essay essay) -> essay.time).reversed());
            return ok(ShopPaths.page(essayInfos(drafts), request, 20));
        });

        ShopPaths.onLoggedIn(server, BASE + "essay/releaseEssay", request -> {
            Map<String, Object> refused = refuseEssay(catalogue, request);
            if (refused != null) {
                return refused;
            }
            RebateState.Essay essay = new RebateState.Essay();
            essay.eid = rebate.newId("E");
            essay.uin = request.user.uin;
            fillEssay(essay, request);
            rebate.essays.add(essay);
            return ok(RebateState.essayInfo(essay));
        });

        ShopPaths.onLoggedIn(server, BASE + "essay/alterEssay", request -> {
            RebateState.Essay essay = rebate.essay(request.param("eid"));
            if (essay == null || !essay.uin.equals(request.user.uin)) {
                return fail(FAILURE, "日记不存在或不是你写的");
            }
            Map<String, Object> refused = refuseEssay(catalogue, request);
            if (refused != null) {
                return refused;
            }
            fillEssay(essay, request);
            return ok(RebateState.essayInfo(essay));
        });

        ShopPaths.onLoggedIn(server, BASE + "essay/quoteEssay", request -> {
            RebateState.Essay source = rebate.essay(request.param("eid"));
            if (source == null || !"1".equals(source.status)) {
                return fail(FAILURE, "日记不存在或已删除");
            }
            if (source.uin.equals(request.user.uin) || !"1".equals(source.canQuote)) {
                return fail(FAILURE, "这篇日记不能引用");
            }
            synchronized (rebate) {
                for (RebateState.Essay essay : rebate.essays) {
                    if (source.eid.equals(essay.quotedFrom) && essay.uin.equals(request.user.uin)) {
                        return fail(FAILURE, "你已引用过这篇日记");
                    }
                }
                RebateState.Essay quote = new RebateState.Essay();
                quote.eid = rebate.newId("E");
                quote.uin = request.user.uin;
                quote.title = source.title;
                quote.titleImg = source.titleImg;
                quote.content = source.content;
                quote.plist = source.plist;
                quote.canQuote = "0";
                quote.status = "0";
                quote.quotedFrom = source.eid;
                quote.time = System.currentTimeMillis();
                rebate.essays.add(quote);
                return ok(RebateState.essayInfo(quote));
            }
        });

        server.onLoggedIn(BASE + "essay/deleteEssay", request -> {
            RebateState.Essay essay = rebate.essay(request.param("eid"));
            if (essay == null || !essay.uin.equals(request.user.uin)) {
                return fail(FAILURE, "日记不存在或不是你写的");
            }
            rebate.essays.remove(essay);
            return ok(null);
        });

        server.onLoggedIn(BASE + "essay/likeEssay", request -> {
            RebateState.Essay essay = rebate.essay(request.param("eid"));
            if (essay == null || !"1".equals(essay.status)) {
                return fail(FAILURE, "日记不存在或已删除");
            }
            if (essay.uin.equals(request.user.uin)) {
                return fail(FAILURE, "不能给自己的日记点赞");
            }
            synchronized (rebate) {
                for (RebateState.Like like : essay.likes) {
                    if (like.uin.equals(request.user.uin)) {
                        return fail(FAILURE, "你已点过赞");
                    }
                }
                RebateState.Like like = new RebateState.Like();
                like.uin = request.user.uin;
                like.time = System.currentTimeMillis();
                essay.likes.add(like);
            }
            return ok(null);
        });
    }

    private static void installShares(ShopServer server, RebateState rebate, CatalogueState catalogue) {
        ShopState state = server.state();
        AccountState accounts = AccountState.of(state);

        ShopPaths.onLoggedIn(server, BASE + "share/shareProduct", request -> {
            if (catalogue.item(request.param("itemCode")) == null) {
                return fail(FAILURE, "商品不存在或已下架");
            }
            return ok(shareInfo(rebate, request.user, rebate.share(request.user.uin, "PRODUCT", request.param("itemCode"), request.param("channel"))));
        });

        ShopPaths.onLoggedIn(server, BASE + "share/shareImgs", request -> {
            CatalogueState.Item item = catalogue.item(request.param("itemCode"));
            if (item == null) {
                return fail(FAILURE, "商品不存在或已下架");
            }
            rebate.share(request.user.uin, "PRODUCT", item.itemCode, request.param("channel"));
            return ok(Arrays.asList(item.logo(), "img/item/" + item.itemCode + "_2.png"));
        });

        ShopPaths.onLoggedIn(server, BASE + "share/shareEssay", request -> {
            RebateState.Essay essay = rebate.essay(request.param("eid"));
            if (essay == null || !"1".equals(essay.status)) {
                return fail(FAILURE, "日记发布后才能分享");
            }
            return ok(shareInfo(rebate, request.user, rebate.share(request.user.uin, "ESSAY", essay.eid, request.param("channel"))));
        });

        ShopPaths.onLoggedIn(server, BASE + "share/shareShopCard", request ->
                ok(shareInfo(rebate, request.user, rebate.share(request.user.uin, "SHOPCARD", request.user.uin, request.param("channel")))));

        server.onLoggedIn(BASE + "share/viewShopCard", request ->
                ok(profile(rebate, accounts, request.user, rebate.shopCardLink(request.user.uin))));

        ShopPaths.onLoggedIn(server, BASE + "share/againShare", request -> {
            RebateState.Share share = rebate.shareOf(request.user.uin, request.param("shareId"));
            if (share == null) {
                return fail(FAILURE, "分享记录不存在");
            }
            if ("ESSAY".equals(share.type) && rebate.essay(share.content) == null) {
                return fail(FAILURE, "日记已删除，不能再分享");
            }
            return ok(shareInfo(rebate, request.user, rebate.share(request.user.uin, share.type, share.content, share.channel)));
        });

        server.onLoggedIn(BASE + "share/deleteShareLogs", request -> {
            int deleted = 0;
            for (String shareId : request.param("shareids").split(",")) {
                RebateState.Share share = rebate.shareOf(request.user.uin, shareId.trim());
                if (share != null) {
                    share.deleted = true;
                    deleted++;
                }
            }
            return deleted == 0 ? fail(FAILURE, "分享记录不存在") : ok(null);
        });

        ShopPaths.onLoggedIn(server, BASE + "share/sharedList", request -> {
            List<RebateState.Share> shares = new ArrayList<>();
            for (RebateState.Share share : rebate.sharesOf(request.user.uin)) {
                if (request.param("shareType").isEmpty() || request.param("shareType").equals(share.type)) {
                    shares.add(share);
                }
            }
            if ("COMMISSION".equals(request.param("sortType"))) {
                shares.sort(Comparator.comparing((RebateState.Share share) -> earned(rebate, share)).reversed());
            }
            return ok(ShopPaths.page(sharedInfos(shares), request, 20));
        });

        ShopPaths.on(server, BASE + "share/viewHomePage", request -> {
            ShopState.User user = user(state, request.param("g_chan"));
            return user == null ? fail(FAILURE, "推广者不存在") : ok(profile(rebate, accounts, user, rebate.homePageLink(user.uin)));
        });

        server.on(BASE + "share/sharedCategList", request -> {
            List<Object> list = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (RebateState.Share share : rebate.sharesOf(request.param("g_chan"))) {
                String categId = categoryOf(catalogue, share);
                if (!seen.contains(categId)) {
                    seen.add(categId);
                    list.add(data("categId", categId, "categName", categoryName(catalogue, categId)));
                }
            }
            return ok(list);
        });

        ShopPaths.on(server, BASE + "share/sharedListByCateg", request -> {
            List<RebateState.Share> shares = new ArrayList<>();
            for (RebateState.Share share : rebate.sharesOf(request.param("g_chan"))) {
                if (request.param("cid").isEmpty() || request.param("cid").equals(categoryOf(catalogue, share))) {
                    shares.add(share);
                }
            }
            return ok(ShopPaths.page(sharedInfos(shares), request, 20));
        });

        ShopPaths.onLoggedIn(server, BASE + "rebateuser/incomeStatistics", request -> {
            RebateState.Share share = rebate.shareOf(request.user.uin, request.param("shareId"));
            if (share == null) {
                return fail(FAILURE, "分享记录不存在");
            }
            Map<String, BigDecimal> earned = new LinkedHashMap<>();
            for (RebateState.Order order : rebate.ordersOf(request.user.uin)) {
                if (order.shareId.equals(share.shareId)) {
                    earned.merge(order.itemCode, order.commission, BigDecimal::add);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, BigDecimal> entry : earned.entrySet()) {
                Map<String, Object> product = rebate.product(catalogue.item(entry.getKey()));
                product.put("commission", entry.getValue());
                list.add(product);
            }
            return ok(list);
        });

        server.onLoggedIn(BASE + "rebateuser/incomeOrderList", request -> {
            String content = request.param("content");
            List<Object> list = new ArrayList<>();
            for (RebateState.Order order : rebate.ordersOf(request.user.uin)) {
                RebateState.Share share = rebate.shareById(order.shareId);
                if (content.isEmpty() || content.equals(share.shareId) || content.equals(share.content)) {
                    list.add(data("title", "订单" + order.orderId + " " + catalogue.item(order.itemCode).title + "×" + order.num,
                            "amount", order.commission, "createTime", CouponState.time(order.time)));
                }
            }
            return ok(ShopPaths.page(list, request, 20));
        });
    }

    private static void installMoney(ShopServer server, RebateState rebate, AccountState accounts) {
        ShopState state = server.state();

        server.onLoggedIn(BASE + "rebateuser/commissionCenter", request -> {
            Long scope = SCOPES.get(request.param("timeScope"));
            long since = scope == null ? 0 : System.currentTimeMillis() - scope;
            return ok(data("commission", rebate.commissionSince(request.user.uin, since), "money", rebate.available(request.user.uin)));
        });

        server.onLoggedIn(BASE + "rebateuser/incomeList", request -> {
            long now = System.currentTimeMillis();
            List<Object> list = new ArrayList<>();
            for (RebateState.Order order : rebate.ordersOf(request.user.uin)) {
                RebateState.Share share = rebate.shareById(order.shareId);
                if (request.param("sourceType").isEmpty() || request.param("sourceType").equals(share.type)) {
                    list.add(data("title", RebateState.label(share.type) + "推广：" + rebate.catalogue.item(order.itemCode).title
                                    + "×" + order.num + (rebate.settled(order, now) ? "" : "（待结算）"),
                            "amount", order.commission, "createTime", CouponState.time(order.time)));
                }
            }
            return ok(ShopPaths.page(list, request, 20));
        });

        server.onLoggedIn(BASE + "rebateuser/coinTotal", request -> {
            BigDecimal total = BigDecimal.ZERO;
            for (Map<String, Object> record : rebate.coinRecords(request.user.uin)) {
                total = total.add((BigDecimal) record.get("amount"));
            }
            return ok(data("totalCoin", total));
        });

        server.onLoggedIn(BASE + "rebateuser/coinList", request ->
                ok(ShopPaths.page(rebate.coinRecords(request.user.uin), ShopPaths.number(request.param("startNum"), 0), MESSAGE_PAGE)));

        for (String purpose : new String[] {"userCashMsg", "bindCardMsg"}) {
            server.onLoggedIn(BASE + "rebateuser/" + purpose, request -> {
                if (!request.param("phone").equals(request.user.phone)) {
                    return fail(FAILURE, "请使用本账号的手机号");
                }
                state.issueSmsCode(request.user.phone);
                return ok(null);
            });
        }

        server.onLoggedIn(BASE + "rebateuser/bankList", request -> {
            RebateState.Binding binding = rebate.bindings.get(request.user.uin);
            AccountState.VipCard card = accounts.vipCardOf(request.user.uin);
            String name = binding != null ? binding.userName : card != null ? card.name : "";
            return ok(data("userName", name, "phone", request.user.phone, "list", rebate.banks));
        });

        server.onLoggedIn(BASE + "rebateuser/boundCash", request -> {
            String type = request.param("boundType");
            String account = request.param("account").trim();
            String bankName = request.param("bankName");
            if (!"BANK".equals(type) && !"ALIPAY".equals(type)) {
                return fail(FAILURE, "请选择账户类型");
            }
            if (account.isEmpty() || request.param("userName").trim().isEmpty()) {
                return fail(FAILURE, "请填写账户和姓名");
            }
            if ("BANK".equals(type) && (!rebate.banks.contains(bankName) || !account.matches("\\d{12,19}"))) {
                return fail(FAILURE, "银行或银行卡号有误");
            }
            if ("ALIPAY".equals(type) && !account.matches("1\\d{10}|[^@\\s]+@[^@\\s]+")) {
                return fail(FAILURE, "支付宝账户应为手机号或邮箱");
            }
            if (!smsCodeMatches(state, request)) {
                return fail(FAILURE, "验证码错误");
            }
            state.smsCodes.remove(request.user.phone);
            RebateState.Binding binding = new RebateState.Binding();
            binding.account = account;
            binding.userName = request.param("userName").trim();
            binding.bankName = "BANK".equals(type) ? bankName : null;
            binding.boundType = type;
            binding.time = System.currentTimeMillis();
            rebate.bindings.put(request.user.uin, binding);
            return ok(null);
        });

        server.onLoggedIn(BASE + "rebateuser/userCash", request -> {
            RebateState.Binding binding = rebate.bindings.get(request.user.uin);
            Map<String, Object> info = binding == null ? data()
                    : data("account", binding.account, "userName", binding.userName, "bankName", binding.bankName);
            info.put("money", rebate.available(request.user.uin));
            return ok(info);
        });

        server.onLoggedIn(BASE + "rebateuser/auditCashDetail", request -> {
            RebateState.Cash cash = rebate.pending(request.user.uin);
            return ok(cash == null ? null
                    : data("account", cash.account, "userName", cash.userName, "bankName", cash.bankName, "money", cash.money));
        });

        server.onLoggedIn(BASE + "rebateuser/cashList", request -> {
            long now = System.currentTimeMillis();
            List<Object> list = new ArrayList<>();
            for (RebateState.Cash cash : rebate.cashesOf(request.user.uin)) {
                list.add(data("title", (rebate.paid(cash, now) ? "提现成功 " : "提现审核中 ") + accountName(cash.bankName, cash.account),
                        "amount", cash.money, "createTime", CouponState.time(cash.time)));
            }
            return ok(list);
        });

        server.onLoggedIn(BASE + "rebateuser/auditCashSubmit", request -> {
            RebateState.Binding binding = rebate.bindings.get(request.user.uin);
            if (binding == null) {
                return fail(FAILURE, "请先绑定提现账户");
            }
            if (!binding.account.equals(request.param("account"))) {
                return fail(FAILURE, "提现账户有误");
            }
            if (!request.param("phone").equals(request.user.phone) || !smsCodeMatches(state, request)) {
                return fail(FAILURE, "验证码错误");
            }
            BigDecimal money;
            try {
                money = new BigDecimal(request.param("money").trim());
            } catch (NumberFormatException e) {
                return fail(FAILURE, "请输入正确的金额");
            }
            if (money.signum() <= 0 || money.scale() > 2) {
                return fail(FAILURE, "请输入正确的金额");
            }
            synchronized (rebate) {
                if (rebate.pending(request.user.uin) != null) {
                    return fail(FAILURE, "您有一笔提现正在审核中");
                }
                if (money.compareTo(rebate.available(request.user.uin)) > 0) {
                    return fail(FAILURE, "可提现金额不足");
                }
                state.smsCodes.remove(request.user.phone);
                RebateState.Cash cash = new RebateState.Cash();
                cash.uin = request.user.uin;
                cash.money = money;
                cash.account = binding.account;
                cash.userName = binding.userName;
                cash.bankName = binding.bankName;
                cash.time = System.currentTimeMillis();
                rebate.cashes.add(cash);
            }
            return ok(null);
        });
    }

    private static void installMessages(ShopServer server, RebateState rebate, CatalogueState catalogue) {
        ShopPaths.on(server, BASE + "notify/notice", request ->
                ok(ShopPaths.page(notices(rebate), ShopPaths.number(request.param("startNum"), 0), MESSAGE_PAGE)));

        server.onLoggedIn(BASE + "notify/order", request -> {
            long[] seen = rebate.orderMessagesSeen.computeIfAbsent(request.user.uin, uin -> new long[2]);
            int start = ShopPaths.number(request.param("startNum"), 0);
            if (start == 0) {
                seen[0] = seen[1];
                seen[1] = System.currentTimeMillis();
            }
            return ok(ShopPaths.page(orderMessages(rebate, catalogue, request.user.uin, seen[0]), start, MESSAGE_PAGE));
        });

        server.onLoggedIn(BASE + "notify/finance", request ->
                ok(ShopPaths.page(financeMessages(rebate, request.user.uin), ShopPaths.number(request.param("startNum"), 0), MESSAGE_PAGE)));

        server.onLoggedIn(BASE + "notify/center", request -> {
            long[] seen = rebate.orderMessagesSeen.get(request.user.uin);
            List<Object> notices = notices(rebate);
            List<Object> orders = orderMessages(rebate, catalogue, request.user.uin, seen == null ? 0 : seen[1]);
            List<Object> finances = financeMessages(rebate, request.user.uin);
            return ok(data("notice", notices.isEmpty() ? null : notices.get(0), "order", orders.isEmpty() ? null : orders.get(0),
                    "finance", finances.isEmpty() ? null : finances.get(0)));
        });
    }

    /** The system messages (MessageInfo), newest first. */
    private static List<Object> notices(RebateState rebate) {
        List<RebateState.Notice> notices = new ArrayList<>(rebate.notices);
        notices.sort(Comparator.comparingLong((RebateState.Notice notice) -> notice.time).reversed());
        List<Object> list = new ArrayList<>();
        for (RebateState.Notice notice : notices) {
            list.add(data("title", notice.title, "content", notice.content, "titleImg", notice.titleImg,
                    "notifyTime", String.valueOf(notice.time)));
        }
        return list;
    }

    /** A message for each order through the uin's shares, newest first; those up to seen are read. */
    private static List<Object> orderMessages(RebateState rebate, CatalogueState catalogue, String uin, long seen) {
        List<Object> list = new ArrayList<>();
        for (RebateState.Order order : rebate.ordersOf(uin)) {
            RebateState.Share share = rebate.shareById(order.shareId);
            list.add(data("title", catalogue.item(order.itemCode).title + "×" + order.num, "orderId", order.orderId,
                    "commission", order.commission, "orderSource", RebateState.label(share.type) + "分享",
                    "orderSourceType", share.type, "orderSourceContent", share.content,
                    "notifyTime", String.valueOf(order.time), "isRead", order.time <= seen ? "1" : "0"));
        }
        return list;
    }

    /** Settled commissions, cash-outs asked for and paid, and the account bound, newest first. */
    private static List<Object> financeMessages(RebateState rebate, String uin) {
        long now = System.currentTimeMillis();
        List<Object[]> found = new ArrayList<>();
        for (RebateState.Order order : rebate.ordersOf(uin)) {
            long settled = order.time + rebate.settleDays * RebateState.DAY;
            if (settled <= now) {
                found.add(new Object[] {settled, "佣金已结算", "订单" + order.orderId + "的佣金"
                        + CatalogueState.money(order.commission) + "元已可提现"});
            }
        }
        for (RebateState.Cash cash : rebate.cashesOf(uin)) {
            String money = CatalogueState.money(cash.money) + "元";
            found.add(new Object[] {cash.time, "提现申请已提交", "提现" + money + "到" + accountName(cash.bankName, cash.account) + "，审核中"});
            long paid = cash.time + rebate.auditHours * 3600000L;
            if (paid <= now) {
                found.add(new Object[] {paid, "提现已到账", "提现" + money + "已到账" + accountName(cash.bankName, cash.account)});
            }
        }
        RebateState.Binding binding = rebate.bindings.get(uin);
        if (binding != null) {
            found.add(new Object[] {binding.time, "提现账户已绑定", "提现账户已绑定为" + accountName(binding.bankName, binding.account)});
        }
        found.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
        List<Object> list = new ArrayList<>();
        for (Object[] message : found) {
            list.add(data("title", message[1], "content", message[2], "notifyTime", CatalogueState.time((Long) message[0])));
        }
        return list;
    }

    /** The promoter's profile (BeanShareAchievement): shares made, commission earned, and the link given. */
    private static Map<String, Object> profile(RebateState rebate, AccountState accounts, ShopState.User user, String link) {
        Map<String, Object> promoter = accounts.account(user.uin).promoter;
        List<RebateState.Share> shares = rebate.sharesOf(user.uin);
        Object since = promoter != null ? promoter.get("createTime")
                : shares.isEmpty() ? "" : CouponState.time(shares.get(shares.size() - 1).time);
        return data("headImgurl", user.headImgUrl == null ? "" : user.headImgUrl, "nicName", user.nickName, "createTime", since,
                "shareNum", String.valueOf(shares.size()),
                "comission", rebate.commissionSince(user.uin, 0).toPlainString(), "shareUrl", link);
    }

    private static Map<String, Object> shareInfo(RebateState rebate, ShopState.User user, RebateState.Share share) {
        String content;
        String logo = share.titleImg;
        if ("PRODUCT".equals(share.type)) {
            content = rebate.catalogue.item(share.content).recommend;
        } else if ("ESSAY".equals(share.type)) {
            String text = rebate.essay(share.content).content;
            content = text.length() > 50 ? text.substring(0, 50) + "…" : text;
        } else {
            content = "SHOPCARD".equals(share.type) ? "扫码进入" + user.nickName + "的小店，好物低价购" : "来看看" + user.nickName + "分享的好物";
            logo = user.headImgUrl == null ? "" : user.headImgUrl;
        }
        String title = "PRODUCT".equals(share.type) || "ESSAY".equals(share.type) ? share.title
                : user.nickName + ("SHOPCARD".equals(share.type) ? "的商城卡" : "的个人主页");
        return data("title", title, "content", content, "logo", logo, "shareUrl", rebate.link(share));
    }

    private static List<Object> sharedInfos(List<RebateState.Share> shares) {
        List<Object> list = new ArrayList<>();
        for (RebateState.Share share : shares) {
            list.add(data("shareId", share.shareId, "title", share.title, "titleImg", share.titleImg,
                    "createTime", CouponState.time(share.time)));
        }
        return list;
    }

    private static List<Object> essayInfos(List<RebateState.Essay> essays) {
        List<Object> list = new ArrayList<>();
        for (RebateState.Essay essay : essays) {
            list.add(RebateState.essayInfo(essay));
        }
        return list;
    }

    /** Products (ProductInfo) by COMMISSION (the default, highest first), PRICEUP or PRICEDOWN. */
    private static List<Map<String, Object>> products(RebateState rebate, List<CatalogueState.Item> items, String sortType) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (CatalogueState.Item item : items) {
            list.add(rebate.product(item));
        }
        Comparator<Map<String, Object>> byPrice = Comparator.comparing(product -> (BigDecimal) product.get("salePrice"));
        list.sort("PRICEUP".equals(sortType) ? byPrice : "PRICEDOWN".equals(sortType) ? byPrice.reversed()
                : Comparator.comparing((Map<String, Object> product) -> (BigDecimal) product.get("commission")).reversed());
        return list;
    }

    /** The catalogue categories that earn commission (CategoryMainItem). */
    private static List<Object> categories(RebateState rebate, CatalogueState catalogue) {
        List<Object> list = new ArrayList<>();
        for (CatalogueState.Category category : catalogue.categories) {
            if (rebate.rates.containsKey(category.categId)) {
                list.add(data("categId", category.categId, "categName", category.categName));
            }
        }
        return list;
    }

    /** A product share's catalogue category; other shares are grouped by their type. */
    private static String categoryOf(CatalogueState catalogue, RebateState.Share share) {
        return "PRODUCT".equals(share.type) ? catalogue.item(share.content).categId : share.type;
    }

    private static String categoryName(CatalogueState catalogue, String categId) {
        for (CatalogueState.Category category : catalogue.categories) {
            if (category.categId.equals(categId)) {
                return category.categName;
            }
        }
        return RebateState.label(categId);
    }

    private static BigDecimal earned(RebateState rebate, RebateState.Share share) {
        BigDecimal sum = BigDecimal.ZERO;
        for (RebateState.Order order : rebate.orders) {
            sum = order.shareId.equals(share.shareId) ? sum.add(order.commission) : sum;
        }
        return sum;
    }

    private static void searched(RebateState rebate, String text) {
        synchronized (rebate) {
            for (CatalogueState.HotWord word : rebate.hotWords) {
                if (word.word.equals(text)) {
                    word.count++;
                    return;
                }
            }
            CatalogueState.HotWord word = new CatalogueState.HotWord();
            word.word = text;
            word.count = 1;
            rebate.hotWords.add(word);
        }
    }

    private static Map<String, Object> refuseEssay(CatalogueState catalogue, ShopServer.Request request) {
        if (request.param("title").trim().isEmpty() || request.param("content").trim().isEmpty()) {
            return fail(FAILURE, "标题和内容不能为空");
        }
        if (!"0".equals(request.param("status")) && !"1".equals(request.param("status"))) {
            return fail(FAILURE, "日记状态有误");
        }
        for (String itemCode : request.param("plist").split(",")) {
            if (!itemCode.trim().isEmpty() && catalogue.item(itemCode.trim()) == null) {
                return fail(FAILURE, "商品" + itemCode.trim() + "不存在");
            }
        }
        return null;
    }

    private static void fillEssay(RebateState.Essay essay, ShopServer.Request request) {
        essay.title = request.param("title").trim();
        essay.titleImg = request.param("titleImg");
        essay.content = request.param("content").trim();
        essay.plist = request.param("plist");
        essay.canQuote = "1".equals(request.param("canQuote")) ? "1" : "0";
        essay.status = request.param("status");
        essay.time = System.currentTimeMillis();
    }

    private static boolean smsCodeMatches(ShopState state, ShopServer.Request request) {
        String code = state.smsCodes.get(request.user.phone);
        return code != null && code.equals(request.param("valiCode"));
    }

    /** "中国工商银行 尾号3445", or 支付宝 and the account. */
    private static String accountName(String bankName, String account) {
        return bankName == null ? "支付宝 " + account : bankName + " 尾号" + account.substring(Math.max(0, account.length() - 4));
    }

    static ShopState.User user(ShopState state, String uin) {
        for (ShopState.User user : state.users.values()) {
            if (user.uin.equals(uin)) {
                return user;
            }
        }
        return null;
    }
}
