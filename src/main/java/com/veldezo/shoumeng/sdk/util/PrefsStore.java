/*
 * Wraps the private preferences file shoumeng_sdk with string reads and synchronous writes. get
 * returns a new wrapper each time, but Android hands back the same SharedPreferences for a given
 * name, so all wrappers see the same data.
 */
package com.veldezo.shoumeng.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's stored values (device id, login flags and times, saved account). */
public class PrefsStore {
    private static final String NAME = "shoumeng_sdk";
    private final SharedPreferences prefs;

    private PrefsStore(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static PrefsStore get(Context context) {
        return new PrefsStore(context);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /**
     * Uses the given context rather than the held preferences; both open the same file, so the
     * effect is the same.
     */
    public void remove(Context context, String key) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().remove(key).commit();
    }
}
