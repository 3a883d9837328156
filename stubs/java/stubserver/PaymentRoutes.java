package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import mobi.shoumeng.sdk.util.Hash;
import tencent.com.cftutils.PassWdEncUtil;

/**
 * Stand-in server: the payment plug-in's start, login and token endpoints. Users, merchants and
 * the update on offer are what a test's own calls put here; the replies are computed from them.
 */
public final class PaymentRoutes {
    private static final String CGI = "/cgi-bin/clientv1.0/";
    static final String VERIFY_IMAGE = CGI + "verifycode.cgi";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** account: {password, is_cftreguser, is_certuser, mobile number, cftuid, client_id} */
    public static final Map<String, String[]> USERS = new ConcurrentHashMap<>();
    /** session (PaymentAccountRoutes.session): the account last logged in there */
    static final Map<String, String> LOGINS = new ConcurrentHashMap<>();
    /** accounts whose last login failed: the next one needs a verify code */
    public static final Map<String, Boolean> FAILED = new ConcurrentHashMap<>();
    /** sid: {account, verify code} of a login waiting for its verify code */
    public static final Map<String, String[]> PENDING = new ConcurrentHashMap<>();
    /** merchant (bargainor_id): key the merchant signs its shared-login verify with */
    public static final Map<String, String> MERCHANTS = new ConcurrentHashMap<>();
    /** login token or sp_login_skey: account */
    public static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** up_flag, cur_url, cur_sign, pub_version, version_desc, cur_version of the client update on offer */
    public static volatile String[] update;

    private PaymentRoutes() {
    }

    static void register(Map<String, Route> routes) {
        routes.put(CGI + "cl_login_free.cgi", ex -> login(ex, false));
        routes.put(CGI + "cl_shlogin_login.cgi", ex -> login(ex, true));
        routes.put(CGI + "cl_shlogin_spverify.cgi", PaymentRoutes::spVerify);
        routes.put(CGI + "cl_shlogin_verifytoken.cgi", PaymentRoutes::verifyToken);
        routes.put(VERIFY_IMAGE, PaymentRoutes::verifyImage);
    }

    /** A test's own call: a user of the payment service; registered users may pay. */
    public static void addUser(String account, String password, boolean registered) {
        addUser(account, password, registered ? "1" : "0", false, "");
    }

    /**
     * A user with is_cftreguser "1" (registered), "0" (not) or "2" (not yet, the registration texts
     * an SMS code to the mobile number), a certificate user or not; the service gives it a cftuid and
     * a client_id.
     */
    public static void addUser(String account, String password, String registered, boolean certUser, String mobile) {
        USERS.put(account, new String[] {password, registered, certUser ? "1" : "0", mobile,
                String.valueOf(1000000000L + RANDOM.nextInt(1000000000)), Long.toHexString(RANDOM.nextLong())});
    }

    private static void login(HttpExchange ex, boolean shared) throws IOException {
        Map<String, String> p = StubServer.request(ex);
        String account = p.get("uin");
        if ("2".equals(p.get("login_type"))) {
            String[] pending = PENDING.remove(String.valueOf(p.get("sid")));
            if (pending == null || !pending[1].equals(p.get("verify_code"))) {
                String sid = pending == null ? null : ask(pending[0]);
                StubServer.reply(ex, PaymentAccountRoutes.xml("0", "ok", "needvery_code", "2", "sid", sid, "verifysid", sid,
                        "verifycode_url", verifyUrl(ex, sid)));
                return;
            }
            FAILED.remove(account);
            loggedIn(ex, account, shared, p.get("bargainor_id"));
            return;
        }
        String[] user = account == null ? null : USERS.get(account);
        String plain = PassWdEncUtil.decryptPasswd(p.get("timestamp"), p.get("passwd"));
        if (user == null || plain == null || !plain.equals(Hash.MD5(user[0]))) {
            FAILED.put(String.valueOf(account), true);
            StubServer.reply(ex, PaymentAccountRoutes.xml("66210016", "wrong account or password"));
        } else if (FAILED.containsKey(account)) {
            String sid = ask(account);
            StubServer.reply(ex, PaymentAccountRoutes.xml("0", "ok", "needvery_code", "1", "sid", sid, "verifysid", sid,
                    "verifycode_url", verifyUrl(ex, sid)));
        } else {
            loggedIn(ex, account, shared, p.get("bargainor_id"));
        }
    }

    /** A new verify code for the account's login; its sid names it. */
    private static String ask(String account) {
        String sid = Long.toHexString(RANDOM.nextLong());
        PENDING.put(sid, new String[] {account, StubServer.code(4)});
        return sid;
    }

    /** The picture of the verify code a sid waits for (the client asks for the url plus ".gif"). */
    private static void verifyImage(HttpExchange ex) throws IOException {
        String sid = String.valueOf(StubServer.params(ex).get("sid")).replace(".gif", "");
        String[] pending = PENDING.get(sid);
        if (pending == null) {
            StubServer.reply(ex, 404, "no such verify code");
            return;
        }
        StubServer.reply(ex, 200, "image/gif", picture(pending[1]));
    }

    /** The digits as seven-segment figures, black on white, 12 x 20 pixels each, as a GIF. */
    public static byte[] picture(String code) throws IOException {
        // segments a (top), b, c (right), d (bottom), e, f (left), g (middle): x, y, width, height
        int[][] segments = {{2, 2, 8, 2}, {8, 2, 2, 8}, {8, 10, 2, 8}, {2, 16, 8, 2}, {2, 10, 2, 8}, {2, 2, 2, 8}, {2, 9, 8, 2}};
        int[] digits = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        BufferedImage image = new BufferedImage(12 * code.length(), 20, BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        for (int i = 0; i < code.length(); i++) {
            int lit = digits[code.charAt(i) - '0'];
            for (int s = 0; s < segments.length; s++) {
                if ((lit & (1 << s)) != 0) {
                    g.fillRect(12 * i + segments[s][0], segments[s][1], segments[s][2], segments[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", out);
        return out.toByteArray();
    }

    private static String verifyUrl(HttpExchange ex, String sid) {
        return "http://" + ex.getRequestHeaders().getFirst("Host") + VERIFY_IMAGE + "?sid=" + sid;
    }

    private static void loggedIn(HttpExchange ex, String account, boolean shared, String merchant) throws IOException {
        if (shared) {
            String token = Long.toHexString(RANDOM.nextLong());
            TOKENS.put(token, account);
            StubServer.reply(ex, PaymentAccountRoutes.xml("0", "ok", "user_id", merchant + "_" + account, "login_token", token));
        } else {
            StubServer.reply(ex, loginReply(ex, account));
        }
    }

    /** The user's login data (the session remembers the account), with the client update on offer. */
    private static String loginReply(HttpExchange ex, String account) {
        String[] u = update;
        String[] d = USERS.get(account);
        LOGINS.put(PaymentAccountRoutes.session(ex), account);
        StringBuilder certs = new StringBuilder();
        PaymentAccountRoutes.CERTS.getOrDefault(d[4], java.util.List.of()).forEach(c -> certs.append(c.get("cn")).append('|'));
        String[] user = {"uin", account, "is_cftreguser", d[1], "is_certuser", d[2], "cftuid", d[4],
                "client_id", d[5], "client_ip", ex.getRemoteAddress().getAddress().getHostAddress(), "cert_list", certs.toString(),
                "balance", String.valueOf(CashierRoutes.balanceOf(account)), "purchaser_true_name", account, "conf_ver", "1"};
        if (!d[3].isEmpty()) { // a user without a mobile number gets no mobileno
            user = java.util.stream.Stream.concat(java.util.Arrays.stream(user), java.util.stream.Stream.of("mobileno", d[3])).toArray(String[]::new);
        }
        return PaymentAccountRoutes.xml("0", "ok", u == null ? user : java.util.stream.Stream.concat(java.util.Arrays.stream(user),
                java.util.stream.Stream.of("up_flag", u[0], "cur_url", u[1], "cur_sign", u[2], "pub_version", u[3],
                        "version_desc", u[4], "cur_version", u[5])).toArray(String[]::new));
    }

    /** The merchant's shared-login request: its sign must be the MD5 of bargainor_id + timestamp + its key. */
    private static void spVerify(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        String key = MERCHANTS.get(String.valueOf(p.get("bargainor_id")));
        boolean ok = key != null && Hash.MD5(p.get("bargainor_id") + p.get("timestamp") + key).equals(p.get("sign"));
        StubServer.reply(ex, ok ? PaymentAccountRoutes.xml("0", "ok") : PaymentAccountRoutes.xml("66100001", "merchant verify failed"));
    }

    /** A payment call by a known user: the login token of a shared login, or the merchant's sp_login_skey. */
    private static void verifyToken(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.request(ex);
        String token = p.containsKey("login_token") ? p.get("login_token") : p.get("sp_login_skey");
        String account = token == null ? null : TOKENS.get(token);
        StubServer.reply(ex, account == null || !USERS.containsKey(account)
                ? PaymentAccountRoutes.xml("66100002", "login expired, please log in again") : loginReply(ex, account));
    }
}
