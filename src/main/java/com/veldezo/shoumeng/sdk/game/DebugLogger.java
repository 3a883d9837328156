/*
 * Writes debug and verbose lines under one tag, both silenced until debugLogEnabled is set to
 * true.
 */
package com.veldezo.shoumeng.sdk.game;

import android.util.Log;

public class DebugLogger {
    private static final String TAG = "sdk_debug";
    /**
     * Public and static, so any code can enable logging for the whole process at once.
     */
    public static boolean debugLogEnabled = false;

    public static void logDebug(String message) {
        if (debugLogEnabled) {
            Log.d(TAG, message);
        }
    }

    public static void logVerbose(String message) {
        if (debugLogEnabled) {
            Log.v(TAG, message);
        }
    }
}
