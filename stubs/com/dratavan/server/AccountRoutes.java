// Stand-in for the app's server: the account paths.
package com.dratavan.server;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(AppServer server) {
    }
}
