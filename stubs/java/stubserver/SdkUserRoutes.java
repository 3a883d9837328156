package stubserver;

import static stubserver.StubServer.json;
import static stubserver.StubServer.reply;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Stand-in server: the game SDK's user centre (bind e-mail/phone, password, phone/e-mail register), client download and web pages. */
public final class SdkUserRoutes {
    /** The client package of channel "sdk" (the only channel with one here). */
    public static final String APK_PATH = "/upload/sdk/xingyou.apk";
    /** Size of the client package served at APK_PATH; its bytes follow {@link #apkByte(int)}. */
    public static final int APK_SIZE = 64 * 1024 + 123;
    /** e-mail address or phone number -> the verification code last sent to it. */
    public static final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    /** account -> password: the login stand-in's accounts, which the panels register and change. */
    public static final Map<String, String> passwords = SdkLoginRoutes.passwords;
    /** account -> bound e-mail address. */
    public static final Map<String, String> emails = new ConcurrentHashMap<>();
    /** account -> bound phone number. */
    public static final Map<String, String> phones = new ConcurrentHashMap<>();

    /** False stands for a server that ignores Range and always sends the whole package. */
    public static volatile boolean ranges = true;

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private SdkUserRoutes() {
    }

    static void register(Map<String, Route> routes) {
        routes.put("/api/v1/bind_email_send", e -> sendCode(e, "email", true));
        routes.put("/api/v1/bind_email_verify", e -> bind(e, "email", emails));
        routes.put("/api/v1/bind_phone_send", e -> sendCode(e, "phone", true));
        routes.put("/api/v1/bind_phone_verify", e -> bind(e, "phone", phones));
        routes.put("/api/v1/modify_password", SdkUserRoutes::modifyPassword);
        routes.put("/api/v1/phone_register_send", e -> sendCode(e, "phone", false));
        routes.put("/api/v1/phone_register", e -> register(e, "phone"));
        routes.put("/api/v1/email_register_send", e -> sendCode(e, "email", false));
        routes.put("/api/v1/email_register", e -> register(e, "email"));
        routes.put("/api/platform_center/version_update", SdkUserRoutes::versionUpdate);
        routes.put(APK_PATH, SdkUserRoutes::apk);
        for (String page : new String[]{"fuli_h", "fuli_s", "rule"}) {
            routes.put("/phone/" + page + ".html", SdkUserRoutes::page);
        }
    }

    public static byte apkByte(int index) {
        return (byte) (index * 31 + (index >> 8));
    }

    private static boolean loggedIn(JSONObject request) {
        return !request.optString("login_account").isEmpty() && !request.optString("session_id").isEmpty();
    }

    /** Sends a 6-digit code to the e-mail address or phone; binding needs a session, registering a free address. */
    private static void sendCode(HttpExchange exchange, String field, boolean binding) throws IOException {
        JSONObject request = json(exchange);
        String target = request.optString(field);
        if (target.isEmpty()) {
            reply(exchange, "code", 0, "message", "缺少" + field);
        } else if (binding && !loggedIn(request)) {
            reply(exchange, "code", 0, "message", "请先登录");
        } else if (!binding && passwords.containsKey(target)) {
            reply(exchange, "code", 0, "message", "该账号已注册");
        } else {
            // The code is only kept in sentCodes, for the matching verify or register call to
            // compare against. Unlike a real user centre, no e-mail or SMS is ever delivered, so a
            // client can learn the code only by reading sentCodes.
            String code = StubServer.code(6);
            sentCodes.put(target, code);
            reply(exchange, "code", 1, "message", "验证码已发送至 " + target);
        }
    }

    private static boolean codeMatches(String target, String verify) {
        return !verify.isEmpty() && sentCodes.remove(target, verify);
    }

    private static void bind(HttpExchange exchange, String field, Map<String, String> bound) throws IOException {
        JSONObject request = json(exchange);
        String target = request.optString(field);
        if (!loggedIn(request)) {
            reply(exchange, "code", 0, "message", "请先登录");
        } else if (!codeMatches(target, request.optString("verify"))) {
            reply(exchange, "code", 0, "message", "验证码错误");
        } else {
            bound.put(request.optString("login_account"), target);
            reply(exchange, "code", 1, "message", "绑定成功");
        }
    }

    private static void modifyPassword(HttpExchange exchange) throws IOException {
        JSONObject request = json(exchange);
        String account = request.optString("login_account");
        String newPassword = request.optString("new_password");
        if (!loggedIn(request)) {
            reply(exchange, "code", 0, "message", "请先登录");
        } else if (!request.optString("old_password").equals(passwords.get(account))) {
            reply(exchange, "code", 0, "message", "原密码错误");
        } else if (newPassword.length() < 6) {
            reply(exchange, "code", 0, "message", "新密码太短");
        } else {
            passwords.put(account, newPassword);
            reply(exchange, "code", 1, "message", "密码修改成功");
        }
    }

    /** Registers the phone or e-mail as a new account and logs it in (the login/register reply form). */
    private static void register(HttpExchange exchange, String field) throws IOException {
        JSONObject request = json(exchange);
        String account = request.optString(field);
        String password = request.optString("password");
        if (passwords.containsKey(account)) {
            reply(exchange, "result", 0, "message", "该账号已注册");
        } else if (!codeMatches(account, request.optString("verify"))) {
            reply(exchange, "result", 0, "message", "验证码错误");
        } else if (password.length() < 6) {
            reply(exchange, "result", 0, "message", "密码太短");
        } else {
            SdkLoginRoutes.addUser(account, password);
            if ("email".equals(field)) {
                emails.put(account, account);
            } else {
                phones.put(account, account);
            }
            JSONObject user = SdkLoginRoutes.user(request, account);
            try {
                user.put("message", "注册成功").put("email", "email".equals(field) ? account : "");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            reply(exchange, user);
        }
    }

    /** GET ?channel_label=...: where this server serves the client package. */
    private static void versionUpdate(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        Matcher channel = Pattern.compile("(?:^|&)channel_label=([^&]+)").matcher(query == null ? "" : query);
        if (!channel.find()) {
            reply(exchange, "result", 0, "message", "缺少渠道");
        } else {
            reply(exchange, "result", 1, "download_url", "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + "/upload/" + channel.group(1) + "/xingyou.apk");
        }
    }

    /** The client package: whole (200) or the asked byte range, its end clamped to the last byte (206). */
    private static void apk(HttpExchange exchange) throws IOException {
        int start = 0;
        int end = APK_SIZE - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null || !ranges ? null : RANGE.matcher(range);
        if (matcher != null && matcher.matches()) {
            start = Integer.parseInt(matcher.group(1));
            if (!matcher.group(2).isEmpty()) {
                end = Math.min(end, Integer.parseInt(matcher.group(2)));
            }
            if (start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + APK_SIZE);
                StubServer.reply(exchange, 416, "");
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + APK_SIZE);
        }
        // The body is generated from the apkByte formula rather than read from a real Android
        // package. A download here can therefore check only lengths, ranges and byte positions,
        // and it cannot be installed.
        byte[] data = new byte[end - start + 1];
        for (int i = 0; i < data.length; i++) {
            data[i] = apkByte(start + i);
        }
        StubServer.reply(exchange, status, "application/vnd.android.package-archive", data);
    }

    private static void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String title = path.endsWith("rule.html") ? "奖励规则" : "分享有礼";
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + path + "</p></body></html>";
        StubServer.reply(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
