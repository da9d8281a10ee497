// Stand-in for the app's server: the roomgame paths.
package com.dratavan.server;

final class RoomGameRoutes {
    private RoomGameRoutes() {
    }

    static void register(AppServer server) {
    }
}
