/*
 * Small helpers shared by the SDK: opening the game download in a browser, lenient parsing and
 * emptiness tests, reading the Wi-Fi MAC, and encoding a form body.
 */
package com.veldezo.shoumeng.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.veldezo.shoumeng.sdk.net.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

public class CommonUtils {
    /** Opens the download of the game's current version in the browser. */
    public static void startUpdate(Context context, int gameId) {
        String url = HttpRequest.serverUrl("https://www.sdkserver.example/api/sdk/download?game_id=" + gameId);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because context may be the application or a service, neither of which can start
        // an activity in the current task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int toInt(String value) {
        try {
            // Surrounding blanks are allowed, so " 42 " gives 42, while null, "4.2" or an
            // out-of-range "3000000000" all give 0.
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static boolean isEmpty(String value) {
        // A whitespace-only string counts as empty, as null does.
        return value == null || value.trim().length() == 0;
    }

    /** The Wi-Fi interface's hardware address as aa:bb:..., or "" where none is readable. */
    public static String getMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = nif.getHardwareAddress();
                // Only the interface named wlan0 with a readable address counts; all others are
                // skipped.
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || address == null) {
                    continue;
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    // Each byte becomes two lowercase hex digits, so {0x0A, 0xFF} gives "0a:ff".
                    mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02x", b));
                }
                return mac.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** A form body: key=value pairs, URL-encoded, joined with '&'. */
    public static String buildRequestContent(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // URLEncoder writes a space as '+', so {a: "x y"} gives "a=x+y"; pairs follow the
                // map's iteration order.
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
        return body.toString();
    }
}
