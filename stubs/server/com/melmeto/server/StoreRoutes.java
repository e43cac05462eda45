// Stand-in for the shop's HTTP back end (the real one cannot be had), for the tests and the start.
package com.melmeto.server;

import static com.melmeto.server.ShopServer.FAILURE;
import static com.melmeto.server.ShopServer.data;
import static com.melmeto.server.ShopServer.fail;
import static com.melmeto.server.ShopServer.ok;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** The store finder (melmeto-crm/api/shop/): the stores of stores.json nearest a position, with their distance. */
final class StoreRoutes {
    private static final String BASE = "melmeto-crm/api/shop/";

    /** A store as stores.json gives it. */
    static class Store {
        String shopName;
        String address;
        String shopHours;
        double longitude;
        double latitude;
    }

    private StoreRoutes() {
    }

    static void install(ShopServer server) {
        List<Store> stores;
        try (Reader in = new InputStreamReader(new FileInputStream(new File(AccountState.DATA, "stores.json")), StandardCharsets.UTF_8)) {
            stores = Arrays.asList(new Gson().fromJson(in, Store[].class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        server.on(BASE + "queryShopList", request -> {
            double longitude = degrees(request.param("longitude"));
            double latitude = degrees(request.param("latitude"));
            if (Double.isNaN(longitude) || Double.isNaN(latitude)) {
                return fail(FAILURE, "定位信息有误");
            }
            List<Store> nearest = new ArrayList<>(stores);
            nearest.sort(Comparator.comparingDouble(store -> metres(longitude, latitude, store)));
            List<Object> list = new ArrayList<>();
            for (Store store : nearest) {
                list.add(data("shopName", store.shopName, "shopHours", store.shopHours, "address", store.address,
                        "distance", String.valueOf(metres(longitude, latitude, store)),
                        "longitude", String.valueOf(store.longitude), "latitude", String.valueOf(store.latitude)));
            }
            return ok(ShopPaths.page(list, request, 10));
        });

        server.on(BASE + "showShop", request -> {
            double longitude = degrees(request.param("longitude"));
            double latitude = degrees(request.param("latitude"));
            for (Store store : stores) {
                if (store.shopName.equals(request.param("shopName")) && store.address.equals(request.param("address"))) {
                    return ok(data("shopName", store.shopName, "address", store.address, "shopHours", store.shopHours,
                            "distance", Double.isNaN(longitude) || Double.isNaN(latitude)
                                    ? "" : String.valueOf(metres(longitude, latitude, store))));
                }
            }
            return fail(FAILURE, "门店不存在");
        });
    }

    private static double degrees(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance in whole metres. */
    private static long metres(double longitude, double latitude, Store store) {
        double dLat = Math.toRadians(store.latitude - latitude);
        double dLon = Math.toRadians(store.longitude - longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(store.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(Math.min(1, Math.max(0, a)))));
    }
}
