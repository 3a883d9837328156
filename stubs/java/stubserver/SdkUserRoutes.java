package stubserver;

import java.util.Map;

/** Stand-in server: the game SDK's user centre, share and download endpoints. */
final class SdkUserRoutes {
    private SdkUserRoutes() {
    }

    static void register(Map<String, Route> routes) {
    }
}
