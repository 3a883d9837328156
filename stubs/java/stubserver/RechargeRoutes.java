package stubserver;

import java.util.Map;

/** Stand-in server: the payment plug-in's recharge endpoints. */
final class RechargeRoutes {
    private RechargeRoutes() {
    }

    static void register(Map<String, Route> routes) {
    }
}
