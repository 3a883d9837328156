/*
 * Holds one eager singleton; init takes the application context and passes it to StatsReporter and
 * EventTracker.
 */
package com.veldezo.shoumeng.sdk.app.init;

import android.content.Context;

import com.veldezo.shoumeng.sdk.app.stats.EventTracker;
import com.veldezo.shoumeng.sdk.app.stats.StatsReporter;

/** Sets up the statistics part on the application context. */
public class AppInitializer {
    private static final AppInitializer instance = new AppInitializer();

    public static AppInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The application context is used, so the statistics objects do not hold on to an activity
        // passed in.
        Context appContext = context.getApplicationContext();
        // Called only to set up the StatsReporter instance; what it returns is not needed here.
        StatsReporter.getInstance(appContext);
        EventTracker.getInstance().setContext(appContext);
    }
}
