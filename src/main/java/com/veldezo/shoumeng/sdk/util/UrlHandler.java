/*
 * Opens the SDK's web activity and decides which links a WebView keeps.
 */
package com.veldezo.shoumeng.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlHandler {
    public static void openWebView(Context context, String title, String url, String postData) {
        Intent intent = new Intent();
        // Named by a string, so the class is resolved only when the intent starts; the TITLE, URL
        // and POSTDATA keys must match what that activity reads.
        intent.setClassName(context, "com.veldezo.shoumeng.sdk.game.user.view.WebActivity");
        intent.putExtra("TITLE", title);
        intent.putExtra("URL", url);
        intent.putExtra("POSTDATA", postData);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Web pages stay in the WebView; any other scheme (tel:, mailto:, app links) goes to the system. */
    public static boolean handleUrl(Context context, String url) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            // Returning false lets the WebView load the page itself; a URL without a scheme is
            // treated the same way.
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Returns true even when no app could take the link, so the WebView never tries to load a
        // tel: or mailto: page.
        return true;
    }
}
