// Stand-in for the app's server: the room paths.
package com.dratavan.server;

final class RoomRoutes {
    private RoomRoutes() {
    }

    static void register(AppServer server) {
    }
}
