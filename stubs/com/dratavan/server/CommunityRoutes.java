// Stand-in for the app's server: the community paths.
package com.dratavan.server;

final class CommunityRoutes {
    private CommunityRoutes() {
    }

    static void register(AppServer server) {
    }
}
