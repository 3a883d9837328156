/*
 * Scans the installed APK's zip entries on each call and returns the text after the prefix of the
 * first matching name, or "" when none matches or the file can't be read.
 */
package com.veldezo.shoumeng.sdk.util;

import com.veldezo.shoumeng.sdk.game.GameSdkCore;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** The channel written into the installed APK as an empty META-INF/channel_<name> entry. */
public class ChannelUtil {
    private static final String PREFIX = "META-INF/channel_";

    public static String getChannel() {
        try {
            ZipFile apk = new ZipFile(GameSdkCore.appContext.getApplicationInfo().sourceDir);
            try {
                Enumeration<? extends ZipEntry> entries = apk.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(PREFIX)) {
                        // For an entry META-INF/channel_abc this returns "abc"; later matches are
                        // never read.
                        return name.substring(PREFIX.length());
                    }
                }
            } finally {
                // finally closes the zip on both the return path and the error path.
                apk.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
