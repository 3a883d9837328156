package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the servers the payment plug-in and the game SDK call. It is not the real
 * service: it keeps accounts, orders and the like in memory and computes each reply from the
 * request. Endpoints are routed by URL path; the clients keep the path of their own URLs and
 * take scheme and host from the system property {@code api.server} (see {@link #PROPERTY}).
 */
public final class StubServer {
    public static final String PROPERTY = "api.server";

    private static final Map<String, Route> ROUTES = new HashMap<>();
    /** The body of the request being handled (exchange attributes are shared by the whole context). */
    private static final ThreadLocal<byte[]> BODY = new ThreadLocal<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;

    static {
        PaymentRoutes.register(ROUTES);
        PaymentAccountRoutes.register(ROUTES);
        CashierRoutes.register(ROUTES);
        RechargeRoutes.register(ROUTES);
        SdkRoutes.register(ROUTES);
        SdkLoginRoutes.register(ROUTES);
        SdkUserRoutes.register(ROUTES);
    }

    private StubServer() {
    }

    /** Starts the server once on a free loopback port, sets {@link #PROPERTY} and returns its base URL. */
    public static synchronized String start() throws IOException {
        return start(0);
    }

    public static synchronized String start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", StubServer::dispatch);
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(PROPERTY, base);
        return base;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            BODY.set(exchange.getRequestBody().readAllBytes());
            Route route = ROUTES.get(exchange.getRequestURI().getPath());
            if (route == null) {
                reply(exchange, 404, "not found");
            } else {
                route.handle(exchange);
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, String.valueOf(e));
        } finally {
            BODY.remove();
            exchange.close();
        }
    }

    /** The query and, for a form body, the body parameters of a request, URL-decoded. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(body(exchange), StandardCharsets.UTF_8), params);
        return params;
    }

    /** The parameters, with those inside req_text (the payment plug-in's mode 1/2 requests) split out. */
    public static Map<String, String> request(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        parse(params.remove("req_text"), params);
        return params;
    }

    public static byte[] body(HttpExchange exchange) {
        return BODY.get();
    }

    /** The JSON body of a request; an empty object where it is not JSON. */
    public static JSONObject json(HttpExchange exchange) {
        try {
            return new JSONObject(new String(body(exchange), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** A random code (SMS or verify code) of so many digits, the first not 0. */
    public static String code(int digits) {
        int low = (int) Math.pow(10, digits - 1);
        return String.valueOf(low + RANDOM.nextInt(9 * low));
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void reply(HttpExchange exchange, String text) throws IOException {
        reply(exchange, 200, text);
    }

    public static void reply(HttpExchange exchange, int status, String text) throws IOException {
        reply(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** A JSON reply of the key/value pairs given. */
    public static void reply(HttpExchange exchange, Object... pairs) throws IOException {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        reply(exchange, json);
    }

    public static void reply(HttpExchange exchange, JSONObject json) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the stand-in on its own: {@code java stubserver.StubServer [port]}. */
    public static void main(String[] args) throws IOException {
        System.out.println("stand-in server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }
}
