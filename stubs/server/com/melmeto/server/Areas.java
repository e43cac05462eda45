// Stand-in for the shop's HTTP back end (the real one cannot be had), for the tests and the start.
package com.melmeto.server;

/** Installs every area's paths on a ShopServer; a new area adds its line here. */
final class Areas {
    private Areas() {
    }

    static void install(ShopServer server) {
        UserRoutes.install(server);
        AccountRoutes.install(server);
        CouponRoutes.install(server);
        StoreRoutes.install(server);
        HomeRoutes.install(server);
        CatalogueRoutes.install(server);
        CartRoutes.install(server);
        AddressRoutes.install(server);
        OrderRoutes.install(server);
        GroupRoutes.install(server);
        RebateRoutes.install(server);
        AffoRoutes.install(server);
    }
}
