package stubserver;

import java.util.Map;

/** Stand-in server: the payment plug-in's start, login and token endpoints. */
final class PaymentRoutes {
    private PaymentRoutes() {
    }

    static void register(Map<String, Route> routes) {
    }
}
