// Stand-in for the shop's HTTP back end (the real one cannot be had), for the tests and the start.
package com.melmeto.server;

/** Installs every area's paths on a ShopServer; a new area adds its line here. */
final class Areas {
    private Areas() {
    }

    static void install(ShopServer server) {
        UserRoutes.install(server);
    }
}
