package stubserver;

import static stubserver.StubServer.json;
import static stubserver.StubServer.reply;

import com.sun.net.httpserver.HttpExchange;

import mobi.shoumeng.sdk.util.Hash;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in server: the game SDK's login and register endpoints (the URLs activate hands out), accounts in memory. */
public final class SdkLoginRoutes {
    /** game id -> the login key the client checks the sign with (the manifest's SHOUMENG_LOGIN_KEY). */
    static final Map<Integer, String> loginKeys = new HashMap<>(Map.of(1, "demo_login_key"));
    /** account -> password. */
    static final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** Accounts the server lets in only through the platform client: their login is refused with result 2. */
    public static final Set<String> clientOnlyAccounts = ConcurrentHashMap.newKeySet();
    private static final Map<String, Integer> userIds = new ConcurrentHashMap<>();
    private static final AtomicInteger nextUserId = new AtomicInteger(1000);

    private SdkLoginRoutes() {
    }

    static void register(Map<String, Route> routes) {
        routes.put(SdkRoutes.LOGIN_PATH, SdkLoginRoutes::login);
        routes.put(SdkRoutes.REGISTER_PATH, SdkLoginRoutes::register);
    }

    private static void login(HttpExchange exchange) throws IOException {
        JSONObject request = json(exchange);
        String account = request.optString("login_account");
        String password = passwords.get(account);
        if (password == null) {
            reply(exchange, failure("账号不存在"));
        } else if (!password.equals(request.optString("password"))) {
            reply(exchange, failure("密码错误"));
        } else if (clientOnlyAccounts.contains(account)) {
            reply(exchange, failure(2, "该账号请使用平台客户端登录"));
        } else {
            reply(exchange, user(request, account));
        }
    }

    private static void register(HttpExchange exchange) throws IOException {
        JSONObject request = json(exchange);
        String account = request.optString("login_account");
        String password = request.optString("password");
        if (account.isEmpty() || password.isEmpty()) {
            reply(exchange, failure("账号和密码不能为空"));
        } else if (!addUser(account, password)) {
            reply(exchange, failure("账号已存在"));
        } else {
            reply(exchange, user(request, account));
        }
    }

    /** Adds the account with the next user id; false where it is taken. */
    static boolean addUser(String account, String password) {
        if (passwords.putIfAbsent(account, password) != null) {
            return false;
        }
        userIds.put(account, nextUserId.getAndIncrement());
        return true;
    }

    /** The login/register reply for the account, signed as the SDK checks it. */
    static JSONObject user(JSONObject request, String account) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = loginKeys.getOrDefault(request.optInt("game_id"), "");
        JSONObject user = new JSONObject();
        try {
            user.put("result", 1).put("message", "ok").put("user_id", userIds.get(account))
                    .put("login_account", account).put("nickname", account)
                    .put("session_id", UUID.randomUUID().toString()).put("timestamp", timestamp)
                    .put("sign", Hash.MD5(account.toLowerCase() + timestamp + key));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return user;
    }

    private static JSONObject failure(String message) {
        return failure(0, message);
    }

    private static JSONObject failure(int result, String message) {
        try {
            return new JSONObject().put("result", result).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
