package stubserver;

import java.util.Map;

/** Stand-in server: the game SDK's login, register and payment endpoints. */
final class SdkLoginRoutes {
    private SdkLoginRoutes() {
    }

    static void register(Map<String, Route> routes) {
    }
}
