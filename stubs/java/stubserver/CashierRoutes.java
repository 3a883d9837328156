package stubserver;

import java.util.Map;

/** Stand-in server: the payment plug-in's cashier and payment endpoints. */
final class CashierRoutes {
    private CashierRoutes() {
    }

    static void register(Map<String, Route> routes) {
    }
}
