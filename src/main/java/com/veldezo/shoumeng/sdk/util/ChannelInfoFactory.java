/*
 * Builds a ChannelInfo from the device's telephony id, Android id, build model and release, Wi-Fi
 * MAC and package name.
 */
package com.veldezo.shoumeng.sdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class ChannelInfoFactory {
    /** Reads the device data; the IMEI stays empty where the system withholds it. */
    public static ChannelInfo create(Context context) {
        ChannelInfo info = new ChannelInfo();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission this throws SecurityException, which is a
            // RuntimeException; it may also return null, which the JSON then leaves out.
            info.imei = tm.getDeviceId();
        } catch (RuntimeException e) {
            info.imei = "";
        }
        info.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        info.model = Build.MODEL;
        info.osVersion = Build.VERSION.RELEASE;
        info.mac = CommonUtils.getMac();
        info.packageName = context.getPackageName();
        return info;
    }
}
