/*
 * Runs one HTTP exchange per execute call. load() fetches the bytes on a new thread, handle()
 * turns them into a result (subclasses may override it), and deliver() posts the outcome to the
 * main thread. The optional RequestHandler brackets the request: start runs on the calling thread,
 * and finish runs on the main thread just before the callback. Failures are split into network
 * errors and parse errors, and code 0 means success.
 */
package com.veldezo.shoumeng.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gardatec.android.dialog.NetRequestSender;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Runs one request off the main thread: POST when a body is given, GET with the URL only; parses and calls back on the main thread. */
public class HttpRequest<T> {
    /**
     * Failure codes passed to onFailure; 0 is reserved internally for success.
     */
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_PARSE = -2;

    protected final Context context;
    private final RequestHandler handler;
    private final ResponseParser parser;
    private final ResponseCallback<T> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpRequest(Context context, RequestHandler handler, ResponseParser parser, ResponseCallback<T> callback) {
        this.context = context;
        this.handler = handler;
        this.parser = parser;
        this.callback = callback;
    }

    public void execute(String... params) {
        // At least one argument is required; a second one, when present, is the request body and
        // turns the request into a POST.
        final String url = params[0];
        final String body = params.length > 1 ? params[1] : null;
        if (handler != null) {
            // Called synchronously on the thread that called execute, before the worker starts.
            handler.onRequestStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                int code = 0;
                String message = null;
                try {
                    result = handle(load(url, body));
                } catch (IOException e) {
                    result = null;
                    code = ERROR_NETWORK;
                    message = String.valueOf(e.getMessage());
                } catch (Exception e) {
                    result = null;
                    code = ERROR_PARSE;
                    message = String.valueOf(e.getMessage());
                }
                deliver(result, code, message);
            }
        }).start();
    }

    /** Turns the reply bytes into the result; here the parser's object. */
    protected Object handle(byte[] data) throws Exception {
        return parser.parse(new String(data, StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private void deliver(final Object result, final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The handler finishes before the callback runs, on both success and failure.
                if (handler != null) {
                    handler.onRequestFinish();
                }
                if (callback == null) {
                    return;
                }
                // Success only means nothing threw; the result can still be null, for example when
                // a bitmap fails to decode.
                if (code == 0) {
                    callback.onSuccess((T) result);
                } else {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    /** The URL with scheme and host taken from the system property api.server when it is set. */
    public static String serverUrl(String url) {
        return NetRequestSender.serverUrl(url);
    }

    static byte[] load(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
        // 15 seconds each for connecting and for reading.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                // A body starting with { is sent as JSON and anything else as a form: {"a":1} gets
                // application/json, while a=1&b=2 gets form-urlencoded.
                conn.setRequestProperty("Content-Type", body.startsWith("{")
                        ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int status = conn.getResponseCode();
            // Only exactly 200 is accepted; 201, 404 or 500 all become an IOException with the
            // status in its message.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                data.write(buffer, 0, n);
            }
            in.close();
            return data.toByteArray();
        } finally {
            // Runs on every path, including the error throws above.
            conn.disconnect();
        }
    }
}
