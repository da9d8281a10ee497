// Stand-in for the app's server: the home paths.
package com.dratavan.server;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(AppServer server) {
    }
}
