/*
 * Keeps one shared Context and current account, and forwards named events to StatsReporter, always
 * passing that account and a final 0. Events are dropped until setContext is called and again
 * after destroy.
 */
package com.veldezo.shoumeng.sdk.app.stats;

import android.content.Context;

/** SDK events (init, login, shown dialogs) sent to the stat/event log with the user's account. */
public class EventTracker {
    private static final EventTracker instance = new EventTracker();
    private Context context;
    /**
     * Starts as "" so events sent before any account is recorded carry an empty account instead of
     * null.
     */
    private String account = "";

    public static EventTracker getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void trackEvent(String key, String content, String extra) {
        // A null context means not yet set or already destroyed, and StatsReporter is then never
        // reached.
        if (context != null) {
            StatsReporter.getInstance(context).reportEvent(key, content, extra, account, 0);
        }
    }

    public void onInit() {
        trackEvent("init", "", "");
    }

    public void setUserAccount(String account) {
        this.account = account;
    }

    public void recordAccount(String account) {
        this.account = account;
    }

    public void onLogin() {
        // The account is sent as the event content, so it must be recorded first or the login
        // event carries "".
        trackEvent("login", account, "");
    }

    /**
     * Resets both fields, so later events are dropped until setContext is called again.
     */
    public void destroy() {
        context = null;
        account = "";
    }
}
