// Stand-in for the app's server: the wallet paths.
package com.dratavan.server;

final class WalletRoutes {
    private WalletRoutes() {
    }

    static void register(AppServer server) {
    }
}
