// Stand-in for the ShouMeng core library: the app's channel data read from the manifest.
package mobi.shoumeng.sdk;

import android.content.Context;

import mobi.shoumeng.sdk.app.AppInfo;

public class ShouMengSDK {
    private static ShouMengSDK instance;
    private final AppInfo appInfo;

    private ShouMengSDK(Context context) {
        appInfo = new AppInfo(context);
    }

    public static synchronized ShouMengSDK getInstance(Context context) {
        if (instance == null) {
            instance = new ShouMengSDK(context.getApplicationContext());
        }
        return instance;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }
}
