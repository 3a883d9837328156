package stubserver;

import static stubserver.StubServer.json;
import static stubserver.StubServer.reply;

import com.sun.net.httpserver.HttpExchange;

import mobi.shoumeng.sdk.util.Hash;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in server: the game SDK's activate, notice, image, log, stat and verify endpoints. */
public final class SdkRoutes {
    /** Paths of the login and register endpoints that activate hands out (served by SdkLoginRoutes). */
    public static final String LOGIN_PATH = "/api/user/login";
    public static final String REGISTER_PATH = "/api/user/register";
    public static final String SMS_REGISTER_PATH = "/api/user/sms_register";

    /** game id -> game name; activate refuses other games. */
    public static final Map<Integer, String> games = new HashMap<>(Map.of(1, "Demo Game"));
    /** game id -> {id, title, html} of the notice shown after login; none when absent. */
    public static final Map<Integer, String[]> notices = new HashMap<>(Map.of(1, new String[]{"1", "Notice", "<p>Welcome back.</p>"}));
    /** game id -> newest version tag; a client with another tag is told to update. */
    public static final Map<Integer, String> latestVersions = new HashMap<>();
    /** package id -> tracking configuration rows (the "data" of get_config). */
    public static final Map<String, JSONArray> thirdConfigs = new HashMap<>();
    /** account -> coin (payment) password. */
    public static final Map<String, String> coinPasswords = new HashMap<>();
    /** accounts whose real name and ID number were accepted. */
    public static final Map<String, String> verifiedIds = new HashMap<>();
    /** Every log and stat request received: the path, then its form fields. */
    public static final List<Map<String, String>> logs = new CopyOnWriteArrayList<>();

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private SdkRoutes() {
    }

    static void register(Map<String, Route> routes) {
        routes.put("/api/sdk/activate", SdkRoutes::activate);
        routes.put("/api/sdk/check_update", SdkRoutes::checkUpdate);
        routes.put("/api/message/get_notice", SdkRoutes::notice);
        routes.put("/api/sdk/get_img", SdkRoutes::image);
        routes.put("/api/sdk/img/exit.jpg", e -> picture(e, "exit_default.jpg"));
        routes.put("/api/sdk/img/login.jpg", e -> picture(e, "text_ad.jpg"));
        for (String log : new String[]{"create_role", "add_game_coin", "del_game_coin", "payment", "login"}) {
            routes.put("/api/logs/" + log, SdkRoutes::log);
        }
        routes.put("/stat/event", SdkRoutes::log);
        routes.put("/api/toutiao/activate", SdkRoutes::activation);
        routes.put("/api/sdk/is_verify_id", SdkRoutes::isVerifyId);
        routes.put("/api/sdk/verify_id", SdkRoutes::verifyId);
        routes.put("/api/sdk/shareUrl", SdkRoutes::shareUrl);
        routes.put("/api/third_statis_config/get_config", SdkRoutes::thirdConfig);
        routes.put("/api/sdk_payment/verifyPsw", SdkRoutes::verifyPassword);
    }

    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    private static void activate(HttpExchange exchange) throws IOException {
        JSONObject request = json(exchange);
        String name = games.get(request.optInt("game_id"));
        if (request.optString("device_id").isEmpty()) {
            reply(exchange, "result", 0, "message", "no device id");
            return;
        }
        if (name == null) {
            reply(exchange, "result", 0, "message", "unknown game " + request.optInt("game_id"));
            return;
        }
        JSONArray payways = new JSONArray();
        String[] names = {"Alipay", "WeChat Pay", "Card"};
        for (int i = 0; i < names.length; i++) {
            payways.put(new JSONObject(Map.of("id", i + 1, "name", names[i])));
        }
        String base = base(exchange);
        reply(exchange, "result", 1, "register_url", base + REGISTER_PATH, "login_url", base + LOGIN_PATH,
                "sms_register", base + SMS_REGISTER_PATH, "min_amount", 1, "game_name", name,
                "verify_code_pattern1", "\\d{6}", "verify_code_pattern2", "\\d{4}", "payways", payways,
                "service_qq", "10000", "service_phone", "400-000-0000", "service_email", "service@sdk.example",
                "service_time", "9:00-18:00", "service_wechat", "sdk_service", "td_app_id", "",
                "channel_id", request.optString("channelId"), "ry_app_id", "", "ry_channel_id", "",
                "float_share", "1");
    }

    private static void checkUpdate(HttpExchange exchange) throws IOException {
        Map<String, String> request = StubServer.params(exchange);
        String latest = latestVersions.get(Integer.parseInt(request.getOrDefault("game_id", "0")));
        reply(exchange, "update", latest != null && !latest.equals(request.get("update_tag")) ? 1 : 0);
    }

    private static void notice(HttpExchange exchange) throws IOException {
        String[] notice = notices.get(json(exchange).optInt("game_id"));
        if (notice == null) {
            reply(exchange, "result", 0, "message", "no notice");
        } else {
            reply(exchange, "result", 1, "id", Integer.parseInt(notice[0]), "title", notice[1], "content", notice[2]);
        }
    }

    private static void image(HttpExchange exchange) throws IOException {
        String aClass = json(exchange).optString("a_class");
        if ("1".equals(aClass) || "4".equals(aClass)) {
            reply(exchange, "result", 1, "download_url", base(exchange) + "/api/sdk/img/" + ("1".equals(aClass) ? "exit" : "login") + ".jpg",
                    "image_url", "http://sdk-portal.example/phone/index.html", "type", 5, "dialog_style", 2, "title", "Event");
        } else {
            reply(exchange, "result", 0, "message", "no image for class " + aClass);
        }
    }

    private static void picture(HttpExchange exchange, String file) throws IOException {
        try (InputStream in = SdkRoutes.class.getClassLoader().getResourceAsStream("assets/" + file)) {
            StubServer.reply(exchange, 200, "image/jpeg", in.readAllBytes());
        }
    }

    private static void log(HttpExchange exchange) throws IOException {
        Map<String, String> fields = StubServer.params(exchange);
        fields.put("path", exchange.getRequestURI().getPath());
        logs.add(fields);
        String account = fields.containsKey("loginAccount") ? fields.get("loginAccount") : fields.get("login_account");
        if (account == null || account.isEmpty() || "null".equals(account)) {
            reply(exchange, "result", 0, "message", "no account");
        } else {
            reply(exchange, "result", 1, "message", "recorded");
        }
    }

    private static void activation(HttpExchange exchange) throws IOException {
        Map<String, String> fields = StubServer.params(exchange);
        fields.put("path", exchange.getRequestURI().getPath());
        logs.add(fields);
        boolean valid = Hash.MD5(fields.getOrDefault("imei", "")).equals(fields.get("muid"))
                && Hash.MD5(fields.getOrDefault("mac", "")).equals(fields.get("mac_md5"));
        reply(exchange, "result", valid ? 1 : 0, "message", valid ? "activated" : "digest mismatch");
    }

    private static void isVerifyId(HttpExchange exchange) throws IOException {
        String account = json(exchange).optString("login_account");
        reply(exchange, "verify_status", verifiedIds.containsKey(account) ? "no" : "yes", "message", "");
    }

    private static void verifyId(HttpExchange exchange) throws IOException {
        JSONObject request = json(exchange);
        String id = request.optString("id_number").toUpperCase();
        boolean valid = id.matches("\\d{17}[\\dX]") && !request.optString("true_name").isEmpty();
        if (valid) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
            }
            valid = "10X98765432".charAt(sum % 11) == id.charAt(17);
        }
        if (valid) {
            verifiedIds.put(request.optString("login_account"), id);
        }
        reply(exchange, "result", valid ? 1 : 0, "message", valid ? "Verified" : "Invalid ID number");
    }

    private static void shareUrl(HttpExchange exchange) throws IOException {
        JSONObject request = json(exchange);
        reply(exchange, "share_url", base(exchange) + "/share?game_id=" + request.optString("game_id")
                        + "&from=" + request.optString("login_account"),
                "share_content", "Play " + games.getOrDefault(request.optInt("game_id"), "this game") + " with me!");
    }

    private static void thirdConfig(HttpExchange exchange) throws IOException {
        String packageId = StubServer.params(exchange).get("package_id");
        reply(exchange, "data", thirdConfigs.getOrDefault(packageId, new JSONArray()));
    }

    private static void verifyPassword(HttpExchange exchange) throws IOException {
        JSONObject request = json(exchange);
        String password = coinPasswords.get(request.optString("login_account"));
        reply(exchange, "result", password != null && password.equals(request.optString("coin_password")) ? 0 : 1);
    }
}
