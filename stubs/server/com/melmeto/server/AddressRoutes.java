// Stand-in for the shop's HTTP back end (the real one cannot be had), for the tests and the start.
package com.melmeto.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.melmeto.server.ShopServer.FAILURE;
import static com.melmeto.server.ShopServer.data;
import static com.melmeto.server.ShopServer.fail;
import static com.melmeto.server.ShopServer.ok;

/** Address paths (melmeto-user/api/addr/): the account's addresses, the region lists and finding regions by name. */
final class AddressRoutes {
    private static final String BASE = "melmeto-user/api/addr/";

    private AddressRoutes() {
    }

    static void install(ShopServer server) {
        ShoppingState shopping = ShoppingState.of(server.state());

        server.onLoggedIn(BASE + "getAddrList", request -> {
            List<Object> list = new ArrayList<>();
            for (ShoppingState.Address address : shopping.addressesOf(request.user.uin)) {
                ShoppingState.Region[] path = shopping.regionPath(address.districtId);
                Map<String, Object> info = item(shopping, address);
                info.put("aid", String.valueOf(address.aid));
                info.put("isdefault", address.isdefault ? "Y" : "N");
                info.put("isCheck", address.isdefault);
                info.put("addrType", "B2C");
                info.put("uin", address.uin);
                info.put("createTime", CatalogueState.time(address.created));
                info.put("regionpath", path[0].id + "," + path[1].id + "," + path[2].id);
                info.put("idcardFrontSide", address.idcardFrontSide);
                info.put("idcardBackSide", address.idcardBackSide);
                list.add(info);
            }
            return ok(list);
        });

        server.onLoggedIn(BASE + "getAddrInfo", request -> {
            ShoppingState.Address address = shopping.address(request.user.uin, ShopPaths.number(request.param("aid"), -1));
            return address == null ? fail(FAILURE, "地址不存在") : ok(item(shopping, address));
        });

        server.onLoggedIn(BASE + "getDefaultAddr", request -> {
            List<ShoppingState.Address> list = shopping.addressesOf(request.user.uin);
            return ok(list.isEmpty() ? null : item(shopping, list.get(0)));
        });

        server.onLoggedIn(BASE + "addAddr", request -> {
            ShoppingState.Address address = new ShoppingState.Address();
            String problem = fill(shopping, address, request);
            if (problem != null) {
                return fail(FAILURE, problem);
            }
            synchronized (shopping) {
                address.aid = shopping.newAid();
                address.uin = request.user.uin;
                address.created = System.currentTimeMillis();
                shopping.addresses.add(address);
            }
            if (shopping.addressesOf(address.uin).size() == 1) {
                shopping.makeDefault(address);
            }
            return ok(null);
        });

        server.onLoggedIn(BASE + "updateAddr", request -> {
            ShoppingState.Address address = shopping.address(request.user.uin, ShopPaths.number(request.param("aid"), -1));
            if (address == null) {
                return fail(FAILURE, "地址不存在");
            }
            ShoppingState.Address changed = new ShoppingState.Address();
            String problem = fill(shopping, changed, request);
            if (problem != null) {
                return fail(FAILURE, problem);
            }
            address.receiver = changed.receiver;
            address.receiverPhone = changed.receiverPhone;
            address.districtId = changed.districtId;
            address.receiverZip = changed.receiverZip;
            address.receiverAddress = changed.receiverAddress;
            if (request.params.containsKey("receiverIdcard")) {
                address.receiverIdcard = changed.receiverIdcard;
            }
            if (!changed.idcardFrontSide.isEmpty() || !changed.idcardBackSide.isEmpty()) {
                address.idcardFrontSide = changed.idcardFrontSide;
                address.idcardBackSide = changed.idcardBackSide;
            }
            return ok(null);
        });

        server.onLoggedIn(BASE + "deleteAddr", request -> {
            ShoppingState.Address address = shopping.address(request.user.uin, ShopPaths.number(request.param("aid"), -1));
            if (address == null) {
                return fail(FAILURE, "地址不存在");
            }
            shopping.addresses.remove(address);
            List<ShoppingState.Address> left = shopping.addressesOf(address.uin);
            if (address.isdefault && !left.isEmpty()) {
                shopping.makeDefault(left.get(0));
            }
            return ok(data("result", true));
        });

        server.onLoggedIn(BASE + "setDefaultAddr", request -> {
            ShoppingState.Address address = shopping.address(request.user.uin, ShopPaths.number(request.param("aid"), -1));
            if (address == null) {
                return fail(FAILURE, "地址不存在");
            }
            shopping.makeDefault(address);
            return ok(data("result", true));
        });

        server.onLoggedIn(BASE + "updateAddrIdCard", request -> {
            ShoppingState.Address address = shopping.address(request.user.uin, ShopPaths.number(request.param("aid"), -1));
            String idcard = request.param("receiverIdcard").trim();
            if (address == null) {
                return fail(FAILURE, "地址不存在");
            }
            if (!idcard.matches("\\d{17}[\\dXx]|\\d{15}")) {
                return fail(FAILURE, "身份证号码有误");
            }
            address.receiverIdcard = idcard;
            if (!request.param("receiver").trim().isEmpty()) {
                address.receiver = request.param("receiver").trim();
            }
            return ok(data("result", true));
        });

        server.onLoggedIn(BASE + "updateAddrIdCardImg", request -> {
            ShoppingState.Address address = shopping.address(request.user.uin, ShopPaths.number(request.param("aid"), -1));
            if (address == null) {
                return fail(FAILURE, "地址不存在");
            }
            if (request.params.containsKey("idcardFrontSide")) {
                address.idcardFrontSide = request.param("idcardFrontSide");
            }
            if (request.params.containsKey("idcardBackSide")) {
                address.idcardBackSide = request.param("idcardBackSide");
            }
            return ok(null);
        });

        server.on(BASE + "getProvince", request -> ok(regions(shopping.regions)));

        server.on(BASE + "getCity", request -> {
            for (ShoppingState.Region province : shopping.regions) {
                if (String.valueOf(province.id).equals(request.param("provinceId"))) {
                    return ok(regions(province.children));
                }
            }
            return fail(FAILURE, "省份不存在");
        });

        server.on(BASE + "getDistrict", request -> {
            for (ShoppingState.Region province : shopping.regions) {
                for (ShoppingState.Region city : province.children) {
                    if (String.valueOf(city.id).equals(request.param("cityId"))) {
                        return ok(regions(city.children));
                    }
                }
            }
            return fail(FAILURE, "城市不存在");
        });

        server.on(BASE + "positionAddr", request -> {
            ShoppingState.Region province = named(shopping.regions, request.param("provinceName"));
            ShoppingState.Region city = province == null ? null : named(province.children, request.param("cityName"));
            ShoppingState.Region district = city == null ? null : named(city.children, request.param("districtName"));
            if (district == null) {
                return fail(FAILURE, "暂不支持该地区");
            }
            return ok(data("defaultProvince", region(province), "defaultCityId", region(city), "defaultDistrictId", region(district)));
        });
    }

    /** Fills the address from the form; returns what is wrong with it, or null. */
    private static String fill(ShoppingState shopping, ShoppingState.Address address, ShopServer.Request request) {
        address.receiver = request.param("receiver").trim();
        address.receiverPhone = request.param("receiverPhone").trim();
        address.districtId = ShopPaths.number(request.param("districtId"), -1);
        address.receiverAddress = request.param("receiverAddress").trim();
        address.receiverIdcard = request.param("receiverIdcard").trim();
        address.idcardFrontSide = request.param("idcardFrontSide");
        address.idcardBackSide = request.param("idcardBackSide");
        ShoppingState.Region[] path = shopping.regionPath(address.districtId);
        address.receiverZip = request.param("receiverZip").isEmpty() && path != null ? path[2].zip : request.param("receiverZip");
        if (address.receiver.isEmpty()) {
            return "请填写收货人";
        }
        if (!address.receiverPhone.matches("\\d{11}")) {
            return "手机号码有误";
        }
        if (path == null) {
            return "请选择所在地区";
        }
        if (address.receiverAddress.isEmpty()) {
            return "请填写详细地址";
        }
        return address.receiverIdcard.isEmpty() || address.receiverIdcard.matches("\\d{17}[\\dXx]|\\d{15}") ? null : "身份证号码有误";
    }

    /** The address as AddrItem reads it. */
    private static Map<String, Object> item(ShoppingState shopping, ShoppingState.Address address) {
        ShoppingState.Region[] path = shopping.regionPath(address.districtId);
        return data("aid", address.aid, "receiver", address.receiver, "receiverPhone", address.receiverPhone,
                "receiverIdcard", address.receiverIdcard, "receiverProvince", path[0].name, "receiverCity", path[1].name,
                "receiverDistrict", path[2].name, "receiverAddress", address.receiverAddress, "provinceId", path[0].id,
                "cityId", path[1].id, "districtId", path[2].id, "receiverZip", address.receiverZip == null ? path[2].zip : address.receiverZip,
                "residenceCommunity", address.residenceCommunity, "houseNumber", address.houseNumber,
                "latitude", address.latitude, "longitude", address.longitude);
    }

    private static List<Object> regions(List<ShoppingState.Region> regions) {
        List<Object> list = new ArrayList<>();
        for (ShoppingState.Region region : regions) {
            list.add(region(region));
        }
        return list;
    }

    private static Map<String, Object> region(ShoppingState.Region region) {
        return data("addressId", region.id, "addressName", region.name, "zipCode", region.zip);
    }

    /** The region of that name, with or without its 省, 市 or 区. */
    private static ShoppingState.Region named(List<ShoppingState.Region> regions, String name) {
        String bare = name.trim().replaceAll("[省市区县]$", "");
        for (ShoppingState.Region region : regions) {
            if (!bare.isEmpty() && region.name.replaceAll("[省市区县]$", "").equals(bare)) {
                return region;
            }
        }
        return null;
    }
}
