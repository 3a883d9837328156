package stubserver;

import java.util.Map;

/** Stand-in server: the game SDK's activate, notice, image, log, stat and verify endpoints. */
final class SdkRoutes {
    private SdkRoutes() {
    }

    static void register(Map<String, Route> routes) {
    }
}
