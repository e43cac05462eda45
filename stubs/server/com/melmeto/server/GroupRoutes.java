// Stand-in for the shop's HTTP back end (the real one cannot be had), for the tests and the start.
package com.melmeto.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.melmeto.server.CatalogueState.money;
import static com.melmeto.server.ShopServer.FAILURE;
import static com.melmeto.server.ShopServer.data;
import static com.melmeto.server.ShopServer.fail;
import static com.melmeto.server.ShopServer.ok;

/** Group buying (melmeto-marketing/api/group/): offers, open groups, the account's groups; a paid group order joins its group. */
final class GroupRoutes {
    private static final String BASE = "melmeto-marketing/api/group/";

    private GroupRoutes() {
    }

    static void install(ShopServer server) {
        ShoppingState shopping = ShoppingState.of(server.state());
        CatalogueState catalogue = shopping.catalogue;

        ShopPaths.on(server, BASE + "groupList", request -> {
            List<CatalogueState.GroupOffer> offers = new ArrayList<>(catalogue.groups);
            offers.sort((a, b) -> a.sequence - b.sequence);
            List<Object> list = new ArrayList<>();
            for (CatalogueState.GroupOffer offer : offers) {
                CatalogueState.Item item = catalogue.item(offer.itemCode);
                list.add(data("groupId", offer.groupId, "title", offer.title, "subtitle", offer.subtitle, "groupDesc", offer.groupDesc,
                        "groupImg", offer.groupImg, "groupPrice", money(offer.groupPrice), "groupStatus", item.buyable() ? "Y" : "N",
                        "groupType", offer.groupType, "groupValidTime", String.valueOf(offer.validHours), "itemCode", offer.itemCode,
                        "limitNum", String.valueOf(offer.limitNum), "marketPrice", money(item.marketPrice),
                        "originalPrice", money(item.salePrice), "sequence", String.valueOf(offer.sequence)));
            }
            return ok(ShopPaths.page(list, ShopPaths.number(request.param("startNum"), 0), 10));
        });

        ShopPaths.on(server, BASE + "groupDetail", request -> {
            CatalogueState.GroupOffer offer = catalogue.group(request.param("groupId"));
            if (offer == null) {
                return fail(FAILURE, "拼团活动不存在");
            }
            return ok(data("groupId", offer.groupId, "itemCode", offer.itemCode, "title", offer.title, "subtitle", offer.subtitle,
                    "groupDesc", offer.groupDesc, "groupImg", offer.groupImg, "groupPrice", money(offer.groupPrice),
                    "originalPrice", money(catalogue.item(offer.itemCode).salePrice), "groupNeedMember", offer.needMember));
        });

        server.on(BASE + "joinGroupList", request -> {
            ShoppingState.OpenGroup given = shopping.openGroup(request.param("groupOpenId"));
            if (given == null) {
                return fail(FAILURE, "该团不存在");
            }
            long now = System.currentTimeMillis();
            List<Object> list = new ArrayList<>();
            for (ShoppingState.OpenGroup group : shopping.openGroups) {
                if (group != given && group.groupId.equals(given.groupId) && "W".equals(shopping.groupStatus(group, now))) {
                    list.add(data("groupOpenId", group.groupOpenId, "nickName", group.members.get(0).nickName,
                            "groupMember", group.members.size(), "groupNeedMember", catalogue.group(group.groupId).needMember));
                }
            }
            return ok(list);
        });

        server.onLoggedIn(BASE + "judgeGroup", request -> {
            String problem = judge(shopping, request.user.uin, request.param("groupId"),
                    request.param("groupOpenId").isEmpty() ? null : request.param("groupOpenId"));
            return problem == null ? ok(null) : fail(FAILURE, problem);
        });

        server.on(BASE + "getItemGroupByUpc", request -> {
            for (CatalogueState.GroupOffer offer : catalogue.groups) {
                if (offer.itemCode.equals(request.param("upc"))) {
                    return ok(data("groupId", offer.groupId, "groupType", offer.groupType, "itemCode", offer.itemCode));
                }
            }
            return fail(FAILURE, "该商品没有拼团活动");
        });

        for (String path : new String[]{"userGroupList ", "userGroupList"}) {
            ShopPaths.onLoggedIn(server, BASE + path, request -> {
                long now = System.currentTimeMillis();
                List<Object> list = new ArrayList<>();
                for (int i = shopping.openGroups.size() - 1; i >= 0; i--) {
                    ShoppingState.OpenGroup group = shopping.openGroups.get(i);
                    ShoppingState.Member member = shopping.member(group, request.user.uin);
                    String status = shopping.groupStatus(group, now);
                    if (member != null && (request.param("groupStatus").isEmpty() || request.param("groupStatus").equals(status))) {
                        CatalogueState.GroupOffer offer = catalogue.group(group.groupId);
                        list.add(data("groupId", offer.groupId, "groupImg", offer.groupImg, "groupPrice", money(offer.groupPrice),
                                "groupMember", String.valueOf(group.members.size()), "groupOpenId", group.groupOpenId,
                                "tittle", offer.title, "groupStatus", status, "groupType", offer.groupType, "orderNo", member.orderNo));
                    }
                }
                return ok(ShopPaths.page(list, ShopPaths.number(request.param("startNum"), 0), 10));
            });
        }

        ShopPaths.on(server, BASE + "userGroupDetail", request -> {
            ShoppingState.OpenGroup group = shopping.openGroup(request.param("groupOpenId"));
            if (group == null) {
                return fail(FAILURE, "该团不存在");
            }
            long now = System.currentTimeMillis();
            CatalogueState.GroupOffer offer = catalogue.group(group.groupId);
            String status = shopping.groupStatus(group, now);
            List<Object> members = new ArrayList<>();
            for (ShoppingState.Member member : group.members) {
                members.add(data("joinTime", CatalogueState.time(member.joined), "nickName", member.nickName,
                        "role", member == group.members.get(0) ? "M" : "C", "userId", member.uin, "userImg", member.userImg));
            }
            ShoppingState.Member mine = request.user == null ? null : shopping.member(group, request.user.uin);
            int missing = offer.needMember - group.members.size();
            long left = "W".equals(status) ? (group.opened + offer.validHours * 60 * ShoppingState.MINUTE - now) / 1000 : 0;
            Map<String, Object> detail = data("groupId", offer.groupId, "groupImg", offer.groupImg, "groupPrice", money(offer.groupPrice),
                    "groupMember", group.members.size(), "groupMemberList", members, "groupNeedMember", offer.needMember,
                    "tittle", offer.title, "tittleMsg", offer.subtitle,
                    "msg", "Y".equals(status) ? "拼团成功，商家将尽快发货" : "N".equals(status) ? "拼团未成功，款项将原路退回" : "还差" + missing + "人成团",
                    "groupStatus", status, "groupType", offer.groupType, "groupOpenId", group.groupOpenId, "itemCode", offer.itemCode,
                    "valiTime", String.valueOf(left), "isJoin", mine == null ? "N" : "Y", "orderNo", mine == null ? null : mine.orderNo);
            return ok(detail);
        });
    }

    /** Why the account cannot join the open group (or open a new one when groupOpenId is null), or null. */
    static String judge(ShoppingState shopping, String uin, String groupId, String groupOpenId) {
        CatalogueState.GroupOffer offer = shopping.catalogue.group(groupId);
        if (offer == null) {
            return "拼团活动不存在";
        }
        if (!shopping.catalogue.item(offer.itemCode).buyable()) {
            return "商品已售罄";
        }
        long now = System.currentTimeMillis();
        if (groupOpenId != null) {
            ShoppingState.OpenGroup group = shopping.openGroup(groupOpenId);
            if (group == null || !group.groupId.equals(groupId)) {
                return "该团不存在";
            }
            String status = shopping.groupStatus(group, now);
            return "Y".equals(status) ? "该团已满员" : "N".equals(status) ? "该团已过期"
                    : shopping.member(group, uin) != null ? "您已参加该团" : null;
        }
        for (ShoppingState.OpenGroup group : shopping.openGroups) {
            if (group.groupId.equals(groupId) && shopping.member(group, uin) != null && "W".equals(shopping.groupStatus(group, now))) {
                return "您已有一个进行中的团";
            }
        }
        return null;
    }
}
