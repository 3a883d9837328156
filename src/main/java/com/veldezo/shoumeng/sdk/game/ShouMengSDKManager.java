/*
 * Entry point a game calls first: init stores the host Activity and its orientation in static
 * fields read elsewhere, then configures and starts GameSdkCore. forceQuit releases that core and
 * finishes the stored Activity. The static sdkIslandspace flag is what LoginActivity reads to
 * choose its orientation, so init must run before any SDK screen opens.
 */
package com.veldezo.shoumeng.sdk.game;

import android.app.Activity;
import android.content.Context;

/** What a game calls first: keeps the host Activity and orientation, then creates and starts GameSdkCore. */
public class ShouMengSDKManager {
    public static Activity initActivity;
    public static boolean sdkIslandspace;
    private static ShouMengSDKManager instance;
    /** The game's Activity kept at init. */
    public Activity activity;

    /**
     * The context argument is not used; every caller gets the same lazily created instance.
     */
    public static synchronized ShouMengSDKManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShouMengSDKManager();
        }
        return instance;
    }

    public GameSdkCore init(Activity host, boolean landscape, InitListener listener) {
        initActivity = host;
        activity = host;
        sdkIslandspace = landscape;
        GameSdkCore core = GameSdkCore.getInstance(host);
        // Orientation is handed to the core before initSdk so anything initialisation shows
        // already uses it.
        core.setSdkLandscape(landscape);
        core.initSdk(host, null, listener);
        return core;
    }

    /** Ends the game: releases the SDK and finishes the host Activity. */
    public void forceQuit() {
        // An IllegalArgumentException from getting or destroying the core is only logged, so the
        // host Activity is still finished.
        try {
            GameSdkCore.requireInstance().destroy();
        } catch (IllegalArgumentException e) {
            DebugLogger.logDebug("sdk already released");
        }
        if (activity != null) {
            activity.finish();
        }
    }
}
