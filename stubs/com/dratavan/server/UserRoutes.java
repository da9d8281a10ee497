// Stand-in for the app's server: the user paths.
package com.dratavan.server;

final class UserRoutes {
    private UserRoutes() {
    }

    static void register(AppServer server) {
    }
}
