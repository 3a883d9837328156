/*
 * Builds portal page URLs from the fixed PORTAL base and opens each one through
 * UrlHandler.openWebView with an empty title.
 */
package com.veldezo.shoumeng.sdk.game.payment;

import android.content.Context;

import com.veldezo.shoumeng.sdk.util.UrlHandler;

/** Opens the SDK's portal pages (an advert's target) in the SDK's web screen. */
public class PaymentUtil {
    private static final String PORTAL = "http://sdk-portal.example/phone/";

    /** kind 1: a gift pack, kind 2: an article; id is the item's number. */
    public static void openContent(Context context, int id, int kind) {
        // Any kind other than 1 opens the article page; for example, id 12 with kind 1 opens
        // PORTAL + gift.html?id=12.
        openPage(context, PORTAL + (kind == 1 ? "gift.html" : "article.html") + "?id=" + id);
    }

    public static void openPage(Context context, String url) {
        UrlHandler.openWebView(context, "", url, null);
    }

    public static void openDefaultPage(Context context) {
        openPage(context, PORTAL + "index.html");
    }
}
